/*
 * Typed ArrayList of LineInfoItem; each override only forwards to ArrayList, so it behaves as a
 * plain list.
 */
package com.bridanex.ztfbos.extended

class LineInfo : ArrayList<LineInfoItem>(){
    override fun contains(element: LineInfoItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    /**
     * Equality covers all eleven fields, ifDel included, so one differing field gives -1.
     */
    override fun indexOf(element: LineInfoItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: LineInfoItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: LineInfoItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): LineInfoItem {
        return super.removeAt(index)
    }
}
