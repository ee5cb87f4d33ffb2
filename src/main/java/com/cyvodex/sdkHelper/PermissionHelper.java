/*
 * Decides at startup whether to ask for the phone-state permission, and reports the outcome
 * through an EEventType.ComplaterequestPermissions event. initPermission either sends that event
 * at once, or shows an explanatory dialog and then requests permissions with request code 1. The
 * host activity must forward its result to onRequestPermissionsResult, which dismisses the shared
 * dialog, records the grant status and timestamps on HGRiskControlSystemCenter, and sends the
 * event.
 */
package com.cyvodex.sdkHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvodex.HGRiskControlSystemCenter;
import com.cyvodex.bean.RiskControlAppInfo;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.db.EDataStoreKey;
import com.cyvodex.event.EEventType;
import com.cyvodex.event.EventManager;
import com.cyvodex.utils.res.ResIdUtil;

public class PermissionHelper {

    /**
     * Built on the first show and reused for the life of the process; onRequestPermissionsResult
     * dismisses it.
     */
    private static AlertDialog requestPermissionsDialog;

    public static void initPermission(Activity activity, String productId) {
        // Only the value "2" turns on the prompt; any other value skips straight to the completion
        // event.
        if (RiskControlAppInfo.isPermissionPopup.equals("2")) {//弹框
            boolean complatePermissionPopup = DataStoreUtils.getInstance().readValueBackBoolean(EDataStoreKey.complatePermissionPopup.name());//true为已弹过,则不再申请权限
            if (!complatePermissionPopup) {
                int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // The flag is stored before asking, so the prompt runs at most once while that
                    // stored value lasts, whether or not the user grants.
                    DataStoreUtils.getInstance().writeValue(EDataStoreKey.complatePermissionPopup.name(), true);
                    showRequestPermissionsDialog(activity);
                    // The request waits 500 ms after the dialog is posted to the main thread, so
                    // the explanation appears first.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        HGRiskControlSystemCenter.requestPermissionsTime = System.currentTimeMillis();
                        String[] permissions = null;
                        // Products 10002 and 10004 also ask for external storage write access.
                        if(productId.equals("10002") || productId.equals("10004")){
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        }else{
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                        }
                        ActivityCompat.requestPermissions(activity, permissions, 1);
                    }, 500);
                } else {
                    EventManager.getInstance().sendMessage(EEventType.ComplaterequestPermissions);
                }
            } else {
                EventManager.getInstance().sendMessage(EEventType.ComplaterequestPermissions);
            }
        } else {//不弹框
            EventManager.getInstance().sendMessage(EEventType.ComplaterequestPermissions);
        }
    }

    private static void showRequestPermissionsDialog(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (requestPermissionsDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, ResIdUtil.getStyleId(context, "Theme_AppCompat_Dialog")));
                builder.setView(ResIdUtil.getLayoutId(context, "request_permissions_view"))
                        .setCancelable(false);
                requestPermissionsDialog = builder.create();
                Window window = requestPermissionsDialog.getWindow();
                window.setGravity(Gravity.TOP);
            }
            requestPermissionsDialog.show();
        });
    }

    /**
     * Ignores any request code other than 1, the code used by initPermission.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            HGRiskControlSystemCenter.requestPermissionsCallBackTime = System.currentTimeMillis();
            if (requestPermissionsDialog != null && requestPermissionsDialog.isShowing()) {
                requestPermissionsDialog.dismiss();
            }
            // Only the first result, READ_PHONE_STATE, decides the status; an empty results array
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HGRiskControlSystemCenter.requestPermissionsStatu = true;
            } else {
                HGRiskControlSystemCenter.requestPermissionsStatu = false;
            }

            EventManager.getInstance().sendMessage(EEventType.ComplaterequestPermissions);
        }
    }


}
