/*
 * Shows KaoTaiBean entries as rows with TransToolsCode and ForecastID, and opens
 * KaoTaiTaskActivity for the tapped row. The companion values are the Bundle keys the click
 * writes, so the activity must read the same names.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.KaoTaiBean
import com.bridanex.ztfbos.ui.KaoTaiTaskActivity
import com.bridanex.ztfbos.util.IntentUtils

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class KaoTaiItemFactory : AssemblyRecyclerItemFactory<KaoTaiItemFactory.MyItem>() {
    companion object{
        /**
         * Only TRANS_TOOLS_CODE is a plain static field for Java callers. Java reaches the other
         * two through companion getters and setters.
         */
        @JvmField
        var TRANS_TOOLS_CODE="TransToolsCode"
        var FORECAST_ID="ForecastID"
        var NEW_TASK="new_task"
    }
    override fun isTarget(o: Any): Boolean {
        return o is KaoTaiBean
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<KaoTaiBean>(itemLayoutId, parent) {
        private var numberPlateNum: TextView? = null
        private var taskNum: TextView? = null
        /**
         * Views are looked up in onConfigViews, so this stays empty.
         */
        override fun onFindViews() {

        }

        override fun onConfigViews(context: Context) {
            this.numberPlateNum = findViewById(R.id.numberPlateNum)
            this.taskNum = findViewById(R.id.taskNum)
            // Reads data when tapped, so the extras come from the bean bound now. NEW_TASK is
            // always false from this list.
            itemView.setOnClickListener {
                //跳转到任务页面
                val bundle = Bundle()
                bundle.putString(TRANS_TOOLS_CODE,data.TransToolsCode)
                bundle.putString(FORECAST_ID,data.ForecastID)
                bundle.putBoolean(NEW_TASK,false)
                IntentUtils.startActivity(context, KaoTaiTaskActivity::class.java,bundle)
            }

        }

        override fun onSetData(position: Int, bean: KaoTaiBean) {
            this.numberPlateNum?.text = bean.TransToolsCode
            this.taskNum?.text = bean.ForecastID

        }

    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_kao_tai, viewGroup)
    }

}
