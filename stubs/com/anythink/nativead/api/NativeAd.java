package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.base.AdSdkContext;

/**
 * Stand-in for a loaded native ad: it is drawn into an ATNativeAdView with a close mark, reports
 * its impression once drawn, a click on its view, and its close through the dislike listener.
 */
public class NativeAd {
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean destroyed;

    NativeAd(ATAdInfo adInfo, ATNativeMaterial material) {
        this.adInfo = adInfo;
        this.material = material;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    /** The stand-in's ads are self-rendered. */
    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public void renderAdContainer(final ATNativeAdView view, View selfRenderView) {
        view.addView(selfRenderView);
        bindClick(view, selfRenderView);
        TextView close = new TextView(view.getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(12, 0, 12, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeListener != null) {
                    dislikeListener.onAdCloseButtonClick(view, adInfo);
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The impression is posted as soon as the views are added; the SDK reports it when the ad
        // network counts one.
        AdSdkContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && eventListener != null) {
                    eventListener.onAdImpressed(view, adInfo);
                }
            }
        });
    }

    /** Binds the click of the whole container. */
    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        // prepareInfo is ignored here; the SDK binds the click views it lists.
        bindClick(view, view);
    }

    private void bindClick(final ATNativeAdView view, View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && eventListener != null) {
                    eventListener.onAdClicked(view, adInfo);
                }
            }
        });
    }

    /** Takes the ad's views out of the container. */
    public void clear(ATNativeAdView view) {
        view.setOnClickListener(null);
        view.removeAllViews();
    }

    public void destory() {
        destroyed = true;
        eventListener = null;
        dislikeListener = null;
    }
}
