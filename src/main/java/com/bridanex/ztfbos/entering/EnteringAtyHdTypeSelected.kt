/*
 * Index callback that stores the chosen hdTypeList entry in aty.hDselect and changes nothing else.
 */
package com.bridanex.ztfbos.entering

import kotlin.jvm.internal.Lambda

internal class EnteringAtyHdTypeSelected(
    private val aty: EnteringAty
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int) {
        aty.hDselect = aty.hdTypeList[index]
    }
}
