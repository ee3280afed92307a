/*
 * Gson fills each row from JSON, using the SerializedName keys or, for ID and PATH, the field
 * names themselves. The two defaulted flags are local checkbox state.
 */
package com.bridanex.ztfbos.extended

import com.google.gson.annotations.SerializedName

data class LostGoodsClaimRow(
    //状态
    @field:SerializedName("BackStatus") val backStatus: Int,
    //遗失件号码
    @field:SerializedName("DerelictionCode") val derelictionCode: String,
    //描述
    @field:SerializedName("GoodsDescribe") val goodsDescribe: String,
    //id
    val ID: String,
    //入库时间
    @field:SerializedName("IssueDate") val issueDate: String,
    //路线
    val PATH: String,
    //以下属性不来自网络，勿动
    //检查框
    var checkItem: Boolean = false,
    //是否显示可选标记
    var showCheckItem: Boolean = false
)
