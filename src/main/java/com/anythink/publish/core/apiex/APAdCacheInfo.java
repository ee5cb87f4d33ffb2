package com.anythink.publish.core.apiex;

import com.anythink.core.api.ATAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads cached for a placement, as returned by APAdManager.checkAdCachesFor*.
 */
public class APAdCacheInfo {
    private final List<ATAdInfo> mCaches = new ArrayList<>();

    public static APAdCacheInfo create() {
        return new APAdCacheInfo();
    }

    public List<ATAdInfo> getCachesForPlacement() {
        return mCaches;
    }
}
