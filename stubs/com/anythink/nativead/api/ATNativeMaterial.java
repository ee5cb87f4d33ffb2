package com.anythink.nativead.api;

/**
 * Stand-in: the material of a self-rendered native ad.
 */
public class ATNativeMaterial {
    private final String placementId;

    ATNativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Fixed; the SDK returns the ad's title.
     */
    public String getTitle() {
        return "AD";
    }

    public String getDescriptionText() {
        return "Stand-in native ad " + placementId;
    }

    public String getCallToActionText() {
        return "Open";
    }
}
