package com.cyvodex.server.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {
    /**
     * Written by the worker thread in validateV6 and read after join; because it is static, it
     * keeps the last scan's value between calls.
     */
    private static String hostIp6;

    /**
     * 获取IP地址
     */
    public static String getIpAddress(Context context) {
        if (context == null) {
            return "";
        }
        // Without this permission the method returns an empty string rather than scanning
        // interfaces.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE);// 读取 Wi-Fi 信息需要该权限
        if (result != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        // With Wi-Fi off, the address comes from the interface scan, which may return an IPv6
        // address or null.
        if (!wifiManager.isWifiEnabled()) {
            return getIpAddress();
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // An address of 0 (Wi-Fi on but not connected) falls back to the interface scan too.
        return wifiInfo.getIpAddress() == 0 ? getIpAddress() : intToIp(wifiInfo.getIpAddress());
    }

    /**
     * WifiInfo packs the address with the first octet in the low byte, so the bytes are read from
     * low to high; for example, 0x0100000A becomes 10.0.0.1.
     */
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }


    /**
     * Returns the host address of the first interface address that is neither loopback nor
     * link-local, in enumeration order, so it can be IPv4 or IPv6; returns null when none is found
     * or the scan throws.
     */
    private static String getIpAddress() {
        String ipaddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                for (; inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }


    /**
     * Returns the first non-loopback IPv6 address found, which keeps any %scope suffix and may be
     * link-local; returns null when none is found or on error.
     */
    public static String getLocalIpV6() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String validateV6() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                hostIp6 = getLocalIpV6();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        if (hostIp6 != null && hostIp6.contains("%")) {
            // Example: "2001:db8:0:0:0:0:0:1%wlan0" gives 8 groups with first group "2001" and is
            // returned without its suffix, while a compressed form such as "2001:db8::1" splits
            // into 4 parts and is rejected.
            String ip6 = hostIp6.split("%")[0];
            if (ip6 != null && ip6.contains(":")) {
                String[] v6array = ip6.split(":");
                if (v6array.length == 6 || v6array.length == 8) {
                    if (!v6array[0].contains("fe") && !v6array[0].contains("fc")) {
                        return ip6;
                    }
                }
            }
        }
        return "0.0.0.0";
    }


    /**
     * 获取MAC地址
     *
     * @param context 上下文
     * @return String
     */
    public static String getMac(Context context) {
        // Returns an empty string for a null context or a missing Wi-Fi service, and whatever
        // WifiInfo reports otherwise; any exception leaves the empty default.
        String macAddress = "";
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo wifiInfo = (null == wifiManager ? null : wifiManager
                    .getConnectionInfo());
            wifiManager.isWifiEnabled();
            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            //ignore
        }
        return macAddress;
    }


    /**
     * 获取屏幕尺寸
     *
     * @param context 上下文
     * @return
     */
    public static String getDisplaySize(Context context) {
        // Width then height in pixels from the current display metrics, e.g. "1080x2340"; empty if
        // reading them throws, including for a null context.
        String size = "";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Exception e) {
            //ignore
        }
        return size;
    }

    /**
     * 获取SimCard服务提供商，如：中国移动，中国联通
     *
     * @param context 上下文
     * @return
     */
    public static String getSimOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr == null) {
                return "";
            }
            // Null and empty operator names both map to an empty string.
            if (phoneMgr.getSimOperatorName() == null || phoneMgr.getSimOperatorName().equals("")) {
                return "";
            }
            return phoneMgr.getSimOperatorName();
        } catch (Exception e) {
            //ignore
        }
        return "";
    }


    /**
     * 通过反射按卡槽获取 DeviceId（双卡），API 26 以下用 getDeviceId，26~29 用 getImei
     *
     * @param activity 上下文
     * @return 返回的是IMEI号码或者MEID
     */

    public static String getIMEI(Activity activity) {
        String deviceIdString = "";


        //未授予读取手机状态权限时返回空串
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // API 26

                    String slot1DeviceId, slot2DeviceId;

                    slot1DeviceId = getOperatorBySlot(activity, "getDeviceId", 0); // 卡槽 1
                    slot2DeviceId = getOperatorBySlot(activity, "getDeviceId", 1); // 卡槽 2

                    if ((slot1DeviceId == null || "".equals(slot1DeviceId)) && (slot2DeviceId == null || "".equals(slot2DeviceId))) {
                        return deviceIdString;
                    } else {
                        // Slot 1 wins only when it has exactly 15 characters; otherwise slot 2's
                        // value is used whatever its length. Example: slot 1 "" and slot 2
                        // "123456789012345" gives slot 2.
                        deviceIdString = slot1DeviceId != null && slot1DeviceId.length() == 15 ? slot1DeviceId : slot2DeviceId;
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) { // from 26 to 29

                    String slot1Imei = getOperatorBySlot(activity, "getImei", 0);           // 卡槽 1
                    String slot2Imei = getOperatorBySlot(activity, "getImei", 1);          // 卡槽 2

                    if ((slot1Imei == null || "".equals(slot1Imei)) && (slot2Imei == null || "".equals(slot2Imei))) {
                        return deviceIdString;
                    } else {
                        deviceIdString = slot1Imei != null && slot1Imei.length() == 15 ? slot1Imei : slot2Imei;
                    }

                } else {
                    // From API 30 on, no identifier is read.
                    return deviceIdString;
                }
            } catch (Exception e) {
                return deviceIdString;
            }
        }
        return deviceIdString;
    }


    /**
     * Uses reflection to call the TelephonyManager method with the given name that takes one int
     * slot index. Returns "" when the context or service is missing or the call throws, and null
     * when the call returns null.
     */
    private static String getOperatorBySlot(Context context, String predictedMethodName, int slotID) {

        // 默认返回空置项
        String invalidResult = "";

        if (context == null) {
            return invalidResult;
        }


        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return invalidResult;
        }

        String result = "";
        try {
            Method method = Class.forName(telephonyManager.getClass().getName()).getMethod(predictedMethodName, int.class);
            Object object = method.invoke(telephonyManager, slotID);

            result = object != null ? object.toString() : null;
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

}
