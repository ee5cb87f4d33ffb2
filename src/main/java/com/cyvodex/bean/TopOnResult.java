/*
 * Gson bean holding one ecpm value, kept as the string that was sent.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class TopOnResult {
    @SerializedName("ecpm")
    private String ecpm;

    public String getEcpm() {
        return ecpm;
    }
}
