package com.bridanex.ztfbos.extended

/**
 * Every field is a non-null String with no default value.
 */
data class UpdateLabelPrintDataItem(
    val ArriveDate: String,
    val DerelictionCode: String,
    val FrontStation: String,
    val GoodsBewrite: String,
    val IssueDate: String,
    val IssuePerson: String,
    val IssueUnit: String,
    val LinkMan: String,
    val LinkPhone: String
)
