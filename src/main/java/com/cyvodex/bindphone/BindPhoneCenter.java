/*
 * Shows the bind-phone dialog. The bind button sends the trimmed phone number and code through
 * ApiRequest.bindPhone, and a DialogRequestCallback tied to this activity and dialog handles the
 * reply. Its onSuccess stores the number in RiskControlAppInfo.phone_number, and the close button
 * only dismisses the dialog.
 */
package com.cyvodex.bindphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bindphone.callback.BindPhoneCompleteCallBack;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.utils.res.SdkResUtil;
import com.cyvodex.widget.DialogRequestCallback;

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
        AlertDialog dialog = SdkResUtil.showDialog(activity, "bind_phone_view");
        EditText phone = (EditText) SdkResUtil.getView(dialog, "et_phone");
        EditText code = (EditText) SdkResUtil.getView(dialog, "et_code");
        SdkResUtil.getView(dialog, "btn_close").setOnClickListener(v -> dialog.dismiss());
        SdkResUtil.getView(dialog, "btn_bind").setOnClickListener(v -> {
            // The fields are read when the button is clicked, not when the dialog opens, so the
            // latest input is sent; number is captured so the stored value matches the one sent.
            String number = phone.getText().toString().trim();
            ApiRequest.bindPhone(number, code.getText().toString().trim(), new DialogRequestCallback(activity, dialog) {
                @Override
                protected void onSuccess() {
                    RiskControlAppInfo.phone_number = number;
                }
            });
        });
    }
}
