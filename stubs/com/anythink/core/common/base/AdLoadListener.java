package com.anythink.core.common.base;

import com.anythink.core.api.AdError;

/**
 * Stand-in: result of a placement's load.
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdLoadFail(AdError adError);
}
