package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATEventInterface;
import com.anythink.core.common.base.BaseAd;
import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.entity.UnitGroupInfo;

/**
 * Stand-in for a network's rewarded video adapter: a show plays at once, with no screen, and
 * reports play start, reward, play end and close, in that order. So the activity, the scenario
 * and the download listener it is handed go unused.
 */
public class CustomRewardVideoAdapter extends BaseAd {

    public CustomRewardVideoAdapter(AdTrackingInfo trackingInfo, UnitGroupInfo unitGroupInfo) {
        super(trackingInfo, unitGroupInfo);
    }

    public void refreshActivityContext(Activity activity) {
    }

    public void setScenario(String scenario) {
    }

    public void setAdDownloadListener(ATEventInterface listener) {
    }

    public void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        listener.onRewardedVideoAdPlayStart();
        listener.onReward();
        listener.onRewardedVideoAdPlayEnd();
        listener.onRewardedVideoAdClosed();
    }
}
