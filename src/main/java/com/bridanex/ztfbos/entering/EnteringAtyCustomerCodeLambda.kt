/*
 * Index callback for customer-code menu items. It writes the item's second space-separated token
 * into the customer-code field, clears the old account details and COD type, then re-queries
 * accounts for that code.
 */
package com.bridanex.ztfbos.entering

import android.widget.EditText
import android.widget.TextView
import com.bridanex.ztfbos.R
import kotlin.jvm.internal.Lambda

/** 选中客户编码后清空代收账户信息并重新查询 */
internal class EnteringAtyCustomerCodeLambda(
    private val popupMenuItems: ArrayList<String>,
    private val aty: EnteringAty
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int) { aty.run {
        val list = popupMenuItems[index].split(" ")
        // For "A1 Shop", list[1] is "Shop". An item with no space gives a single token, so nothing
        // happens.
        if (list.size > 1) {
            findViewById<EditText>(R.id.editTextCustomerCode).setText(list[1])
            accountList.clear()
            findViewById<EditText>(R.id.entering_proxy_account).setText("")
            findViewById<EditText>(R.id.entering_proxy_card).setText("")
            findViewById<EditText>(R.id.entering_proxy_bank).setText("")
            findViewById<TextView>(R.id.entering_proxy_period).setText("")
            selectCODType = null
            requestAccountManage(list[1], false) }
    }}
}
