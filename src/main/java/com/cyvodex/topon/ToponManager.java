/*
 * Starts the ad SDK in two steps: init asks the server for an ad scene id and then, whether that
 * request succeeds or fails, hands off to goOn. goOn stores the placement list, registers
 * ad-source status listeners, passes channel data and the splash size to the SDK, initializes it,
 * and sets the init flag. All state lives in static fields, so getToponIsInit reports true only
 * after goOn has run to its end.
 */
package com.cyvodex.topon;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.cyvodex.bean.AdSceneId;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.bean.SDKKey;
import com.cyvodex.bean.StandardResponseModel;
import com.cyvodex.log.Logger;
import com.cyvodex.net.ApiRequest;
import com.cyvodex.net.callback.RequestCallback;
import com.cyvodex.topon.listener.AdSourceStatusListener;
import com.anythink.publish.core.apiex.APAdManager;
import com.anythink.publish.core.apiex.APSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToponManager {

    /**
     * Placement maps from the latest goOn call; each map is looked up by its "mPlacementId" key
     * and handed whole to that placement's listener.
     */
    public static List<Map<String, String>> mPlacementIdList = new ArrayList<>();
    /**
     * Set to true only at the end of goOn and never reset in this class.
     */
    private static boolean topon_is_init;

    public static void init(Activity activity, List<Map<String,String>> mPlacementIdList) {

        ApiRequest.getAdvertisingSpace(new RequestCallback<StandardResponseModel<AdSceneId>>() {
            @Override
            public void onResponse(StandardResponseModel<AdSceneId> responseModel) {
                // On an unsuccessful response the earlier ad_scene_id is left unchanged.
                if (responseModel.isSuccessful()) {
                    RiskControlAppInfo.ad_scene_id = responseModel.getData().getAdSceneId();
                }
                goOn(activity, mPlacementIdList);
            }

            @Override
            public void onError(String errorMsg) {
                // An error still continues to SDK setup, just without a new scene id.
                goOn(activity, mPlacementIdList);
            }
        });

    }

    public static void goOn(Activity activity, List<Map<String,String>> mPlacementIdList) {
        ToponManager.mPlacementIdList = mPlacementIdList;

        //Set debug status, the SDK prints relevant logs.
        APSDK.setLogDebug(RiskControlAppInfo.isDebug.equals("1"));
        Logger.i("topon:CP SDK version: " + APSDK.getSDKVersionName());

        // Type 1 listeners with no map cover each ad format as a whole, while the type 2 listeners
        // below are bound to single placements.
        APAdManager.getInstance().setAdSourceStatusListenerForSplash(new AdSourceStatusListener(1,null));
        APAdManager.getInstance().setAdSourceStatusListenerForRewardVideo(new AdSourceStatusListener(1,null));
        APAdManager.getInstance().setAdSourceStatusListenerForNative(new AdSourceStatusListener(1,null));
        APAdManager.getInstance().setAdSourceStatusListenerForInterstitial(new AdSourceStatusListener(1,null));
        // A null or empty list skips only the per-placement listeners.
        if(mPlacementIdList!=null && mPlacementIdList.size()>0){
            for (Map<String, String> map : mPlacementIdList) {
                APAdManager.getInstance().setAdSourceStatusListenerForPlacementId(map.get("mPlacementId"), new AdSourceStatusListener(2,map));
            }
        }

        //Custom data passed to the SDK.
        Map<String, Object> channelMap = new HashMap<>();
        channelMap.put("channel", RiskControlAppInfo.channel);
        channelMap.put("user_number", RiskControlAppInfo.abtest_id2);
        APSDK.initCustomMap(channelMap);

        // Millisecond timestamp taken just before the preload listener is set and the SDK is
        // initialized.
        time = System.currentTimeMillis();
        setPreloadListener(activity);

        Map<String, Object> splashAdMap = new HashMap<>();
        // The splash size is the full display in pixels, so a 1080x2400 screen gives key_width
        // 1080 and key_height 2400.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int dm_width = dm.widthPixels;
        int dm_hegith = dm.heightPixels;
        splashAdMap.put("key_width", dm_width);
        splashAdMap.put("key_height", dm_hegith);
        splashAdMap.put("fetch_timeout", 5000); //Timeout of the request.
        // The splash extras are set before APSDK.init runs.
        APSDK.setLocalExtraForSplash(splashAdMap);
        //Init TopOn mediation SDK.
        APSDK.init(activity.getApplicationContext(), SDKKey.ToponAppId.getKey(), SDKKey.ToponAppKey.getKey());

        topon_is_init = true;
    }

    public static long time;

    private static void setPreloadListener(Activity activity) {

    }

    public static boolean getToponIsInit() {
        return topon_is_init;
    }

}
