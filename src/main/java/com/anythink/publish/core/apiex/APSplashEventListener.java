package com.anythink.publish.core.apiex;

import com.anythink.core.api.ATAdInfo;

/**
 * Receives show, click and dismiss events for splash ads, each with placement ID, ad info and
 * extra info.
 */
public interface APSplashEventListener {
    /**
     * Callback when a splash ad is shown.
     */
    void onAdShow(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);

    /**
     * Callback when a splash ad is clicked.
     */
    void onAdClick(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);

    /**
     * Callback when a splash ad disappears.
     *
     * @param adInfo splash ad information
     */
    void onAdDismiss(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo);
}
