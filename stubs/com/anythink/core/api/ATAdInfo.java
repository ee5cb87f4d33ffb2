package com.anythink.core.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's ad info: the stand-in serves one ad source per placement, so every
 * value is taken from the placement and the format.
 */
public class ATAdInfo {
    private final String placementId;
    private final String format;

    public ATAdInfo(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    /** The stand-in source has no price. */
    public double getEcpm() {
        return 0;
    }

    public String getAdsourceId() {
        return placementId;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    public int getEcpmLevel() {
        return 1;
    }

    /** 0: the stand-in network. */
    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    /** "RewardedVideo", "Interstitial", "Splash", "Native" or "Banner". */
    public String getTopOnAdFormat() {
        return format;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("adunit_id", placementId);
            json.put("adunit_format", format);
            json.put("adsource_id", getAdsourceId());
            json.put("adsource_index", getAdsourceIndex());
            json.put("adsource_price", getEcpm());
            json.put("ecpm_level", getEcpmLevel());
            json.put("network_firm_id", getNetworkFirmId());
            json.put("network_placement_id", getNetworkPlacementId());
            json.put("segment_id", getSegmentId());
            json.put("wf_id", "wf_" + placementId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
