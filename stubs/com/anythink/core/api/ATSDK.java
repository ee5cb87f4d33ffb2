package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.base.AdSdkContext;

import java.util.Map;

/**
 * Stand-in for the TopOn mediation SDK's entry point (the ad service is not rebuilt): keeps the
 * app context for the stand-in ads and the debug switch.
 */
public class ATSDK {
    static boolean networkLogDebug;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void init(Context context, String appId, String appKey) {
        AdSdkContext.getInstance().setContext(context.getApplicationContext());
        if (networkLogDebug) {
            Log.i("anythink", "init appId=" + appId);
        }
    }

    /** The stand-in's ads carry no custom data: the map is only logged. */
    public static void initCustomMap(Map<String, Object> map) {
        if (networkLogDebug) {
            Log.i("anythink", "initCustomMap " + map);
        }
    }

    public static String getSDKVersionName() {
        return "stand-in-1.0";
    }
}
