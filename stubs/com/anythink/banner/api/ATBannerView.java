/*
 * setPlacementId creates the loader and must come before setAdSourceStatusListener or loadAd. The
 * views are drawn only after a successful load. A show is reported on attach only when the
 * loader's take() is true. destroy drops the listener and the views, so later clicks report
 * nothing.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.PlacementLoader;

/**
 * Stand-in for the SDK's banner view: once loaded it draws a plain placeholder strip with a close
 * mark, reports its show when attached to a window, a click on the strip, and close on the mark.
 */
public class ATBannerView extends FrameLayout {
    private PlacementLoader loader;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        loader = new PlacementLoader(placementId, "Banner");
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        loader.setSourceStatusListener(listener);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loader.load(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                draw();
                listener.onBannerLoaded();
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                listener.onBannerFailed(adError);
            }
        });
    }

    private void draw() {
        TextView strip = new TextView(getContext());
        strip.setText("AD");
        strip.setTextColor(Color.WHITE);
        strip.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
        strip.setGravity(Gravity.CENTER);
        strip.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        strip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBannerClicked(loader.getAdInfo());
            }
        });
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(12, 0, 12, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBannerClose(loader.getAdInfo());
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loader != null && loader.take()) {
            if (listener != null) listener.onBannerShow(loader.getAdInfo());
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
