/*
 * Static registry, with every method synchronized on the class, that keeps a duplicate-free list
 * of reported activities and the one currently shown.
 */
package com.cyvodex.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 App 生命周期回调报告的 Activity 以及当前显示的 Activity
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<>();
    private static Activity curActivity;

    public static synchronized Activity getCurActivity() {
        return curActivity;
    }

    public static synchronized void setCurActivity(Activity activity) {
        curActivity = activity;
    }

    public static synchronized void add(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
        // Removing the current activity also clears curActivity, so getCurActivity returns null
        // until setCurActivity is called again.
        if (curActivity == activity) curActivity = null;
    }

    public static synchronized int count() {
        return activities.size();
    }
}
