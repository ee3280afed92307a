/*
 * Stores the codTypeList entry at the picked position as the activity's selectCODType.
 */
package com.bridanex.ztfbos.repentrust

internal class ChangeYunDanActivityCodTypeSelected(private val activity: ChangeYunDanActivity) : (Int) -> Unit {
    override fun invoke(i: Int) {
        activity.selectCODType = activity.codTypeList[i]
    }
}
