/*
 * Reads and writes single strings in a private SharedPreferences file that each call picks by
 * name.
 */
package com.anythink.publish.core.common.utils;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class SPUtil {
    /**
     * apply() writes to disk asynchronously, so later reads in this process see the value at once,
     * though it may not be saved yet.
     */
    public static void putString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
