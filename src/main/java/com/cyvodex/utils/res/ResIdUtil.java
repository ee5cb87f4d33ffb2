/*
 * Looks up resource ids by name within the app's own package; getIdentifier returns 0 when nothing
 * matches.
 */
package com.cyvodex.utils.res;

import android.content.Context;

public class ResIdUtil {

    /**
     * 样式以 R 字段名传入 (Theme_AppCompat_Dialog), 资源里声明的是 Theme.AppCompat.Dialog
     */
    public static int getStyleId(Context context, String name) {
        int id = getId(context, name, "style");
        // Every underscore is replaced in the fallback, and 0 is returned when both forms miss.
        return id != 0 ? id : getId(context, name.replace('_', '.'), "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
