package com.cyvodex.cancleaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.cancleaccount.callback.CancleAccountCompleteCallBack;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.utils.ToastHelper;
import com.cyvodex.utils.res.ResIdUtil;
import com.cyvodex.utils.res.SdkResUtil;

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
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, ResIdUtil.getStyleId(activity, "Theme_AppCompat_Dialog")))
                .setView(ResIdUtil.getLayoutId(activity, "cancle_account_view"))
                .create();
        dialog.show();
        SdkResUtil.getView(dialog, "btn_cancel").setOnClickListener(v -> dialog.dismiss());
        SdkResUtil.getView(dialog, "btn_confirm").setOnClickListener(v ->
                ApiRequest.cancelAccount(new RequestCallback<StandardResponseModel<Object>>() {
                    @Override
                    public void onResponse(StandardResponseModel<Object> response) {
                        if (response.isSuccessful()) {
                            RiskControlAppInfo.token = "";
                            RiskControlAppInfo.user_id = "";
                            dialog.dismiss();
                        } else {
                            ToastHelper.with(activity).text(response.getMessage()).show();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ToastHelper.with(activity).text("account_network_error").show();
                    }
                }));
    }
}
