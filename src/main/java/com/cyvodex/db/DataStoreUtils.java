/*
 * Wraps one SharedPreferences file in a single instance. getPreferences must run before any read
 * or write, because they all use the field it sets, which is null until then. Each later call with
 * a different name moves every reader and writer to that file. Missing keys read as false, an
 * empty string or 0.0.
 */
package com.cyvodex.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储, 基于 App.init 打开的 SharedPreferences
 */
public class DataStoreUtils {

    private static final DataStoreUtils INSTANCE = new DataStoreUtils();

    private SharedPreferences preferences;

    public static DataStoreUtils getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences;
    }

    public boolean readValueBackBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String readValueBackStr(String key) {
        return preferences.getString(key, "");
    }

    // SharedPreferences 没有 double 类型, 按 long 位读取以保证不丢精度
    public double readValueBackDouble(String key) {
        // A key never written falls back to the raw bits of 0d and reads as 0.0, while a key
        // stored with a non-long type makes getLong throw ClassCastException.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToRawLongBits(0d)));
    }

    public void writeValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void writeValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void writeValue(String key, double value) {
        // Storing the raw bits means a value such as 0.1 reads back exactly, with no decimal
        // rounding.
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }
}
