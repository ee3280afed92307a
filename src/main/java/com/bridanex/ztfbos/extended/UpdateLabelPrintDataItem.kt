/*
 * One label print record that Gson maps from capitalized JSON keys through SerializedName.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

/**
 * The fields are non-null Kotlin types, but Gson sets them by reflection, so a missing key can
 * still leave a null.
 */
data class UpdateLabelPrintDataItem(
    @SerializedName("ArriveDate") val arriveDate: String,
    @SerializedName("DerelictionCode") val derelictionCode: String,
    @SerializedName("FrontStation") val frontStation: String,
    @SerializedName("GoodsBewrite") val goodsBewrite: String,
    @SerializedName("IssueDate") val issueDate: String,
    @SerializedName("IssuePerson") val issuePerson: String,
    @SerializedName("IssueUnit") val issueUnit: String,
    @SerializedName("LinkMan") val linkMan: String,
    @SerializedName("LinkPhone") val linkPhone: String
)
