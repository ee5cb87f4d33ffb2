/*
 * Reports the anti-addiction setup as success, failure, or a forced-offline notice, with no
 * arguments.
 */
package com.cyvodex.antiaddiction.callback;

/** 防沉迷结果 */
public interface AntiAddictionCompleteCallBack {
    void AntiAddictionInitSuccess();

    void AntiAddictionInitFail();

    void AntiAddictionForcedOffline();
}
