/*
 * Three NumberPicker columns for year, month and day, with every date handled as a yyyyMMdd
 * integer such as 20240315. Every change goes through select: a wheel scroll, a new range or a
 * default. select clamps the date into [min, max], limits the day to the month's length and
 * re-ranges all three columns around the result. current() reads the three column values, so it
 * still includes a day when the day column is hidden.
 */
package com.bridanex.ztfbos.view.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月、日三列滚轮；可选范围与默认值都用 yyyyMMdd 字符串给出
 */
public class WheelDatePicker extends LinearLayout {
    private final NumberPicker yearPicker, monthPicker, dayPicker;
    /**
     * Inclusive bounds as yyyyMMdd. The defaults span 1900-01-01 to 2100-12-31.
     */
    private int min = 19000101, max = 21001231;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker();
        monthPicker = addPicker();
        dayPicker = addPicker();
        Calendar now = Calendar.getInstance();
        // Starts on today's date, clamped into the default range.
        select(now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // Any column change rebuilds the date from all three columns. Moving the month from
        // 2023-01-31 to February yields 20230231, which select turns into the 28th.
        picker.setOnValueChangedListener((p, oldVal, newVal) -> select(current()));
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private int current() {
        return getCurrentYear() * 10000 + getCurrentMonth() * 100 + getCurrentDay();
    }

    /** 选中 yyyyMMdd（超出范围取边界，日超出当月天数取月末），并按它更新各列范围 */
    private void select(int date) {
        // Clamping first means the split below always works on an in-range date, e.g. 20230310
        // with min 20230315 becomes 20230315.
        date = Math.max(min, Math.min(max, date));
        // Integer split: 20230315 gives year 2023, month 3 and day 15.
        int year = date / 10000, month = date / 100 % 100, day = date % 100;
        Calendar c = Calendar.getInstance();
        // Day 1 avoids rolling over into the next month while asking for this month's length.
        c.set(year, month - 1, 1);
        int monthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(yearPicker, min / 10000, max / 10000, year);
        // Months are limited only in the boundary years: with min 20230315, the year 2023 allows
        // months 3 to 12.
        setRange(monthPicker, year == min / 10000 ? min / 100 % 100 : 1, year == max / 10000 ? max / 100 % 100 : 12, month);
        // Comparing the yyyyMM prefixes tells whether this is the first or last allowed month.
        // There the day range starts at min's day or ends at max's day.
        boolean minMonth = date / 100 == min / 100, maxMonth = date / 100 == max / 100;
        setRange(dayPicker, minMonth ? min % 100 : 1, maxMonth ? max % 100 : monthDays, Math.min(day, monthDays));
    }

    private static void setRange(NumberPicker picker, int from, int to, int value) {
        // Setting min to 0, then max, then min keeps min from ever exceeding max while both
        // change. Math.max turns an inverted pair into a single value at from.
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(from, to));
        picker.setMinValue(from);
        picker.setValue(value);
    }

    private static int parse(String yyyyMMdd, int fallback) {
        // Null input and non-numeric text both return the fallback.
        try {
            return Integer.parseInt(yyyyMMdd.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** 只选年月 */
    public void hideDay() {
        dayPicker.setVisibility(GONE);
    }

    public int getCurrentYear() {
        return yearPicker.getValue();
    }

    public int getCurrentMonth() {
        return monthPicker.getValue();
    }

    public int getCurrentDay() {
        return dayPicker.getValue();
    }

    /** 可选范围：先最大后最小，均为 yyyyMMdd */
    public void setSelectRange(String maxyyyyMMdd, String minyyyyMMdd) {
        // Max is set first so that min can be capped at it. A min later than max collapses the
        // range to max.
        max = parse(maxyyyyMMdd, max);
        min = Math.min(parse(minyyyyMMdd, min), max);
        select(current());
    }

    public void setDefaultSelect(String defaultYyyyMMdd) {
        // An unparsable default keeps the current selection, which is still re-clamped.
        select(parse(defaultYyyyMMdd, current()));
    }
}
