/*
 * Binds TrucksInData entries into inbound truck cards: vehicle, driver, totals, start station,
 * start time, and what is still not stored in. Each bind formats the start time through GetDate
 * and labels the begin button from ScanType. It also subtracts local DBUtil counts for the same
 * ForecastID and StartStationID from the bill and goods totals. Both buttons report to the shared
 * mListener, which the host sets on the factory and which is read only when a button is pressed.
 */
package com.bridanex.ztfbos.factory

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.TrucksInData
import com.bridanex.ztfbos.util.DBUtil

import java.text.SimpleDateFormat
import java.util.Date

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

/**
 * 操作单显示的数据项
 */
class InWithTrucksItemFactory(val context: Context) : AssemblyRecyclerItemFactory<InWithTrucksItemFactory.MyItem>() {
    override fun isTarget(o: Any?): Boolean {
        return o is TrucksInData
    }

    /**
     * Shared by every item holder. It may be assigned after items exist, because clicks read it
     * when they happen.
     */
    var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        /**
         * button is the pressed view, btnBegin or btnEnd, so one callback serves both buttons.
         */
        fun onItemClick(position: Int, button: AppCompatButton)
    }

    inner class MyItem(layoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<TrucksInData>(layoutId, parent) {
        private var tvTrucksNo: AppCompatTextView? = null
        private var tvTrucksNum: AppCompatTextView? = null
        private var tvDriver: AppCompatTextView? = null
        private var tvSumP: AppCompatTextView? = null
        private var tvSumJ: AppCompatTextView? = null
        private var tvPrevious: AppCompatTextView? = null
        private var tvTime: AppCompatTextView? = null
        private var tvDriverTel: AppCompatTextView? = null
        private var tvSumW: AppCompatTextView? = null
        private var tvSumV: AppCompatTextView? = null
        private var tvNotInSumP: AppCompatTextView? = null
        private var tvNotInSumJ: AppCompatTextView? = null
        private var btnBegin: AppCompatButton? = null
        private var btnEnd: AppCompatButton? = null
        /**
         * Runs once per holder, so it only looks up views. Values and listeners are set in
         * onSetData because holders are recycled.
         */
        override fun onConfigViews(context: Context?) {
            tvTrucksNo = findViewById(R.id.tv_trucks_no)

            tvTrucksNum = findViewById(R.id.tv_trucks_num)
            tvDriver = findViewById(R.id.tv_driver)

            tvSumP = findViewById(R.id.tv_sum_p)

            tvSumJ = findViewById(R.id.tv_sum_j)
            tvPrevious = findViewById(R.id.tv_previous)
            tvTime = findViewById(R.id.tv_time)
            tvDriverTel = findViewById(R.id.tv_driver_tel)
            tvSumW = findViewById(R.id.tv_sum_w)
            tvSumV = findViewById(R.id.tv_sum_v)
            tvNotInSumP = findViewById(R.id.tv_not_in_sum_p)
            tvNotInSumJ = findViewById(R.id.tv_not_in_sum_j)
            btnBegin = findViewById(R.id.btn_begin)
            btnEnd = findViewById(R.id.btn_end)


        }

        @SuppressLint("SetTextI18n")
        override fun onSetData(position: Int, bean: TrucksInData?) {
            tvTrucksNo?.text = bean?.ForecastID
            tvTrucksNum?.text = bean?.TransToolsCode
            tvDriver?.text = bean?.Driver
            // A string template prints "null" when bean or the total is null, instead of leaving
            // the view empty.
            tvSumP?.text = "${bean?.TotalBillNum}"
            tvSumJ?.text = "${bean?.TotalGoodsNum}"
            tvPrevious?.text = bean?.StartStationName
            // A null StartTime sets null text, which clears the view.
            tvTime?.text = bean?.StartTime?.let { GetDate(it) }
            tvDriverTel?.text = bean?.DriverTel
            tvSumW?.text = "${bean?.TotalWeight}"
            tvSumV?.text = "${bean?.TotalBulk}"
            val scanType: Int? = bean?.ScanType
            // ScanType 1 relabels the button to continue and shows the end button, and 0 relabels
            // it to start and hides the end button. Any other value, including null, keeps what
            // the recycled view last showed.
            when (scanType) {
                1 -> {
                    btnBegin?.text = "继续入库"
                    btnEnd?.visibility = View.VISIBLE
                }
                0 -> {
                    btnBegin?.text = "开始入库"
                    btnEnd?.visibility = View.GONE
                }
            }


            // Set again on every bind, so the captured position matches the current row. Either
            // button sends that position plus the pressed button.
            btnBegin?.setOnClickListener {
                if (mListener != null) mListener?.onItemClick(position, it as AppCompatButton)
            }
            btnEnd?.setOnClickListener {
                if (mListener != null) mListener?.onItemClick(position, it as AppCompatButton)
            }
            // Both counts come from DBUtil for this truck's ForecastID and StartStationID, and
            // they are queried again on every bind.
            val selectMasterCount = DBUtil.getInstance(context).selectMasterCount(bean?.ForecastID, bean?.StartStationID)
            val selectChildCount = DBUtil.getInstance(context).selectChildCount(bean?.ForecastID, bean?.StartStationID)
            // For example, TotalBillNum 12 and selectMasterCount 5 give 7. If bean or the total is
            // null, the result is null and the label ends in "null".
            val totalNoPCount = bean?.TotalBillNum?.minus(selectMasterCount)
            val totalNoJCount = bean?.TotalGoodsNum?.minus(selectChildCount)
            tvNotInSumP?.text = "未入库总票数:$totalNoPCount"
            tvNotInSumJ?.text = "未入库总件数:$totalNoJCount"
        }

    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_in_with_trucks, viewGroup)
    }

    /**
     * Turns a "/Date(...)/" string into yyyy-MM-dd HH:mm:ss in the device's default time zone.
     * Strings containing "-" are returned unchanged.
     */
    private fun GetDate(jsonDate: String): String? {
        //如果日期不包含-，说明需要转化为普通时间
        if (!jsonDate.contains("-")) {
            var str = jsonDate.replace("/Date(", "")
            str = str.replace(")/", "")
            // Keeps the first ten digits as seconds, so "/Date(1234567890123)/" becomes
            // "1234567890" and then 1234567890000 ms. Fewer than ten characters throw
            // StringIndexOutOfBoundsException, and non-digits among the ten throw
            // NumberFormatException.
            val subString = str.substring(0, 10)
            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val time = Date(subString.toLong() * 1000)
            return sdf.format(time)
        } else {
            return jsonDate
        }


    }
}
