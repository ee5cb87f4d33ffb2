package com.anythink.core.common.base;

import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.entity.UnitGroupInfo;

/**
 * Stand-in: a loaded ad of one ad source, with its tracking data.
 */
public abstract class BaseAd {
    private final AdTrackingInfo trackingInfo;
    private final UnitGroupInfo unitGroupInfo;

    protected BaseAd(AdTrackingInfo trackingInfo, UnitGroupInfo unitGroupInfo) {
        this.trackingInfo = trackingInfo;
        this.unitGroupInfo = unitGroupInfo;
    }

    public AdTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public UnitGroupInfo getUnitGroupInfo() {
        return unitGroupInfo;
    }
}
