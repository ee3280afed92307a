package com.bridanex.ztfbos.view.wheelpicker.widgets;

/**
 * Holds a year and month, plus a current day and a selected day.
 */
public interface IWheelDayPicker {

    /**
     * 获取当前年份
     * @return  当前年份
     */
    int getYear();

    /**
     * 设置当前年份
     * @param year 设置年份
     */
    void setYear(int year);

    /**
     * 获取当前月
     * @return  当前月
     */
    int getMonth();

    /**
     * 设置当前月
     * @param month 设置月
     */
    void setMonth(int month);

    /**
     * 设置年月
     * @param year  年
     * @param month 月
     */
    void setYearAndMonth(int year, int month);

    /**
     * Current day, kept apart from the selected day below.
     */
    int getCurrentDay();

    int getSelectedDay();

    void setSelectedDay(int day);
}
