/*
 * Msg plus an integer code that Gson reads from either the Status key or the Result key.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

data class StatusMessage(
    @SerializedName("Msg") val msg: String,
    @SerializedName(value = "Status", alternate = arrayOf("Result")) val status: Int
)
