/*
 * Fills a detail row for each OpLocalBean, writing the consign code, the bill type text,
 * ConfigToCompID and the operating station name into four TextViews. The views are looked up once
 * per holder in onConfigViews and then reused on each onSetData, with no click handling.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.OpLocalBean

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class StoreCounterDetailItemFactory : AssemblyRecyclerItemFactory<StoreCounterDetailItemFactory.MyItem>() {
    override fun isTarget(data: Any): Boolean {
        return data is OpLocalBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_storde_detail_item, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<OpLocalBean>(itemLayoutId, parent) {

        private var textGoodsNumContent: TextView? = null
        private var textTypeContent: TextView? = null
        private var textCarNumContent: TextView? = null
        private var textLastStationContent: TextView? = null


        /**
         * Each lookup is cast to a non-null TextView. If the layout lacks one of these ids, the
         * cast throws when the holder is configured, instead of the field being skipped later.
         */
        override fun onConfigViews(context: Context) {
            textGoodsNumContent = findViewById<TextView>(R.id.text_goods_num_content) as TextView
            textTypeContent = findViewById<TextView>(R.id.text_type_content) as TextView
            textCarNumContent = findViewById<TextView>(R.id.text_car_num_content) as TextView
            textLastStationContent = findViewById<TextView>(R.id.text_last_station_content) as TextView
        }

        override fun onSetData(i: Int, bean: OpLocalBean) {
            textGoodsNumContent?.text = bean.ConsignCode

            textTypeContent?.text = bean.BillTypeStr

            textCarNumContent?.text = bean.ConfigToCompID

            textLastStationContent?.text = bean.OperateStationName
        }


        /**
         * Left empty because every view lookup happens in onConfigViews.
         */
        override fun onFindViews() {

        }
    }
}
