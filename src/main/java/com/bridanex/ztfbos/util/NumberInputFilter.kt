/*
 * Limits a numeric text field: returning an empty string rejects the insertion, and returning null
 * accepts it unchanged.
 */
package com.bridanex.ztfbos.util

import android.text.InputFilter
import android.text.Spanned

class NumberInputFilter : InputFilter {

    var placesNum = 2
    var maxLength = 8

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source.isNullOrEmpty())
            return ""
        if (dest.toString().isEmpty()) {
            if (source == ".")
                return ""
        } else {
            // A maxLength of -1 turns the length cap off; otherwise text already 8 characters long
            // refuses more.
            if (maxLength != -1 && dest.toString().length == maxLength) {
                return ""
            }
        }
        val array = dest.toString().split(".")
        if (array.size > 1) {
            // Example: with dest "3.14" and placesNum 2, every further insertion is refused,
            // wherever the cursor sits.
            if (array[1].length == placesNum)
                return ""
        }
        return null
    }
}
