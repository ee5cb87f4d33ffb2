/*
 * Both outcomes carry a JSONObject, so a failure also delivers a JSON payload.
 */
package com.cyvodex.callback;

import org.json.JSONObject;

/** 支付宝授权结果 */
public interface AlipayAuthCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
