/*
 * Index callback that sets routingStationId to the chosen routingList entry's code, then calls
 * requestProductProperties, in that order.
 */
package com.bridanex.ztfbos.entering

import kotlin.jvm.internal.Lambda

/** [EnteringAty] [requestRouteList] */
internal class EnteringAtyRouteListLambda(
    private val aty: EnteringAty
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int) { aty.run {
        routingStationId = routingList[index].code
        requestProductProperties() }
    }
}
