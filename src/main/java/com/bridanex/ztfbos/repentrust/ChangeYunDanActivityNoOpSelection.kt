/*
 * Selection handler that accepts a position and does nothing with it.
 */
package com.bridanex.ztfbos.repentrust

internal object ChangeYunDanActivityNoOpSelection : (Int) -> Unit {
    override fun invoke(i: Int) {
        // do nothing
    }
}
