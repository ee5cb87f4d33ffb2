/*
 * Gson bean of the login reply: user id, access token, creation times and new-user flags.
 * createTime and createAt come from two different keys, create_time and created_at, and are kept
 * as separate strings. newUserRegisterTime is in seconds and must be multiplied by 1000 for
 * millisecond APIs.
 */
package com.cyvodex.bean;

import com.google.gson.annotations.SerializedName;

/** 登录返回的用户信息 */
public class UserInfo {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("is_first_day")
    private boolean firstDay;
    @SerializedName("created_at")
    private String createAt;
    /** 秒 */
    @SerializedName("new_user_register_time")
    private long newUserRegisterTime;
    @SerializedName("is_new_user")
    private boolean isNewUser;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isFirstDay() {
        return firstDay;
    }

    public String getCreateAt() {
        return createAt;
    }

    public long getNewUserRegisterTime() {
        return newUserRegisterTime;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }
}
