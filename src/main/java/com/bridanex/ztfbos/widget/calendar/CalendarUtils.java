/*
 * Static date helpers for the calendar. They work on SaveData values and compare them field by
 * field: year, then month, then day. A missing start or end is treated differently by each check:
 * specificSize passes when either is null, while checkEqual, checkMonth and checkStatus fail.
 */
package com.bridanex.ztfbos.widget.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历的日期计算；月份从1开始。
 */
public class CalendarUtils {

    public static int getCurentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** 该日是星期几：星期日为0，星期六为6（即月初前的空格数）。 */
    public static int getWeek(SaveData data) throws ParseException {
        Calendar cal = Calendar.getInstance();
        // Builds text such as "2024-3-5" to parse. The single-letter pattern accepts one- or
        // two-digit months and days. ParseException propagates to the caller.
        cal.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(data.year + "-" + data.month + "-" + data.day));
        // Calendar counts Sunday as 1, so subtracting 1 gives 0 for Sunday up to 6 for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static boolean checkEqual(SaveData a, SaveData b) {
        return a != null && b != null && compare(a, b) == 0;
    }

    /** 开始不晚于结束时为true。 */
    public static boolean specificSize(SaveData from, SaveData to) {
        return from == null || to == null || compare(from, to) <= 0;
    }

    /** 开始和结束在同一年同一月。 */
    public static boolean checkMonth(SaveData from, SaveData to) {
        return from != null && to != null && from.year.equals(to.year) && from.month.equals(to.month);
    }

    /** 该天在开始和结束之间（含两端）。 */
    public static boolean checkStatus(int year, int month, int day, SaveData from, SaveData to) {
        if (from == null || to == null) return false;
        SaveData d = new SaveData(year, month, day);
        // Inclusive on both ends: a range from 2024-3-5 to 2024-3-10 accepts 2024-3-5 and
        // 2024-3-10 and rejects 2024-3-11.
        return compare(from, d) <= 0 && compare(d, to) <= 0;
    }

    /**
     * Uses Integer.compareTo, so no field may be null.
     */
    private static int compare(SaveData a, SaveData b) {
        if (!a.year.equals(b.year)) return a.year.compareTo(b.year);
        if (!a.month.equals(b.month)) return a.month.compareTo(b.month);
        return a.day.compareTo(b.day);
    }
}
