package com.anythink.publish.core.apiex;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Receives playback, click, reward and close events for rewarded video ads. Every callback carries
 * the placement ID, the ad info and an APExtraInfo; a failed play also carries the AdError.
 */
public interface APRewardVideoListener {
    /**
     * Callback when the video ad starts playing.
     */
    void onRewardedVideoAdPlayStart(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);

    /**
     * Callback when the video ad finishes playing.
     */
    void onRewardedVideoAdPlayEnd(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);

    /**
     * Callback when the video ad fails to play.
     */
    void onRewardedVideoAdPlayFailed(String placementId, AdError adError, ATAdInfo adInfo, APExtraInfo extraInfo);

    /**
     * Callback when the video ad is clicked.
     */
    void onRewardedVideoAdPlayClicked(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);

    /**
     * Callback when a reward is given to the user.
     */
    void onReward(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);

    /**
     * Callback when the user closes the video ad.
     */
    void onRewardedVideoAdClosed(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);
}
