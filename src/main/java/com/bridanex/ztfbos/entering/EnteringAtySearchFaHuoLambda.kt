/*
 * Index callback that fills the five consigner fields (name, mobile, landline, company, address)
 * from the chosen ConsignerData. It keeps aty.isUserInput turned off while it writes them.
 */
package com.bridanex.ztfbos.entering

import android.widget.EditText
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.ConsignerData
import kotlin.jvm.internal.Lambda

/** 用选中的发货人信息填充界面 */
internal class EnteringAtySearchFaHuoLambda(
    private val aty: EnteringAty,
    private val list: ArrayList<ConsignerData>
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int) { aty.run {
        // The flag is cleared around the setText calls and set back to true afterwards. If a list
        // lookup throws midway, it stays false.
        isUserInput = false
        findViewById<EditText>(R.id.entering_tv_fname).setText(list[index].consignerName)
        findViewById<EditText>(R.id.entering_tv_fphone).setText(list[index].consignerMobile)
        findViewById<EditText>(R.id.entering_tv_flinephone).setText(list[index].consignerTelPhone)
        findViewById<EditText>(R.id.entering_tv_fhrcom).setText(list[index].consignerCompany)
        findViewById<EditText>(R.id.entering_tv_faddress).setText(list[index].consignerAddress)
        isUserInput = true }
    }
}
