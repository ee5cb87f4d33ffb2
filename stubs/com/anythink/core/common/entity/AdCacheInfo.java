package com.anythink.core.common.entity;

import com.anythink.core.common.base.BaseAd;

/**
 * Stand-in: a loaded ad waiting in a placement's cache.
 */
public class AdCacheInfo {
    private final BaseAd adapter;
    private int showTimes;

    public AdCacheInfo(BaseAd adapter) {
        this.adapter = adapter;
    }

    public BaseAd getAdapter() {
        return adapter;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }
}
