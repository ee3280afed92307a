/*
 * Loads the not-yet-sent arrival records for the user's station, optionally narrowed to one
 * ForecastID, and shows them with a count. initView only prepares the vertical layout manager.
 * initData reads the ForecastID extra and calls requestMoLocal, whose callback passes the reply to
 * parseData. parseData appends the parsed MoLocalBean items to list, then sets the count text, a
 * new adapter and a divider after each successful parse.
 */
package com.bridanex.ztfbos.ui

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.MoLocalBean
import com.bridanex.ztfbos.factory.NoSentArrivedItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.view.divider.Y_Divider
import com.bridanex.ztfbos.view.divider.Y_DividerBuilder
import com.bridanex.ztfbos.view.divider.Y_DividerItemDecoration

import kotlinx.android.synthetic.main.activity_no_sent_arrived_list.*

import okhttp3.Call

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

/**
 * 未发到货
 */
class NoSentArrivedListActivity : BaseActivity() {

    /**
     * Items are appended here and never cleared, so the count shown covers every successful parse
     * on this screen.
     */
    var list: ArrayList<MoLocalBean> = java.util.ArrayList()
    private var forecastID = ""

    override fun getPermissionsId(): String {
        return ""
    }

    override fun initView() {
        setContentView(R.layout.activity_no_sent_arrived_list)
        title = resources.getString(R.string.goods_compared_list_info)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
    }

    override fun initData() {
        forecastID = intent.extras.getString("ForecastID")
        requestMoLocal()
    }

    /**
     * 读取未发到货数据
     */
    private fun requestMoLocal() {
        val jsonObject = JSONObject()
        jsonObject["OperStationID"] = AppContext.getInstance().userInfo.stationID
        // A blank ForecastID is left out, so the request then carries only the station ID.
        if (forecastID.isNotBlank()) {
            jsonObject["ForecastID"] = forecastID
        }
        val mCallBack = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                parseData(response)
            }

            // Network errors are only logged; the list and the count stay untouched.
            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
                e?.printStackTrace()
            }
        }
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/GetMoLocalComparePreiviousList",
            jsonObject.toJSONString(), mCallBack
        )
    }

    private fun parseData(response: String) {
        // An empty body returns before the count or the adapter are set, so nothing on screen
        // changes.
        if (response.isEmpty()) return
        // If parsing fails, the screen is left as it was.
        try {
            val jsArray = JSON.parseArray(response, MoLocalBean::class.java)
            list.addAll(jsArray)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // The count uses list.size after the append; for example, 4 items parsed into an empty
        // list shows 4.
        text_list_count.text = "${resources.getString(R.string.not_sent_arrived)}: ${list.size}"
        val adapter = AssemblyRecyclerAdapter(list)
        adapter.addItemFactory(NoSentArrivedItemFactory())
        // Every position gets the same bottom line in color_e2e2e2, drawn by the Y_Divider
        // decoration.
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this@NoSentArrivedListActivity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return Y_DividerBuilder().run {
                    setBottomSideLine(
                        true, ContextCompat.getColor(
                            this@NoSentArrivedListActivity, R.color.color_e2e2e2
                        ), 5f, 0f, 0f
                    )
                    create()
                }
            }
        })
        recyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {}

}
