/*
 * Reports the current and selected month and sets the selected month.
 */
package com.bridanex.ztfbos.view.wheelpicker.widgets;

public interface IWheelMonthPicker {
    int getCurrentMonth();

    int getSelectedMonth();

    void setSelectedMonth(int month);

}
