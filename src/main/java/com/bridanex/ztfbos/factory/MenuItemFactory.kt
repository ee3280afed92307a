/*
 * Builds menu rows for MenuItemBean items, showing the bean's icon and title and, on tap, starting
 * the activity class the bean carries through IntentUtils.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.MenuItemBean
import com.bridanex.ztfbos.util.IntentUtils

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class MenuItemFactory : AssemblyRecyclerItemFactory<MenuItemFactory.MyItem>() {

    override fun isTarget(item: Any?): Boolean {
        return item is MenuItemBean
    }

    override fun createAssemblyItem(parent: ViewGroup?): MyItem {
        return MyItem(R.layout.item_second_list, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup?) : AssemblyRecyclerItem<MenuItemBean>(itemLayoutId, parent) {
        private var ico: ImageView? = null
        var text: TextView? = null

        override fun onConfigViews(context: Context) {
            // These casts are non-null, so unlike the other factories a layout without these ids
            // throws here instead of leaving the field null.
            ico = findViewById(R.id.SecondItemImage) as ImageView
            text = findViewById(R.id.SecondItemText) as TextView
            itemView.setOnClickListener {
                // Reads data at click time so the activity launched is the one for the bean
                // currently bound to this holder.
                IntentUtils.startActivity(context, data.clazz, null, true)
            }
        }

        override fun onFindViews() {

        }

        override fun onSetData(position: Int, itemData: MenuItemBean) {
            ico?.setImageResource(itemData.icon)
            text?.setText(itemData.title)
        }
    }
}
