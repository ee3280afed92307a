package com.bridanex.ztfbos.extended

import java.io.Serializable

/**
 * Implements Serializable so a whole record can be written out in one piece. Writing only succeeds
 * if the ImageList instance and every Image in it are serializable too; otherwise it throws
 * NotSerializableException. Equality compares every field, ImageList included.
 */
data class LostGoodsDetail(
    val ArriveDate: String,
    val BackConfirmMan: String,
    val BackConfirmTime: String,
    val BackConsignID: String,
    val BackMan: String,
    val BackRemark: String,
    val BackStatus: Int,
    val BackTime: String,
    val ClaimDate: String,
    val ClaimMan: String,
    val ClaimNumber: String,
    val ClaimStationID: String,
    val ClaimUnit: String,
    val ConsignID: String,
    val DerelictionCode: String,
    val FrontStation: String,
    val FrontStationID: String,
    val GoodNums: Int,
    val GoodsBewrite: String,
    val GoodsBulk: String,
    val GoodsCategory: String,
    val GoodsDescribe: String,
    val GoodsPackTypes: String,
    val GoodsWeight: String,
    val ID: String,
    val IfDel: Int,
    val ImageList: List<Image>,
    val IsPDA: Int,
    val IssueDate: String,
    val IssueNumber: String,
    val IssuePerson: String,
    val IssueUnit: String,
    val IssueUnitID: String,
    val LastUpdateTime: String,
    val LinkMan: String,
    val LinkPhone: String,
    val NAME: String,
    val PATH: String,
    val Picture: String,
    val PrintCount: Int,
    val Status: Int,
    val UnClaimDate: String,
    val UnClaimMan: String,
    val UnClaimUnit: String,
    val UnClaimUnitID: String,
    val UploadFiles: String
) : Serializable {
}
