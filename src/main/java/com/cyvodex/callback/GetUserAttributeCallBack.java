/*
 * Announces success only, with no payload; there is no failure method.
 */
package com.cyvodex.callback;

/** 用户属性已写入 RiskControlAppInfo */
public interface GetUserAttributeCallBack {
    void onGetUserAttributeSuccess();
}
