package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.PlacementLoader;

import java.util.Map;

/**
 * Stand-in for the SDK's native placement: a request loads one self-rendered ad, which
 * getNativeAd hands out once.
 */
public class ATNative {
    private final String placementId;
    private final PlacementLoader loader;
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.loader = new PlacementLoader(placementId, "Native");
        this.listener = listener;
    }

    /** The stand-in's ads are self-rendered at the container's size: no local extra applies. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        loader.setSourceStatusListener(listener);
    }

    public void makeAdRequest() {
        loader.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                listener.onNativeAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                listener.onNativeAdLoadFail(adError);
            }
        });
    }

    /** The loaded ad, taken out of the cache; null when none is loaded. */
    public NativeAd getNativeAd() {
        return loader.take() ? new NativeAd(loader.getAdInfo(), new ATNativeMaterial(placementId)) : null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loader.isReady());
    }
}
