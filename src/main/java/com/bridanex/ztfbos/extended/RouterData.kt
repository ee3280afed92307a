package com.bridanex.ztfbos.extended

/**
 * Equality and hashCode use both routes; not Parcelable.
 */
data class RouterData(val PlanRouter: String, val RealRouter: String)
