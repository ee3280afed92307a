/*
 * Shows NearStation rows with name, address and distance, each behind a fixed label, and passes
 * taps back to the caller. The OnItemClickListener given to the constructor is shared by all rows,
 * so one callback receives every click together with the row's position and station.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.NearStation

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class StationSelectorItemFactory(val listener: OnItemClickListener) :
    AssemblyRecyclerItemFactory<StationSelectorItemFactory.MyItem>() {

    override fun isTarget(data: Any?): Boolean {
        return data is NearStation
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_station_selector, parent)
    }

    inner class MyItem(layoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<NearStation>(layoutId, parent) {
        private var tvStationName: AppCompatTextView? = null
        private var tvStationAddress: AppCompatTextView? = null
        private var tvStationDistance: AppCompatTextView? = null


        override fun onConfigViews(context: Context?) {
            tvStationName = findViewById(R.id.tv_station_name)
            tvStationAddress = findViewById(R.id.tv_station_address)
            tvStationDistance = findViewById(R.id.tv_station_distance)
        }

        /**
         * The click listener is replaced on every bind so it captures the position and station of
         * the current binding. A recycled view therefore reports the item it now shows, not the
         * one it held before.
         */
        override fun onSetData(position: Int, nearStation: NearStation) {
            tvStationName?.text = "网点名称: ${nearStation.StationName}"
            tvStationAddress?.text = "网点地址: ${nearStation.Address}"
            tvStationDistance?.text = "距网点距离(公里): ${nearStation.Distance}"
            itemView.setOnClickListener {
                listener.onItemClick(position, nearStation)
            }
        }

    }

    /**
     * Callback for row taps, given the adapter position and the NearStation bound at that bind.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, itemData: NearStation)
    }
}
