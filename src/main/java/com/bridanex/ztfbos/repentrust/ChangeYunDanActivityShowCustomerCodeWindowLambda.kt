/*
 * Takes the customer code from a menu item, writes it to the customer code field and resets the
 * proxy account data before requesting accounts for that code.
 */
package com.bridanex.ztfbos.repentrust

import android.widget.EditText
import android.widget.TextView

import com.bridanex.ztfbos.R

internal class ChangeYunDanActivityShowCustomerCodeWindowLambda(private val popupMenuItems: List<String>, private val activity: ChangeYunDanActivity) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // 菜单项以空格分隔，第二段为客户编码
        val items = popupMenuItems[i].split(" ")
        // An item without a space gives one segment and is ignored; for "X 1001" the code is
        // "1001".
        if (items.size > 1) {
            activity.findViewById<EditText>(R.id.editTextCustomerCode).setText(items[1])

            // The old account list, proxy fields and COD type are cleared first so nothing from
            // the previous customer remains while the new request runs.
            activity.accountList.clear()
            activity.findViewById<EditText>(R.id.entering_proxy_account).setText("")
            activity.findViewById<EditText>(R.id.entering_proxy_card).setText("")
            activity.findViewById<EditText>(R.id.entering_proxy_bank).setText("")
            activity.findViewById<TextView>(R.id.entering_proxy_period).setText("")
            activity.selectCODType = null
            activity.requestAccountManage(items[1], init = false)
        }
    }
}
