/*
 * Gson maps the JSON keys Msg and Result onto msg and result; ConsignID keeps its name.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

data class SourceResult(
    val ConsignID: String,
    @field:SerializedName("Msg") val msg: String,
    @field:SerializedName("Result") val result: Int
)
