/*
 * Single-method callback that receives one session id string.
 */
package com.cyvodex.callback;

/**
 * 数盟会话id回调
 */
public interface SMSessionIdCallBack {
    void handle(String session_id);
}
