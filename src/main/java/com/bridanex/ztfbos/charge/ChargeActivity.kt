/*
 * Shows the charge menu as a grid, where each cell opens a screen chosen by its position. initData
 * fills three parallel lists with titles, icons and target activity classes, and the adapter draws
 * cells from the titles and icons. Grid clicks are throttled to one per second. Tapping the
 * delivery-cost cell does not open a screen directly: it posts the station ID to the server, and
 * the returned flag picks NewDeliveryCostActivity or DelicostActivity.
 */
package com.bridanex.ztfbos.charge

import android.content.Intent
import android.view.View
import android.widget.GridView

import com.jakewharton.rxbinding.widget.RxAdapterView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.SourceResult
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.main.SecondGridAdapter
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.Utils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * 费用管理首页
 */
class ChargeActivity : BaseActivity() {
    var have: Int = 0
    private var permission: ArrayList<Map<String, String>>? = null
    /**
     * listTitle, listIco and listClass are parallel lists: index i of each describes grid cell i,
     * so an entry must be added to all three at the same position.
     */
    private val listTitle = ArrayList<String>()
    private val listIco = ArrayList<Int>()
    private val listClass = ArrayList<Class<*>>()
    var item = arrayOf("28", "29")



    override fun getPermissionsId(): String {
        return "80"
    }

    override fun initView() {
        setContentView(R.layout.aty_charge)
        setTitle("费用查询")
        val gridView = findViewById<GridView>(R.id.charge_gv)
        val baseadapter = SecondGridAdapter(this, listTitle, listIco)
        gridView.adapter = baseadapter
        // Parses the PID extra from the launching intent with Utils.permission into a list of
        // string maps.
        permission = Utils.permission(this.intent.getStringExtra("PID"))
        // throttleFirst passes the first click and drops any others in the next second, so a
        // double tap opens one screen or sends one request.
        RxAdapterView.itemClicks(gridView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe{ position ->
                    if (listClass[position] == null) return@subscribe
                    // The delivery-cost class acts as a marker here: instead of being started, it
                    // triggers the server lookup that decides between the new and old cost
                    // screens.
                    if (listClass[position] == NewDeliveryCostActivity::class.java) {
                        requestNewOrOldBillFlag()
                    } else {
                        this@ChargeActivity.startActivity(Intent(this, listClass[position]))
                    }
                }
    }



    /***** 获取本站是初出成本还是新出成本****/
    private fun requestNewOrOldBillFlag() {
        // If building the JSON throws, the exception is only printed and the post still goes out
        // with jsonParm as initialised.
        var jsonParm = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("StationID", AppContext.getInstance().getProperty("StationID"))
            jsonParm = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val httpCallDate = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // The dialog is hidden before any check, so it closes on every path through
                // onResponse.
                hideWaitDialog()
                if ("" == response) {
                    AppContext.showToast("查询失败,请稍候重试")
                    return
                }
                try {
                    val sourceResult = getGson().fromJson(response, SourceResult::class.java)
                    val flag = sourceResult.result
                    // A flag of 1 opens NewDeliveryCostActivity and 0 opens DelicostActivity. Any
                    // other value shows the server's msg text.
                    when (flag) {
                        1 -> startNewDelicost()
                        0 -> startDelicost()
                        else -> AppContext.showToast(sourceResult.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppContext.showToast("查询失败,请稍候重试")
                }
            }
        }
        // The wait dialog is shown before posting, and getRandServer picks the server base URL on
        // each request.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetNewOrOldBillFlag", jsonParm, httpCallDate)
    }

    private fun startDelicost() {
        startActivity(Intent(this, DelicostActivity::class.java))
    }

    private fun startNewDelicost() {
        startActivity(Intent(this, NewDeliveryCostActivity::class.java))
    }

    override fun initData() {
        // Position 0 is the delivery-cost entry, which is routed through requestNewOrOldBillFlag.
        // Position 1 opens InterOfferActivity directly.
        listTitle.add("交货成本")
        listTitle.add("国际报价")

        listIco.add(R.mipmap.ico_charge_de)
        listIco.add(R.mipmap.ico_charge_iner)

        listClass.add(NewDeliveryCostActivity::class.java)
        listClass.add(InterOfferActivity::class.java)
    }

    override fun onClick(view: View) {
    }
}
