/*
 * Binds each exception record, a map of strings, into one row of item_exception_deal. It fills the
 * text fields, picks a status label and a button label from DisposeType, and makes the button open
 * DealExDetialActivity with the whole record passed as an extra.
 */
package com.bridanex.ztfbos.ex

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder

/**
 * 异常处理列表适配器
 */
class DealExListAdapter     //构造函数 ，把上下文传到adapter
    (context: Context) : ListBaseAdapter<Map<String, String>>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_exception_deal
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {

        //取当前条目数据
        val map = dataList[position]

        //绑定控件
        val exceptType_tv = holder.getView<TextView>(R.id.ex_type)
        val exceptProject_tv = holder.getView<TextView>(R.id.ex_project)
        val exceptID_tv = holder.getView<TextView>(R.id.ex_number)
        val exceptTime_tv=holder.getView<TextView>(R.id.notiyf_time)
        val wangDian_tv = holder.getView<TextView>(R.id.ex_wang_dian)
        val dealContent_tv = holder.getView<TextView>(R.id.ex_deal_content)
        val exceptRecipientStation_tv =holder.getView<TextView>(R.id.deal_ex_status)
        val bt_deal = holder.getView<TextView>(R.id.ex_control_bt)
        //绑定数据
        exceptType_tv.text = MapUtils.getMapValue(map, "AbnormityType")
        exceptProject_tv.text=MapUtils.getMapValue(map, "ExceptionProject")
        exceptID_tv.text = MapUtils.getMapValue(map, "ConsignID")
        // The raw WriteDate value goes through TimeUtil with the given pattern before it is shown,
        // so the row never shows the stored value itself.
        exceptTime_tv.text=TimeUtil.getTimeStmpByJavaScript(MapUtils.getMapValue(map, "WriteDate"),"yyyy-MM-dd HH:mm:ss")
        wangDian_tv.text = MapUtils.getMapValue(map, "WriteCompany")
        dealContent_tv.text = MapUtils.getMapValue(map, "Degree")

        // DisposeType defaults to "0" when it is missing, so a record without it reads as
        // unprocessed. Only the exact string "0" counts as unprocessed; any other value, such as
        // "1", shows the processed label.
        exceptRecipientStation_tv.text=if (MapUtils.getMapValue(map, "DisposeType","0") =="0" ) "未处理" else "已处理"
        // This uses the same test as the status line, so the button label always matches it: "处理"
        // for unprocessed rows and "查看" for all others.
        bt_deal.text=if (MapUtils.getMapValue(map, "DisposeType","0") =="0" )"处理" else "查看"
        bt_deal.setOnClickListener {
            val intent=Intent(mContext,DealExDetialActivity::class.java)
            // The cast lets the record go into the Intent as a Serializable extra under the key
            // "map". The row map must be a HashMap at runtime for the cast to succeed.
            intent.putExtra("map",map as HashMap<String, String>)
            mContext.startActivity(intent)
        }
    }

}
