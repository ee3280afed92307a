/*
 * Lets the user filter order lines by date range, order number, sales number, goods code and a
 * three-way flag. It posts the filter as JSON to SelectYYTMarketingList on the server from
 * ServerUrlUtil.getRandServer() and shows the returned orders in a list. initView wires the click
 * listeners, sets the flag to "否" and the date text to today-to-today. onClick routes to the flag
 * popup, the calendar dialog or the search. selectYYTMarketingList builds the parameters and
 * replaces orders in place from the response. Tapping a row opens BarCodeScanActivity with that
 * ProjectOrder as the "order" extra.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.ProjectOrder
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.factory.ProjectOrderItemFactory
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.util.showListPopup
import com.bridanex.ztfbos.widget.calendar.CalendarDialogHelper
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat

class BarCodeInputActivity : BaseActivity() {

    private var adapter: AssemblyRecyclerAdapter? = null
    private val orders = mutableListOf<ProjectOrder>()
    /**
     * These are the popup labels, and selectYYTMarketingList maps the shown text back. "是" sends
     * ConsignOperStatus 1, "否" sends 2, and "全部" or any other text leaves the field out.
     */
    private val isTaoList = listOf("全部", "是", "否")

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_have_tao -> {
                val textView = findViewById<AppCompatTextView>(R.id.tv_have_tao)
                showListPopup(this, isTaoList, textView)
            }
            R.id.tv_date -> {
                CalendarDialogHelper.showCalendarDialog(
                    this,
                    -1
                ) { start, end ->
                    val textView = findViewById<AppCompatTextView>(R.id.tv_date)
                    // The date text is kept as "start至end", and the search splits on 至 to rebuild
                    // the two bounds, so this format must stay in step with
                    // selectYYTMarketingList.
                    textView.text = "$start" + "至" + "$end"
                }
            }
            R.id.btn_search -> {
                val textView = findViewById<AppCompatTextView>(R.id.tv_date)
                val str = textView.text.toString()
                // Only an empty date text is refused; initView prefills it, so this fires only if
                // it was later emptied.
                if (str.isEmpty()) {
                    AppContext.showToast("请选择查询时间")
                } else {
                    selectYYTMarketingList()
                }
            }
            else -> {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bar_code_input
    }

    override fun initView() {
        setTitle("机头码录入")

        findViewById<AppCompatTextView>(R.id.tv_date).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_search).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_have_tao).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_have_tao).text = "否"

        adapter = AssemblyRecyclerAdapter(orders)
        adapter?.addItemFactory(ProjectOrderItemFactory(object: ProjectOrderItemFactory.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@BarCodeInputActivity, BarCodeScanActivity::class.java)
                // This relies on list positions matching orders, which holds because orders is
                // only changed in place and followed by notifyDataSetChanged. BarCodeScanActivity
                // reads the order back with getParcelableExtra.
                intent.putExtra("order", orders[position])
                startActivity(intent)
            }
        }));
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        // The start and end are both today in yyyy-MM-dd form, so the first search covers the
        // current day.
        val format = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        findViewById<AppCompatTextView>(R.id.tv_date).text = "$format" + "至" + "$format"
    }

    override fun initData() {

    }

    override fun getPermissionsId(): String {
        return ""
    }

    private fun selectYYTMarketingList() {
        // If building the JSON throws, params stays empty and the request is still posted with
        // that empty body.
        var params = ""
        try {
            val json = JSONObject()
            json.put("StationID", AppContext.getInstance().userInfo.stationID) //	创建人机构id值
            if (findViewById<AppCompatEditText>(R.id.ed_order_num).text.toString().isNotEmpty()) {//	订单号
                json.put("OrderNo", findViewById<AppCompatEditText>(R.id.ed_order_num).text.toString())
            }
            if (findViewById<AppCompatEditText>(R.id.ed_sales_num).text.toString().isNotEmpty()) {// 销售单号
                json.put("SalesNo", findViewById<AppCompatEditText>(R.id.ed_sales_num).text.toString())
            }
            val operateFlags = findViewById<AppCompatTextView>(R.id.tv_have_tao).text.toString()
            if (operateFlags == "是") {
                json.put("ConsignOperStatus", "1") // 1表示是，2表示否
            } else if (operateFlags == "否") {
                json.put("ConsignOperStatus", "2")
            }
            if (findViewById<AppCompatEditText>(R.id.ed_material_num).text.toString().isNotEmpty()) {//	商品编码
                json.put("GoodsCode", findViewById<AppCompatEditText>(R.id.ed_material_num).text.toString())
            }
            val time = findViewById<AppCompatTextView>(R.id.tv_date).text.toString()
            // These two empty defaults keep times[0] and times[1] indexable when there is no date
            // text.
            var times = arrayOf("", "")
            if (time.isNotEmpty()) {
                // For example, "A至B" splits into ["A", "B"].
                times = time.split("至".toRegex()).toTypedArray()
            }
            if (times[0].isEmpty()) {
                json.put("StartTime", "") //	查询开始时间
            } else {
                // The bounds are widened to whole days, from 00:00:00 on the start date to
                // 23:59:59 on the end date, so a same-day range covers all of that day.
                json.put("StartTime", times[0] + " 00:00:00")
            }
            if (times[1].isEmpty()) {
                json.put("EndTime", "") //查询结束时间
            } else {
                json.put("EndTime", times[1] + " 23:59:59")
            }
            params = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback: Callback<String> = object : StringCallback() {

            override fun onResponse(s: String) {
                super.onResponse(s)
                hideWaitDialog()
                // An empty body counts as no results; the list is cleared and notified so that
                // stale rows disappear.
                if (s.isEmpty()) {
                    AppContext.showToast("未查询到数据")
                    orders.clear()
                    adapter?.notifyDataSetChanged()
                    return
                }
                // The TypeToken keeps the generic List<ProjectOrder> type for Gson, whose result
                // is taken as an ArrayList.
                val type = object : TypeToken<List<ProjectOrder?>?>() {}.type
                val list: ArrayList<ProjectOrder> = gson.fromJson(s, type)
                // Both branches clear orders; a non-empty result replaces the contents, and an
                // empty one just leaves the list blank.
                if (list.isNotEmpty()) {
                    orders.clear()
                    orders.addAll(list)
                    adapter?.notifyDataSetChanged()
                } else {
                    orders.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // The wait dialog shown here is hidden at the start of onResponse.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SelectYYTMarketingList", params, callback)
    }
}
