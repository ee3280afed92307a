package com.bridanex.ztfbos.extended

/**
 * All properties are non-null, and equality compares all eleven, including ifDel.
 */
data class LineInfoItem(
    val EndStationID: String,
    val EndStationName: String,
    val LineCode: String,
    val LineID: String,
    val LineName: String,
    val LineType: String,
    val RouteType: String,
    val StartStationID: String,
    val StartStationName: String,
    val TransportMode: String,
    val ifDel: Int
)
