package com.anythink.core.common.utils;

import android.content.Context;

import com.anythink.core.common.entity.AdTrackingInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: fills an ad's tracking data before a show.
 */
public class TrackingInfoUtil {
    public static void fillContextInfo(Context context, AdTrackingInfo trackingInfo) {
        trackingInfo.packageName = context.getPackageName();
    }

    public static void fillLocalExtra(Map<String, Object> localExtra, AdTrackingInfo trackingInfo) {
        if (localExtra != null) {
            trackingInfo.localExtra = new HashMap<>(localExtra);
        }
    }
}
