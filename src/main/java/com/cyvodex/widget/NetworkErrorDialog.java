/*
 * Shows a non-cancelable network-error dialog from one process-wide cached instance, rebuilt
 * whenever a different context is passed. Each show makes the window background transparent and
 * sets the window width to 90% of the display. It then binds the close icon to exit the app and
 * the refresh button to dismiss and retry. hide dismisses the cached dialog only if it is showing.
 */
package com.cyvodex.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.cyvodex.utils.AppUtils;
import com.cyvodex.utils.DisplayUtils;
import com.cyvodex.utils.res.ResIdUtil;
import com.cyvodex.utils.res.SdkResUtil;

public class NetworkErrorDialog {
  /**
   * One dialog is cached for the whole process. It is built again when a call passes another
   * context, so it never shows on a finished activity's window.
   */
  private static Dialog dialog = null;
  private static Context dialogContext = null;

  public static void show(Context context, RetryCallback callback) {
    // This is an identity comparison, so any different Context object, even one of the same
    // activity class, rebuilds the dialog.
    if (dialog == null || dialogContext != context) {
      dialogContext = context;
      dialog =
          new AlertDialog.Builder(
                  new ContextThemeWrapper(
                      context, ResIdUtil.getStyleId(context, "Theme_AppCompat_Dialog")))
              .setView(ResIdUtil.getLayoutId(context, "network_error_view"))
              .setCancelable(false)
              .create();
    }

    // The size and listeners below are applied on every call, so a reused dialog always gets
    // listeners bound to the latest callback.
    dialog.show();
    Window window = dialog.getWindow();
    window.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams lp = window.getAttributes();
    // The width is truncated to int: a display width of 1080 gives 972.
    lp.width = (int) (DisplayUtils.getDisplayWidth(context) * 0.9);
    window.setAttributes(lp);
    SdkResUtil.getView(dialog, "iv_close")
        .setOnClickListener(
            v -> {
              AppUtils.exit();
            });
    SdkResUtil.getView(dialog, "btn_refresh")
        .setOnClickListener(
            v -> {
              // Dismissed before the callback runs, so a retry that fails again can call show on
              // the same cached dialog.
              dialog.dismiss();
              if (callback != null) {
                callback.onRetry();
              }
            });
  }

  public static void hide() {
    if (dialog != null && dialog.isShowing()) dialog.dismiss();
  }

  public interface RetryCallback {
    void onRetry();
  }
}
