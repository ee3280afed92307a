/*
 * Exposes a picker's chosen province, city and area texts, and hides the area level.
 */
package com.bridanex.ztfbos.view.wheelpicker.widgets;

public interface IWheelAreaPicker {

    /**
     * 获取省份文本
     */
    String getProvince();

    /**
     * 获取城市文本
     */
    String getCity();

    /**
     * 获取地区文本
     */
    String getArea();

    /**
     * 隐藏地区一级
     */
    void hideArea();
}
