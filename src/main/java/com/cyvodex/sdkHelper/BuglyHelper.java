/*
 * Starts Bugly crash reporting for the app id on the application context, with debug mode off.
 */
package com.cyvodex.sdkHelper;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

//Bugly 崩溃上报 初始化
public class BuglyHelper {
    public static void initBugly(Activity activity, String appId) {
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, false);
    }
}
