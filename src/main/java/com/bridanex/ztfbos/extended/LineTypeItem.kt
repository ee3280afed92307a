package com.bridanex.ztfbos.extended

/**
 * The four Any properties are non-null, and equality uses their own equals.
 */
data class LineTypeItem(
    val ItemCode: String,
    val ItemValue: String,
    val OperTime: String,
    val ProjectItemCode: Any,
    val ProjectItemValue: Any,
    val TypeItemCode: Any,
    val TypeItemValue: Any,
    val ifDel: Int
)
