package com.bridanex.ztfbos.extended

import java.io.Serializable

/**
 * Every property is a String or Int, so instances serialize whole.
 */
data class Image(
    val ALT_TEXT: String,
    val ATT_DESC: String,
    val ATT_ID: Int,
    val ATT_IDs: String,
    val ATT_IFDEL: String,
    val ATT_TYPE_ID: String,
    val NAME: String,
    val PATH: String,
    val POST_DATE: String,
    val POST_USER_ID: String
):Serializable {
    // Read by the screens under the name a Java bean getter gives in Kotlin.
    val path get() = PATH
    val name get() = NAME
    val att_ID get() = ATT_ID
}
