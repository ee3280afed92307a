/*
 * Renders each PriceDataItem as a single line: its expense type, a full-width colon, then the
 * amount formatted to two decimal places.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.PriceDataItem

import java.math.BigDecimal
import java.text.DecimalFormat

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class PriceItemFactory : AssemblyRecyclerItemFactory<PriceItemFactory.MyItem>() {
    override fun isTarget(o: Any): Boolean {
        return o is PriceDataItem
    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_price, viewGroup)
    }

    inner class MyItem(inflate: Int, parent: ViewGroup) : AssemblyRecyclerItem<PriceDataItem>(inflate, parent) {
        var mContext: Context? = null
        private var textTitle: TextView? = null
        override fun onSetData(i: Int, bundle: PriceDataItem) {
            val decimalFormat = DecimalFormat("#0.00")
            // Money goes through BigDecimal before formatting. With the pattern #0.00, 12.5 shows
            // as 12.50 and 0.456 as 0.46, because DecimalFormat rounds half-even by default.
            val moneyDecimal = BigDecimal(bundle.Money)
            textTitle?.text = bundle.ExpenseType + "：" + decimalFormat.format(moneyDecimal)
        }

        override fun onConfigViews(context: Context) {
            mContext = context

            // This cast is non-null, so a layout without textTitle throws here at setup rather
            // than leaving the text unset.
            textTitle = findViewById(R.id.textTitle) as TextView
        }
    }
}
