/*
 * Hooks for the lifecycle of one ad: loading, load result, showing, click, dismissal and reward
 * check.
 */
package com.unity3d.player;

/** 游戏(Unity)实现的广告回调，每个方法都带调用方的 adId */
public interface AdCallBackEx {
    void onAdLoading(String adId);

    void onAdLoadSuccess(String adId);

    void onAdLoadFail(String adId);

    void onAdLoadTimeout(String adId);

    void onAdShow(String adId);

    void onAdShowFail(String adId);

    void onAdClicked(String adId);

    void onAdDismiss(String adId);

    void onRewardVerify(String adId);
}
