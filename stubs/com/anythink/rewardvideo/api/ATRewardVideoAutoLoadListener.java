package com.anythink.rewardvideo.api;

import com.anythink.core.api.AdError;

/**
 * Stand-in: results of the loads that auto-load placements start by themselves.
 */
public interface ATRewardVideoAutoLoadListener {
    void onRewardVideoAutoLoaded(String placementId);

    void onRewardVideoAutoLoadFail(String placementId, AdError adError);
}
