/*
 * Binds WorkOrderHisDataRow entries to work-order history items showing waybill, complaint type,
 * complaint project, status and result. The factory parses a JSON subject catalogue once, and
 * every item it creates reads that shared catalogue to turn the row's two subject codes into
 * names. onConfigViews finds the five views, then onSetData fills them and picks the status label,
 * colour and result text from OrderStatus.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.OrderSubjectInfo
import com.bridanex.ztfbos.extended.OrderSubjectInfoData
import com.bridanex.ztfbos.extended.WorkOrderHisDataRow
import com.bridanex.ztfbos.extended.gson
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class WorkOrderHisItemFactory(val complainTypeStr: String) : AssemblyRecyclerItemFactory<WorkOrderHisItemFactory.MyItem>() {

    private val orderStatusMap : Map<String, String> = mapOf("10" to "待分配",
        "20" to "待处理",
        "30" to "处理中",
        "40" to "处理完成",
        "50" to "已结单",
        "60" to "已判责",
        "70" to "待总部处理")

    /**
     * Parsed with the shared gson instance at construction, so malformed JSON throws when the
     * factory is built; a null result leaves rows showing raw subject codes.
     */
    private var orderSubjectInfo: OrderSubjectInfo? = gson.fromJson(complainTypeStr, OrderSubjectInfo::class.java)

    override fun isTarget(item: Any?): Boolean = item is WorkOrderHisDataRow


    override fun createAssemblyItem(parent: ViewGroup): MyItem = MyItem(R.layout.item_work_order_his, parent)


    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<WorkOrderHisDataRow>(itemLayoutId, parent) {
        private var tvWaybillContent : AppCompatTextView? = null
        private var tvComplaintTypeContent : AppCompatTextView? = null
        private var tvComplaintProjectContent : AppCompatTextView? = null
        private var tvResultContent : AppCompatTextView? = null
        private var tvOrderStatus : AppCompatTextView? = null


        override fun onConfigViews(context: Context?) {
            tvWaybillContent = findViewById(R.id.tv_waybill_content)
            tvComplaintTypeContent = findViewById(R.id.tv_complaint_type_content)
            tvComplaintProjectContent = findViewById(R.id.tv_complaint_project_content)
            tvResultContent = findViewById(R.id.tv_result_content)

            tvOrderStatus = findViewById(R.id.tv_order_status)

        }

        override fun onSetData(position: Int, data: WorkOrderHisDataRow) {
            tvWaybillContent?.setText(data.ConsignCode)

            val orderSubjectInfoData : List<OrderSubjectInfoData>? = orderSubjectInfo?.data


            // Raw codes are written first so they stay visible when no catalogue entry matches.
            tvComplaintTypeContent?.setText(data.FirstOrderSubjectCode)
            tvComplaintProjectContent?.setText(data.SecondOrderSubjectCode)


            // Replace the subject codes with their display names when known
            orderSubjectInfoData?.forEach {
                // Only children of the matching first-level entry are searched: a row with first
                // code X and second code Y shows both names only if Y is a child of X, otherwise Y
                // stays raw.
                if(it.Code == data.FirstOrderSubjectCode){
                    tvComplaintTypeContent?.setText(it.SubName)
                    it.ChirdList.forEach {chird->
                        if(chird.Code==data.SecondOrderSubjectCode){
                            tvComplaintProjectContent?.setText(chird.SubName)
                        }
                    }
                }

            }


            // Statuses 10 to 30 share one pending label, 40 to 60 share one handled label, and 70
            // has its own; any other value, null included, matches no branch and leaves the status
            // and result views as they were.
            when(data.OrderStatus){
                "10","20","30"->{
                    tvOrderStatus?.setTextColor(Color.parseColor("#FF8040"))
                    tvOrderStatus?.setText("待处理")

                    tvResultContent?.setText("待处理")



                }

                "40","50","60"->{
                    tvOrderStatus?.setTextColor(Color.parseColor("#00BB00"))
                    tvOrderStatus?.setText("已处理")
                    tvResultContent?.setText("您投诉的问题，已经处理")

                }

                "70"->{
                    tvOrderStatus?.setTextColor(Color.parseColor("#FF8040"))
                    tvOrderStatus?.setText("待总部处理")
                    tvResultContent?.setText("待总部处理")

                }

            }


        }
    }
}
