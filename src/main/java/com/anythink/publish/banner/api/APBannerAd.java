/*
 * Wraps one placement's SDK banner view and passes its click, show and close callbacks on to an
 * APBannerEventListener. Each forwarded event carries the placement id fixed at construction and
 * the result of APExtraInfo.create(). Events reach the caller only after setAdEventListener has
 * been called, and destroy hands off to the view's own destroy.
 */
package com.anythink.publish.banner.api;

import android.view.View;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.apiex.APExtraInfo;

/**
 * A loaded banner of one placement, over the SDK's banner view.
 */
public class APBannerAd {
    private final String mPlacementId;
    private final ATBannerView mBannerView;

    public APBannerAd(String placementId, ATBannerView bannerView) {
        mPlacementId = placementId;
        mBannerView = bannerView;
    }

    /**
     * Returns the SDK view itself as a plain View for the caller to add to a layout, so it is the
     * same instance that gets the listener and destroy.
     */
    public View getBannerView() {
        return mBannerView;
    }

    /**
     * Replaces the load listener; load callbacks after this point are dropped.
     */
    public void setAdEventListener(final APBannerEventListener listener) {
        // Each forwarded callback calls listener directly, so the listener must be non-null.
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
            }

            @Override
            public void onBannerFailed(AdError adError) {
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                listener.onBannerClicked(mPlacementId, atAdInfo, APExtraInfo.create());
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                listener.onBannerShow(mPlacementId, atAdInfo, APExtraInfo.create());
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                listener.onBannerClose(mPlacementId, atAdInfo, APExtraInfo.create());
            }
        });
    }

    public void destroy() {
        mBannerView.destroy();
    }
}
