package com.bridanex.ztfbos.extended

/**
 * Equality and hashCode use both codes; not Parcelable.
 */
data class RouteModelListItem(val ReservoirAreaCode: String, val StationCode: String)
