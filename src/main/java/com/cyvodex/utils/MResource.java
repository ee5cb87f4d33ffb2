package com.cyvodex.utils;

import android.content.Context;

public class MResource {

    /**
     * 按名字查资源 id, 如 getIdByName(context, "layout", "notification_view"); 找不到返回 0
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
