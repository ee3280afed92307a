/*
 * Shared singleton index callback that ignores the index it gets and does nothing.
 */
package com.bridanex.ztfbos.entering

import kotlin.jvm.internal.Lambda

/** 点击后不做任何处理 */
internal object EnteringAtyNoOpSelection : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int) { }
}
