/*
 * Typed ArrayList of LineTypeItem whose overrides only forward to ArrayList, leaving plain list
 * behaviour unchanged.
 */
package com.bridanex.ztfbos.extended

class LineType : ArrayList<LineTypeItem>() {
    override fun contains(element: LineTypeItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: LineTypeItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: LineTypeItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first item equal in all eight fields, returning false when none matches.
     */
    override fun remove(element: LineTypeItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): LineTypeItem {
        return super.removeAt(index)
    }
}
