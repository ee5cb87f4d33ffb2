/*
 * Shows a confirmation dialog, where cancel only dismisses it. Confirm calls
 * ApiRequest.cancelAccount with a DialogRequestCallback tied to this activity and dialog, whose
 * onSuccess clears the token and user id in RiskControlAppInfo.
 */
package com.cyvodex.cancleaccount;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.cancleaccount.callback.CancleAccountCompleteCallBack;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.utils.res.SdkResUtil;
import com.cyvodex.widget.DialogRequestCallback;

/** 注销账号：确认后服务端注销，清除本地登录信息 */
public class CancleAccountCenter {
    private static CancleAccountCenter instance;

    public static CancleAccountCenter getInstance() {
        if (instance == null) {
            instance = new CancleAccountCenter();
        }
        return instance;
    }

    public void initCancleAccount(Activity activity, CancleAccountCompleteCallBack cancleAccountCompleteCallBack) {
        AlertDialog dialog = SdkResUtil.showDialog(activity, "cancle_account_view");
        SdkResUtil.getView(dialog, "btn_cancel").setOnClickListener(v -> dialog.dismiss());
        SdkResUtil.getView(dialog, "btn_confirm").setOnClickListener(v ->
                ApiRequest.cancelAccount(new DialogRequestCallback(activity, dialog) {
                    @Override
                    protected void onSuccess() {
                        // The token and user id are cleared to empty strings, not null, and only
                        // after the server reports success, so a failed request keeps the local
                        // login.
                        RiskControlAppInfo.token = "";
                        RiskControlAppInfo.user_id = "";
                    }
                }));
    }
}
