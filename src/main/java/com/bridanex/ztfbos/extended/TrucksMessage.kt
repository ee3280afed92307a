/*
 * One truck schedule entry whose isChecked flag is mutable and starts true.
 */
package com.bridanex.ztfbos.extended

data class TrucksMessage(
    var isChecked: Boolean = true,
    val StartTime: String,// 排班开始时间
    val ForecastID: String, //预操作ID
    val TransToolsCode: String,
    val TruckTypeCodeC: String, //车型ID
    val ClockStatus: String //打卡排班
)
