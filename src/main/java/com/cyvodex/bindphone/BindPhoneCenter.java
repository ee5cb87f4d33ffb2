package com.cyvodex.bindphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bindphone.callback.BindPhoneCompleteCallBack;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.ResIdUtil;
import com.cyvodex.utils.res.SdkResUtil;

/** 绑定手机：手机号和验证码提交到服务端 */
public class BindPhoneCenter {
    private static BindPhoneCenter instance;

    public static BindPhoneCenter getInstance() {
        if (instance == null) {
            instance = new BindPhoneCenter();
        }
        return instance;
    }

    public void initBindPhone(Activity activity, BindPhoneCompleteCallBack bindPhoneCompleteCallBack) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, ResIdUtil.getStyleId(activity, "Theme_AppCompat_Dialog")))
                .setView(ResIdUtil.getLayoutId(activity, "bind_phone_view"))
                .create();
        dialog.show();
        EditText phone = (EditText) SdkResUtil.getView(dialog, "et_phone");
        EditText code = (EditText) SdkResUtil.getView(dialog, "et_code");
        SdkResUtil.getView(dialog, "btn_close").setOnClickListener(v -> dialog.dismiss());
        SdkResUtil.getView(dialog, "btn_bind").setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            ApiRequest.bindPhone(number, code.getText().toString().trim(), new RequestCallback<StandardResponseModel<Object>>() {
                @Override
                public void onResponse(StandardResponseModel<Object> response) {
                    if (response.isSuccessful()) {
                        RiskControlAppInfo.phone_number = number;
                        dialog.dismiss();
                    } else {
                        ToastHelper.with(activity).text(response.getMessage()).show();
                    }
                }

                @Override
                public void onError(String message) {
                    ToastHelper.with(activity).text("account_network_error").show();
                }
            });
        });
    }
}
