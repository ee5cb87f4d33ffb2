/*
 * Receives the ad show count returned after a successful reportToServer call.
 */
package com.cyvodex.server.callback;

/** 服务端返回的广告展示次数 */
public interface AdShowTimesCallBack {
    void onAdShowTimes(int times);
}
