/*
 * One sign-in history record: type code, operation time, station, forecast code and vehicle
 * fields.
 */
package com.bridanex.ztfbos.extended

data class SignHistoryMessage(
    var OperType: Int, //签到类型
    var OperDate: String,//操作时间
    var CheckInStation: String,
    var ForecastCode: String,
    var LicensePlateNumber: String,
    var FaCheTime: String,
    var CarType: String
)
