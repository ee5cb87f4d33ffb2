package com.anythink.core.common.base;

import com.anythink.core.common.track.AgentEventManager;

/**
 * Stand-in: passes an ad's show, reward and close to the SDK's own event log.
 */
public class AdEventHandler {
    public static final int SHOW = 4;
    public static final int REWARD = 8;
    public static final int CLOSE = 9;

    public void handle(int event, BaseAd ad) {
        AdSdkContext sdk = AdSdkContext.getInstance();
        if (sdk.getContext() != null) {
            AgentEventManager.getInstance(sdk.getContext()).sendEvent(event, ad.getTrackingInfo(), ad.getUnitGroupInfo(), System.currentTimeMillis());
        }
    }
}
