/*
 * A month calendar built in code: a header with previous and next arrows around a "year年month月"
 * title, a weekday row, and a 7-column grid fed by list. show fills list for the displayed month
 * and refreshes CalendarAdapter. Taps on the grid alternate between picking a start and an end
 * date, tracked by status. Each accepted tap reports start and end to the listener; end is null
 * after the first tap.
 */
package com.bridanex.ztfbos.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择起止日期的月历：第一次点选开始日期，第二次点选结束日期，"<" ">" 翻月。
 * 日期格子的样式由 CalendarAdapter 画；传给它的日是格子的位置。
 */
public class SelectCalendar extends LinearLayout {

    public interface OnTimeLisenter {
        void onTime(SaveData start, SaveData end);
    }

    /**
     * Grid contents: a 0 for each blank cell before the 1st, then the day numbers from 1 to the
     * month's length.
     */
    private final List<Integer> list = new ArrayList<>();
    private final CalendarAdapter adapter;
    private final TextView title;
    /**
     * The displayed month, starting at today's month. month is 1-based.
     */
    private int year = CalendarUtils.getCurentYear(), month = CalendarUtils.getCurentMonth();
    //0：下一次点选开始日期，1：下一次点选结束日期
    private int status = 0;
    /**
     * start is set by the first tap. After the second tap, start is the earlier date and end the
     * later one.
     */
    private SaveData start, end;
    //最多可选天数，-1不限
    private int maxDay = -1;
    private OnTimeLisenter lisenter;

    public SelectCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout head = new LinearLayout(context);
        TextView pre = cell(context, "<"), next = cell(context, ">");
        title = cell(context, "");
        head.addView(pre, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        head.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        head.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(head);
        LinearLayout week = new LinearLayout(context);
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            week.addView(cell(context, w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        adapter = new CalendarAdapter(context, list, -1);
        grid.setAdapter(adapter);
        addView(grid);
        pre.setOnClickListener(v -> turn(-1));
        next.setOnClickListener(v -> turn(1));
        grid.setOnItemClickListener((parent, view, position, id) -> select(position));
        show();
    }

    private static TextView cell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 16, 0, 16);
        return tv;
    }

    public void setMaxDay(int maxDay) {
        this.maxDay = maxDay;
    }

    public void setOnTimeLisenter(OnTimeLisenter lisenter) {
        this.lisenter = lisenter;
    }

    private void turn(int step) {
        Calendar cal = Calendar.getInstance();
        // Calendar rolls months over, so January with step -1 becomes December of the year before,
        // and December with step 1 becomes January of the next year.
        cal.set(year, month - 1 + step, 1);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        show();
    }

    private void show() {
        title.setText(year + "年" + month + "月");
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR), nowMonth = cal.get(Calendar.MONTH) + 1;
        cal.set(year, month - 1, 1);
        list.clear();
        // One blank per weekday before the 1st. A month starting on Wednesday (DAY_OF_WEEK 4) gets
        // 3 zeros, so the 1st lands in the Wednesday column.
        for (int i = cal.get(Calendar.DAY_OF_WEEK) - 1; i > 0; i--) list.add(0);
        for (int d = 1; d <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); d++) list.add(d);
        // 今天以后的日子颜色浅：本月从今天以后，以后的月全部
        int shown = year * 12 + month, now = nowYear * 12 + nowMonth;
        // year*12+month orders months on one line: 2023-12 is 24288 and 2024-1 is 24289. The
        // adapter gets today's day for the current month, 0 for later months and -1 for earlier
        // ones.
        adapter.setNowDay(shown == now ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : shown > now ? 0 : -1);
        adapter.updata(year, month);
        adapter.notifyDataSetChanged();
    }

    private void select(int position) {
        int day = list.get(position);
        // Blank cells are ignored.
        if (day == 0) return;
        SaveData cellData = new SaveData(year, month, position);
        SaveData dayData = new SaveData(year, month, day);
        if (status == 0) {
            start = dayData;
            end = null;
            status = 1;
            adapter.updata(0, cellData, year, month);
        } else {
            // The two taps may come in either order. The earlier date becomes first, and equal
            // dates keep start.
            SaveData first = CalendarUtils.specificSize(start, dayData) ? start : dayData;
            SaveData last = first == start ? dayData : start;
            // A range that is too long keeps status 1 and the old start, so the next tap tries
            // another end date. With maxDay 7, 3-1 to 3-7 passes and 3-1 to 3-8 is refused.
            if (maxDay != -1 && days(first, last) > maxDay) {
                ToastUtils.showShortToast(getContext(), "最多可选择" + maxDay + "天");
                return;
            }
            start = first;
            end = last;
            status = 0;
            adapter.updata(1, cellData, year, month);
        }
        // Called after the first tap, with end null, and again after the second.
        if (lisenter != null) lisenter.onTime(start, end);
    }

    /** 起止日期相隔的天数，含两端。 */
    private static long days(SaveData from, SaveData to) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        // Clearing zeroes the time fields, so only the dates differ.
        a.clear();
        b.clear();
        a.set(from.year, from.month - 1, from.day);
        b.set(to.year, to.month - 1, to.day);
        // Rounding absorbs a daylight-saving hour inside the span, and +1 counts both ends: 3-1 to
        // 3-7 gives 6 + 1 = 7.
        return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000d) + 1;
    }
}
