package com.bridanex.ztfbos.extended

/**
 * The last two fields default to false and hold mutable per-row selection state.
 */
data class LostGoodsClaimRow(
    //状态
    val BackStatus: Int,
    //遗失件号码
    val DerelictionCode: String,
    //描述
    val GoodsDescribe: String,
    //id
    val ID: String,
    //入库时间
    val IssueDate: String,
    //路线
    val PATH: String,
    //以下属性不来自网络，勿动
    //检查框
    var checkItem: Boolean = false,
    //是否显示可选标记
    var showCheckItem: Boolean = false
)
