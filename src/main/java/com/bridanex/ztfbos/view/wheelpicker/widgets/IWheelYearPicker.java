/*
 * Year picker bounded by a start and end year, set singly or together through setYearFrame,
 * exposing the selected and current year and setting the selected one.
 */
package com.bridanex.ztfbos.view.wheelpicker.widgets;

public interface IWheelYearPicker {
    /**
     * 获取开始年
     */
    int getYearStart();

    /**
     * 设置开始年
     */
    void setYearStart(int startYear);

    /**
     * 获取结束年
     */
    int getYearEnd();

    /**
     * 设置结束年
     */
    void setYearEnd(int endYear);

    /**
     * 设置年限
     */
    void setYearFrame(int startYear, int endYear);

    /**
     * 获取当前设置的年份
     */
    int getSelectedYear();

    /**
     * 获取当前的年
     */
    int getCurrentYear();

    /**
     * 设置选中年
     */
    void setSelectedYear(int year);
}
