/*
 * Holds the SDK's shared configuration and session state. Nearly all of it sits in public static
 * fields that other classes read and write directly: endpoints, a debug switch, ad counters, user
 * and attribution values, and the SDKParams that SDKKey consults. getURL and getWithdrawaURL pick
 * an endpoint according to isDebug. The lazily created instance carries only the placement list
 * and a cached ANDROID_ID.
 */
package com.cyvodex.bean;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class RiskControlAppInfo {
    private static RiskControlAppInfo instance;

    public List<Map<String, String>> placementIdList;

    public static String placement_id = "";

    //接口地址
    public static String online_url = "https://api-devtrad.example/";
    public static String test_url = "https://api-devtrad.example/";
    public static String withdrawa_online_url = "https://api-devadox.example/";
    public static String withdrawa_test_url = "https://api-devadox.example/";

    //上报地址
    public static String report_url = "https://rkmq.example/";
    public static double ecpmInclude = 3000;

    public static boolean is_init = false;
    public static long enter_game_time;
    public static boolean is_first_time_track = true;
    public static int incentive_video_count;
    public static int information_stream_count;
    public static int insert_screen_count;

    /**
     * While this is null, SDKKey falls back to the bundled gameParams resource.
     */
    public static SDKParams sdkParams = null;
    /**
     * Only "0" and "1" select an endpoint. With the default "1", getURL returns test_url until
     * this is set to "0".
     */
    public static String isDebug = "1";
    public static String mediation = "topon";
    public static String user_agreement_url = "";
    public static String privacy_policy_url = "";
    public static int privacy_agreement_status = 1;
    public static String isPermissionPopup = "";

    public static int open_screen_count;

    public static String risk_control_system_version = "";

    public static String phone_number = "";

    public static Boolean is_first_day = false;

    public static String created_at = "";
    public static String real_name = "";
    public static String wechat_id = "";
    public static String first_ad = "";
    public static String last_ad = "";
    public static String ad_total = "";
    public static String total_points = "";
    public static String withdraw_total = "";
    public static String amount_total = "";
    public static String current_level = "";
    public static String total_duration = "";

    public static String token = "";
    public static String user_id = "";
    public static String session_id = "";
    public static String register_time = "";
    public static boolean is_new_uesr = false;
    public static long new_register_time = 0;

    public static String ad_ecpm_estimate = "";

    public static String bundleId = "";
    public static String os = "Android";
    public static String deviceId = "";
    public static String osVersion = "";
    public static String osVersionName = "";
    public static String appVersion = "";

    public static String thinking_distinct_id = "";

    public static String msa_oaid = "";
    public static String imei = "";
    public static String channel = "";
    public static String versionName = "";

    public static String ad_account = "";
    public static String product_name = "";
    public static String media_account = "";
    public static String delivery_channel = "";
    public static String adgroup_name = "";
    public static String adcreative_id = "";
    public static String adplan_name = "";
    public static String behavior_name = "";

    public static String wx_commercial_tenant = "";
    public static String order_id = "";
    public static String abtest_id = "";
    public static String abtest_id2 = "";

    public static String jpush_registration_id = "";

    public static String shuzilm_queryId = "";

    public static String ad_scene_id = "";
    public static double ad_scene_id_ecpm = 0;

    /**
     * 懒汉式单例模式
     */
    public static synchronized RiskControlAppInfo getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create a single
        // instance.
        if (instance == null) {
            instance = new RiskControlAppInfo();
        }
        return instance;
    }

    /**
     * 获取接口地址
     */
    public static String getURL() {
        String url = "";
        // Any value other than "0" or "1" yields "".
        if (isDebug.equals("0")) {
            url = online_url;
        } else if (isDebug.equals("1")) {
            url = test_url;
        }
        return url;
    }

    /**
     * Same selection as getURL, applied to the withdrawal endpoints.
     */
    public static String getWithdrawaURL(){
        String url = "";
        if (isDebug.equals("0")) {
            url = withdrawa_online_url;
        } else if (isDebug.equals("1")) {
            url = withdrawa_test_url;
        }
        return url;
    }

    public List<Map<String, String>> getPlacementIdList() {
        return placementIdList;
    }

    public void setPlacementIdList(List<Map<String, String>> placementIdList) {
        this.placementIdList = placementIdList;
    }

    /**
     * Cache for getSSID. It is an instance field, so only calls through getInstance share it.
     */
    public String android_id = "";

    /**
     * 获取唯一ID
     *
     * @return android_id
     */
    public String getSSID(Context context) {
        // The lookup runs only while the cache is empty. A null context returns the cached value,
        // which is "" before any lookup.
        if (context != null && TextUtils.isEmpty(android_id)) {
            android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty result is stored as "", so the next call with a context tries again.
            if (TextUtils.isEmpty(android_id)) {
                android_id = "";
            }
        }

        return android_id;
    }


}
