/*
 * Performs guest login. On a successful response it stores the session, refreshes the tracking
 * public attributes, and then hands the whole raw response body to the caller as JSON. An
 * unsuccessful response passes its own status and message on as {status, message}, and a network
 * error passes the network-error code instead.
 */
package com.cyvodex.tourist;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.UserInfo;
import com.cyvodex.mun.CodeEnum;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.tourist.callback.TouristLoginCallBack;
import com.cyvodex.utils.BeanConverter;
import com.cyvodex.utils.JSONObjectUtil;
import com.cyvodex.wxutils.WXUtil;

/** 游客登录 */
public class TouristCenter {
    private static TouristCenter instance;

    public static TouristCenter getInstance() {
        if (instance == null) {
            instance = new TouristCenter();
        }
        return instance;
    }

    public void login(Activity activity, TouristLoginCallBack touristLoginCallBack) {
        ApiRequest.touristLogin(activity, new RequestCallback<StandardResponseModel<UserInfo>>() {
            @Override
            public void onResponse(StandardResponseModel<UserInfo> response) {
                if (response.isSuccessful()) {
                    // The session is stored before the caller's onSuccess runs, so it is already
                    // in place when the caller reacts.
                    onSuccess(response.getData());
                    // data 中的 real_name_authenticated 由 RiskControlLoginState 读取
                    touristLoginCallBack.onSuccess(BeanConverter.toJsonObject(response.getRawBody()));
                } else {
                    touristLoginCallBack.onFail(JSONObjectUtil.getOnFail(response.getStatus(), response.getMessage()));
                }
            }

            @Override
            public void onError(String message) {
                touristLoginCallBack.onFail(JSONObjectUtil.getCodeError(CodeEnum.CODE_network_error));
            }

            // 与微信登录一样保存登录信息
            private void onSuccess(UserInfo data) {
                WXUtil.storeSession(data);
                HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent();
            }
        });
    }
}
