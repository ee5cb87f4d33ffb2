/*
 * Collects common device and app attributes for tracked events. Each getter wraps its lookup so
 * that a failure gives "" rather than an exception. Several getters reach system services through
 * ActivityManager's current activity, so they also return "" when there is no current activity.
 * getIp builds on getNetworkType.
 */
package com.cyvodex.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cyvodex.common.ActivityManager;
import com.cyvodex.utils.NetWorkUtils;

public class BuriedPointPublicAttribute {

    /**
     * Returns Build.MODEL as given, whitespace kept, unlike App.getModel.
     */
    public static String getModel(){
        String model = "";
        try {
            model = android.os.Build.MODEL;
        } catch (Exception ignored) {}
        return model;
    }

    public static String getManufacturer(){

        String manufacturer = "";
        try {
            manufacturer = android.os.Build.MANUFACTURER;
        } catch (Exception ignored) {}
        return manufacturer;
    }

    /**
     * Returns "WIFI", "5G", "4G", "3G", "2G" or a raw subtype name. Returns "" when there is no
     * current activity, no service, or no connected network, and also when the connection is
     * neither Wi-Fi nor mobile.
     */
    public static String getNetworkType(){
        String netWorkType = "";
        try {
            if (ActivityManager.getCurActivity() == null) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) ActivityManager.getCurActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) ActivityManager.getCurActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "";
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            //判断当前网络是否是wifi网络
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "WIFI";
            }else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                //判断当前网络是否是移动数据网络
                //20 为 NR（5G）网络类型
                if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_NR) {
                    return "5G";
                }
                String subtypeName = info.getSubtypeName();
                // Maps the mobile subtype to a generation: for example NETWORK_TYPE_HSPAP lands in
                // "3G" and NETWORK_TYPE_LTE in "4G".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netWorkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP://HSPA+
                        netWorkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netWorkType = "4G";
                        break;
                    default:
                        //部分国产系统的3G标识可能与这些不同
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            netWorkType = "3G";
                        } else {
                            // Any other subtype name is returned unchanged, so callers can see
                            // strings outside the fixed labels.
                            netWorkType = subtypeName;
                        }
                        break;
                }
            }
        } catch (Exception ignored) {
        }
        return netWorkType;
    }

    public static String getDeviceId(){
        String deviceId = "";
        try {
            if (ActivityManager.getCurActivity() == null) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) ActivityManager.getCurActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getDeviceId throws SecurityException without the phone-state permission, and the
            // catch turns that into "".
            @SuppressLint("HardwareIds") String did = tm.getDeviceId();
            if (did != null)
                deviceId = did;
        } catch (Exception ignored) {
        }
        return deviceId;
    }

    public static String getPhoneSystemVersion(){
        String os = "";
        try {
            os = Build.VERSION.RELEASE;
        } catch (Exception ignored) { }
        return os;
    }

    public static String getIp(){
        String ip = "";
        try {
            // Any type other than "WIFI", including "" for no network, takes the mobile-address
            // path.
            if (getNetworkType().equals("WIFI")) {
                ip = NetWorkUtils.getWifiLocalIpAddress(ActivityManager.getCurActivity());
            } else {
                ip = NetWorkUtils.getGPRSLocalIpAddress();
            }
        } catch (Exception ignored) { }
        return ip;
    }

    /**
     * Returns versionCode as a string, or "" if the caller's package is not found.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) { }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) { }
        return "";
    }

    public static String getPackageName(){
        String packageName = "";
        try {
            // A null current activity throws here, and the catch then returns "".
            packageName = ActivityManager.getCurActivity().getPackageName();
        } catch (Exception ignored) { }
        return packageName;
    }

    public static String getSdkVersion(){
        // Reads the shared static, which is "" unless something has set it.
        return RiskControlAppInfo.risk_control_system_version;
    }

    public static String getOs(){
        return "Android";
    }

    public static String getSdkType(){
        // Fixed label for the SDK type.
        return "风控SDK";
    }

}
