/*
 * Sends a withdrawal request built from the caller's JSON and reports the outcome. withdrawal
 * clears the stored order id, converts the JSON to a map for ApiRequest.withdrawDeposit, and on
 * success reports a withdraw event and stores the merchant and order id before the caller's
 * onSuccess receives the raw body. The success path also schedules a cumulative-totals report
 * inside getUserAttribute's callback. Server failures and network errors both go to onFailure,
 * which shows a busy dialog for status 402000 and passes the JSON to the caller's onFail.
 */
package com.cyvodex.wxwithdrawal;

import android.app.Activity;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.bean.WithdrawDepositResult;
import com.cyvodex.mun.CodeEnum;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.server.SdkToServer;
import com.cyvodex.utils.BeanConverter;
import com.cyvodex.utils.JSONObjectUtil;
import com.cyvodex.utils.JsonConverter;
import com.cyvodex.widget.CustomerBusyDialog;
import com.cyvodex.wxwithdrawal.callback.VchatWithdrawalCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取微信红包提现*/
public class VchatWithdrawalCenter {
    private static VchatWithdrawalCenter instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static VchatWithdrawalCenter getInstance() {
        if (instance == null) {
            instance = new VchatWithdrawalCenter();
        }
        return instance;
    }

    public void withdrawal(Activity activity, JSONObject jsonObject, VchatWithdrawalCallBack vchatWithdrawalCallBack) {
        // Cleared before sending, so a failed request leaves order_id empty instead of holding the
        // previous order's id.
        RiskControlAppInfo.order_id = "";// 每次请求置空
        ApiRequest.withdrawDeposit(activity, JsonConverter.toMap(jsonObject), new RequestCallback<StandardResponseModel<WithdrawDepositResult>>() {
            @Override
            public void onResponse(StandardResponseModel<WithdrawDepositResult> responseModel) {
                if (responseModel.isSuccessful()) {
                    // onSuccess runs before the caller's callback, so order_id and the merchant
                    // field are already set when the caller is notified.
                    onSuccess(responseModel.getData());
                    if (vchatWithdrawalCallBack != null) {
                        vchatWithdrawalCallBack.onSuccess(BeanConverter.toJsonObject(responseModel.getRawBody()));
                    }
                } else {
                    onFailure(JSONObjectUtil.getOnFail(responseModel.getStatus(),responseModel.getMessage()));
                }
            }

            @Override
            public void onError(String message) {
                onFailure(JSONObjectUtil.getCodeError(CodeEnum.CODE_network_error));
            }

            private void onSuccess(WithdrawDepositResult data) {
                SdkToServer.reportToServer(activity, SdkToServer.EVENT_WITHDRAW, SdkToServer.AD_EMPTY, null);

                // 获取用户属性后上报累计提现次数和金额
                HGRiskControlSystemCenter.getInstance().getUserAttribute(() -> {
                    JSONObject object = new JSONObject();
                    try {
                        object.put(
                                "withdraw_total",
                                RiskControlAppInfo.withdraw_total); // 累计提现次数
                        object.put(
                                "amount_total", RiskControlAppInfo.amount_total);// 累计提现金额
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(object);
                });
                RiskControlAppInfo.wx_commercial_tenant =
                        data.getWxCommercialTenant();
                RiskControlAppInfo.order_id = data.getOrderId();// 订单ID
            }

            private void onFailure(JSONObject jsonBody) {
                // If the "status" key is missing, getString throws, status stays empty and no
                // dialog is shown, but the caller's onFail still runs.
                String status = "";
                try {
                    status = jsonBody.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(status.equals("402000")){
                    // The busy dialog needs a non-null activity; without one only the caller's
                    // onFail is called.
                    if (activity != null) {
                        CustomerBusyDialog.show(activity);
                    }
                }
                if (vchatWithdrawalCallBack != null) {
                    vchatWithdrawalCallBack.onFail(jsonBody);
                }
            }
        });
    }
}
