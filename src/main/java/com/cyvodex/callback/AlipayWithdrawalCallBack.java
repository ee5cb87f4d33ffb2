/*
 * Success and failure each pass a JSONObject describing the withdrawal outcome.
 */
package com.cyvodex.callback;

import org.json.JSONObject;

/** 支付宝提现结果 */
public interface AlipayWithdrawalCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
