/*
 * Parses the server's UTC timestamp and formats it in the device's time zone, e.g. 00:30Z shows as
 * 08:30 on a UTC+8 device; null gives "".
 */
package com.cyvodex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /** 服务端的 UTC 时间 "yyyy-MM-dd'T'HH:mm:ss'Z'" 转本地 "yyyy-MM-dd HH:mm:ss"；无法解析时原样返回 */
    public static String convertTimeFormat(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(server.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
