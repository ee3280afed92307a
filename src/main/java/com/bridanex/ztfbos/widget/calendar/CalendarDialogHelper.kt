/*
 * Shows a modal range picker built around a SelectCalendar and reports the chosen start and end
 * dates. The calendar's listener keeps overwriting two local holders with the latest range. The OK
 * button checks that both holders have a day, zero-pads month and day into SelectDate strings,
 * passes them to the callback and dismisses. The dialog is sized from the display before it is
 * shown.
 */
package com.bridanex.ztfbos.widget.calendar

import android.app.Activity
import android.app.Dialog
import android.graphics.Point
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.util.ToastUtils

object CalendarDialogHelper {

    fun showCalendarDialog(activity: Activity, maxDay: Int, callback: (SelectDate /* start */, SelectDate /* end */) -> Unit) {

        // Both holders are captured by the calendar listener and the OK handler, and stay null
        // until the calendar reports a range.
        var start: SaveData? = null  // start date
        var end: SaveData? = null  // end date

        val dialog = Dialog(activity)
        val inflater = LayoutInflater.from(activity)
        val attributes: WindowManager.LayoutParams?

        val contentView = inflater.inflate(R.layout.dialog_calendar, null)
        val calendar = contentView.findViewById<SelectCalendar>(R.id.calendar)
        val quitBtn = contentView.findViewById<AppCompatButton>(R.id.btn_quit)
        val okBtn = contentView.findViewById<AppCompatButton>(R.id.btn_ok)

        calendar.setMaxDay(maxDay)

        calendar.setOnTimeLisenter { from, to ->
            start = from
            end = to
        }

        quitBtn.setOnClickListener {
            dialog.dismiss()
        }

        okBtn.setOnClickListener {
            // A null holder or a day of -1 counts as unselected, so a toast is shown and the
            // dialog stays open.
            if (start == null || start!!.day == -1) {
                ToastUtils.showShortToast(activity, "请选择起始日期")
                return@setOnClickListener
            }
            if (end == null || end!!.day == -1) {
                ToastUtils.showShortToast(activity, "请选择结束日期")
                return@setOnClickListener
            }

            val startYear = "${start!!.year}"
            // Month and day are padded to two digits: 3 becomes "03" and 12 stays "12". A null
            // month or day throws here.
            val startMonth = if (start!!.month!! < 10) "0${start!!.month}" else "${start!!.month}"
            val startDay = if (start!!.day!! < 10) "0${start!!.day}" else "${start!!.day}"

            val endYear = "${end!!.year}"
            val endMonth = if (end!!.month!! < 10) "0${end!!.month}" else "${end!!.month}"
            val endDay = if (end!!.day!! < 10) "0${end!!.day}" else "${end!!.day}"

            val selectDate1 = SelectDate(startYear, startMonth, startDay)
            val selectDate2 = SelectDate(endYear, endMonth, endDay)

            // The callback gets start then end, and runs before the dialog closes.
            callback(selectDate1, selectDate2)

            dialog.dismiss()
        }

        dialog.setContentView(contentView)

        attributes = dialog.window?.attributes

        val point = Point()
        activity.windowManager.defaultDisplay.getSize(point)

        val width = point.x
        val height = point.y

        // Integer division happens before multiplying. A 1080 by 2340 display gives 1080/10*9 =
        // 972 wide and 2340/3*2 = 1560 high.
        attributes?.width = width / 10 * 9
        attributes?.height = height / 3 * 2  // 2/3

        // The changed params are assigned back so the window applies the new size.
        dialog.window?.attributes = attributes

        dialog.show()
    }

}
