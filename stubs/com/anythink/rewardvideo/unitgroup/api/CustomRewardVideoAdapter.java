package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATEventInterface;
import com.anythink.core.common.base.BaseAd;
import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.entity.UnitGroupInfo;

/**
 * Stand-in for a network's rewarded video adapter: a show plays at once and reports play start,
 * reward, play end and close, in that order.
 */
public class CustomRewardVideoAdapter extends BaseAd {
    private Activity activity;
    private String scenario;
    private ATEventInterface downloadListener;

    public CustomRewardVideoAdapter(AdTrackingInfo trackingInfo, UnitGroupInfo unitGroupInfo) {
        super(trackingInfo, unitGroupInfo);
    }

    public void refreshActivityContext(Activity activity) {
        this.activity = activity;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setAdDownloadListener(ATEventInterface listener) {
        this.downloadListener = listener;
    }

    public void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        if (activity != null) {
            this.activity = activity;
        }
        listener.onRewardedVideoAdPlayStart();
        listener.onReward();
        listener.onRewardedVideoAdPlayEnd();
        listener.onRewardedVideoAdClosed();
    }
}
