package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.AdSdkContext;
import com.anythink.core.common.base.PlacementLoader;

/**
 * Stand-in for the SDK's splash ad: a show draws a plain placeholder view into the container;
 * a click on it reports click, removes it and reports dismiss.
 */
public class ATSplashAd {
    private final PlacementLoader loader;
    private ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.loader = new PlacementLoader(placementId, "Splash");
        this.listener = listener;
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        loader.setSourceStatusListener(listener);
    }

    public void loadAd() {
        loader.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Always reports a load without timeout, so onAdLoadTimeout is never called in
                // this stub, while the real SDK can report a load timeout.
                listener.onAdLoaded(false);
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                listener.onNoAdError(adError);
            }
        });
    }

    public boolean isAdReady() {
        return loader.isReady();
    }

    public void show(Activity activity, final ViewGroup container) {
        if (!loader.take()) {
            return;
        }
        final ATAdInfo info = loader.getAdInfo();
        // The stub draws a fixed "AD" text view in place of the ad creative that the real SDK
        // renders from the ad source.
        final TextView adView = new TextView(activity);
        adView.setText("AD");
        adView.setTextSize(48);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(info);
                container.removeView(adView);
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdSdkContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(info);
            }
        });
    }
}
