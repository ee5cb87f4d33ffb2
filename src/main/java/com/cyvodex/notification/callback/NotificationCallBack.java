/*
 * Both methods take a JSONObject. U3DNotificationView reads two URL keys on success and ignores
 * the argument on failure.
 */
package com.cyvodex.notification.callback;

import org.json.JSONObject;

/**
 * 获取用户协议和隐私政策URL的回调: onSuccess 得到 {user_agreement_url, privacy_policy_url}
 */
public interface NotificationCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
