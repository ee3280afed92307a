/*
 * Entry point for the stocktaking screen, which branches on the "ForecastID" intent extra. A
 * non-blank value forwards that ID to StorContrDetailActivity under CONSIGN_CODE and finishes this
 * screen without any request. Otherwise requestOpLocal posts only the current station ID to the
 * comparison list endpoint. parseData then lists the returned OpLocalBean items with
 * StoreCounterItemFactory and draws a bottom divider on every row.
 */
package com.bridanex.ztfbos.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.OpLocalBean
import com.bridanex.ztfbos.factory.StoreCounterItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.IntentUtils
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.view.divider.Y_Divider
import com.bridanex.ztfbos.view.divider.Y_DividerBuilder
import com.bridanex.ztfbos.view.divider.Y_DividerItemDecoration
import kotlinx.android.synthetic.main.activity_store_conter.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import okhttp3.Call

/**
 * 盘点
 */
class StoreCounterActivity : BaseActivity() {
    /**
     * Parsed items are appended here and passed to the adapter built in parseData.
     */
    private val storages: ArrayList<OpLocalBean> = ArrayList<OpLocalBean>()
    private var forecastID: String? = ""

    override fun onClick(view: View) {

    }

    override fun initView() {
        setContentView(R.layout.activity_store_conter)
        setTitle(this.resources.getString(R.string.store_counter))

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
    }

    override fun initData() {
        // The intent must carry extras containing "ForecastID".
        forecastID = intent.extras!!.getString("ForecastID")
        // isNotBlank treats a whitespace-only ID as absent, while the detail screen only checks
        // isNotEmpty.
        if (forecastID!!.isNotBlank()) {

            var bundle = Bundle()
            bundle.putString(StoreCounterItemFactory.CONSIGN_CODE, forecastID)
            IntentUtils.startActivity(this@StoreCounterActivity,StorContrDetailActivity::class.java,bundle)
            // Finishing removes this screen from the back stack, so returning from the detail
            // screen skips it.
            finish()
        } else {

            requestOpLocal()
        }

    }

    private fun requestOpLocal() {
        var jsonObject = JSONObject()
        // Unlike the detail request, no ConfigToCompID is sent, only the station ID.
        jsonObject.put("NextStationID",AppContext.getInstance().userInfo.stationID)

        val systemUrl = ServerUrlUtil.getRandServer() + "/App_Oper_server/GetOpLocalComparePreiviousList"
        HttpUtil.post(systemUrl, jsonObject.toJSONString(), object : StringCallback() {
            // Network errors are only printed; the user gets no message and the list keeps no
            // adapter.
            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
                e?.printStackTrace()
            }

            override fun onResponse(response: String) {
                super.onResponse(response)
                parseData(response)
            }
        })
    }

    private fun parseData(response: String) {
        // An empty reply returns before any adapter is attached. A parse exception falls through,
        // and the adapter is still attached with whatever storages holds.
        if (response.isEmpty()) return
        try {
            val list = JSON.parseArray(response, OpLocalBean::class.java)
            storages.addAll(list)

        } catch (e: Exception){
            e.printStackTrace()
        }

        val assemblyRecyclerAdapter = AssemblyRecyclerAdapter(storages)
        assemblyRecyclerAdapter.addItemFactory(StoreCounterItemFactory())
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this@StoreCounterActivity) {
            // Every position gets the same divider, a bottom line in color_e2e2e2 built with the
            // values 5f, 0f and 0f; itemPosition is not used.
            override fun getDivider(itemPosition: Int): Y_Divider? {
                val builder = Y_DividerBuilder()
                        .setBottomSideLine(true, ContextCompat.getColor(this@StoreCounterActivity, R.color.color_e2e2e2), 5f, 0.0f, 0f)
                return builder.create()
            }

        })
        // The adapter is attached only after the divider decoration has been added.
        recyclerView.adapter = assemblyRecyclerAdapter
    }

    override fun getPermissionsId(): String {
        return ""
    }
}
