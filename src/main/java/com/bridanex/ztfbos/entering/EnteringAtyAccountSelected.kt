/*
 * Index callback that copies one entry of aty.accountList into the proxy account, card and bank
 * text fields.
 */
package com.bridanex.ztfbos.entering

import android.widget.EditText
import com.bridanex.ztfbos.R
import kotlin.jvm.internal.Lambda

internal class EnteringAtyAccountSelected(
    private val aty: EnteringAty
) : Lambda<Unit>(1), (Int) -> Unit {
    /**
     * The index must lie within aty.accountList, or the first lookup throws before any field is
     * changed.
     */
    override fun invoke(index: Int) {
        aty.findViewById<EditText>(R.id.entering_proxy_account).setText(aty.accountList[index].account)
        aty.findViewById<EditText>(R.id.entering_proxy_card).setText(aty.accountList[index].bankCard)
        aty.findViewById<EditText>(R.id.entering_proxy_bank).setText(aty.accountList[index].openingBank)
    }
}
