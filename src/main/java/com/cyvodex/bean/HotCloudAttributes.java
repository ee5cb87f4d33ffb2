/*
 * Gson bean of eight ad attribution strings. Each is mapped from a snake_case key such as
 * adgroup_name or adcreative_id and has only a getter, so its values come only from
 * deserialization.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

/** 广告归因属性 */
public class HotCloudAttributes {
    /**
     * No defaults are set, so any key missing from the JSON leaves its field null.
     */
    @SerializedName("ad_account")
    private String adAccount;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("media_account")
    private String mediaAccount;
    @SerializedName("delivery_channel")
    private String deliveryChannel;
    @SerializedName("adgroup_name")
    private String adGroupName;
    @SerializedName("adcreative_id")
    private String adCreativeId;
    @SerializedName("adplan_name")
    private String adPlanName;
    @SerializedName("behavior_name")
    private String behaviorName;

    public String getAdAccount() {
        return adAccount;
    }

    public String getProductName() {
        return productName;
    }

    public String getMediaAccount() {
        return mediaAccount;
    }

    public String getDeliveryChannel() {
        return deliveryChannel;
    }

    public String getAdGroupName() {
        return adGroupName;
    }

    public String getAdCreativeId() {
        return adCreativeId;
    }

    public String getAdPlanName() {
        return adPlanName;
    }

    public String getBehaviorName() {
        return behaviorName;
    }
}
