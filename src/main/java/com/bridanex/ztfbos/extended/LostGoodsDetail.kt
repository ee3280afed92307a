/*
 * Holds one lost-goods record as Gson builds it from JSON. Each annotated property takes its value
 * from the capitalized key given in @SerializedName, while each unannotated property is read from
 * a key spelled exactly like its own name. The class implements Serializable, so a whole record,
 * including its image list, can be passed through Java serialization.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The renamed and unrenamed properties differ only in their Kotlin names: both kinds still match
 * the capitalized JSON keys. Serializing a record succeeds only if every Image in imageList is
 * serializable as well. Being a data class, two records with equal fields compare equal and share
 * a hashCode.
 */
data class LostGoodsDetail(
    @field:SerializedName("ArriveDate") val arriveDate: String,
    val BackConfirmMan: String,
    val BackConfirmTime: String,
    val BackConsignID: String,
    val BackMan: String,
    val BackRemark: String,
    @field:SerializedName("BackStatus") val backStatus: Int,
    val BackTime: String,
    @field:SerializedName("ClaimDate") val claimDate: String,
    val ClaimMan: String,
    val ClaimNumber: String,
    val ClaimStationID: String,
    @field:SerializedName("ClaimUnit") val claimUnit: String,
    @field:SerializedName("ConsignID") val consignID: String,
    @field:SerializedName("DerelictionCode") val derelictionCode: String,
    @field:SerializedName("FrontStation") val frontStation: String,
    @field:SerializedName("FrontStationID") val frontStationID: String,
    @field:SerializedName("GoodNums") val goodNums: Int,
    @field:SerializedName("GoodsBewrite") val goodsBewrite: String,
    @field:SerializedName("GoodsBulk") val goodsBulk: String,
    @field:SerializedName("GoodsCategory") val goodsCategory: String,
    @field:SerializedName("GoodsDescribe") val goodsDescribe: String,
    @field:SerializedName("GoodsPackTypes") val goodsPackTypes: String,
    @field:SerializedName("GoodsWeight") val goodsWeight: String,
    val ID: String,
    val IfDel: Int,
    @field:SerializedName("ImageList") val imageList: List<Image>,
    val IsPDA: Int,
    @field:SerializedName("IssueDate") val issueDate: String,
    val IssueNumber: String,
    val IssuePerson: String,
    @field:SerializedName("IssueUnit") val issueUnit: String,
    val IssueUnitID: String,
    val LastUpdateTime: String,
    @field:SerializedName("LinkMan") val linkMan: String,
    @field:SerializedName("LinkPhone") val linkPhone: String,
    val NAME: String,
    val PATH: String,
    val Picture: String,
    val PrintCount: Int,
    @field:SerializedName("Status") val status: Int,
    val UnClaimDate: String,
    val UnClaimMan: String,
    val UnClaimUnit: String,
    val UnClaimUnitID: String,
    val UploadFiles: String
) : Serializable {
    // Read by the screens under the name a Java bean getter gives in Kotlin.
    val id get() = ID
}
