package com.anythink.publish.core.apiex;

import com.anythink.core.api.AdError;

/**
 * Load result of an ad held by APAdManager.
 */
public interface APAdLoadListener {
    void onAdLoadSuccess(String placementId, APExtraInfo extraInfo);

    void onAdLoadFail(String placementId, AdError adError);
}
