/*
 * Shows SDK dialogs built from layouts named at runtime, and looks up their views and strings by
 * resource name.
 */
package com.cyvodex.utils.res;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

public class SdkResUtil {

    /** 以 Theme_AppCompat_Dialog 样式显示布局 layoutName 的对话框 */
    public static AlertDialog showDialog(Activity activity, String layoutName) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, ResIdUtil.getStyleId(activity, "Theme_AppCompat_Dialog")))
                .setView(ResIdUtil.getLayoutId(activity, layoutName))
                .create();
        // The dialog is shown before it is returned, because an AlertDialog creates its setView
        // content only on show; looking up views earlier would find nothing.
        dialog.show();
        return dialog;
    }

    public static View getView(Dialog dialog, String idName) {
        // An unknown id name resolves to 0, which matches no view, so the result is null.
        return dialog.findViewById(ResIdUtil.getId(dialog.getContext(), idName, "id"));
    }

    public static String getString(Context context, int resId, Object... args) {
        // Without args the plain getString is used, so a text containing % is not run through
        // String.format.
        return args == null || args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }

    /**
     * 按名字取字符串资源; 没有该资源时返回 null
     */
    public static String getString(Context context, String name, Object... args) {
        int id = ResIdUtil.getId(context, name, "string");
        return id == 0 ? null : getString(context, id, args);
    }
}
