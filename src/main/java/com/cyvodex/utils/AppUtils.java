/*
 * Process-level helpers: exiting the app, and finding the running Application.
 */
package com.cyvodex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.cyvodex.App;
import com.cyvodex.common.ActivityManager;

public class AppUtils {

    /**
     * 退出应用: 关闭当前 Activity 并结束进程
     */
    public static void exit() {
        Activity activity = ActivityManager.getCurActivity();
        // finishAffinity closes the current activity and those below it in its task before the
        // process is killed; with no current activity, only the kill happens.
        if (activity != null) activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    /**
     * 当前进程的 Application, 取自 ActivityThread; 取不到时退回 App 保存的上下文
     */
    public static Application getRunningApplication() {
        try {
            // Reflective call to ActivityThread.currentApplication; an exception or a
            // non-Application result falls through to App's stored context.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) return (Application) app;
        } catch (Exception ignored) {
        }
        Context context = App.getContext();
        return context instanceof Application ? (Application) context : null;
    }
}
