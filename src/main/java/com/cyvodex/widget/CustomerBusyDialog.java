package com.cyvodex.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.cyvodex.utils.res.ResIdUtil;
import com.cyvodex.utils.res.SdkResUtil;

/** 提现返回 402000 时提示客服繁忙 */
public class CustomerBusyDialog {

    public static void show(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, ResIdUtil.getStyleId(activity, "Theme_AppCompat_Dialog")))
                .setView(ResIdUtil.getLayoutId(activity, "customer_busy_view"))
                .create();
        dialog.show();
        SdkResUtil.getView(dialog, "btn_confirm").setOnClickListener(v -> dialog.dismiss());
    }
}
