/*
 * Rescales the display density so that the screen's short side spans 360 dp. The same values are
 * written into the application's metrics and the activity's metrics.
 */
package com.cyvodex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕密度适配: 以屏幕短边 360dp 为设计宽度计算密度, 设置到 Application 和 Activity 上
 */
public class DisplayAdaptationUtil {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void resetDensity(Application application, Activity activity) {
        // 以系统原始的显示参数为准, 多次调用不会累积
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int shortSide = Math.min(system.widthPixels, system.heightPixels);
        // Guards against zero metrics, which would make the density zero or divide by zero on the
        // next lines.
        if (shortSide <= 0 || system.density <= 0) return;
        // E.g. a 1080 px short side gives density 3.0, and densityDpi 480 (3.0 × 160).
        float density = shortSide / DESIGN_WIDTH_DP;
        // Keeps the user's font scale, e.g. system values 3.0 and 3.45 give a ratio of 1.15, so a
        // new density of 2.0 gets scaledDensity 2.3.
        float scaledDensity = density * (system.scaledDensity / system.density);
        if (application != null) apply(application.getResources().getDisplayMetrics(), density, scaledDensity);
        if (activity != null) apply(activity.getResources().getDisplayMetrics(), density, scaledDensity);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
