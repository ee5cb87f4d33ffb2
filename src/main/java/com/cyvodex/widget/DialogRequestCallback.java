/*
 * Base callback for dialog submissions. onSuccess runs before dismiss, so if it throws, the dialog
 * stays open.
 */
package com.cyvodex.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.utils.ToastHelper;

/** 对话框的提交请求：成功时 onSuccess 后关闭对话框，失败时提示服务端消息或网络错误，对话框保持打开 */
public abstract class DialogRequestCallback implements RequestCallback<StandardResponseModel<Object>> {
    private final Activity activity;
    private final AlertDialog dialog;

    public DialogRequestCallback(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    protected abstract void onSuccess();

    @Override
    public void onResponse(StandardResponseModel<Object> response) {
        if (response.isSuccessful()) {
            onSuccess();
            dialog.dismiss();
        } else {
            ToastHelper.with(activity).text(response.getMessage()).show();
        }
    }

    @Override
    public void onError(String message) {
        // The message argument is ignored; the toast is given account_network_error, the same key
        // AuthenticationCenter uses.
        ToastHelper.with(activity).text("account_network_error").show();
    }
}
