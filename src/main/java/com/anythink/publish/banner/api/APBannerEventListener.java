/*
 * Receives the three events that APBannerAd.setAdEventListener forwards, each with the placement
 * id, the SDK ad info and extra info.
 */
package com.anythink.publish.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.publish.core.apiex.APExtraInfo;

/**
 * Events of a shown banner.
 */
public interface APBannerEventListener {
    void onBannerClicked(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo);

    void onBannerShow(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo);

    void onBannerClose(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo);
}
