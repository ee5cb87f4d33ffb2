/*
 * Two callbacks that hand back the reply as a JSON object, one for success and one for failure.
 */
package com.cyvodex.wxwithdrawal.callback;

import org.json.JSONObject;

/** 微信提现结果 */
public interface VchatWithdrawalCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
