/*
 * Static entry point that builds a message string and offers it to each AndroidLogAdapter added so
 * far, under the fixed tag "Cyvodex". The varargs overloads run format first. Each adapter then
 * decides by its own threshold whether to print. With no adapters added, every call does nothing.
 * The CopyOnWriteArrayList lets addAdapter run while other threads are logging.
 */
package com.cyvodex.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志入口, 交给每个已添加的 AndroidLogAdapter
 */
public final class Logger {

    private static final String TAG = "Cyvodex";
    /**
     * Adapters are only ever added; the same adapter added twice prints each message twice.
     */
    private static final List<AndroidLogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addAdapter(AndroidLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void d(String message, Object... args) {
        // With one argument the non-varargs overload is chosen, so a lone "%" in such a message is
        // never parsed.
        log(Log.DEBUG, format(message, args));
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, format(message, args));
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void e(Throwable throwable) {
        // The whole stack trace, including causes, goes out as one ERROR message.
        log(Log.ERROR, Log.getStackTraceString(throwable));
    }

    // 消息里没有占位符时参数被忽略 (调用方传的是 3)
    private static String format(String message, Object... args) {
        // No args means no formatting, so "50%" with no arguments is returned as is.
        if (message == null || args == null || args.length == 0) return message;
        try {
            return String.format(message, args);
        } catch (Exception e) {
            // A malformed pattern is logged raw: format("100%", 3) throws inside String.format and
            // returns "100%".
            return message;
        }
    }

    private static void log(int priority, String message) {
        for (AndroidLogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority)) {
                // A null message is passed on as the text "null".
                adapter.log(priority, TAG, message == null ? "null" : message);
            }
        }
    }
}
