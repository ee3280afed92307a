/*
 * Top-level entry holding its ChirdList children; toString returns only SubName.
 */
package com.bridanex.ztfbos.extended

data class OrderSubjectInfoData(
    val ChirdList: List<OrderSubjectInfoChird>,
    val Code: String,
    val SubName: String
) {
    override fun toString(): String = SubName
}
