/*
 * Shows goods-compare records fetched from the server for one forecast and consignment. initData
 * reads the next-station list, forecast id and consign code from the launching intent, then calls
 * getGoodsList. getGoodsList builds a JSON body, posts it and, on response, parses a JSON array
 * into datas and refreshes the adapter. The adapter built in initView wraps that same datas list,
 * so new rows reach the screen only if initView has already set adapter; while it is null the
 * refresh call is skipped.
 */
package com.bridanex.ztfbos.out

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.OutGoodsCompareBean
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.factory.OutGoodsCompareChildFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.ToastUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OutGoodsCompareChildActivity : BaseActivity() {
    private val mNextStationID = ArrayList<String>()
    private var mForecastId = ""
    private var mConsignCode = ""

    private var adapter: AssemblyRecyclerAdapter? = null
    /**
     * Shared by reference with the adapter. Results are appended and never cleared, so each extra
     * call to getGoodsList adds rows on top of earlier ones.
     */
    private val datas = mutableListOf<OutGoodsCompareBean>()

    override fun initView() {
        setTitle("货差对比")
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
        adapter = AssemblyRecyclerAdapter(datas)
        adapter?.addItemFactory(OutGoodsCompareChildFactory())
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter

    }

    override fun initData() {
        mNextStationID.addAll(intent.getStringArrayListExtra("NextStationID"))
        mForecastId = intent.getStringExtra("ForecastId")
        mConsignCode = intent.getStringExtra("ConsignCode")
        getGoodsList()
    }

    private fun getGoodsList() {
        // Stays empty if building the body throws; the request below is still sent with it.
        var _Param = ""
        try {
            val json = JSONObject()
            json.put("StationID", AppContext.getInstance().userInfo.stationID)

            val array = JSONArray()
            // Each station id becomes one array element; for example, ["101","102"] is sent as
            // "NextStationID":["101","102"].
            for (item in mNextStationID) {
                array.put(item)
            }
            json.put("NextStationID", array)
            json.put("ForecastID", mForecastId)
            json.put("ConsignCode", mConsignCode)

            _Param = json.toString()
        } catch (e : JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Closes the dialog opened just before the request; this callback override is the
                // only place it is hidden.
                hideWaitDialog()
                if (response.isEmpty()) {
                    ToastUtils.showShortToast(this@OutGoodsCompareChildActivity, "未查询到数据")
                } else {
                    // The anonymous TypeToken keeps the generic List element type, so Gson builds
                    // OutGoodsCompareBean objects instead of untyped maps.
                    val type = object : TypeToken<List<OutGoodsCompareBean>>(){}.type
                    val list: List<OutGoodsCompareBean> = getGson().fromJson(response, type)
                    datas.addAll(list)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetOutGoodsCompareNew", _Param, callback)
    }

    override fun onClick(v: View?) {

    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_out_goods_compare_child;
    }

}
