/*
 * Builds the list rows that show a planned route and an actual route side by side, one stop per
 * row. The adapter asks isTarget to pick this factory for each RouterData item and uses
 * createAssemblyItem to inflate the row. MyItem finds its two node views once in onConfigViews,
 * then onSetData redraws them at every bind. The two counts passed in decide where each column's
 * connecting line ends, so the plan column and the actual column can stop at different rows.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.RouterData
import com.bridanex.ztfbos.view.NodeView
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class RouteItemFactory(
    val planCount: Int,
    val actualCount: Int
) :
    AssemblyRecyclerItemFactory<RouteItemFactory.MyItem>() {
    override fun isTarget(data: Any?): Boolean {
        return data is RouterData
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_route, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<RouterData>(itemLayoutId, parent) {

        private var nodePlan: NodeView? = null
        private var nodeActual: NodeView? = null

        override fun onConfigViews(context: Context?) {
            nodePlan = findViewById(R.id.node_plan)
            nodeActual = findViewById(R.id.node_actual)

        }

        override fun onSetData(position: Int, item: RouterData) {

            // Row 0 has nothing above it, so both nodes drop their upward link, and every other
            // row keeps it. Both branches set the value because row views are reused for other
            // positions.
            if (position == 0) {
                nodePlan?.isHaveLast(false)
                nodeActual?.isHaveLast(false)
            } else {
                nodePlan?.isHaveLast(true)
                nodeActual?.isHaveLast(true)
            }
            // Each column ends at its own count. For example, with planCount 3 and actualCount 2,
            // row 1 gives the actual node no next link but keeps the plan node's next link, and
            // row 2 then shows only a plan stop.
            if (position == planCount - 1) {
                nodePlan?.isHaveNext(false)
            } else nodePlan?.isHaveNext(true)
            if (position == actualCount - 1) {
                nodeActual?.isHaveNext(false)
            } else nodeActual?.isHaveNext(true)


            // INVISIBLE keeps the node's space in the layout, so a missing stop leaves a gap and
            // the other column stays aligned. The VISIBLE branch restores the node on a reused
            // view.
            if (item.planRouter.isEmpty()) {
                nodePlan?.visibility = View.INVISIBLE
            } else {
                nodePlan?.visibility = View.VISIBLE
                nodePlan?.setText(item.planRouter)
            }

            if (item.realRouter.isEmpty()) {
                nodeActual?.visibility = View.INVISIBLE
            } else {
                nodeActual?.visibility = View.VISIBLE
                nodeActual?.setText(item.realRouter)
            }
        }
    }
}
