/*
 * Displays plain strings in the list as standalone label rows. Because isTarget accepts any
 * String, every string item in the adapter's data gets this layout, and onSetData copies the text
 * into the one label view found in onConfigViews.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bridanex.ztfbos.R
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class SigningLabelItemFactory : AssemblyRecyclerItemFactory<SigningLabelItemFactory.MyItem>() {
    override fun isTarget(data: Any?): Boolean {
        return data is String
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_sign_his_label, parent)

    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<String>(itemLayoutId, parent) {
        private var label: AppCompatTextView? = null

        override fun onConfigViews(context: Context?) {
            label = findViewById(R.id.label)
        }

        override fun onSetData(position: Int, item: String) {
            label?.text = item
        }

    }
}
