/*
 * Index callback that fills the five consignee fields from the chosen ConsigneeData with
 * aty.isUserInput off. It then passes the address now shown in the field to requestGisInfo.
 */
package com.bridanex.ztfbos.entering

import android.widget.EditText
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.ConsigneeData
import kotlin.jvm.internal.Lambda

/** 用选中的收货人信息填充界面，并按收货地址查询 GIS 信息 */
internal class EnteringAtySearchShouHuoLambda(
    private val aty: EnteringAty,
    private val list: ArrayList<ConsigneeData>
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int) { aty.run {
        // The flag is set back to true only after all five writes. An exception in between leaves
        // it false and skips the GIS request.
        isUserInput = false
        findViewById<EditText>(R.id.entering_tv_sname).setText(list[index].consigneeName)
        findViewById<EditText>(R.id.entering_tv_sphone).setText(list[index].consigneeMobile)
        findViewById<EditText>(R.id.entering_tv_saddress).setText(list[index].consigneeAddress)
        findViewById<EditText>(R.id.entering_tv_slinephone).setText(list[index].consigneeTel)
        findViewById<EditText>(R.id.entering_tv_shrcom).setText(list[index].consigneeCompany)
        isUserInput = true
        // The address is read back from the field just written, so requestGisInfo gets the text
        // that is displayed.
        val consigneeAddress = findViewById<EditText>(R.id.entering_tv_saddress)?.text.toString()
        requestGisInfo(consigneeAddress) }
    }
}
