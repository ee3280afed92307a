/*
 * Holds one code and value entry read by Gson from capitalised JSON keys, plus an unannotated
 * ifDel key.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

/**
 * The four Any properties receive Gson's raw form: String, Double, list, map or null.
 */
data class LineTypeItem(
    @SerializedName("ItemCode") val itemCode: String,
    @SerializedName("ItemValue") val itemValue: String,
    @SerializedName("OperTime") val operTime: String,
    @SerializedName("ProjectItemCode") val projectItemCode: Any,
    @SerializedName("ProjectItemValue") val projectItemValue: Any,
    @SerializedName("TypeItemCode") val typeItemCode: Any,
    @SerializedName("TypeItemValue") val typeItemValue: Any,
    val ifDel: Int
)
