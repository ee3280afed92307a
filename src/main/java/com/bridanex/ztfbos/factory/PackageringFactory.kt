/*
 * Renders PackageringBean rows in a bottom-sheet list. Each row shows the bean's UserName, and
 * tapping it hands that bean to the BottomSheetClickListener given to the factory. The text view
 * is looked up once in onConfigViews and refilled by onSetData on every bind.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.PackageringBean
import com.bridanex.ztfbos.dialog.BottomSheetClickListener

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class PackageringFactory(private val bottomSheetListener: BottomSheetClickListener) : AssemblyRecyclerItemFactory<PackageringFactory.MyItem?>() {
    override fun isTarget(o: Any): Boolean {
        return o is PackageringBean
    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_shipping_customer_bottom_sheet, viewGroup)
    }

    inner class MyItem(inflate: Int, parent: ViewGroup) : AssemblyRecyclerItem<PackageringBean>(inflate, parent) {
        var mContext: Context? = null
        private var textShippingCustomer: TextView? = null
        /**
         * Only UserName is shown, so beans with the same UserName look identical in the list.
         */
        override fun onSetData(i: Int, bundle: PackageringBean) {
            textShippingCustomer?.text = bundle.UserName
        }

        override fun onConfigViews(context: Context) {
            mContext = context

            textShippingCustomer = findViewById(R.id.textShippingCustomer) as TextView?
            textShippingCustomer?.setOnClickListener {
                // data is read at click time, so the listener gets the bean currently bound to
                // this recycled row, not the one bound when the listener was set.
                bottomSheetListener.selectIndexData(data)
            }
        }

        override fun onFindViews() {
        }
    }
}
