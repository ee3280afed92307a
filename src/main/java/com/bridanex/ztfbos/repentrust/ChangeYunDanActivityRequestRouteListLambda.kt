/*
 * Saves the Code of the routingList entry at the picked position as the activity's
 * routingStationId.
 */
package com.bridanex.ztfbos.repentrust

internal class ChangeYunDanActivityRequestRouteListLambda(private val activity: ChangeYunDanActivity) : (Int) -> Unit {
    override fun invoke(i: Int) {
        activity.routingStationId = activity.routingList[i].Code
    }
}
