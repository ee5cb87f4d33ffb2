package com.anythink.rewardvideo.manager;

import android.content.Context;

import com.anythink.core.common.AdRequestItem;

/**
 * The request that CommonAdManager runs for a rewarded video load.
 */
public class RewardVideoRequestItem extends AdRequestItem {
    public RewardVideoRequestItem(Context context) {
        super(context);
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }
}
