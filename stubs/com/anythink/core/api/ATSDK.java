package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.base.AdSdkContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TopOn mediation SDK's entry point (the ad service is not rebuilt): keeps the
 * app context for the stand-in ads, the debug switch and the custom map.
 */
public class ATSDK {
    static boolean networkLogDebug;
    static final Map<String, Object> customMap = new HashMap<>();

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void init(Context context, String appId, String appKey) {
        AdSdkContext.getInstance().setContext(context.getApplicationContext());
        if (networkLogDebug) {
            Log.i("anythink", "init appId=" + appId);
        }
    }

    /** Merges the given entries into the SDK's custom map. */
    public static void initCustomMap(Map<String, Object> map) {
        if (map != null) {
            customMap.putAll(map);
        }
    }

    public static String getSDKVersionName() {
        return "stand-in-1.0";
    }
}
