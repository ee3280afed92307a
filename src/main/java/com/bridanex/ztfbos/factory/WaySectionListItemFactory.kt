/*
 * Shows WaySectionbillInfoDialogBean entries as recycler items with a commodity description and
 * count; the factory matches beans by type, and each item stores its context and finds its two
 * text views in onConfigViews before onSetData writes the bean's fields into them.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.dialog.WaySectionbillInfoDialogBean
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class WaySectionListItemFactory : AssemblyRecyclerItemFactory<WaySectionListItemFactory.MyItem>() {

    override fun isTarget(o: Any): Boolean = o is WaySectionbillInfoDialogBean


    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem = MyItem(R.layout.item_list_way_section_bottom_sheet, viewGroup)


    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<WaySectionbillInfoDialogBean>(itemLayoutId, parent) {
        var mContext: Context? = null
        private var textWaySectionInfo : TextView? = null
        private var textWaySectionNum : TextView? = null


        override fun onConfigViews(context: Context) {
            mContext = context
            textWaySectionInfo = findViewById(R.id.textWaySectionInfo)
            textWaySectionNum = findViewById(R.id.textWaySectionNum)
        }

        override fun onFindViews() {

        }

        override fun onSetData(position: Int, bean: WaySectionbillInfoDialogBean) {
            // String concatenation turns a null field into the text null rather than failing, and
            // a view that was not found is skipped by the safe call.
            textWaySectionInfo?.setText("商品描述："+ bean.commodityInfo)
            textWaySectionNum?.setText("商品数量："+bean.commodityCount)
        }

    }
}
