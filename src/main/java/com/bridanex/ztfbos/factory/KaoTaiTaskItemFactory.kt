/*
 * Builds rows for KaoTaiBean items in an AssemblyAdapter-backed RecyclerView: isTarget claims
 * those beans, createAssemblyItem inflates the row layout, and each MyItem caches its views once
 * in onConfigViews and refreshes them in onSetData on every bind. The factory holds the bean list,
 * so a row's clear button can delete its own bean from that list and notify the adapter.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.KaoTaiBean

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class KaoTaiTaskItemFactory(val beanS: ArrayList<KaoTaiBean>) : AssemblyRecyclerItemFactory<KaoTaiTaskItemFactory.MyItem>() {

    override fun isTarget(item: Any): Boolean {
        return item is KaoTaiBean
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_kao_tai_task, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<KaoTaiBean>(itemLayoutId, parent) {
        var mContext: Context? = null
        private var imgEdit: ImageView? = null
        private var imgClear: ImageView? = null
        private var textHintNum: TextView? = null

        override fun onConfigViews(context: Context) {
            mContext = context
            imgEdit = findViewById(R.id.imgEdit) as ImageView?
            textHintNum = findViewById(R.id.textHintNum) as TextView?
            imgClear = findViewById(R.id.imgClear) as ImageView?
            imgClear?.setOnClickListener {
                // Reads data at click time, not at setup, because the holder is rebound to
                // different beans as the list scrolls.
                beanS.remove(data)
                adapter.notifyItemRemoved(adapterPosition)
            }
        }

        override fun onFindViews() {

        }

        override fun onSetData(position: Int, itemData: KaoTaiBean) {
            imgEdit?.setImageResource(if (itemData.isSean) R.mipmap.ic_scanning else R.mipmap.ic_edit)
            textHintNum?.text = itemData.SealString
        }
    }
}
