/*
 * Carries a withdrawal result. Gson maps the JSON keys wx_commercial_tenant and order_id onto the
 * two fields through @SerializedName, and plain getters and setters expose them.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class WithdrawDepositResult {
    @SerializedName("wx_commercial_tenant")
    private String wxCommercialTenant;
    @SerializedName("order_id")
    private String orderId;

    public String getWxCommercialTenant() {
        return wxCommercialTenant;
    }

    public void setWxCommercialTenant(String wxCommercialTenant) {
        this.wxCommercialTenant = wxCommercialTenant;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
