package com.bridanex.ztfbos.extended

/**
 * 工单历史记录
 */
data class WorkOrderHis(
    val data: WorkOrderHisData,
    val errors: Any,
    val msg: String,
    val status: Int
)
