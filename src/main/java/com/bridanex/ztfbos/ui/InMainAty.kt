/*
 * Shows the stock-in menu as a grid of five entries and checks every tap against the user's
 * permission list before opening the matching screen. initData fills three parallel lists (titles,
 * icons, target activities), and initView binds the titles and icons to the grid and subscribes to
 * taps. Each grid position maps through item to a BarItemID that must appear in permission. Most
 * entries start their activity directly; the previous-station entry first asks the server for
 * stations, and parseJson then picks the screen from how many come back.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.view.View
import android.widget.GridView
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.StationInfo
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.main.SecondGridAdapter
import com.bridanex.ztfbos.mscan.ScanActivity
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.Utils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class InMainAty : BaseActivity() {
    /**
     * Set to 1 when the tapped entry's BarItemID is found in permission, and reset to 0 at the
     * start of every tap.
     */
    var have = 0

    /**
     * Parsed from the "PID" extra in initView; only the "BarItemID" key of each entry is read.
     */
    private var permission: ArrayList<Map<String?, String?>?>? = null

    /**
     * Index i here, in listIco, in listClass and in item all describe the same grid entry, so the
     * four must stay in the same order.
     */
    private val listTitle = ArrayList<String>()

    private val listIco = ArrayList<Int>()

    private val listClass = ArrayList<Class<*>>()

    private var BarItemID: String? = "0"

    /**
     * The required BarItemID for each grid position. For example, position 2 needs "14", the same
     * ID as position 1, so one permission unlocks both entries.
     */
    var item = arrayOf(
        "13",
        "14",
        "14",
        "15",
        "37"
    )

    override fun initView() {
        setContentView(R.layout.aty_in_main)
        setTitle("入库")

        val mGridV = findViewById<View>(R.id.gv_in) as GridView
        mGridV.adapter = SecondGridAdapter(this, listTitle, listIco)

        permission = Utils.permission(intent.getStringExtra("PID"))
        //menu点击事件
        RxAdapterView.itemClicks(mGridV)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {

                if (listClass[it] == null) {
                    return@subscribe
                }
                // Taps pass throttleFirst, so only the first tap in any one-second window reaches
                // this point; an empty permission list rejects every entry.
                if (permission?.isEmpty() == true) {
                    AppContext.showToastShort("没有该模块访问权限！")
                    return@subscribe
                }

                have = 0
                // Every entry is scanned without stopping at the first match, so the last matching
                // entry sets BarItemID; entries without the key are skipped.
                for ((_, entry) in permission!!.withIndex()) {
                    if (entry!!["BarItemID"] != null) {
                        if (entry["BarItemID"] == item[it]) {
                            have = 1
                            BarItemID = entry["BarItemID"]
                        }
                    }
                }
                if (have == 0) {
                    AppContext.showToastShort("没有该模块访问权限！")
                    return@subscribe
                }

                // Entries are matched by their literal title text, so renaming one in initData
                // sends it down the default path.
                if ("预制票" == listTitle[it]) {
                    val intent = Intent(this, listClass[it])
                    intent.putExtra("wherefrom", "6")
                    startActivity(intent)
                    return@subscribe
                }

                if ("按上一站入库" == listTitle[it]) {
                    requestLastStationInfo(it)
                    return@subscribe
                }

                val intent = Intent(this, listClass[it])
                startActivity(intent)
            }
    }

    //请求上一站站点编号
    private fun requestLastStationInfo(position: Int) {
        //参数
        var json: String? = ""
        try {
            val jsonObject = JSONObject()
            // userInfo is force-unwrapped. If a JSONException occurs, json stays empty and the
            // request is still sent.
            jsonObject.put("StationID", AppContext.getInstance().userInfo!!.stationID)
            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        //请求
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (response.length == 0) {
                    AppContext.showToast("数据异常,请稍候重试")
                    return
                }

                //处理数据
                parseJson(response, position)
            }
        }

        //显示等待框
        showWaitDialog()
        //提交
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Base_server/GetFrontStation",
            json,
            callback
        )
    }

    //解析json，提示：可能有多个站点！
    private fun parseJson(json: String?, position: Int) {
        try {
            val listStation: StationInfo? =
                getGson().fromJson(json, StationInfo::class.java)
            // A null parse result throws inside the try and ends in the same toast as an empty
            // list.
            if (listStation!!.isNotEmpty()) {

                //多个站点
                if (listStation.size > 1) {
                    val intent = Intent(this, StationListInfoActivity::class.java)
                    startActivity(intent)
                } else {
                    //一个站点
                    val intent = Intent(this, listClass[position])
                    // With exactly one station, it is passed under "station" to the screen at this
                    // position, which is PutStorageActivity for position 1.
                    intent.putExtra("station", listStation[0])
                    startActivity(intent)
                }
            } else {
                LogUtil.e("GET_FRONT_STATION===$json")
                AppContext.showToast("数据异常,请稍候重试")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("GET_FRONT_STATION===$json")
            AppContext.showToast("数据异常,请稍候重试")
        }
    }

    override fun initData() {
        // The order here fixes grid positions 0 to 4 and must match item; the click handler
        // compares the titles at positions 1 and 4 by their text.
        listTitle.add(getString(R.string.kao_tai_confirm))
        listTitle.add("按上一站入库")
        listTitle.add("按车次号入库")
        listTitle.add(getString(R.string.store_counter))
        listTitle.add("预制票")

        listIco.add(R.mipmap.ico_in_confirm)
        listIco.add(R.mipmap.ico_in_in)
        listIco.add(R.mipmap.ico_in_checi)
        listIco.add(R.mipmap.ico_in_compare)
        listIco.add(R.mipmap.ic_numscan)

        listClass.add(KaoTaiConfirmActivity::class.java)
        listClass.add(PutStorageActivity::class.java)
        listClass.add(InWithTrucksActivity::class.java)
        listClass.add(GoodsComparedListActivity::class.java)
        listClass.add(ScanActivity::class.java)
    }

    override fun onClick(v: View) {}

    override fun getPermissionsId(): String? {
        return "20"
    }
}
