/*
 * Gson bean for the ad-play switch and the flow grouping entries. flowGrouping starts as an empty
 * array, so isFlow_grouping returns an empty array, not null, when the key is absent.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class AdsControl {
    @SerializedName("play_ads")
    private boolean playAds;
    /** 每项为 "key=value" */
    @SerializedName("flow_grouping")
    private String[] flowGrouping = new String[0];

    public boolean isPlayAds() {
        return playAds;
    }

    public String[] isFlow_grouping() {
        return flowGrouping;
    }
}
