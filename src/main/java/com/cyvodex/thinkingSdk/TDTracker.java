/*
 * Static facade that turns app calls about ads, withdrawals, levels, missions, login and user
 * profile into calls on the MQAnalyticsSDK singleton. Most methods fill a HashMap under fixed
 * property keys and skip empty or null arguments, either through addValueToMap or through
 * TextUtils.isEmpty checks. They then convert the map with getJSONObjectByMap and pass it to track
 * under a fixed event name. Profile methods send the same kind of JSONObject to user_set,
 * user_setOnce or user_add instead. The superProperties family hands the raw HashMap to
 * setSuperProperties, and since the class has no fields, each call here is independent of the
 * others.
 */
package com.cyvodex.thinkingSdk;

import android.content.Context;
import android.text.TextUtils;

import com.cyvodex.bean.SDKKey;
import com.cyvodex.utils.DateTimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TDTracker {


    /**
     * Switches debug mode off on the MQAnalyticsSDK singleton.
     */
    public static void initThinkingDataSDK(Context context, String appId, String serverUrl) {
        MQAnalyticsSDK.getInstance().setDebugMode(false);
    }

    public static void enableAutoTrack() {
    }

    /**
     * Copies every entry of eventKV into a new JSONObject that most track and user_* calls below
     * share. A null map throws NullPointerException from entrySet, which is not caught, while an
     * empty map yields an empty object.
     */
    public static JSONObject getJSONObjectByMap(HashMap<String, Object> eventKV) {
        JSONObject resultJsonObject = new JSONObject();
        try {
            Set<Map.Entry<String, Object>> set = eventKV.entrySet();
            // HashMap iteration order is unspecified, so the key order in the resulting JSON does
            // not follow the order in which callers put entries.
            for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // Android's JSONObject.put removes the key when the value is null, so null-valued
                // entries never appear. A null key, which HashMap allows, makes put throw
                // JSONException.
                resultJsonObject.put(key, value);
            }
        } catch (JSONException e) {
            // The catch sits outside the loop, so one failing entry ends the copy. The entries not
            // yet visited are dropped, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return resultJsonObject;
    }

    /**
     * Builds a one-pair JSONObject for the single-property events below. A null value leaves the
     * object empty, and a null key is caught and also returns an empty object.
     */
    public static JSONObject getJSONObjectWithKV(String key, Object value) {
        JSONObject resultJsonObject = new JSONObject();
        try {
            resultJsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject;
    }

    /**
     * Wraps one free-form pair under the fixed keys AA_key and AA_value. For example, ("shop",
     * "open") sends {"AA_key":"shop","AA_value":"open"} under eventName.
     */
    public static void trackCustomEvent(String eventName, String key, String value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("AA_key", key);
        params.put("AA_value", value);
        JSONObject properties = getJSONObjectByMap(params);
        MQAnalyticsSDK.getInstance().track(eventName, properties);
    }

    /**
     * Tracks caller-supplied properties as they are after conversion, so the null and exception
     * rules of getJSONObjectByMap apply here.
     */
    public static void trackEvent(String eventName, HashMap<String, Object> eventKV) {
        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track(eventName, properties);
    }

    /**
     * Uses the one-argument track overload, so no properties object is passed at all.
     */
    public static void trackEvent(String eventName) {
        MQAnalyticsSDK.getInstance().track(eventName);
    }


    /**
     * Passes the HashMap itself, unconverted, to setSuperProperties. setUserInfoProperties,
     * setDefaultProperties and setDefTimesProperties all go through here.
     */
    public static void superProperties(HashMap<String, Object> eventKV) {
        MQAnalyticsSDK.getInstance().setSuperProperties(eventKV);
    }

    public static void dynamicSuperProperties() {
    }

    public static void dynamicSuperProperties(HashMap<String, Object> eventKV) {
    }

    public static void accountLogin(String accountId) {
    }

    public static void accountLogout() {
    }

    /**
     * Sends the user's current profile values through user_set, leaving out each empty string and
     * a non-positive ad count.
     */
    public static void reportUserAttribute(String queryID, String phoneNumber, String weChatId, String lastAd, int adTotal, String totalPoints) {
        HashMap<String, Object> userProperties = new HashMap<>();

        if (!TextUtils.isEmpty(queryID)) {
            // The queryID argument is stored under the key userID here, while
            // setUserInfoProperties keeps queryID and userID as separate keys.
            userProperties.put("userID", queryID);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            userProperties.put("phone_number", phoneNumber);
        }
        if (!TextUtils.isEmpty(weChatId)) {
            userProperties.put("wechat_id", weChatId);
        }
        if (!TextUtils.isEmpty(lastAd)) {
            userProperties.put("last_ad", lastAd);
        }
        // A count of 0 or less adds no key. For example, adTotal 3 sends ad_total as the Integer
        // 3, and adTotal 0 omits it.
        if (adTotal > 0) {
            userProperties.put("ad_total", adTotal);
        }
        if (!TextUtils.isEmpty(totalPoints)) {
            userProperties.put("total_points", totalPoints);
        }

        JSONObject params = getJSONObjectByMap(userProperties);
        MQAnalyticsSDK.getInstance().user_set(params);
    }

    /**
     * Sends registration-time profile values through user_setOnce rather than user_set.
     */
    public static void firstReportAttribute(String userId, String applicationId, String registerTime, String registerIP,
                                            boolean isRealName, String firstAd) {
        HashMap<String, Object> userProperties = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userId)) {
            userProperties.put("userID", userId);
        }
        if (!TextUtils.isEmpty(applicationId)) {
            userProperties.put("applications_ID", applicationId);
        }
        if (!TextUtils.isEmpty(registerTime)) {
            userProperties.put("register_time", registerTime);
        }
        if (!TextUtils.isEmpty(registerIP)) {
            userProperties.put("register_ip", registerIP);
        }
        // A primitive boolean cannot be null or empty, so real_name is always sent, including
        // false.
        userProperties.put("real_name", isRealName);
        if (!TextUtils.isEmpty(firstAd)) {
            userProperties.put("first_ad", firstAd);
        }

        JSONObject params = getJSONObjectByMap(userProperties);
        MQAnalyticsSDK.getInstance().user_setOnce(params);
    }

    /**
     * setUserAttr, setOnceUserAttr and setUserAddAttr share the same conversion and differ only in
     * the MQAnalyticsSDK method they call.
     */
    public static void setUserAttr(HashMap<String, Object> eventKV) {
        JSONObject params = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().user_set(params);
    }

    public static void setOnceUserAttr(HashMap<String, Object> eventKV) {
        JSONObject params = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().user_setOnce(params);
    }

    public static void setUserAddAttr(HashMap<String, Object> eventKV) {
        JSONObject params = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().user_add(params);
    }

    public static void setIsConversionUserByChannel() {
        // Delegates with the fixed value 0.
        isConversionUser(0);
    }

    /**
     * Builds the key from the product id. For example, a productId key of p1 gives
     * p1_b_conversion_user = value, which is sent through setUserAddAttr to user_add.
     */
    public static void isConversionUser(int value) {
        final HashMap conversionUserParams = new HashMap();
        conversionUserParams.put(SDKKey.productId.getKey() + "_b_conversion_user", value);
        setUserAddAttr(conversionUserParams);
    }

    /**
     * Empty strings are skipped, so calling with both arguments empty sends an empty object to
     * user_set.
     */
    public static void setUserGameProgress(String currentLevel, String totalDuration) {
        HashMap<String, Object> userSet = new HashMap<>();
        if (!TextUtils.isEmpty(currentLevel)) {
            userSet.put("current_level", currentLevel);
        }
        if (!TextUtils.isEmpty(totalDuration)) {
            userSet.put("total_duration", totalDuration);
        }
        setUserAttr(userSet);
    }

    public static void setUserWithdrawInfo(int withdrawTotal, String amountTotal) {
        HashMap<String, Object> eventKV = new HashMap<>();

        // As in reportUserAttribute, a count of 0 or less adds no withdraw_total key.
        if (withdrawTotal > 0) {
            eventKV.put("withdraw_total", withdrawTotal);
        }
        if (!TextUtils.isEmpty(amountTotal)) {
            eventKV.put("amount_total", amountTotal);
        }

        setUserAttr(eventKV);
    }

    /**
     * Registers identity values as super properties. Only non-empty strings are added, because
     * these String arguments resolve to the String overload of addValueToMap.
     */
    public static void setUserInfoProperties(String registerTime, String queryID, String userID, String applicationsID) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "register_time", registerTime);
        addValueToMap(eventKV, "queryID", queryID);
        addValueToMap(eventKV, "userID", userID);
        addValueToMap(eventKV, "applications_ID", applicationsID);
        superProperties(eventKV);
    }

    /**
     * Java picks this overload for String arguments because it is more specific than the Object
     * one. It drops both null and "" values.
     */
    private static void addValueToMap(Map map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Reached by boxed primitives such as adType or the withdrawal result code. A boxed primitive
     * is never null, so those keys are always present; for example, adType 0 still sends ad_type
     * 0.
     */
    private static void addValueToMap(Map map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Registers client and library details as super properties, skipping any null or empty
     * argument.
     */
    public static void setDefaultProperties(String ipAddress, String versionName, String channelId, String libVersion, String lib) {

        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "client_ip", ipAddress);
        addValueToMap(eventKV, "version_name", versionName);
        addValueToMap(eventKV, "channel_id", channelId);
        addValueToMap(eventKV, "lib_version", libVersion);
        addValueToMap(eventKV, "lib", lib);

        superProperties(eventKV);
    }

    /**
     * Both flags are always sent, since primitives are put directly without an emptiness check.
     */
    public static void setDefTimesProperties(boolean isFirstDay, boolean isFirstTime) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        eventKV.put("is_first_day", isFirstDay);
        eventKV.put("is_first_time", isFirstTime);
        superProperties(eventKV);
    }

    public static void firstCheckId() {
    }

    /**
     * Records an ad-unit request. ad_type is always present, while the three string fields appear
     * only when non-empty.
     */
    public static void adRequest(String adposId, int adType, String adScenesName, String adposName) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "adpos_id", adposId);
        addValueToMap(eventKV, "ad_type", adType);
        addValueToMap(eventKV, "ad_scenes_name", adScenesName);
        addValueToMap(eventKV, "adpos_name", adposName);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("Mustang_ad_unit_request", properties);
    }

    /**
     * Same as adRequest but without ad_scenes_name, under its own event name.
     */
    public static void adSourceRequest(String adposId, int adType, String adposName) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "adpos_id", adposId);
        addValueToMap(eventKV, "ad_type", adType);
        addValueToMap(eventKV, "adpos_name", adposName);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("Mustang_ad_source_request", properties);
    }

    /**
     * Records an impression. adposId fills both adpos_id and mediation_id, and cachePlacementEcpm
     * fills both cache_placement_ecpm and ad_ecpm_estimate.
     */
    public static void adShow(String adposId, String placementId, String mediation, String cachePlacementEcpm,
                              int adType, String adEcpmNumber, String adEcpmActual, String adEcpmPlatform) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "adpos_id", adposId);
        addValueToMap(eventKV, "new_placement_id", placementId);
        addValueToMap(eventKV, "mediation", mediation);
        addValueToMap(eventKV, "mediation_id", adposId);

        addValueToMap(eventKV, "cache_placement_ecpm", cachePlacementEcpm);
        addValueToMap(eventKV, "ad_type", adType);

        addValueToMap(eventKV, "ad_ecpm_number", adEcpmNumber);
        addValueToMap(eventKV, "ad_ecpm_actual", adEcpmActual);
        addValueToMap(eventKV, "ad_ecpm_estimate", cachePlacementEcpm);
        addValueToMap(eventKV, "ad_ecpm_platform", adEcpmPlatform);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("Mustang_ad_impression", properties);
    }

    /**
     * Uses the same keys as adShow except that ad_ecpm_estimate comes from its own parameter and
     * cache_placement_ecpm is absent. adposId is again written twice.
     */
    public static void adClick(String adposId, String placementId, String mediation, String adEcpmEstimate,
                               int adType, String adEcpmNumber, String adEcpmActual, String adEcpmPlatform) {

        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "adpos_id", adposId);
        addValueToMap(eventKV, "new_placement_id", placementId);
        addValueToMap(eventKV, "mediation", mediation);
        addValueToMap(eventKV, "mediation_id", adposId);

        addValueToMap(eventKV, "ad_type", adType);
        addValueToMap(eventKV, "ad_ecpm_number", adEcpmNumber);
        addValueToMap(eventKV, "ad_ecpm_actual", adEcpmActual);
        addValueToMap(eventKV, "ad_ecpm_estimate", adEcpmEstimate);

        addValueToMap(eventKV, "ad_ecpm_platform", adEcpmPlatform);
        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("Mustang_ad_click", properties);
    }

    /**
     * Uses a property set identical to adClick and differs only in the event name.
     */
    public static void adVideoRewardComplete(String adposId, String placementId, String mediation, String adEcpmEstimate,
                                             int adType, String adEcpmNumber, String adEcpmActual, String adEcpmPlatform) {

        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "adpos_id", adposId);
        addValueToMap(eventKV, "new_placement_id", placementId);
        addValueToMap(eventKV, "mediation", mediation);
        addValueToMap(eventKV, "mediation_id", adposId);

        addValueToMap(eventKV, "ad_type", adType);
        addValueToMap(eventKV, "ad_ecpm_number", adEcpmNumber);
        addValueToMap(eventKV, "ad_ecpm_actual", adEcpmActual);
        addValueToMap(eventKV, "ad_ecpm_estimate", adEcpmEstimate);

        addValueToMap(eventKV, "ad_ecpm_platform", adEcpmPlatform);
        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("Mustang_ad_rewarded", properties);
    }

    /**
     * Uses a property set identical to adClick and adVideoRewardComplete, sent under the close
     * event name.
     */
    public static void adClose(String adposId, String placementId, String mediation, String adEcpmEstimate,
                               int adType, String adEcpmNumber, String adEcpmActual, String adEcpmPlatform) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "adpos_id", adposId);
        addValueToMap(eventKV, "new_placement_id", placementId);
        addValueToMap(eventKV, "mediation", mediation);
        addValueToMap(eventKV, "mediation_id", adposId);

        addValueToMap(eventKV, "ad_type", adType);
        addValueToMap(eventKV, "ad_ecpm_number", adEcpmNumber);
        addValueToMap(eventKV, "ad_ecpm_actual", adEcpmActual);
        addValueToMap(eventKV, "ad_ecpm_estimate", adEcpmEstimate);

        addValueToMap(eventKV, "ad_ecpm_platform", adEcpmPlatform);
        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("Mustang_ad_close", properties);
    }

    public static void authVerified(boolean isVerified) {
        // Uses the key statu as it stands, with the boolean stored directly.
        JSONObject properties = getJSONObjectWithKV("statu", isVerified);
        MQAnalyticsSDK.getInstance().track("verified", properties);
    }

    public static void antiAddiction() {
        // The only property is the current date string produced by DateTimeUtils at call time.
        JSONObject properties = getJSONObjectWithKV("anti_addiction_time", DateTimeUtils.getNowDateString());
        MQAnalyticsSDK.getInstance().track("anti_addiction", properties);
    }

    public static void registerSuccess(boolean isSuccess) {
        // Unlike withdrawResult, the outcome is sent as a raw boolean rather than as a 0/1 code.
        JSONObject properties = getJSONObjectWithKV("register_succeed", isSuccess);
        MQAnalyticsSDK.getInstance().track("register_success", properties);
    }

    public static void userLogin(String lastLoginTime) {
        // A null lastLoginTime leaves the properties empty, because JSONObject.put removes null
        // values.
        JSONObject properties = getJSONObjectWithKV("last_login_time", lastLoginTime);
        MQAnalyticsSDK.getInstance().track("login", properties);
    }

    public static void logout() {
        // Calls accountLogout before tracking, then uses the no-property track overload.
        accountLogout();
        MQAnalyticsSDK.getInstance().track("logout");
    }

    /**
     * Uses the same two keys as receiveReward and differs only in the event name.
     */
    public static void completedMission(String taskId, String taskName) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "task_id", taskId);
        addValueToMap(eventKV, "task_name", taskName);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("mission_completed", properties);
    }

    /**
     * Any key whose argument is null or empty is left out of the event.
     */
    public static void receiveReward(String taskId, String taskName) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "task_id", taskId);
        addValueToMap(eventKV, "task_name", taskName);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("receive_award", properties);
    }

    /**
     * Records a withdrawal request. All six arguments are strings, so each one is left out when
     * null or empty.
     */
    public static void startWithdraw(String sceneId, String withdrawalMethod, String amount, String total, String name, String platformId) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "scene_id", sceneId);
        addValueToMap(eventKV, "withdrawal_method", withdrawalMethod);
        addValueToMap(eventKV, "amount", amount);
        addValueToMap(eventKV, "total", total);
        addValueToMap(eventKV, "name", name);
        addValueToMap(eventKV, "platform_id", platformId);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("start_withdrawing", properties);
    }

    public static void withdrawResult(String orderId, String taskId,
                                      String withdrawalMethod, String amount, String total, String name, String platformId, boolean isSuccess, String resultMsg) {

        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "order_id", orderId);
        addValueToMap(eventKV, "task_id", taskId);
        addValueToMap(eventKV, "withdrawal_method", withdrawalMethod);
        addValueToMap(eventKV, "amount", amount);
        addValueToMap(eventKV, "total", total);
        addValueToMap(eventKV, "name", name);
        addValueToMap(eventKV, "platform_id", platformId);

        // 0 means success, 1 means failure
        addValueToMap(eventKV, "result", isSuccess ? 0 : 1);
        // Empty or null messages are omitted, so a successful call with no message carries only
        // the code.
        addValueToMap(eventKV, "result_msg", resultMsg);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("withdrawal_result", properties);
    }

    /**
     * The start and end of a level share the level_id and level_name keys, so level_over events
     * can be matched with level_begins.
     */
    public static void levelStart(String levelId, String levelName) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "level_id", levelId);
        addValueToMap(eventKV, "level_name", levelName);

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("level_begins", properties);
    }

    public static void levelOver(String levelId, String levelName, String resultMsg) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();
        addValueToMap(eventKV, "level_id", levelId);
        addValueToMap(eventKV, "level_name", levelName);
        // result_msg exists only on the end event and is left out when null or empty.
        addValueToMap(eventKV, "result_msg", resultMsg);
        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("level_over", properties);
    }

    /**
     * Builds the object directly and stores the Date as is. A null date leaves the object empty,
     * but user_setOnce is still called.
     */
    public static void firstRedeem(Date firstRedeem) {
        JSONObject setOnceProperties = new JSONObject();
        try {
            setOnceProperties.put("first_redeem", firstRedeem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MQAnalyticsSDK.getInstance().user_setOnce(setOnceProperties);
    }

    /**
     * Mirrors firstRedeem but sends through user_set under the key last_login.
     */
    public static void lastLogin(Date lastLoginTime) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("last_login", lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MQAnalyticsSDK.getInstance().user_set(properties);
    }

    /**
     * Checks emptiness inline rather than through addValueToMap, with the same effect: null or
     * empty arguments add no key.
     */
    public static void buttonClick(String referClick, String bottomName, String bottomType) {
        HashMap<String, Object> eventKV = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(referClick)) {
            eventKV.put("refer_click", referClick);
        }
        if (!TextUtils.isEmpty(bottomName)) {
            eventKV.put("bottom_name", bottomName);
        }
        if (!TextUtils.isEmpty(bottomType)) {
            eventKV.put("bottom_type", bottomType);
        }

        JSONObject properties = getJSONObjectByMap(eventKV);
        MQAnalyticsSDK.getInstance().track("bottom_click", properties);
    }

    /**
     * Passes an explicit empty JSONObject through the two-argument track overload, unlike
     * trackEvent(String), which uses the one-argument overload.
     */
    public static void userRegister() {
        JSONObject properties = new JSONObject();

        MQAnalyticsSDK.getInstance().track("register", properties);
    }
}
