/*
 * Index callback that stores the chosen codTypeList entry as aty.selectCODType and changes nothing
 * else.
 */
package com.bridanex.ztfbos.entering

import kotlin.jvm.internal.Lambda

internal class EnteringAtyCodTypeSelected(
    private val aty: EnteringAty
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int) {
        aty.selectCODType = aty.codTypeList[index]
    }
}
