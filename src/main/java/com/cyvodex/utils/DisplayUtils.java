/*
 * Width in pixels from the context's display metrics, which changes with orientation.
 */
package com.cyvodex.utils;

import android.content.Context;

public class DisplayUtils {

    /** 屏幕宽度 (px) */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
