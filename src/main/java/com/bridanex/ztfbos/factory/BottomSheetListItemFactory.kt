/*
 * Lets the assembly adapter show each String item as one row of a bottom-sheet list. isTarget
 * claims any String, createAssemblyItem inflates item_list_bottom, and each MyItem shows the
 * string and passes row taps to the optional listener.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.widget.adapter.OnBottomItemClickListener

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

/**
 * 显示bottomSheet的数据项
 */
class BottomSheetListItemFactory(val onBottomSheetListener: OnBottomItemClickListener? = null)
    : AssemblyRecyclerItemFactory<BottomSheetListItemFactory.MyItem>() {
    override fun isTarget(o: Any): Boolean {
        return o is String
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<String>(itemLayoutId, parent) {
        private var textTitle: TextView? = null
        var mContext: Context? = null

        override fun onConfigViews(context: Context) {
            mContext=context
            textTitle=findViewById(R.id.textTitle) as TextView
            itemView.setOnClickListener {
                // data and adapterPosition are read at click time, so the callback gets the string
                // bound now. adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                // being removed. With a null listener, taps do nothing.
                onBottomSheetListener?.click(data, adapterPosition)
            }
        }

        override fun onSetData(position: Int, bean: String) {
            textTitle?.text=bean

        }
    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_list_bottom,viewGroup)
    }

}
