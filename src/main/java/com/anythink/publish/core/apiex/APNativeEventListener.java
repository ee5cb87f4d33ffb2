package com.anythink.publish.core.apiex;

import com.anythink.core.api.ATAdInfo;

/**
 * Events for a native ad rendered by ShowNative. onAdClose fires before the ad is destroyed and
 * its container is emptied.
 */
public interface APNativeEventListener {
    /**
     * Called when native ad is impressed.
     *
     * @param entity
     */
    void onAdImpressed(String placementId, ATAdInfo entity, APExtraInfo extra);

    /**
     * Called when native ad is clicked.
     *
     * @param entity
     */
    void onAdClicked(String placementId, ATAdInfo entity, APExtraInfo extra);

    /**
     * The video callbacks carry only the placement ID, with no ad info.
     */
    void onAdVideoStart(String placementId);

    void onAdVideoEnd(String placementId);

    void onAdVideoProgress(String placementId, int progress);

    /**
     * Callback to notify that user has closed the promotion native ad.
     *
     * @param entity ad information
     */
    void onAdClose(String placementId, ATAdInfo entity, APExtraInfo extra);
}
