/*
 * Success passes text the implementer must parse, and failure passes only a message string.
 */
package com.cyvodex.callback;

/** 是否拉取假页面: onSuccess 收到服务端原始返回 */
public interface FalsePageControlCallBack {
    void onSuccess(String rawBody);

    void onFail(String message);
}
