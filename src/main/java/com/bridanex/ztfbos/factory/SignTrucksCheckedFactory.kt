/*
 * Shows each selected TrucksMessage as a labelled chip with a close icon. Taps on the icon are
 * reported to the listener given to the factory. MyItem finds the label and icon in onConfigViews.
 * onSetData shows the ForecastID and replaces the icon's click handler at each bind.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.TrucksMessage
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class SignTrucksCheckedFactory(val listener: OnItemClickListener) :
    AssemblyRecyclerItemFactory<SignTrucksCheckedFactory.MyItem>() {
    override fun isTarget(data: Any?): Boolean {
        return data is TrucksMessage
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_trucks_check, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<TrucksMessage>(itemLayoutId, parent) {

        private var textLabel: AppCompatTextView? = null
        private var imageClose: AppCompatImageView? = null

        override fun onConfigViews(context: Context?) {
            textLabel = findViewById(R.id.text_label)
            imageClose = findViewById(R.id.image_close)
        }

        override fun onSetData(position: Int, item: TrucksMessage) {

            textLabel?.text = item.ForecastID

            // The handler captures the position at bind time and passes the clicked icon view, not
            // the TrucksMessage, as the second argument. The receiver has to look the item up by
            // position.
            imageClose?.setOnClickListener {
                listener.onItemClick(position, it)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: Any)
    }
}
