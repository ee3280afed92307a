/*
 * Carries a single task ID; equality compares only that ID.
 */
package com.bridanex.ztfbos.extended

data class CloseWaitDialog(val taskID:String)
