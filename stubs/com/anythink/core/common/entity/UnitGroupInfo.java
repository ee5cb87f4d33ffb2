package com.anythink.core.common.entity;

/**
 * Stand-in: the ad source (unit group) that filled an ad.
 */
public class UnitGroupInfo {
    public final String adSourceId;

    public UnitGroupInfo(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
