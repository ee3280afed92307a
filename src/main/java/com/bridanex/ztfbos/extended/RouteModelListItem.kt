/*
 * Holds ReservoirAreaCode and StationCode strings, which Gson binds to those JSON keys.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

data class RouteModelListItem(
    @SerializedName("ReservoirAreaCode") val reservoirAreaCode: String,
    @SerializedName("StationCode") val stationCode: String
)
