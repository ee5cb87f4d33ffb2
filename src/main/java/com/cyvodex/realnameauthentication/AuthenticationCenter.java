/*
 * Shows the real-name dialog and submits the trimmed name and ID number to the server, reporting
 * the outcome through AuthenticationCompleteCallBack. Only the cancel button, which is hidden when
 * compulsory, or a successful submit closes the dialog. On success the response body's data.scene
 * goes to AuthenticationSuccess. A failed response or a network error shows a toast and calls
 * AuthenticationFail, and the dialog stays open for another try. Each cancel tap and each submit
 * tap is also tracked.
 */
package com.cyvodex.realnameauthentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.realnameauthentication.callback.AuthenticationCompleteCallBack;
import com.cyvodex.thinkingSdk.TDTracker;
import com.cyvodex.utils.BeanConverter;
import com.cyvodex.utils.JSONObjectUtil;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.SdkResUtil;

import org.json.JSONObject;

/** 实名认证：填写姓名和身份证号，提交到服务端 */
public class AuthenticationCenter {
    private static AuthenticationCenter instance;

    public static AuthenticationCenter getInstance() {
        if (instance == null) {
            instance = new AuthenticationCenter();
        }
        return instance;
    }

    /**
     * @param compulsory true（状态 "3"）为强制实名，不能取消
     */
    public void initAuthentication(Activity activity, boolean compulsory, AuthenticationCompleteCallBack callBack) {
        AlertDialog dialog = SdkResUtil.showDialog(activity, "authentication_view");
        // Back and outside touches cannot close the dialog, so a compulsory check cannot be
        // skipped; when shown, the cancel button is the only way out.
        dialog.setCancelable(false);
        EditText realName = (EditText) SdkResUtil.getView(dialog, "et_real_name");
        EditText idNumber = (EditText) SdkResUtil.getView(dialog, "et_id_number");
        View cancel = SdkResUtil.getView(dialog, "btn_cancel");
        cancel.setVisibility(compulsory ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            HGRiskControlSystemCenter.getInstance().SSTrack("cancel_verified", new JSONObject());
            dialog.dismiss();
            callBack.AuthenticationCancle();
        });
        SdkResUtil.getView(dialog, "btn_submit").setOnClickListener(v -> {
            HGRiskControlSystemCenter.getInstance().SSTrack("submit_verified", new JSONObject());
            // The inputs are trimmed but not checked here, so empty values are still sent and the
            // server's reply decides the result.
            ApiRequest.realNameAuthentication(realName.getText().toString().trim(), idNumber.getText().toString().trim(),
                    new RequestCallback<StandardResponseModel<Object>>() {
                        @Override
                        public void onResponse(StandardResponseModel<Object> response) {
                            TDTracker.authVerified(response.isSuccessful());
                            if (response.isSuccessful()) {
                                // If the body has no data object or data has no scene, the
                                // callback gets 0: getJSONObject falls back to the empty object
                                // and optInt defaults to 0.
                                JSONObject data = JSONObjectUtil.getJSONObject(BeanConverter.toJsonObject(response.getRawBody()), "data", new JSONObject());
                                dialog.dismiss();
                                callBack.AuthenticationSuccess(data.optInt("scene"));
                            } else {
                                // 对话框保持打开，用户可修改后重新提交
                                ToastHelper.with(activity).text(response.getMessage()).show();
                                callBack.AuthenticationFail();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // A network failure is tracked as a failed verification, the same as
                            // an unsuccessful response.
                            TDTracker.authVerified(false);
                            ToastHelper.with(activity).text("account_network_error").show();
                            callBack.AuthenticationFail();
                        }
                    });
        });
    }
}
