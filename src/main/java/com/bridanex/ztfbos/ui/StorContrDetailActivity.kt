/*
 * Shows the goods comparison details for one ID passed under StoreCounterItemFactory.CONSIGN_CODE.
 * It posts the current station ID together with that ID, parses the reply as an array of
 * OpLocalBean, and stamps each bean with the ID. It then shows the item count in text_title and
 * lists the beans with StoreCounterDetailItemFactory.
 */
package com.bridanex.ztfbos.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.OpLocalBean
import com.bridanex.ztfbos.factory.StoreCounterDetailItemFactory
import com.bridanex.ztfbos.factory.StoreCounterItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import kotlinx.android.synthetic.main.aty_storcontrde.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

/**
 * 盘点详情
 */
class StorContrDetailActivity : BaseActivity() {
    /**
     * Replies are appended to this list; it is never cleared.
     */
    private val list: ArrayList<OpLocalBean> = ArrayList<OpLocalBean>()
    private var mConfigToCompID : String? = null
    override fun onClick(view: View) {

    }

    override fun initView() {
        setContentView(R.layout.aty_storcontrde)
        setTitle(resources.getString(R.string.goods_compared_list_info))
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager

        mConfigToCompID = intent.getStringExtra(StoreCounterItemFactory.CONSIGN_CODE)

        // The extra must be present. An empty ID means no request is sent and the screen stays
        // empty.
        if (mConfigToCompID!!.isNotEmpty()) {
            storContDetail()
        }
    }

    /**
     * 盘点详情
     * 接口参数
     *  NextStationID	当前站点
     *  ConfigToCompID	车次id
     */
    private fun storContDetail() {
        val jsonObject = JSONObject()
        jsonObject.put("NextStationID",AppContext.getInstance().userInfo.stationID)
        jsonObject.put("ConfigToCompID",mConfigToCompID)
        // This is the same endpoint StoreCounterActivity calls; this screen adds ConfigToCompID to
        // narrow the result.
        val url = ServerUrlUtil.getRandServer() + "/App_Oper_server/GetOpLocalComparePreiviousList"

        HttpUtil.post(url,jsonObject.toJSONString(),object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                parseData(response)
            }
        })

    }

    private fun parseData(response: String) {
        // An empty reply and an unparsable reply both show the same toast, and both leave the
        // count label and adapter unset.
        if (response.isEmpty()) {
            AppContext.showToast("未查到该车次的货差对比明细！")
            return
        }
        val localList = try {
            JSON.parseArray(response, OpLocalBean::class.java)
        } catch (e: Exception) {
            AppContext.showToast("未查到该车次的货差对比明细！")
            return
        }
        list.addAll(localList)
        // Each bean is given the ID locally, because it is set on the beans after parsing.
        list.forEach {
            it.ConfigToCompID = mConfigToCompID
        }

        // For example, three parsed beans show "已发未到：3".
        text_title.text = "已发未到：${list.size}"
        // The adapter is created only here, once the data has arrived, so the list has no adapter
        // while the request is pending.
        val assemblyRecyclerAdapter = AssemblyRecyclerAdapter(list)
        assemblyRecyclerAdapter.addItemFactory(StoreCounterDetailItemFactory())
        recyclerView.adapter = assemblyRecyclerAdapter
    }

    override fun getPermissionsId(): String {
        return ""
    }

}
