package com.cyvodex.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.help.callback.HelpCompleteCallBack;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.ResIdUtil;
import com.cyvodex.utils.res.SdkResUtil;

import org.json.JSONObject;

/** 帮助反馈：反馈内容提交到服务端 */
public class HelpCenter {
    private static HelpCenter instance;

    public static HelpCenter getInstance() {
        if (instance == null) {
            instance = new HelpCenter();
        }
        return instance;
    }

    public void initHelp(Activity activity, HelpCompleteCallBack helpCompleteCallBack) {
        HGRiskControlSystemCenter.getInstance().SSTrack("feedback", new JSONObject());
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, ResIdUtil.getStyleId(activity, "Theme_AppCompat_Dialog")))
                .setView(ResIdUtil.getLayoutId(activity, "help_view"))
                .create();
        dialog.show();
        EditText content = (EditText) SdkResUtil.getView(dialog, "et_feedback");
        SdkResUtil.getView(dialog, "btn_close").setOnClickListener(v -> dialog.dismiss());
        SdkResUtil.getView(dialog, "btn_submit").setOnClickListener(v -> {
            HGRiskControlSystemCenter.getInstance().SSTrack("submit_feedback", new JSONObject());
            ApiRequest.feedback(content.getText().toString().trim(), new RequestCallback<StandardResponseModel<Object>>() {
                @Override
                public void onResponse(StandardResponseModel<Object> response) {
                    if (response.isSuccessful()) {
                        ToastHelper.with(activity).text("account_feedback_sent").show();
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
