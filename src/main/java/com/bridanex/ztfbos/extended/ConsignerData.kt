/*
 * Holds one consigner's contact details; toString shows only name and mobile, omitting the rest.
 */
package com.bridanex.ztfbos.extended

data class ConsignerData(
    val ConsignerName:String,
    val ConsignerMobile:String,
    val ConsignerCompany:String,
    val ConsignerAddress:String,
    val ConsignerTelPhone:String
){
    override fun toString(): String {
        return "$ConsignerName $ConsignerMobile"
    }
}
