/*
 * Lists OpLocalBean summaries and opens StorContrDetailActivity for the tapped row. onConfigViews
 * binds four TextViews and sets one click listener per holder. onSetData only writes text, so the
 * listener reads the item through data when the row is tapped. The detail screen receives that
 * row's ConfigToCompID in its bundle under the CONSIGN_CODE key.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.OpLocalBean
import com.bridanex.ztfbos.ui.StorContrDetailActivity
import com.bridanex.ztfbos.util.IntentUtils

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class StoreCounterItemFactory : AssemblyRecyclerItemFactory<StoreCounterItemFactory.MyItem>() {
    companion object {
        /**
         * JvmField exposes the key as a plain static field for Java callers. Because it is a var,
         * reassigning it changes the key used by every later tap.
         */
        @JvmField
        var CONSIGN_CODE = "ConsignCode"
    }

    override fun isTarget(data: Any): Boolean {
        return data is OpLocalBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_storcontrlist, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<OpLocalBean>(itemLayoutId, parent) {

        private var num: TextView? = null
        private var lastID: TextView? = null
        private var lastname: TextView? = null
        private var textCarNumContent: TextView? = null


        /**
         * The field names do not match the ids: lastID writes into text_type_content, lastname
         * into text_car_num_content, num into text_last_station_content and textCarNumContent into
         * text_goods_num_content.
         */
        override fun onConfigViews(context: Context) {
            lastID = findViewById<TextView>(R.id.text_type_content)
            lastname = findViewById<TextView>(R.id.text_car_num_content)
            num = findViewById<TextView>(R.id.text_last_station_content)
            textCarNumContent = findViewById<TextView>(R.id.text_goods_num_content)
            itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString(CONSIGN_CODE, data.ConfigToCompID)
                IntentUtils.startActivity(context, StorContrDetailActivity::class.java, bundle)
            }
        }

        override fun onSetData(i: Int, bean: OpLocalBean) {
            lastID?.text = bean.OperateStationID

            lastname?.text = bean.OperateStationName

            textCarNumContent?.text = bean.ConfigToCompID

            num?.text = bean.Num

        }


        override fun onFindViews() {

        }
    }
}
