/*
 * Value holding a station code and name, plus integer NodeType and Number.
 */
package com.bridanex.ztfbos.extended

data class Node(
    val NodeType: Int,
    val Number: Int,
    val StationCode: String,
    val StationName: String
)
