/*
 * Pairs a Name with an ID; its text form is Name alone.
 */
package com.bridanex.ztfbos.extended

data class CODType(var Name:String,var ID:String) {
    override fun toString(): String {
        return Name
    }
}
