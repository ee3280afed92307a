/*
 * One page of work order history rows plus its paging totals.
 */
package com.bridanex.ztfbos.extended

data class WorkOrderHisData(
    val page: Int,
    val pagetotal: Double,
    val rows: List<WorkOrderHisDataRow>,
    val total: Int
)
