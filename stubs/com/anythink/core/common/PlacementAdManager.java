package com.anythink.core.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in: the SDK's table of ad managers by placement and format, and the placements that load
 * again by themselves.
 */
public class PlacementAdManager {
    private static final PlacementAdManager sInstance = new PlacementAdManager();
    private final Map<String, CommonAdManager> managers = new HashMap<>();
    final Set<String> autoLoadPlacements = new HashSet<>();

    public static PlacementAdManager getInstance() {
        return sInstance;
    }

    public synchronized CommonAdManager getAdManager(String placementId, String format) {
        return managers.get(placementId + "_" + format);
    }

    public synchronized void putAdManager(String placementId, String format, CommonAdManager manager) {
        managers.put(placementId + "_" + format, manager);
    }

    public synchronized boolean isAutoLoadPlacement(String placementId) {
        return autoLoadPlacements.contains(placementId);
    }
}
