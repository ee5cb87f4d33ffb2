package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.AdSdkContext;
import com.anythink.core.common.base.PlacementLoader;

/**
 * Stand-in for the SDK's interstitial ad: a show reports show, then close.
 */
public class ATInterstitial {
    private final PlacementLoader loader;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        loader = new PlacementLoader(placementId, "Interstitial");
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        loader.setSourceStatusListener(listener);
    }

    public void load() {
        loader.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                listener.onInterstitialAdLoadFail(adError);
            }
        });
    }

    public boolean isAdReady() {
        return loader.isReady();
    }

    public void show(Activity activity) {
        if (!loader.take()) {
            return;
        }
        final ATAdInfo info = loader.getAdInfo();
        // Show and close are posted back to back with no ad screen; in the SDK, close comes only
        // when the user dismisses the shown ad.
        AdSdkContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
