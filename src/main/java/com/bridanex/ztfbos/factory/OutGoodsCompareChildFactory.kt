/*
 * Builds child rows for OutGoodsCompareBean items, each showing a waybill number and the goods'
 * state name. Views are looked up once when the holder is configured and filled in again on every
 * bind.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.OutGoodsCompareBean

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class OutGoodsCompareChildFactory() : AssemblyRecyclerItemFactory<OutGoodsCompareChildFactory.MyItem>() {
    override fun isTarget(item: Any?): Boolean {
        return item is OutGoodsCompareBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_out_goods_compare_child, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<OutGoodsCompareBean>(itemLayoutId, parent) {
        private var tvConsignCodeChild: AppCompatTextView? = null
        private var tvGoodsState: AppCompatTextView? = null

        /**
         * The context is not needed, since both views come from the holder's own item view.
         */
        override fun onConfigViews(context: Context?) {
            tvConsignCodeChild = findViewById(R.id.tv_consign_code_child) as AppCompatTextView?
            tvGoodsState = findViewById(R.id.tv_goods_state) as AppCompatTextView?
        }

        override fun onSetData(position: Int, itemData: OutGoodsCompareBean) {
            // Only the consign code gets a label; stateName is shown exactly as the bean holds it.
            tvConsignCodeChild?.text = "运单号：${itemData.consignCode}"
            tvGoodsState?.text = itemData.stateName
        }
    }

}
