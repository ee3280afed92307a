/*
 * Shows ShippingCustomerBean items as bottom-sheet rows with ProjectCustomerName, and hands the
 * tapped bean to a required BottomSheetClickListener. The adapter calls isTarget to pick this
 * factory for a bean. createAssemblyItem inflates item_shipping_customer_bottom_sheet.
 * onConfigViews wires each holder once, and onSetData fills it on every bind.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.ShippingCustomerBean
import com.bridanex.ztfbos.dialog.BottomSheetClickListener

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class CustomerItemFactory(private val bottomSheetListener: BottomSheetClickListener) : AssemblyRecyclerItemFactory<CustomerItemFactory.MyItem>() {
    override fun isTarget(o: Any): Boolean {
        return o is ShippingCustomerBean
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<ShippingCustomerBean>(itemLayoutId, parent) {
        private var textShippingCustomer: TextView? = null
        var mContext: Context? = null
        /**
         * Views are looked up in onConfigViews instead, so this stays empty.
         */
        override fun onFindViews() {

        }

        override fun onConfigViews(context: Context) {
            mContext = context
            textShippingCustomer = findViewById(R.id.textShippingCustomer)

            // Only the text view is clickable, not the whole row. It reads data at click time, so
            // it passes the bean now bound to this holder.
            textShippingCustomer?.setOnClickListener { bottomSheetListener.selectIndexData(data) }
        }

        override fun onSetData(position: Int, bean: ShippingCustomerBean) {
            textShippingCustomer?.text = bean.ProjectCustomerName
        }
    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_shipping_customer_bottom_sheet, viewGroup)
    }

}
