package com.anythink.publish.core.apiex;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.publish.core.common.StrategyHandler;
import com.anythink.publish.core.common.sdk.PublishSdkContext;
import com.anythink.publish.core.strategy.StrategyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point. Logging, init, custom map and version calls pass straight to ATSDK, while
 * local extras are kept in fields of this class. Init also loads the app strategy (see StrategyManager).
 */
public class APSDK {
    static Map<String, Object> rewardMap;
    static Map<String, Object> interstitialMap;
    static Map<String, Object> splashMap;
    static Map<String, Object> nativeMap;
    /**
     * Per-placement local extras keyed by placement ID. A later map for the same ID replaces the
     * earlier one, and null maps never reach this map.
     */
    private static HashMap<String, Map<String, Object>> localExtraById = new HashMap<>();

    /**
     * Set whether to print the network logs output by the SDK.
     *
     * @param isDebug whether to print logs
     */
    public static void setLogDebug(boolean isDebug) {
        ATSDK.setNetworkLogDebug(isDebug);
    }

    /**
     * Initialize the SDK.
     *
     * @param application application
     * @param appId       ID of your app
     * @param appKey      Key of your app
     */
    public static void init(Context application, String appId, String appKey) {
        ATSDK.init(application, appId, appKey);
        PublishSdkContext.getInstance().setContext(application);
        StrategyManager.getInstance(application).loadStrategy(false, appId, appKey, StrategyHandler.getInstance());
    }

    /**
     * Initialize the Custom Map provided by the SDK.
     *
     * @param customMap Custom Map
     */
    public static void initCustomMap(Map<String, Object> customMap) {
        ATSDK.initCustomMap(customMap);
        PublishSdkContext.getInstance().setCustomMap(customMap);
    }

    /**
     * This method is used to set the customized local parameters for the specified Placement ID.
     * A null map is ignored.
     *
     * @param placementId Placement ID
     * @param localExtra  Custom Map
     */
    public static void setLocalExtraForPlacementId(String placementId, Map<String, Object> localExtra) {
        if (localExtra != null) {
            // Stores the caller's map reference, not a copy, so later edits to that map show up
            // here.
            localExtraById.put(placementId, localExtra);
        }
    }

    /**
     * This method is used to set the customized local parameters for rewarded video ads.
     *
     * @param localExtra Custom Map
     */
    public static void setLocalExtraForRewardVideo(Map<String, Object> localExtra) {
        // Plain assignment, so null clears the previous map, unlike setLocalExtraForPlacementId
        // which ignores null.
        rewardMap = localExtra;
    }

    /**
     * This method is used to set the customized local parameters for interstitial ads.
     *
     * @param localExtra Custom Map
     */
    public static void setLocalExtraForInterstitial(Map<String, Object> localExtra) {
        interstitialMap = localExtra;
    }

    /**
     * This method is used to set the customized local parameters for splash ads.
     *
     * @param localExtra Custom Map
     */
    public static void setLocalExtraForSplash(Map<String, Object> localExtra) {
        splashMap = localExtra;
    }

    /**
     * This method is used to set the customized local parameters for native ads.
     *
     * @param localExtra Custom Map
     */
    public static void setLocalExtraForNative(Map<String, Object> localExtra) {
        nativeMap = localExtra;
    }

    /**
     * Accepts customized local parameters for banner ads; they are not stored.
     *
     * @param localExtra Custom Map
     */
    public static void setLocalExtraForBanner(Map<String, Object> localExtra) {
    }

    /**
     * Get the version name of the SDK.
     */
    public static String getSDKVersionName() {
        return ATSDK.getSDKVersionName();
    }
}
