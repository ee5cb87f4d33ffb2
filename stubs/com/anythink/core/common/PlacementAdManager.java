package com.anythink.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the SDK's table of ad managers by placement and format.
 */
public class PlacementAdManager {
    private static final PlacementAdManager sInstance = new PlacementAdManager();
    private final Map<String, CommonAdManager> managers = new HashMap<>();

    public static PlacementAdManager getInstance() {
        return sInstance;
    }

    public synchronized CommonAdManager getAdManager(String placementId, String format) {
        return managers.get(placementId + "_" + format);
    }

    public synchronized void putAdManager(String placementId, String format, CommonAdManager manager) {
        managers.put(placementId + "_" + format, manager);
    }

    /** Nothing turns on the SDK's auto load, so no placement loads again by itself. */
    public boolean isAutoLoadPlacement(String placementId) {
        return false;
    }
}
