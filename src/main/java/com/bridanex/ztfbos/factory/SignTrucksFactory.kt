/*
 * Lists TrucksMessage rows with a check mark, a formatted start time, a forecast id, a transport
 * code and a clock status. A tap on the row body is sent to the listener. The adapter selects this
 * factory by isTarget, and MyItem finds its views once in onConfigViews. onSetData then copies the
 * item's fields at each bind, and the start time passes through GetDate.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.TrucksMessage
import java.text.SimpleDateFormat
import java.util.Date
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class SignTrucksFactory(val listener: OnItemClickListener) :
    AssemblyRecyclerItemFactory<SignTrucksFactory.MyItem>() {
    override fun isTarget(data: Any?): Boolean {
        return data is TrucksMessage
    }

    // Turns a "/Date(...)/" value into a formatted time, using its first ten digits as seconds
    private fun GetDate(jsonDate: String): String? {
        // For example, "/Date(1700000000123+0800)/" is stripped to "1700000000123+0800", so its
        // first ten characters are "1700000000". That value is multiplied by 1000 to get
        // milliseconds and formatted in the device's default time zone. Input with fewer than ten
        // characters left, or with non-digits among them, throws.
        val date =
            jsonDate.replace("/Date(", "").replace(")/", "")
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date((date.substring(0, 10)).toLong() * 1000))
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_trucks_no, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<TrucksMessage>(itemLayoutId, parent) {

        private var llContent: LinearLayout? = null
        private var checkTrucks: CheckBox? = null
        private var textLabel1: AppCompatTextView? = null
        private var textLabel2: AppCompatTextView? = null
        private var textLabel3: AppCompatTextView? = null
        private var textLabel4: AppCompatTextView? = null

        override fun onConfigViews(context: Context?) {
            llContent = findViewById(R.id.ll_content)
            checkTrucks = findViewById(R.id.check_trucks)
            textLabel1 = findViewById(R.id.text_label_1)
            textLabel2 = findViewById(R.id.text_label_2)
            textLabel3 = findViewById(R.id.text_label_3)
            textLabel4 = findViewById(R.id.text_label_4)
        }

        override fun onSetData(position: Int, item: TrucksMessage) {

            // The checkbox only mirrors item.isChecked. With clicking turned off it does not
            // toggle by itself, so the listener has to change isChecked and rebind the row for the
            // mark to change.
            checkTrucks?.isChecked = item.isChecked
            checkTrucks?.isClickable = false
            textLabel1?.text = GetDate(item.StartTime)
            textLabel2?.text = item.ForecastID
            textLabel3?.text = item.TransToolsCode
            textLabel4?.text = item.ClockStatus

            // The listener receives the bound position and the clicked layout view.
            llContent?.setOnClickListener{
                listener.onItemClick(position,it)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: Any)
    }
}
