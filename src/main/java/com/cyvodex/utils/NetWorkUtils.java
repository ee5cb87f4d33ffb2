/*
 * Reads the device's local IPv4 address, either from Wi-Fi connection info or by scanning all
 * network interfaces.
 */
package com.cyvodex.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtils {

    /** Wi-Fi 下的本机 IPv4 */
    public static String getWifiLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // getIpAddress packs the address low byte first, so each shift takes the next octet:
        // 0x0101A8C0 gives 192.168.1.1. The final mask undoes sign extension of the top byte.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /** 移动网络下的本机 IPv4：第一个非回环地址，没有时为 "" */
    public static String getGPRSLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 in interface order, which can belong to any
            // interface, not only the mobile one. IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
