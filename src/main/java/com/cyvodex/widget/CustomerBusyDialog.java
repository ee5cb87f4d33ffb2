/*
 * Shows customer_busy_view. btn_confirm only dismisses it, and back or an outside touch can also
 * close it.
 */
package com.cyvodex.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvodex.utils.res.SdkResUtil;

/** 提现返回 402000 时提示客服繁忙 */
public class CustomerBusyDialog {

    public static void show(Activity activity) {
        AlertDialog dialog = SdkResUtil.showDialog(activity, "customer_busy_view");
        SdkResUtil.getView(dialog, "btn_confirm").setOnClickListener(v -> dialog.dismiss());
    }
}
