/*
 * Gson bean for three switches: real-name authentication, anti-addiction and phone binding. Each
 * is kept as the raw string from the reply and stays null when its key is absent, so comparisons
 * must handle null.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class RiskControlConfig {
    @SerializedName("open_real_name_authentication_status")
    private String openRealNameAuthenticationStatus;
    @SerializedName("anti_addiction_status")
    private String antiAddictionStatus;
    @SerializedName("mobile_phone_bind_status")
    private String mobilePhoneBindStatus;

    public String getOpenRealNameAuthenticationStatus() {
        return openRealNameAuthenticationStatus;
    }

    public String getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public String getMobilePhoneBindStatus() {
        return mobilePhoneBindStatus;
    }
}
