/*
 * Current local time as "yyyy-MM-dd HH:mm:ss"; Locale.US keeps the digits ASCII whatever the
 * device language is.
 */
package com.cyvodex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String getNowDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
