package com.bridanex.ztfbos.extended

/**
 * Immutable; equals, hashCode and copy come from all three fields.
 */
data class SourceResult(
    val ConsignID: String,
    val Msg: String,
    val Result: Int
)
