package com.anythink.core.common.utils;

/**
 * Stand-in: ids of the SDK's events.
 */
public class IdUtil {
    public static String createShowId(String requestTag, String adSourceId, long time) {
        return requestTag + "_" + adSourceId + "_" + time;
    }
}
