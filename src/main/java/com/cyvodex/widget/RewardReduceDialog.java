/*
 * Shows a message dialog with a single confirm button. A null listener still closes the dialog,
 * since AlertDialog dismisses itself on button clicks.
 */
package com.cyvodex.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.cyvodex.utils.MResource;
import com.cyvodex.utils.res.ResIdUtil;

/** 风控不允许播放激励广告时提示奖励减少 */
public class RewardReduceDialog {

    public static void show(Activity activity) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, ResIdUtil.getStyleId(activity, "Theme_AppCompat_Dialog")))
                .setMessage(MResource.getIdByName(activity, "string", "ads_reward_reduce"))
                .setPositiveButton(MResource.getIdByName(activity, "string", "ads_confirm"), null)
                .show();
    }
}
