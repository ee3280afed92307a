/*
 * Renders SubNumberBean rows showing a sub number, an input time and an optional goods SN, each
 * behind a fixed label. Views are found once per holder in onConfigViews, and onSetData rewrites
 * all three on every bind, so a recycled holder keeps nothing from its previous item.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.SubNumberBean

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class SubNumberItemFactory : AssemblyRecyclerItemFactory<SubNumberItemFactory.MyItem>() {


    override fun isTarget(data: Any): Boolean {
        return data is SubNumberBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_sub_number, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<SubNumberBean>(itemLayoutId, parent) {

        private var textSubNumber: TextView? = null
        private var textInputTime: TextView? = null
        private var textGoodsSn: TextView? = null

        override fun onConfigViews(context: Context) {
            textSubNumber = findViewById<TextView?>(R.id.textSubNumber)
            textInputTime = findViewById<TextView?>(R.id.textInputTime)
            textGoodsSn = findViewById<TextView?>(R.id.textGoodsSn)
        }

        override fun onSetData(position: Int, bean: SubNumberBean) {
            textSubNumber?.text = "子单号：${bean.subNumber}"

            textInputTime?.text = "时间：${bean.inputTime}"

            // Visibility is set on every bind, not only when hiding, because holders are recycled.
            // A row that hid an empty SN must show the field again when it later gets a bean that
            // has one.
            textGoodsSn?.visibility =
                    if (bean.goodsSn.isEmpty()) View.GONE else View.VISIBLE

            textGoodsSn?.text = "货物SN号：${bean.goodsSn}"
        }

        override fun onFindViews() {
        }

    }
}
