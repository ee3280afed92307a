/*
 * Binds each AuditRows item into a list row showing the activity name, a fixed network-activity
 * tag, the date range and an audit-status label.
 */
package com.bridanex.ztfbos.audit

import android.content.Context
import android.widget.TextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.audit.bean.AuditRows
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder

class AuditAdatper(context: Context) : ListBaseAdapter<AuditRows>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_audit_main_list
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val item = dataList[position]
        val tvTitle = holder.getView<TextView>(R.id.act_audit_name)
        val tvActType = holder.getView<TextView>(R.id.act_type)
        val tvActTime = holder.getView<TextView>(R.id.act_time_region)
        val tvAuditType = holder.getView<TextView>(R.id.audit_type)

        tvTitle.text = item.activityname
        tvActType.text = "(网点活动)"
        // Start and end times are each formatted as yyyy-MM-dd by TimeUtil and joined with 至 (to).
        tvActTime.text = TimeUtil.getTimeStmpByJavaScript(item.starttime, "yyyy-MM-dd") + " 至 " + TimeUtil.getTimeStmpByJavaScript(item.endtime, "yyyy-MM-dd")
        // Only state 1 shows pending audit; every other value, such as 2 or 3, shows audited.
        tvAuditType.text = if (item.state == 1L) "待审核" else "已审核"
    }
}
