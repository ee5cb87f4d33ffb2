/*
 * Gson bean of twelve user attribute values, all kept as strings even where the key names a count,
 * time or total, such as ad_total or total_duration. It has only getters, so it is read-only after
 * deserialization, and any key the reply leaves out reads as null.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class UserAttributes {
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("register_time")
    private String registerTime;
    @SerializedName("real_name")
    private String realName;
    @SerializedName("wechat_id")
    private String wechatId;
    @SerializedName("first_ad")
    private String firstAd;
    @SerializedName("last_ad")
    private String lastAd;
    /**
     * Counts and totals arrive as strings, so they must be parsed before any arithmetic, and
     * parsing throws on null or non-numeric text.
     */
    @SerializedName("ad_total")
    private String adTotal;
    @SerializedName("total_points")
    private String totalPoints;
    @SerializedName("withdraw_total")
    private String withdrawTotal;
    @SerializedName("amount_total")
    private String amountTotal;
    @SerializedName("current_level")
    private String currentLevel;
    @SerializedName("total_duration")
    private String totalDuration;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getRealName() {
        return realName;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getFirstAd() {
        return firstAd;
    }

    public String getLastAd() {
        return lastAd;
    }

    public String getAdTotal() {
        return adTotal;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public String getWithdrawTotal() {
        return withdrawTotal;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public String getTotalDuration() {
        return totalDuration;
    }
}
