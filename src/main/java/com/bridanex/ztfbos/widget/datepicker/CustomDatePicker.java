/*
 * Builds the whole dialog in code, with five NumberPicker wheels in a row above cancel and confirm
 * buttons. All state lives in mSelected: show() parses the starting value into it, every wheel
 * change rebuilds it from the wheels, and updateWheels() clamps it into the range and writes each
 * wheel's bounds and value back. The wheels get ranges only once show() has run. Hour and minute
 * take part only when precise time is on.
 */
package com.bridanex.ztfbos.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择弹框：在 [开始, 结束] 时间戳之间选年月日（可加时分），确定后回调所选时间戳
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Dialog mDialog;
    private final Callback mCallback;
    /**
     * Bounds of the range, fixed at construction; before() and after() compare them with mSelected
     * to the millisecond.
     */
    private final Calendar mBegin = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    /**
     * The single selected time: onWheelChanged writes it from the wheels and updateWheels reads it
     * back into them.
     */
    private final Calendar mSelected = Calendar.getInstance();
    private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private boolean mShowPreciseTime;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mCallback = callback;
        mDialog = new Dialog(context);
        mBegin.setTimeInMillis(beginTimestamp);
        mEnd.setTimeInMillis(endTimestamp);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        mYear = addPicker(wheels);
        mMonth = addPicker(wheels);
        mDay = addPicker(wheels);
        mHour = addPicker(wheels);
        mMinute = addPicker(wheels);

        Button ok = new Button(context);
        ok.setText("确定");
        // The dialog closes before the callback runs, and the callback gets mSelected as
        // updateWheels last clamped it, not values read again from the wheels.
        ok.setOnClickListener(v -> {
            mDialog.dismiss();
            if (mCallback != null) {
                mCallback.onTimeSelected(mSelected.getTimeInMillis());
            }
        });
        Button cancel = new Button(context);
        cancel.setText("取消");
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(ok);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(buttons);

        mDialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(v -> mDialog.dismiss());
        // This runs only after all five wheels exist because it changes the visibility of hour and
        // minute, so the dialog starts with the date wheels only.
        setCanShowPreciseTime(false);
    }

    private NumberPicker addPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        // Stops the picker's inner text field from taking focus, so values change by scrolling
        // rather than by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Every wheel shares this listener, which rebuilds the whole selection from all five
        // wheels.
        picker.setOnValueChangedListener((p, oldVal, newVal) -> onWheelChanged());
        parent.addView(picker);
        return picker;
    }

    private void onWheelChanged() {
        // Day goes to 1 before year and month change so the lenient calendar cannot roll over:
        // with day 31 and the month wheel moved to 2, the date would carry into month 3, and
        // getActualMaximum below would return 31.
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        mSelected.set(Calendar.YEAR, mYear.getValue());
        mSelected.set(Calendar.MONTH, mMonth.getValue() - 1);
        // Keeps the day within the new month's length, so day 31 in month 4 becomes 30.
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getValue(), mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // With time hidden, the hidden hour and minute wheels are ignored and the time becomes
        // 00:00.
        mSelected.set(Calendar.HOUR_OF_DAY, mShowPreciseTime ? mHour.getValue() : 0);
        mSelected.set(Calendar.MINUTE, mShowPreciseTime ? mMinute.getValue() : 0);
        updateWheels();
    }

    /** 把选中时间限制在范围内，再按它更新各列的可选范围与当前值 */
    private void updateWheels() {
        // Clamping comes first, so every field read below lies inside the range and each value
        // passed to setRange falls between the min and max worked out for it.
        if (mSelected.before(mBegin)) mSelected.setTimeInMillis(mBegin.getTimeInMillis());
        if (mSelected.after(mEnd)) mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        int year = mSelected.get(Calendar.YEAR);
        int month = mSelected.get(Calendar.MONTH) + 1;
        int day = mSelected.get(Calendar.DAY_OF_MONTH);
        int hour = mSelected.get(Calendar.HOUR_OF_DAY);
        // Each flag holds only when every larger unit also matches the bound, so a wheel is
        // narrowed only at the edge of the range: if begin is day 15 of month 3, month 3 of
        // begin's year offers days from 15 and month 4 offers days from 1.
        boolean firstYear = year == mBegin.get(Calendar.YEAR), lastYear = year == mEnd.get(Calendar.YEAR);
        boolean firstMonth = firstYear && month == mBegin.get(Calendar.MONTH) + 1;
        boolean lastMonth = lastYear && month == mEnd.get(Calendar.MONTH) + 1;
        boolean firstDay = firstMonth && day == mBegin.get(Calendar.DAY_OF_MONTH);
        boolean lastDay = lastMonth && day == mEnd.get(Calendar.DAY_OF_MONTH);
        boolean firstHour = firstDay && hour == mBegin.get(Calendar.HOUR_OF_DAY);
        boolean lastHour = lastDay && hour == mEnd.get(Calendar.HOUR_OF_DAY);
        setRange(mYear, mBegin.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), year);
        setRange(mMonth, firstYear ? mBegin.get(Calendar.MONTH) + 1 : 1, lastYear ? mEnd.get(Calendar.MONTH) + 1 : 12, month);
        // Outside the end month, the top day is the selected month's own length.
        setRange(mDay, firstMonth ? mBegin.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? mEnd.get(Calendar.DAY_OF_MONTH) : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(mHour, firstDay ? mBegin.get(Calendar.HOUR_OF_DAY) : 0, lastDay ? mEnd.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setRange(mMinute, firstHour ? mBegin.get(Calendar.MINUTE) : 0, lastHour ? mEnd.get(Calendar.MINUTE) : 59,
                mSelected.get(Calendar.MINUTE));
    }

    /**
     * The min is reset to 0 before the max and then the new min are set, so the bounds are always
     * applied from the same starting point whatever the wheel held before. Math.max keeps max no
     * lower than min, so an inverted pair leaves a one-value wheel at min.
     */
    private static void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(min, max));
        picker.setMinValue(min);
        picker.setValue(value);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /** 是否显示时和分 */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mShowPreciseTime = canShowPreciseTime;
        mHour.setVisibility(canShowPreciseTime ? NumberPicker.VISIBLE : NumberPicker.GONE);
        mMinute.setVisibility(canShowPreciseTime ? NumberPicker.VISIBLE : NumberPicker.GONE);
    }

    /** 是否循环滚动 */
    public void setScrollLoop(boolean canLoop) {
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            picker.setWrapSelectorWheel(canLoop);
        }
    }

    /** 是否显示弹出动画 */
    public void setCanShowAnim(boolean canShowAnim) {
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
        }
    }

    /**
     * 以给定时间（yyyy-MM-dd HH:mm，或 yyyy-MM-dd）为初始选中值弹出；解析不了时用开始时间
     */
    public void show(String dateStr) {
        // Strings longer than 10 characters are parsed with hours and minutes; a 10-character
        // yyyy-MM-dd string, or anything shorter, is parsed as a date only.
        String pattern = dateStr != null && dateStr.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        try {
            mSelected.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr));
        } catch (ParseException | NullPointerException e) {
            mSelected.setTimeInMillis(mBegin.getTimeInMillis());
        }
        // Parsed hours and minutes are dropped when time is hidden, and seconds and milliseconds
        // are always dropped, before updateWheels clamps the result.
        if (!mShowPreciseTime) {
            mSelected.set(Calendar.HOUR_OF_DAY, 0);
            mSelected.set(Calendar.MINUTE, 0);
        }
        mSelected.set(Calendar.SECOND, 0);
        mSelected.set(Calendar.MILLISECOND, 0);
        updateWheels();
        mDialog.show();
    }
}
