/*
 * Reports the result of a banner load by placement id: success carries the wrapped APBannerAd and
 * extra info, and failure carries the SDK's AdError.
 */
package com.anythink.publish.banner.api;

import com.anythink.core.api.AdError;
import com.anythink.publish.core.apiex.APExtraInfo;

/**
 * Load result of APAdManager.loadBanner.
 */
public interface APBannerAdLoadListener {
    void onAdLoadSuccess(String placementId, APBannerAd bannerAd, APExtraInfo extraInfo);

    void onAdLoadFail(String placementId, AdError adError);
}
