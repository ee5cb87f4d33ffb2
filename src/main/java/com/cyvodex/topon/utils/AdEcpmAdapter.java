/*
 * Formats eCPM to two decimals, rounding half up from the double's shortest text, so 1.005 gives
 * "1.01".
 */
package com.cyvodex.topon.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 广告 eCPM 上报格式: 保留两位小数的字符串, 如 12.5 -> "12.50"
 */
public class AdEcpmAdapter {

    public static String getAdEcpm(double ecpm) {
        return BigDecimal.valueOf(ecpm).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
