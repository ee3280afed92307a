/*
 * Child entry of OrderSubjectInfoData; toString returns only SubName.
 */
package com.bridanex.ztfbos.extended

data class OrderSubjectInfoChird(
    val Code: String,
    val Ifduty: Int,
    val Remarks: String,
    val SubName: String
) {
    override fun toString(): String = SubName
}
