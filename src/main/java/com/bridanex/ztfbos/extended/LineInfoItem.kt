/*
 * Carries one line record read by Gson, each annotated property taking the JSON key of the same
 * name with a leading capital.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

/**
 * ifDel has no annotation, so Gson reads it from the key spelled exactly ifDel.
 */
data class LineInfoItem(
    @SerializedName("EndStationID") val endStationID: String,
    @SerializedName("EndStationName") val endStationName: String,
    @SerializedName("LineCode") val lineCode: String,
    @SerializedName("LineID") val lineID: String,
    @SerializedName("LineName") val lineName: String,
    @SerializedName("LineType") val lineType: String,
    @SerializedName("RouteType") val routeType: String,
    @SerializedName("StartStationID") val startStationID: String,
    @SerializedName("StartStationName") val startStationName: String,
    @SerializedName("TransportMode") val transportMode: String,
    val ifDel: Int
)
