/*
 * Shows sign-in history entries, one SignHistoryMessage per row: the kind of clock-in, when and
 * where it happened, the plate number, departure time and forecast code. The adapter picks this
 * factory through isTarget, and MyItem finds its five text views once in onConfigViews. onSetData
 * fills them at every bind, and the departure time is converted by GetDate.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.SignHistoryMessage
import java.text.SimpleDateFormat
import java.util.Date
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class SigningItemFactory : AssemblyRecyclerItemFactory<SigningItemFactory.MyItem>() {
    override fun isTarget(data: Any?): Boolean {
        return data is SignHistoryMessage
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_sign_his, parent)
    }

    // Turns a "/Date(...)/" value into a formatted time, using its first ten digits as seconds
    private fun GetDate(jsonDate: String): String? {
        // Removing the wrapper leaves the digits plus any suffix, and the first ten characters are
        // read as epoch seconds. A shorter or non-numeric remainder throws.
        val date =
            jsonDate.replace("/Date(", "").replace(")/", "")
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date((date.substring(0, 10)).toLong() * 1000))
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<SignHistoryMessage>(itemLayoutId, parent) {
        private var textSignType: AppCompatTextView? = null
        private var textSignTime: AppCompatTextView? = null
        private var textTrucksNo: AppCompatTextView? = null
        private var textTrucksTime: AppCompatTextView? = null
        private var textTrucksNum: AppCompatTextView? = null

        override fun onConfigViews(context: Context?) {
            textSignType = findViewById(R.id.text_sign_type)
            textSignTime = findViewById(R.id.text_sign_time)
            textTrucksNo = findViewById(R.id.text_trucks_no)
            textTrucksTime = findViewById(R.id.text_trucks_time)
            textTrucksNum = findViewById(R.id.text_trucks_num)
        }

        override fun onSetData(position: Int, item: SignHistoryMessage) {
            // OperType 1, 2 and 3 each get their own clock-in label. Any other value keeps
            // whatever label the reused view last showed.
            when (item.OperType) {
                1 -> {
                    textSignType?.text = "交件打卡："
                }
                2 -> {
                    textSignType?.text = "接件打卡："
                }
                3 -> {
                    textSignType?.text = "离场打卡："
                }
            }

            // The time and the check-in station are joined as "time(station)".
            textSignTime?.text = "${item.OperDate}(${item.CheckInStation})"
            textTrucksNo?.text = item.LicensePlateNumber
            // An empty FaCheTime is shown as blank rather than passed to GetDate, where the
            // ten-character substring would throw.
            textTrucksTime?.text = if (item.FaCheTime.isEmpty()) "" else GetDate(item.FaCheTime)
            textTrucksNum?.text = item.ForecastCode
        }

    }


}
