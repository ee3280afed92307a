/*
 * Builds rows for MoLocalBean items that show only the consignment code. The text view is found
 * once per holder in onConfigViews, and its label is refreshed on each bind.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.MoLocalBean

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class NoSentArrivedItemFactory() : AssemblyRecyclerItemFactory<NoSentArrivedItemFactory.MyItem>() {

    override fun isTarget(item: Any): Boolean {
        return item is MoLocalBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_no_sent_arrived, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<MoLocalBean>(itemLayoutId, parent) {

        private var textCargoNum: TextView? = null

        override fun onConfigViews(context: Context) {
            textCargoNum = findViewById(R.id.text_cargo_num) as TextView?
        }

        override fun onFindViews() {
        }

        override fun onSetData(position: Int, itemData: MoLocalBean) {
            // Prefixes ConsignCode with a fixed label meaning cargo order number; Kotlin's string
            // template prints a null value as the word null.
            textCargoNum?.text = "货物单号：${itemData.ConsignCode}"
        }
    }
}
