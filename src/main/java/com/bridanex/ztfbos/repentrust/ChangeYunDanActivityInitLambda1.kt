package com.bridanex.ztfbos.repentrust

/**
 * Selection callback that ignores the chosen index, so picking changes nothing.
 */
internal object ChangeYunDanActivityInitLambda1 : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // do nothing
    }
}
