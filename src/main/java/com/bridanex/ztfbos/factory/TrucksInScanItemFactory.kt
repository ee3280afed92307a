/*
 * Shows scan progress for each TrucksScanMaster: the master number, the goods category, the total
 * goods, how many were scanned in and how many remain. Views are found once per holder, and each
 * bind writes all five values.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.TrucksScanMaster

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class TrucksInScanItemFactory : AssemblyRecyclerItemFactory<TrucksInScanItemFactory.MyItem>() {
    override fun isTarget(data: Any?): Boolean {
        return data is TrucksScanMaster
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_trucks_scan, parent)
    }

    inner class MyItem(layoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<TrucksScanMaster>(layoutId, parent) {
        private var tvWaybillNo: AppCompatTextView? = null
        private var tvGoodsType: AppCompatTextView? = null
        private var tvSum: AppCompatTextView? = null
        private var tvSumScan: AppCompatTextView? = null
        private var tvSumNot: AppCompatTextView? = null

        override fun onConfigViews(context: Context?) {
            tvWaybillNo = findViewById(R.id.tv_waybill_no)
            tvGoodsType = findViewById(R.id.tv_goods_type)
            tvSum = findViewById(R.id.tv_sum)
            tvSumScan = findViewById(R.id.tv_sum_scan)
            tvSumNot = findViewById(R.id.tv_sum_not)
        }

        override fun onSetData(position: Int, trucksScanMaster: TrucksScanMaster) {
            tvWaybillNo?.text = trucksScanMaster.masterNo
            tvGoodsType?.text = trucksScanMaster.goodsCategory
            // The template turns the count into a CharSequence, since text cannot take an Int
            // directly.
            tvSum?.text = "${trucksScanMaster.goodsCount}"
            tvSumScan?.text = "${trucksScanMaster.inCount}"
            // The remaining count is computed here, not stored. For example, goodsCount 10 and
            // inCount 7 show 3, and if inCount ever exceeds goodsCount the row shows a negative
            // number.
            tvSumNot?.text = "${trucksScanMaster.goodsCount - trucksScanMaster.inCount}"
        }

    }
}
