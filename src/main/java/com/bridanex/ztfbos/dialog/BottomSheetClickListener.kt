/*
 * Single-method callback that hands over a selected item as an untyped, nullable value.
 */
package com.bridanex.ztfbos.dialog

interface BottomSheetClickListener {
    fun selectIndexData(bean: Any?)
}
