package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

/**
 * Status is read from either a Status or a Result key.
 */
data class StatusMessage(
    val Msg: String,
    @SerializedName(value = "Status", alternate = arrayOf("Result")) val Status: Int
)
