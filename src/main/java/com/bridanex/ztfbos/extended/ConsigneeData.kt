/*
 * Holds one consignee's contact details; its text form is name and mobile, space-separated.
 */
package com.bridanex.ztfbos.extended

data class ConsigneeData(
    val ConsigneeName:String,
    val ConsigneeMobile:String,
    val ConsigneeAddress:String,
    val ConsigneeTel:String,
    val ConsigneeCompany:String
){
    override fun toString(): String {
        return "$ConsigneeName $ConsigneeMobile"
    }
}
