package com.anythink.rewardvideo.manager;

import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;

/**
 * Holds the listener that hears the results of auto loads.
 */
public class RewardVideoAutoLoadManager {
    private static final RewardVideoAutoLoadManager sInstance = new RewardVideoAutoLoadManager();

    public ATRewardVideoAutoLoadListener autoLoadListener;

    public static RewardVideoAutoLoadManager getInstance() {
        return sInstance;
    }
}
