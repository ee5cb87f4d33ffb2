/*
 * Holds one shared instance with the Android context and custom map. Both fields are volatile, so
 * a value set on one thread is seen by readers on another, such as StrategyRequest on the task
 * thread.
 */
package com.anythink.publish.core.common.sdk;

import android.content.Context;

import java.util.Map;

/**
 * The context and the custom map that APSDK.init and APSDK.initCustomMap were given.
 */
public class PublishSdkContext {
    private static final PublishSdkContext sInstance = new PublishSdkContext();

    private volatile Context context;
    /**
     * Null until setCustomMap is called, and StrategyRequest then leaves custom_map out of its
     * request body.
     */
    private volatile Map<String, Object> customMap;

    public static PublishSdkContext getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Map<String, Object> getCustomMap() {
        return customMap;
    }

    public void setCustomMap(Map<String, Object> customMap) {
        this.customMap = customMap;
    }
}
