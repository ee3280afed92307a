/*
 * Lists the shipments waiting to be scanned in at the user's station and lets the user start or
 * finish scanning each one. requestSelectScan reloads listData from the server on every resume, on
 * the search button and on the keyboard search action, filtering by the text in edit_trucks_no.
 * The adapter shares listData, so every change is followed by notifyDataSetChanged. A row's begin
 * button opens TrucksInScanActivity with that row and every row of the same forecast. Its end
 * button posts UpdateScan and reloads the list when the server answers "成功".
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.TrucksInData
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.factory.InWithTrucksItemFactory
import com.bridanex.ztfbos.mscan.ScanActivity
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.text.SimpleDateFormat
import java.util.Date
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONException
import org.json.JSONObject

/**
 * 用途：到货入库（扫件）
 */
class InWithTrucksActivity : BaseActivity() {

    private var adapter: AssemblyRecyclerAdapter? = null

    /**
     * The adapter holds this same list object, so it is changed only in place: requestSelectScan's
     * callback clears it and refills it.
     */
    private val listData: ArrayList<TrucksInData> = ArrayList()

    /**
     * 选中内容所在索引
     */
    private var selectedIndex: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_in_with_trucks
    }

    override fun onClick(v: View?) {
        //请求参数
        requestSelectScan()
    }

    /**
     * Reloading here refreshes the list each time the user comes back from TrucksInScanActivity or
     * any other screen.
     */
    override fun onResume() {
        super.onResume()
        requestSelectScan()
    }

    override fun initData() {}

    override fun initView() {
        setTitle("到货入库")

        val manager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = manager

        //数据
        adapter = AssemblyRecyclerAdapter(listData)
        //Item Type
        val itemFactory = InWithTrucksItemFactory(this)
        itemFactory.mListener = object : InWithTrucksItemFactory.OnItemClickListener {
            override fun onItemClick(position: Int, button: AppCompatButton) {
                when (button.id) {
                    R.id.btn_begin -> {
                        selectedIndex = position

                        //入库扫描
                        val intent = Intent(this@InWithTrucksActivity, TrucksInScanActivity::class.java)

                        val bundle = Bundle()
                        val data: TrucksInData = listData[position]
                        // This rewrites StartTime on the shared row object itself. A later tap
                        // sees the formatted string, which contains "-", so GetDate returns it
                        // unchanged.
                        data.StartTime = GetDate(data.StartTime)
                        bundle.putParcelable("TrucksData", data)

                        // Collects every row that shares the tapped row's ForecastID, including
                        // the tapped row, and sends them as "StationList".
                        val datas = ArrayList<TrucksInData>()
                        for (item in listData) {
                            if (item.ForecastID == data.ForecastID) {
                                datas.add(item)
                            }
                        }
                        val tempDatas: ArrayList<TrucksInData> = ArrayList()
                        for (d in datas) {
                            tempDatas.add(d)
                        }
                        bundle.putParcelableArrayList("StationList", tempDatas)

                        intent.putExtra("bundle", bundle)
                        startActivity(intent)
                    }

                    R.id.btn_end -> {
                        // Only the row's start station and forecast ID are sent; selectedIndex is
                        // not changed.
                        requestUpdateInType(listData[position].StartStationID, listData[position].ForecastID)
                    }
                }
            }

        }
        adapter?.addItemFactory(itemFactory)

        recyclerView.adapter = adapter

        //搜索
        val btnSearch = findViewById<AppCompatButton>(R.id.btn_search)
        btnSearch.setOnClickListener(this)

        //键盘搜索事件
        val editText = findViewById<AppCompatEditText>(R.id.edit_trucks_no)
        // Returns true for every editor action, so other actions are consumed as well, but only
        // IME_ACTION_SEARCH starts a query.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requestSelectScan()
            }
            return@setOnEditorActionListener true
        }
    }

    /**
     * 请求查询条件下待扫件
     */
    private fun requestSelectScan() {
        //参数
        var json: String? = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("NextStationID", AppContext.getInstance().userInfo!!.stationID)
            // The search text is read when the request is built, so an empty box sends an empty
            // SearchLike.
            jsonObject.put("SearchLike", findViewById<AppCompatEditText>(R.id.edit_trucks_no).text.toString())
            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        //请求获取数据
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                //隐藏对话框
                hideWaitDialog()

                //清除上次记录
                listData.clear()

                //异常判断
                if (response.length == 0) {
                    // listData was cleared just before this check, so an empty body leaves the
                    // list empty instead of showing the old rows.
                    adapter?.notifyDataSetChanged()
                    return
                }

                //解析json
                val collectionType = object : TypeToken<List<TrucksInData>>() {}.type
                // A JsonParseException turns into null, which leaves the list empty, the same as
                // an empty array.
                val listTrucksData: List<TrucksInData>? = try {
                    getGson().fromJson(response, collectionType)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    null
                }

                if (!listTrucksData.isNullOrEmpty()) {
                    listData.addAll(listTrucksData)
                }
                adapter?.notifyDataSetChanged()
            }
        }

        //显示等待框
        showWaitDialog()
        //提交
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/SelectScan",
            json,
            callback
        )
    }

    /**
     * 更新入库方式
     */
    private fun requestUpdateInType(startStationID: String, forecastID: String) {
        //参数
        var json: String? = ""
        try {
            val jsonObject = JSONObject()
            // ScanType "2" is sent together with EndScanTime, which is taken from
            // ScanActivity.Mytime() at the moment of the tap.
            jsonObject.put("ScanType", "2")
            jsonObject.put("StartStationID", startStationID)
            jsonObject.put("NextStationID", AppContext.getInstance().userInfo!!.stationID)
            jsonObject.put("ForecastID", forecastID)
            jsonObject.put("EndScanTime", ScanActivity.Mytime())
            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        //请求获取数据
        val callback = object : StringCallback() {
            // Only the exact body "成功" refreshes the list; any other reply just closes the wait
            // dialog and leaves the rows as they are.
            override fun onResponse(response: String) {
                super.onResponse(response)
                //隐藏对话框
                hideWaitDialog()

                //异常判断
                if (response == "成功") {
                    //刷新列表
                    requestSelectScan()
                }
            }
        }

        //显示等待框
        showWaitDialog()
        //提交
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdateScan",
            json,
            callback
        )
    }

    /**
     * Converts "/Date(ms)/" to "yyyy-MM-dd HH:mm:ss" in the default time zone; a string that
     * already contains "-" is returned as is. For example, "/Date(1700000000123)/" is stripped to
     * "1700000000123". Its first 10 digits give 1700000000 seconds, which are multiplied by 1000
     * for Date, so the milliseconds and anything after the tenth digit are dropped.
     */
    private fun GetDate(jsonDate: String): String {
        if (!jsonDate.contains("-")) {
            val daysjosn = jsonDate.replace("/Date(", "").replace(")/", "")
            //转为秒
            val seconds = daysjosn.substring(0, 10).toLong()

            //转为yyyy-MM-dd HH:mm:ss格式数据
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(seconds * 1000))
        }
        return jsonDate
    }

    /**
     * Returns an empty permission ID for this screen.
     */
    override fun getPermissionsId(): String {
        return ""
    }
}
