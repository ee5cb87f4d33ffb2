package com.anythink.core.common;

import android.content.Context;

/**
 * Stand-in: one request that CommonAdManager runs, and how it was started (renderType).
 */
public class AdRequestItem {
    protected int renderType;

    public AdRequestItem(Context context) {
    }
}
