package com.anythink.core.common.base;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in: builds the ATAdInfo that callbacks carry.
 */
public class AdInfoFactory {
    /** From a loaded ad; a null ad gives an info with no placement and no format. */
    public static ATAdInfo create(BaseAd ad) {
        if (ad == null) {
            return new ATAdInfo(null, null);
        }
        return create(ad.getTrackingInfo().placementId, ad.getTrackingInfo().format);
    }

    public static ATAdInfo create(String placementId, String format) {
        return new ATAdInfo(placementId, format);
    }
}
