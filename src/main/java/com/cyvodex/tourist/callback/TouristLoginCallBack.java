/*
 * Guest login outcome: success gets the raw response body as JSON, failure a {status, message}
 * object.
 */
package com.cyvodex.tourist.callback;

import org.json.JSONObject;

/** 游客登录结果 */
public interface TouristLoginCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
