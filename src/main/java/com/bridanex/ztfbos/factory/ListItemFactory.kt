/*
 * Builds bottom-sheet list rows for KaoTaiDialogBean items: each row shows plate number, car
 * number, last station and a formatted departure time. A tap hands the row's bean to the
 * BottomSheetClickListener given to the factory. View lookups and the click handler are set up
 * once per holder in onConfigViews, while onSetData fills the text on every bind.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.dialog.BottomSheetClickListener
import com.bridanex.ztfbos.dialog.KaoTaiDialogBean
import com.bridanex.ztfbos.util.TimeUtil

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class ListItemFactory(var listener: BottomSheetClickListener) : AssemblyRecyclerItemFactory<ListItemFactory.MyItem>() {

    override fun isTarget(item: Any): Boolean {
        return item is KaoTaiDialogBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_list_bottom_sheet, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<KaoTaiDialogBean>(itemLayoutId, parent) {
        var mContext: Context? = null
        private var numberPlateNum: TextView? = null
        private var taskNum: TextView? = null
        private var lastStationName: TextView? = null
        private var departureTimeDate: TextView? = null

        override fun onConfigViews(context: Context) {
            mContext = context
            numberPlateNum = findViewById(R.id.numberPlateNum) as TextView?
            taskNum = findViewById(R.id.taskNum) as TextView?
            lastStationName = findViewById(R.id.lastStationName) as TextView?
            departureTimeDate = findViewById(R.id.departureTimeDate) as TextView?
            itemView.setOnClickListener {
                // Passes data as bound at the moment of the tap, so a recycled holder reports the
                // bean it currently shows, not the one it first held.
                listener.selectIndexData(data)
            }
        }

        override fun onFindViews() {

        }

        override fun onSetData(position: Int, itemData: KaoTaiDialogBean) {
            numberPlateNum?.text = itemData.numberPlat
            taskNum?.text = itemData.carNumber
            lastStationName?.text = itemData.lastStation
            // departureTime is converted through TimeUtil into text shaped by the pattern, from
            // year first down to seconds.
            departureTimeDate?.text = TimeUtil.getTimeStmpByJavaScript(itemData.departureTime, "yyyy-MM-dd HH:mm:ss")
        }
    }
}
