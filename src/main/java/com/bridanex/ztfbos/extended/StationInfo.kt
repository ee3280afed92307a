/*
 * A list of StationInfoItem built as an ArrayList subclass; every override below only calls the
 * ArrayList version, so it behaves like a plain ArrayList. Being a named subclass, it keeps its
 * element type at runtime through its generic superclass.
 */
package com.bridanex.ztfbos.extended

class StationInfo:java.util.ArrayList<StationInfoItem>(){
    override val size: Int
        get() = super.size

    override fun contains(element: StationInfoItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: StationInfoItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: StationInfoItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: StationInfoItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): StationInfoItem {
        return super.removeAt(index)
    }
}
