package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdInfoFactory;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.rewardvideo.manager.RewardVideoCache;

/**
 * Stand-in for the SDK's rewarded video ad: loads and shows through the placement's
 * RewardVideoCache.
 */
public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdSourceStatusListener sourceStatusListener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceStatusListener = listener;
    }

    /** Answers the listener that is set when the load ends. */
    public void load(Context context) {
        // Only one attempt is reported here, for the whole placement and with placement-level
        // info, unlike the real SDK, which reports each ad source it tries with that source's own
        // info.
        final ATAdInfo info = AdInfoFactory.create(placementId, "RewardedVideo");
        if (sourceStatusListener != null) {
            sourceStatusListener.onAdSourceAttempt(info);
        }
        RewardVideoCache.getInstance(context, placementId).load(context, 0, new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceLoadFilled(info);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                if (sourceStatusListener != null) {
                    sourceStatusListener.onAdSourceLoadFail(info, adError);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(adError);
                }
            }
        }, null, null);
    }

    public boolean isAdReady() {
        return RewardVideoCache.getInstance(context, placementId).getAdStatusInfo(context, null).isReady();
    }

    public void show(Activity activity) {
        RewardVideoCache.getInstance(activity, placementId).show(activity, "", listener, null, null);
    }
}
