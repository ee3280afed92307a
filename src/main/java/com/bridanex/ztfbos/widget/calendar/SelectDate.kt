/*
 * Holds a picked date as text parts and prints it as year-month-day.
 */
package com.bridanex.ztfbos.widget.calendar

data class SelectDate(val year: String, val month: String, val day: String) {

    override fun toString(): String {
        return "$year-$month-$day"
    }

}
