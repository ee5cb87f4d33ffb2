/*
 * Gson bean for the two agreement links and two display flags. status is an int and
 * isPermissionPopup a string, so compare them with 2 and "2" respectively.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

public class PrivacyAgreement {
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    /** 2 = 展示隐私协议 */
    @SerializedName("status")
    private int status;
    /** "2" = 弹出权限提示 */
    @SerializedName("is_permission_popup")
    private String isPermissionPopup;

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getIsPermissionPopup() {
        return isPermissionPopup;
    }
}
