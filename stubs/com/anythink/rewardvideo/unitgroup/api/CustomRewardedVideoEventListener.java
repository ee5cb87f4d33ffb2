package com.anythink.rewardvideo.unitgroup.api;

/**
 * Stand-in: what a rewarded video adapter reports while it plays.
 */
public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();

    void onReward();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdClosed();
}
