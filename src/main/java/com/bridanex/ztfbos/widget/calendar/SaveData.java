/*
 * Mutable holder of one calendar day as boxed year, month and day fields.
 */
package com.bridanex.ztfbos.widget.calendar;

/**
 * 日历上选中的一天：年、月（1-12）、日；日为-1表示未选。
 */
public class SaveData {
    public Integer year;
    public Integer month;
    public Integer day;

    public SaveData(Integer year, Integer month, Integer day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
