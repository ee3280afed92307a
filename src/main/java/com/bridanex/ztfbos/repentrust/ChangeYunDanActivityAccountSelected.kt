/*
 * Copies the account, bank card and opening bank of the accountList entry at the picked position
 * into the three proxy fields; i must be a valid accountList index.
 */
package com.bridanex.ztfbos.repentrust

import android.widget.EditText

import com.bridanex.ztfbos.R

internal class ChangeYunDanActivityAccountSelected(private val activity: ChangeYunDanActivity) : (Int) -> Unit {
    override fun invoke(i: Int) {
        activity.findViewById<EditText>(R.id.entering_proxy_account).setText(activity.accountList[i].Account)
        activity.findViewById<EditText>(R.id.entering_proxy_card).setText(activity.accountList[i].BankCard)
        activity.findViewById<EditText>(R.id.entering_proxy_bank).setText(activity.accountList[i].OpeningBank)
    }
}
