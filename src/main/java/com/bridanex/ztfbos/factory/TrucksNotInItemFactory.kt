/*
 * Renders HashMap rows as recycler items with two labelled text lines: the factory accepts a row
 * and creates the item, which finds its two views once in onConfigViews and then fills them for
 * each bound row in onSetData.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bridanex.ztfbos.R
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class TrucksNotInItemFactory : AssemblyRecyclerItemFactory<TrucksNotInItemFactory.MyItem>() {

    /**
     * Any HashMap matches, whatever its key and value types are.
     */
    override fun isTarget(item: Any?): Boolean = item is HashMap<*, *>


    override fun createAssemblyItem(parent: ViewGroup): MyItem = MyItem(R.layout.item_trucks_not_in, parent)


    inner class MyItem(layoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<HashMap<String, String>>(layoutId, parent) {
        private var tvWaybillNo : AppCompatTextView? = null
        private var tvGoodsType : AppCompatTextView? = null

        override fun onConfigViews(context: Context?) {
            tvWaybillNo = findViewById(R.id.tv_waybill_no)
            tvGoodsType = findViewById(R.id.tv_goods_type)
        }

        override fun onSetData(position: Int, data: HashMap<String, String>) {
            // A missing key yields null, which the string template prints as the text null.
            tvWaybillNo?.setText("货物单号:${data["ConSignCode"]}")
            tvGoodsType?.setText("货物品类:${data["GoodsCategory"]}")
        }

    }
}
