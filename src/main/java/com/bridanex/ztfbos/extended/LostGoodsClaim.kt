/*
 * Holds one page of LostGoodsClaimRow items with current-page, total and page-count numbers.
 */
package com.bridanex.ztfbos.extended

data class LostGoodsClaim(
    val currentPage: Int,
    val rows: MutableList<LostGoodsClaimRow>,
    val total: Int,
    val totalPage: Int
)
