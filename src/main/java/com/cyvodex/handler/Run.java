/*
 * Always queues the runnable on the main looper; it never runs inline, even when called from the
 * main thread.
 */
package com.cyvodex.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程执行, 可在任意线程调用
 */
public class Run {

    public static void onUiAsync(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
