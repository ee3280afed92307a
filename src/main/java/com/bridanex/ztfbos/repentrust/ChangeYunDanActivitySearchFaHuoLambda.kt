/*
 * Fills the five consigner fields (name, mobile, landline, company, address) from the picked entry
 * of the list passed at construction, not from a list held by the activity.
 */
package com.bridanex.ztfbos.repentrust

import android.widget.EditText

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.ConsignerData

internal class ChangeYunDanActivitySearchFaHuoLambda(private val activity: ChangeYunDanActivity, private val list: ArrayList<ConsignerData>) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // isUserInput is false only for the five setText calls below and is set back to true right
        // after them.
        activity.isUserInput = false
        activity.findViewById<EditText>(R.id.entering_tv_fname).setText(list[i].ConsignerName)
        activity.findViewById<EditText>(R.id.entering_tv_fphone).setText(list[i].ConsignerMobile)
        activity.findViewById<EditText>(R.id.entering_tv_flinephone).setText(list[i].ConsignerTelPhone)
        activity.findViewById<EditText>(R.id.entering_tv_fhrcom).setText(list[i].ConsignerCompany)
        activity.findViewById<EditText>(R.id.entering_tv_faddress).setText(list[i].ConsignerAddress)
        activity.isUserInput = true
    }
}
