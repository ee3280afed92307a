/*
 * Binds ProjectOrder records to item_project_order rows and shows the order number, sales number,
 * goods code and goods description, each after a fixed label. Views are resolved once per holder
 * in onConfigViews. onSetData fills them and registers a fresh click listener on every bind. The
 * listener receives only a position, so the caller maps it back to its own record.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.ProjectOrder

import java.text.SimpleDateFormat
import java.util.Date

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

/**
 * 项目订单货物列表
 */
class ProjectOrderItemFactory(val listener: ProjectOrderItemFactory.OnItemClickListener) :
    AssemblyRecyclerItemFactory<ProjectOrderItemFactory.MyItem>() {
    /**
     * Returns false for null and for any object that is not a ProjectOrder.
     */
    override fun isTarget(data: Any?): Boolean {
        return data is ProjectOrder
    }

    override fun createAssemblyItem(parent: ViewGroup): ProjectOrderItemFactory.MyItem {
        return MyItem(R.layout.item_project_order, parent)
    }

    private fun GetDate(str: String): String {
        val stripped = str.replace("/Date(", "").replace(")/", "")
        val time = stripped.substring(0, 10)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time.toLong() * 1000))
    }

    inner class MyItem(inflate: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<ProjectOrder>(inflate, parent) {

        // 订单号
        private var tvOrderNum: AppCompatTextView? = null

        // 销售单号
        private var tvSalesNo: AppCompatTextView? = null

        // 商品编码
        private var tvGoodsCode: AppCompatTextView? = null

        // 商品描述
        private var tvGoodsDescribe: AppCompatTextView? = null

        override fun onConfigViews(context: Context?) {
            // The casts are nullable, so a view id missing from the layout leaves its field null
            // and onSetData skips that line.
            this.tvOrderNum = findViewById(R.id.tv_order_num) as AppCompatTextView?
            this.tvSalesNo = findViewById(R.id.tv_sales_no) as AppCompatTextView?
            this.tvGoodsCode = findViewById(R.id.tv_goods_code) as AppCompatTextView?
            this.tvGoodsDescribe = findViewById(R.id.tv_goods_describe) as AppCompatTextView?
        }

        override fun onSetData(position: Int, data: ProjectOrder) {

            this.tvOrderNum?.text = "订单号:" + data.OrderNo
            this.tvSalesNo?.text = "销售单号:" + data.SalesNo
            this.tvGoodsCode?.text = "商品编码:" + data.GoodsCode
            this.tvGoodsDescribe?.text = "商品描述:" + data.GoodsDescribe

            // Replaced on each bind and captures the position passed to onSetData. This differs
            // from adapterPosition, which is read at tap time.
            this.itemView.setOnClickListener {
                listener.onItemClick(position)
            }

        }

    }

    /**
     * A plain interface rather than a fun interface, so Kotlin callers implement it with an object
     * expression instead of a lambda.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
