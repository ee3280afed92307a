/*
 * Static helpers for turning null into an empty string, converting amounts between fen and yuan,
 * and formatting the current time.
 */
package com.brareria.mpos.newland.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：空值、分/元换算、时间
 */
public class CommonUtil {

    public static String filterNull(String s) {
        return s == null ? "" : s;
    }

    /** 分转元，保留两位小数；无效输入为 "0.00" */
    public static String formatFenToYuan(String fen) {
        try {
            // Example: "1234" gives 12.34 and "5" gives 0.05; null or non-numeric input lands in
            // the catch.
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** 元转分（整数）；无效输入为 "0" */
    public static String formatYuanToFen(String yuan) {
        try {
            // Example: "12.345" becomes 1234.5, which rounds half up to 1235.
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentTime(String pattern) {
        // Uses a new formatter on each call, in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
