/*
 * Fills the five consignee fields from the picked entry of the list passed at construction, then
 * asks the activity for GIS information about that consignee's address.
 */
package com.bridanex.ztfbos.repentrust

import android.widget.EditText

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.ConsigneeData

internal class ChangeYunDanActivitySearchShouHuoLambda(private val activity: ChangeYunDanActivity, private val list: ArrayList<ConsigneeData>) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // isUserInput is false only while the fields are written; it is already true again when
        // requestGisInfo runs.
        activity.isUserInput = false
        activity.findViewById<EditText>(R.id.entering_tv_sname).setText(list[i].ConsigneeName)
        activity.findViewById<EditText>(R.id.entering_tv_sphone).setText(list[i].ConsigneeMobile)
        activity.findViewById<EditText>(R.id.entering_tv_saddress).setText(list[i].ConsigneeAddress)
        activity.findViewById<EditText>(R.id.entering_tv_slinephone).setText(list[i].ConsigneeTel)
        activity.findViewById<EditText>(R.id.entering_tv_shrcom).setText(list[i].ConsigneeCompany)
        activity.isUserInput = true
        // 根据收货地址请求GIS信息
        val address = activity.findViewById<EditText>(R.id.entering_tv_saddress)
        activity.requestGisInfo(address?.text.toString(), true)
    }
}
