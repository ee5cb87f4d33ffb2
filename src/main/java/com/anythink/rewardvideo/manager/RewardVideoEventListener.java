/*
 * Routes an adapter's rewarded video callbacks to two places: the AdEventHandler, which records
 * show, reward and close for the adapter, and the caller's ATRewardVideoListener, which gets ad
 * info built from the adapter for each event. For the three recorded events the handler runs
 * before the listener check, so the event is recorded even when no listener was given.
 */
package com.anythink.rewardvideo.manager;

import com.anythink.core.common.base.AdEventHandler;
import com.anythink.core.common.base.AdInfoFactory;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

/**
 * Turns an adapter's play events into the SDK's event log and the caller's listener, each with
 * the ad's info.
 */
public class RewardVideoEventListener implements CustomRewardedVideoEventListener {
    /**
     * All three are set once in the constructor; adapter and eventHandler are used without a null
     * check, so they must be non-null.
     */
    private final CustomRewardVideoAdapter adapter;
    private final AdEventHandler eventHandler;
    private final ATRewardVideoListener listener;

    public RewardVideoEventListener(CustomRewardVideoAdapter adapter, AdEventHandler eventHandler, ATRewardVideoListener listener) {
        this.adapter = adapter;
        this.eventHandler = eventHandler;
        this.listener = listener;
    }

    @Override
    public void onRewardedVideoAdPlayStart() {
        eventHandler.handle(AdEventHandler.SHOW, adapter);
        // The listener is optional, and a null listener skips only the caller notification.
        if (listener != null) {
            listener.onRewardedVideoAdPlayStart(AdInfoFactory.create(adapter));
        }
    }

    @Override
    public void onReward() {
        eventHandler.handle(AdEventHandler.REWARD, adapter);
        if (listener != null) {
            listener.onReward(AdInfoFactory.create(adapter));
        }
    }

    @Override
    public void onRewardedVideoAdPlayEnd() {
        // Play end goes only to the listener; unlike the other three events, it is not passed to
        // the event handler.
        if (listener != null) {
            listener.onRewardedVideoAdPlayEnd(AdInfoFactory.create(adapter));
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        eventHandler.handle(AdEventHandler.CLOSE, adapter);
        if (listener != null) {
            listener.onRewardedVideoAdClosed(AdInfoFactory.create(adapter));
        }
    }
}
