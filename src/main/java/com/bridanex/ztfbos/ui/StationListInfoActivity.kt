/*
 * Loads the list of previous-station network points from the server and lets the user filter it by
 * ID or name. The list can be filtered from the search box or from a string returned by another
 * screen. initData calls requestLastStationInfo, which posts the user's station ID, and parseJson
 * fills both stationList and the full copy in backUpStationList. refreshList filters the copy into
 * stationList and passes the key to the item factory, and emptying the search box restores the
 * full copy. The adapter is constructed with stationList, so every path refills that list in place
 * and then calls notifyDataSetChanged.
 */
package com.bridanex.ztfbos.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.StationInfo
import com.bridanex.ztfbos.extended.StationInfoItem
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.factory.StationInfoItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import kotlinx.android.synthetic.main.aty_station_list.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONException
import org.json.JSONObject

class StationListInfoActivity : BaseActivity() {

    /**
     * Kept as a field so the current search key can be passed to it on every refresh.
     */
    private var stationInfoItemFactory: StationInfoItemFactory? = null

    /**
     * The list given to the adapter; it holds the items currently shown, which are the full list
     * or a filtered subset.
     */
    private val stationList = ArrayList<StationInfoItem>()

    // 上一站网点列表的完整备份，清空搜索时用于恢复
    private val backUpStationList = ArrayList<StationInfoItem>()

    private var adapter: AssemblyRecyclerAdapter? = null

    override fun getPermissionsId(): String? {
        return null
    }

    /**
     * Starts the network load; until a non-empty response is parsed, both lists stay empty.
     */
    override fun initData() {
        requestLastStationInfo()
    }

    override fun initView() {
        setContentView(R.layout.aty_station_list)

        setTitle("上一站")
        showScan()

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager

        adapter = AssemblyRecyclerAdapter(stationList)
        stationInfoItemFactory = StationInfoItemFactory()
        adapter?.addItemFactory(stationInfoItemFactory)
        recyclerView?.adapter = adapter

        // 设置键盘中的回车键
        editSearch?.setOnEditorActionListener { v, actionId, event ->
            LogUtil.e("${v?.text}===${actionId}===${event?.action}")
            // Filtering runs on any editor action, whatever the actionId or event. A null view
            // text becomes an empty key, which restores the full list. refreshList always returns
            // true, so the action is reported as handled.
            refreshList((v?.text ?: "").toString())
        }

        editSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Only an emptied box resets the list; typing non-empty text does not filter
                    // until an editor action or an activity result triggers refreshList.
                    if (s.isEmpty()) {
                        // 清空搜索结果
                        if (stationList.isNotEmpty()) stationList.clear()
                        stationList.addAll(backUpStationList)
                        stationInfoItemFactory?.searchKey("")
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 刷新列表
     * @param searchKey 搜索关键字
     */
    private fun refreshList(searchKey: String): Boolean {
        if (searchKey.isNotEmpty()) {
            // Matching is a case-sensitive substring test on either field, always run against the
            // full backup, so a new key never stacks on an earlier filter. For example, key "01"
            // keeps ID "A0102" and also a station whose name contains "01".
            val searchResult = backUpStationList.filter { it.stationID.contains(searchKey) || it.stationName.contains(searchKey) }
            if (stationList.isNotEmpty()) stationList.clear()
            stationList.addAll(searchResult)
            // The factory receives the same key, and an empty key whenever the full list is
            // restored.
            stationInfoItemFactory?.searchKey(searchKey)
            adapter?.notifyDataSetChanged()
        } else {
            // 恢复原始搜索结果
            if (stationList.isNotEmpty()) stationList.clear()
            stationList.addAll(backUpStationList)
            stationInfoItemFactory?.searchKey("")
            adapter?.notifyDataSetChanged()
        }
        // Always true, which is what the editor action listener passes back.
        return true
    }

    /**
     * 获取上一站列表
     */
    private fun requestLastStationInfo() {
        // The base address comes from ServerUrlUtil.getRandServer, with the endpoint path
        // appended.
        val url = ServerUrlUtil.getRandServer() + "/App_Base_server/GetFrontStation"
        val jsonObject = JSONObject()
        var params: String
        try {
            jsonObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            params = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            // If building the JSON fails, the request is still sent, with an empty body.
            params = ""
        }

        // The wait dialog is shown before posting and hidden inside onResponse, before the empty
        // check.
        showWaitDialog()
        HttpUtil.post(url, params, object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty reply counts as a failure and leaves the current lists unchanged.
                if (response.isEmpty()) {
                    AppContext.showToast("数据异常,请稍候重试")
                    return
                }
                parseJson(response)
            }
        })
    }

    /**
     * json数据解析
     * @param json
     */
    private fun parseJson(json: String) {
        try {
            val stationInfo = gson.fromJson(json, StationInfo::class.java)
            // Only a non-empty result replaces both lists, in the same order. The search key is
            // reset to empty, so any text left in the search box no longer filters the list. An
            // empty result or a parse exception logs the raw JSON and shows the same toast.
            if (stationInfo.size > 0) {
                if (stationList.isNotEmpty()) stationList.clear()
                if (backUpStationList.isNotEmpty()) backUpStationList.clear()
                stationList.addAll(stationInfo)
                backUpStationList.addAll(stationInfo)
                stationInfoItemFactory?.searchKey("")
                adapter?.notifyDataSetChanged()
            } else {
                LogUtil.e("GET_FRONT_STATION===${json}")
                AppContext.showToast("数据异常,请稍候重试")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("GET_FRONT_STATION===${json}")
            AppContext.showToast("数据异常,请稍候重试")
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 with RESULT_OK brings back a string under the "result" extra. The string
        // is put in the search box and filtered at once. An empty string also fires the
        // TextWatcher restore.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            if (result != null) {
                editSearch?.setText(result)
                // Moves the caret to the end of the inserted text.
                editSearch?.setSelection(editSearch?.text?.length ?: 0)
                refreshList(editSearch?.text?.toString() ?: "")
            }
        }
    }
}
