/*
 * Pairs two integer totals, ConsignCodeTotalCount and InStockTotalCount, as one immutable value.
 */
package com.bridanex.ztfbos.extended

data class InventoryCount (
    val ConsignCodeTotalCount: Int,
    val InStockTotalCount: Int
)
