/*
 * Success carries the ad-play flag, and failure carries a message string.
 */
package com.cyvodex.callback;

/** 风控: 是否允许拉取/播放广告 */
public interface AdsControlCallback {
    void onSuccess(boolean isPlayAds);

    void onFailure(String msg);
}
