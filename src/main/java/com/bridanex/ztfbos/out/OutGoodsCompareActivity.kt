/*
 * Shows the goods-difference list for a forecast and opens a detail screen for the tapped
 * consignment. initData reads the ForecastId and NextStationID extras. It then posts them with the
 * user's station ID to GetOutGoodsCountNew while a wait dialog is shown. The JSON array reply is
 * appended to datas, which the AssemblyRecyclerAdapter wraps directly and draws through
 * OutGoodsCompareFactory.
 */
package com.bridanex.ztfbos.out

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.OutGoodsCompareBean
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.factory.OutGoodsCompareFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.ToastUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OutGoodsCompareActivity : BaseActivity() {
    private var adapter: AssemblyRecyclerAdapter? = null
    /**
     * Next-station IDs from the launching intent; they are sent as a JSON array in the request and
     * passed unchanged to the detail screen.
     */
    private var mNextStationID = arrayListOf<String>()
    private var mForecastId=""


    /**
     * Shared with the adapter, so rows appear once items are added here and notifyDataSetChanged
     * is called.
     */
    private val datas = mutableListOf<OutGoodsCompareBean>()
    override fun initView() {
        setTitle("货差对比")


        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = manager

        adapter = AssemblyRecyclerAdapter(datas)

        adapter?.addItemFactory(OutGoodsCompareFactory(object: OutGoodsCompareFactory.OnItemClickListener {
             override fun onItemClick(position: Int, item: Any) {
                 // The detail screen gets the tapped item's consignID as ConsignCode, plus the
                 // same station list and forecast ID this screen was given.
                 val intent = Intent(this@OutGoodsCompareActivity, OutGoodsCompareChildActivity::class.java)
                 intent.putExtra("ConsignCode", (item as OutGoodsCompareBean).consignID)
                 intent.putStringArrayListExtra("NextStationID", mNextStationID)
                 intent.putExtra("ForecastId", mForecastId)
                 startActivity(intent)
             }
         }));

        findViewById<RecyclerView>(R.id.recycler).adapter=adapter
    }

    override fun initData() {

        mForecastId = intent.getStringExtra("ForecastId")
        mNextStationID.addAll(intent.getStringArrayListExtra("NextStationID"))


        getGoodsList()
    }

    private fun getGoodsList() {
        var content = ""
        try {
            val param = JSONObject()
            param.put("StationID", AppContext.getInstance().userInfo.stationID)
            // Each ID is copied into a JSONArray so the body carries NextStationID as an array,
            // such as ["A","B"], rather than as one string.
            val nextStationIds=JSONArray()
            for (index in 0 until mNextStationID.size){
                nextStationIds.put(mNextStationID.get(index))
            }
            param.put("NextStationID", nextStationIds)
            param.put("ForecastID", mForecastId)
            content = param.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // The dialog opened just before the post is closed on every response, whether it
                // is empty or not.
                hideWaitDialog()
                if (response.isEmpty()) {
                    ToastUtils.showShortToast(this@OutGoodsCompareActivity, "未查询到数据")
                } else {

                    // The TypeToken keeps the element type for Gson, so each array entry becomes
                    // an OutGoodsCompareBean; new rows are appended to any already in datas.
                    val type = object : TypeToken<List<OutGoodsCompareBean>>() {}.type
                    var array: List<OutGoodsCompareBean> = gson.fromJson(response, type);

                    datas.addAll(array);
                    adapter?.notifyDataSetChanged();
                }
            }
        }
        showWaitDialog()
        val url = ServerUrlUtil.getRandServer() + "/App_Oper_server/GetOutGoodsCountNew"
        HttpUtil.post(url, content, callback)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_out_goods_compare
    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun onClick(v: View) {}
}
