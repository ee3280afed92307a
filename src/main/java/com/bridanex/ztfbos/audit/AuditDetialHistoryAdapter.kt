/*
 * Binds audit-history entries into rows showing reviewer name and audit time to the second. An
 * icon, label text and label background are chosen from auditstate. The title_line view is hidden
 * on the final row only.
 */
package com.bridanex.ztfbos.audit

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.audit.bean.ActivityAudit
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder

class AuditDetialHistoryAdapter(context: Context) : ListBaseAdapter<ActivityAudit>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_audit_act_history
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val item = dataList[position]
        val typeImg = holder.getView<ImageView>(R.id.shenhe_type_img)
        val checkerName = holder.getView<TextView>(R.id.checker_name)
        val checkTime = holder.getView<TextView>(R.id.checker_time)
        val auditType = holder.getView<TextView>(R.id.shenhe_type)
        val titleLine = holder.getView<TextView>(R.id.title_line)

        checkerName.text = item.auditusername
        checkTime.text = TimeUtil.getTimeStmpByJavaScript(item.audittime, "yyyy-MM-dd HH:mm:ss")
        // 3 maps to automatic audit, 2 to refused and 1 to approved; no other state value changes
        // these three views.
        when (item.auditstate) {
            3L -> {
                typeImg.setImageResource(R.mipmap.ic_auditing)
                auditType.text = "自动审核"
                auditType.setBackgroundResource(R.drawable.audit_type_ing)
            }
            2L -> {
                typeImg.setImageResource(R.mipmap.ic_refuse_audit)
                auditType.setBackgroundResource(R.drawable.audit_type_refuse)
                auditType.text = "拒绝审核"
            }
            1L -> {
                typeImg.setImageResource(R.mipmap.ic_agree_audit)
                auditType.setBackgroundResource(R.drawable.audit_type_agree)
                auditType.text = "同意审核"
            }
        }
        // Only the last row hides title_line. For example, with 3 items, position 2 hides it and
        // positions 0 and 1 show it. Both branches are set because row views are reused.
        if (dataList.size - 1 == position) {
            titleLine.visibility = View.GONE
        } else {
            titleLine.visibility = View.VISIBLE
        }
    }
}
