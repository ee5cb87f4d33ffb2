package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

/**
 * Stand-in: load result of a native placement.
 */
public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
