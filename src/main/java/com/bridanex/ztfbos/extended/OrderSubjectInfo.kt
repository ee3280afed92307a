/*
 * Wraps a list of OrderSubjectInfoData with status, msg and errors fields.
 */
package com.bridanex.ztfbos.extended

data class OrderSubjectInfo(
    val data: List<OrderSubjectInfoData>,
    val errors: String,
    val msg: String,
    val status: Int
)
