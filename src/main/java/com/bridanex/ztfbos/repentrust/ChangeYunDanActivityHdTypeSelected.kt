/*
 * Stores the hdTypeList entry at the picked position as the activity's hDselect.
 */
package com.bridanex.ztfbos.repentrust

internal class ChangeYunDanActivityHdTypeSelected(private val activity: ChangeYunDanActivity) : (Int) -> Unit {
    override fun invoke(i: Int) {
        activity.hDselect = activity.hdTypeList[i]
    }
}
