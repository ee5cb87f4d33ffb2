/*
 * Receives interstitial display events from APAdManager.showInterstitial, each tagged with the
 * placement id and the shared APExtraInfo.
 */
package com.anythink.publish.core.apiex;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface APInterstitialListener {

    void onInterstitialAdShow(String placementId, ATAdInfo entity, APExtraInfo extra);

    void onInterstitialAdClose(String placementId, ATAdInfo entity, APExtraInfo extra);

    void onInterstitialAdVideoStart(String placementId, ATAdInfo entity, APExtraInfo extra);

    void onInterstitialAdVideoEnd(String placementId, ATAdInfo entity, APExtraInfo extra);

    /**
     * Carries an AdError instead of ATAdInfo. By the time this is called, the placement's entry
     * has been removed.
     */
    void onInterstitialAdVideoError(String placementId, AdError error, APExtraInfo extra);

    void onInterstitialAdClicked(String placementId, ATAdInfo entity, APExtraInfo extra);
}
