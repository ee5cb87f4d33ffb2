package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.common.entity.AdCacheInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in: counts each placement's shows per day.
 */
public class ShowRecordManager {
    private static final ShowRecordManager sInstance = new ShowRecordManager();
    private final Map<String, Integer> showsByPlacementAndDay = new HashMap<>();

    public static ShowRecordManager getInstance() {
        return sInstance;
    }

    public synchronized void recordShow(Context context, AdCacheInfo cacheInfo) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String key = cacheInfo.getAdapter().getTrackingInfo().placementId + "_" + day;
        Integer shows = showsByPlacementAndDay.get(key);
        showsByPlacementAndDay.put(key, shows == null ? 1 : shows + 1);
    }
}
