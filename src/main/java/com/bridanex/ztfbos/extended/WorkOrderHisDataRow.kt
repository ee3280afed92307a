/*
 * Holds one work order history record as immutable values, with no behaviour of its own. Every
 * field except IfDel and Ifduty is a non-null String, times included, so the type neither parses
 * nor validates anything.
 */
package com.bridanex.ztfbos.extended

/**
 * As a data class, it derives equals, hashCode, toString and copy from all constructor properties.
 * Two rows are equal only when every field matches, and copy is the way to change a value.
 */
data class WorkOrderHisDataRow(
    val BTS_StationID: String,
    val BTS_StationName: String,
    val BTS_StationProvinceID: String,
    val BTS_StationProvinceName: String,
    val ConsignCode: String,
    val CreatePeople: String,
    val CreatePeopleCode: String,
    val CreateSource: String,
    val CreateTime: String,
    val CreateUnitCode: String,
    val CreateUnitName: String,
    val EndStationID: String,
    val EndStationName: String,
    val Files: String,
    val FirstOrderSubjectCode: String,
    val IfDel: Int,
    val Ifduty: Int,
    val ModifyPeople: String,
    val ModifyPeopleCode: String,
    val ModifyTime: String,
    val OrderCode: String,
    val OrderContent: String,
    val OrderLevel: String,
    val OrderSource: String,
    val OrderStatus: String,
    val PleaseIdentity: String,
    val PleaseUserName: String,
    val PleaseUserTel: String,
    val ReceiveUnitCode: String,
    val ReceiveUnitName: String,
    val Remarks: String,
    val SecondOrderSubjectCode: String,
    val StartStationID: String,
    val StartStationName: String,
    val TS_StationID: String,
    val TS_StationName: String,
    val TS_StationProvinceID: String,
    val TS_StationProvinceName: String,
    val WeiTuoCode: String
)
