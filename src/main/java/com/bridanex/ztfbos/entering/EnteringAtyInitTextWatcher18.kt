/*
 * TextWatcher whose three callbacks are all empty, so attaching it has no effect on edits or on
 * the text.
 */
package com.bridanex.ztfbos.entering

import android.text.Editable
import android.text.TextWatcher

class EnteringAtyInitTextWatcher18 : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
