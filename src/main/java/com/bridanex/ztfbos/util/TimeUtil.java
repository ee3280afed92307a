/*
 * Estimates the current server time from the offset recorded at login, and turns server JSON dates
 * into formatted strings.
 */
package com.bridanex.ztfbos.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bridanex.ztfbos.AppContext;

import java.text.SimpleDateFormat;

/**
 * 【时间工具】
 */

public class TimeUtil {

    /**
     * 获取真实的毫秒
     */
    public static long getRealMs(){
        // Adds the time passed since login on the monotonic clock to the server time at login.
        // Example: a phone value of 10000, a server value of 1600000000000 and an elapsedRealtime
        // of 70000 give 1600000060000. This holds only if the login phone value also came from
        // elapsedRealtime.
        return SystemClock.elapsedRealtime() - AppContext.getInstance().getTimeBean().getLoginTimePhone() + AppContext.getInstance().getTimeBean().getLoginTimeServer();
    }


    /**
     * 把服务器返回的JavaScript日期按format格式化为字符串
     */
    public static String getTimeStmpByJavaScript(String data, String format) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        if (!data.contains("Date") && !data.toLowerCase().toLowerCase().contains("date")) {
            return "";
        }
        // Takes the text between the parentheses, e.g. "/Date(1500000000000+0800)/" ->
        // "1500000000000+0800". The offset after the last '+' or '-' is then dropped.
        String time = data.substring(data.indexOf("(") + 1, data.indexOf(")"));
        long timeLong;
        try {
            if (time.contains("+")) {
                timeLong = Long.parseLong(time.substring(0, time.lastIndexOf("+")));
            } else if (time.lastIndexOf("-") > 0) {
                timeLong = Long.parseLong(time.substring(0, time.lastIndexOf("-")));
            } else {
                timeLong = Long.parseLong(time);
            }
            // The dropped offset is never applied, so the milliseconds are formatted in the
            // device's default time zone.
            return getTimeFormat(timeLong, format);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String getTimeFormat(long timeStamp, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(timeStamp);
    }

    /**
     *  结论 基本类型的值不能改变,而引用类型值可以改变
     */
    public static void changeValue(StringBuffer s){
        s.append("haha");
    }
    public static void changeValue(int f){
        f++;
    }

    /**
     * Without a String[] parameter this is not a program entry point; it runs only when called.
     */
    public static void main(){
        changeValue(new StringBuffer("A"));
        changeValue(0);
    }
}
