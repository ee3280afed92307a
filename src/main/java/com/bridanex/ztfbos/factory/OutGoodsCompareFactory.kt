/*
 * Supplies a list row type for OutGoodsCompareBean items: isTarget claims those beans and
 * createAssemblyItem inflates item_out_goods_compare into a MyItem. MyItem looks up its views once
 * in onConfigViews. onSetData then fills them on every bind and colours the scanned count red when
 * it differs from the in-stock count. A tap on the root layout passes the holder's current adapter
 * position and bound bean to the listener given to the constructor.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.OutGoodsCompareBean

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class OutGoodsCompareFactory(val listener: OnItemClickListener) : AssemblyRecyclerItemFactory<OutGoodsCompareFactory.MyItem>() {

    override fun isTarget(item: Any?): Boolean {
        return item is OutGoodsCompareBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_out_goods_compare, parent)
    }

    inner class MyItem(inflate: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<OutGoodsCompareBean>(inflate, parent) {

        private var clRoot: ConstraintLayout? = null
        private var tvConsignCode: AppCompatTextView? = null
        private var tvGoodsName: AppCompatTextView? = null
        private var tvGoodsCount: AppCompatTextView? = null
        private var tvFbCount: AppCompatTextView? = null
        private var tvPdaCount: AppCompatTextView? = null
        /**
         * Taken from tvPdaCount before any red is applied, so a recycled row can return to the
         * layout's own text colour.
         */
        private var pdaDefaultColors: ColorStateList? = null

        override fun onConfigViews(context: Context?) {
            this.clRoot = findViewById(R.id.cl_root) as ConstraintLayout?
            this.tvConsignCode = findViewById(R.id.tv_consign_code) as AppCompatTextView?
            this.tvGoodsName = findViewById(R.id.tv_goods_name) as AppCompatTextView?
            this.tvGoodsCount = findViewById(R.id.tv_goods_count) as AppCompatTextView?
            this.tvFbCount = findViewById(R.id.tv_fb_count) as AppCompatTextView?
            this.tvPdaCount = findViewById(R.id.tv_pda_count) as AppCompatTextView?
            this.pdaDefaultColors = this.tvPdaCount?.textColors
            this.clRoot?.setOnClickListener {
                // Position and bean are read when the tap happens, not at bind time, so a recycled
                // holder reports the row it currently shows.
                val position = adapterPosition
                val data = data
                listener.onItemClick(position, data)
            }
        }

        override fun onSetData(position: Int, data: OutGoodsCompareBean) {
            this.tvConsignCode?.text = "运单号：" + data.consignID
            this.tvGoodsName?.text = "货物名称：" + data.goodsName
            this.tvGoodsCount?.text = "件数：" + data.goodsCount
            this.tvFbCount?.text = "在库：" + data.fbCount
            this.tvPdaCount?.text = "已扫：" + data.pdaCount

            // Example: fbCount 5 and pdaCount 3 turn the scanned count red, while 5 and 5 restore
            // the saved colour. Both branches set a colour because the holder is reused for other
            // rows.
            if (data.fbCount != data.pdaCount) {
                this.tvPdaCount?.setTextColor(Color.RED)
            } else {
                pdaDefaultColors?.let { this.tvPdaCount?.setTextColor(it) }
            }
        }
    }

    /**
     * A fun interface, so callers can pass a lambda. The item argument is the bound
     * OutGoodsCompareBean, typed as Any.
     */
    fun interface OnItemClickListener {
        fun onItemClick(position: Int, item: Any)
    }
}
