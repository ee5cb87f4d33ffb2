/*
 * Two callbacks that hand back the reply as a JSON object, one for success and one for failure.
 */
package com.cyvodex.wxutils.callback;

import org.json.JSONObject;

/** 微信登录结果 */
public interface WXCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
