/*
 * Entry screen that gathers data for a new waybill from three POST services, each on a server
 * picked by ServerUrlUtil.getRandServer(). Each request builds a JSON body holding this station's
 * StationID, shows the wait dialog, and hides it first thing in onResponse. requestDicList fills
 * the goods-type, receipt-type and COD-type lists and the COD amount bounds, then calls wTdeal.
 * requestBasFinalPlace turns the chosen province, city, county and street into destination
 * stations in destList, fills the address fields and passes the address text to requestGisInfo.
 * requestRouteList loads the routes between this station and a destination and lets the user pick
 * one in a popup.
 */
package com.bridanex.ztfbos.entering

import android.app.Dialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.TextView
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.GoodsStype
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.RoutingList
import com.bridanex.ztfbos.extended.RoutingListItem
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.util.showListPopup
import org.json.JSONException
import org.json.JSONObject

class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    private var dialog: Dialog? = null
    /**
     * Dismissed once a destination lookup returns a non-empty response.
     */
    private var bottomDialog: BottomDialog? = null
    /**
     * Supplies the destination station name written to entering_tv_destination, not the parsed
     * station list.
     */
    private var mGisParseData: GisParseData? = null
    private var goodsTypeAdapter: ArrayAdapter<GoodsStype>? = null
    private var hDTypeAdapter: ArrayAdapter<HDbean>? = null
    /**
     * Goods-type list; requestDicList clears and refills it in place.
     */
    private val goodsTypeList = ArrayList<GoodsStype>()   // 货物类型
    internal val hdTypeList = ArrayList<HDbean>()         // 回单类型
    /**
     * Holds only entries from CODProductType that carry both a Text and an ID.
     */
    internal val codTypeList: MutableList<CODType> = ArrayList()  // 代收货款产品类型

    /**
     * Destination stations from the last requestBasFinalPlace response; every response, including
     * an empty one, clears it first.
     */
    private val destList: MutableList<StationBean> = ArrayList<StationBean>()
    /**
     * COD amount bounds read from BillSet; they stay 0.0 until a value parses as a number.
     */
    private var insteadExpenseMin = 0.0
    private var insteadExpenseMax = 0.0

    /**
     * The province2, city2, county2 and street2 fields start as empty instances rather than null,
     * so their ids can be read before the user picks an address.
     */
    private var street2: Street? = Street()
    private var city2: City? = City()
    private var county2: County? = County()
    private var province2: Province? = Province()
    private var street1: Street? = null
    private var map: Map<String, String>? = null

    // 路由列表
    internal var routingList = ArrayList<RoutingListItem>()

    /**
     * 按目的网点查询路由清单
     */
    private fun requestRouteList(endStation: String) {
        // 请求参数获取，HTTP请求，页面数据提示
        var json = ""
        // If building the body throws, json stays an empty string and is still posted.
        try {
            val data = JSONObject()
            // The start station is always this station's own StartStation property; only the end
            // station varies.
            data.put("StartStation", AppContext.getInstance().getProperty("StationID"))
            data.put("EndStation", endStation)
            json = data.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // All three failure paths clear the route field and show the same toast: an empty
                // response, a null or empty parsed list, or a parse exception.
                if (response.isEmpty()) {
                    LogUtil.e("GET_ROUTE_DATA === " + "路由获取异常")
                    val textRouteList = findViewById<TextView>(R.id.textRouteList)
                    textRouteList?.text = ""
                    AppContext.showToast("该目的网点未获取路由,不允许制单!")
                } else {
                    try {
                        // The whole response is parsed as RoutingList; a malformed body lands in
                        // the catch below.
                        val routList = gson.fromJson(response, RoutingList::class.java)

                        if (routList != null && !routList.isEmpty()) {
                            // Replaced only after a non-empty list is parsed, so a failed lookup
                            // keeps the previous routes in memory while clearing the field.
                            routingList.clear()
                            routingList.addAll(routList)

                            val routings = ArrayList<String>()
                            for (item in routingList) {
                                routings.add(item.name)
                            }

                            // Inside the callback object, this means the StringCallback, so the
                            // activity is named explicitly to call the Context extension
                            // showListPopup.
                            val mContext: Context = this@EnteringAty
                            // The popup is anchored to textRouteList. The chosen position indexes
                            // routingList, whose order matches the routings names, so picking item
                            // 2 writes routingList[2].name.
                            mContext.showListPopup(routings, findViewById<TextView>(R.id.textRouteList), true) { position ->
                                findViewById<TextView>(R.id.textRouteList)?.text = routingList[position].name
                            }
                        } else {
                            val textRouteList = findViewById<TextView>(R.id.textRouteList)
                            textRouteList?.text = ""
                            AppContext.showToast("该目的网点未获取路由,不允许制单!")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val textRouteList = findViewById<TextView>(R.id.textRouteList)
                        textRouteList?.text = ""
                        AppContext.showToast("该目的网点未获取路由,不允许制单!")
                    }
                }
            }
        }

        // The wait dialog is shown before the post; onResponse hides it before anything else.
        showWaitDialog()
        // WEBSERVICE请求：路由
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetRouteData", json, callback)
    }

    /**
     * 获取目的地的网点ID
     */
    private fun requestBasFinalPlace() {
        // 请求参数获取，HTTP请求，页面数据提示
        var json = ""
        try {
            val data = JSONObject()
            // Each admin ID is sent as the selected item's id text, or as an empty string when the
            // item or its id is null.
            data.put("AdminProvinceID", if (province2?.id?.toString() ?: "" != null)  province2?.id?.toString() ?: "" else "")
            data.put("AdminCityID", if (city2?.id?.toString() ?: "" != null) city2?.id?.toString() ?: "" else "")
            data.put("AdminCountyID", if (county2?.id?.toString() ?: ""!= null) county2?.id?.toString() ?: "" else "")
            if ("10000" != (street1 ?: "")) {
                // The street GUID is sent as is, except that a GUID equal to "10000" is sent as an
                // empty string.
                data.put("StreetID", if (("10000" != (street2?.guid ?: ""))) (street2?.guid ?: "") else "")
            } else {
                data.put("StreetID", "")
            }

            data.put("StationID", AppContext.getInstance().getProperty("StationID"))
            json = data.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty response means no service for the area: the list is emptied and the
                // bottom dialog stays open.
                if (response.isEmpty()) {
                    AppContext.showToast("该地区暂时不服务！")
                    // 清空目的地列表
                    destList.clear()
                    return
                } else { // 获取地址成功记录信息去请求下一步操作
                    if (bottomDialog != null)bottomDialog?.dismiss()
                    // Each map in the parsed list becomes one StationBean; keys missing from a map
                    // leave that field null.
                    val dList = JSONUtils.parseKeyAndValueToMapList(response)
                    // 清空目的地列表
                    destList.clear()
                    if (dList != null) {
                        for (i in 0 until dList.size) {
                            val bean: StationBean = StationBean()
                            bean.stationID = dList[i]["FinalStationID"]
                            bean.stationNanme = dList[i]["FinalStationName"]
                            bean.quoteCity = dList[i]["QuoteCity"]
                            bean.quoteCityID = dList[i]["QuoteCityID"]
                            bean.endStationID = dList[i]["EndStationID"]
                            bean.ifReturnBillID = dList[i]["ifReturnBillID"]
                            bean.ifGet = dList[i]["ifGet"]
                            bean.ifSend = dList[i]["ifSend"]
                            bean.ifDaoFuID = dList[i]["ifDaoFuID"]
                            bean.endStationName = dList[i]["EndStation"]
                            destList.add(bean)
                        }
                        val mDest: TextView? = findViewById<TextView>(R.id.entering_tv_destination)
                        if (mDest != null) {
                            // The destination name comes from mGisParseData, so it reflects the
                            // last GIS result, not this response.
                            mDest.setText(mGisParseData?.paiSongStationName)
                        }
                        val mAddress: TextView? = findViewById<TextView>(R.id.entering_tv_scity)
                        if (mAddress != null) {
                            mAddress.setText("${getProvince2()?.name}${getCity2()?.name}${getCounty2()?.name}${getStreet2()?.name}")
                        }

                        // Reads back the address just written, clears any old route, then starts
                        // the GIS lookup for the new address.
                        val address = findViewById<TextView>(R.id.entering_tv_scity)
                        if (address != null) {
                            val text = address.getText()
                            if (text != null) {
                                val route: TextView? = findViewById<TextView>(R.id.textRouteList)
                                if (route != null) {
                                    route.text = ""
                                }
                                requestGisInfo(text.toString())
                            }
                        }
                    }
                }
            }
        }

        showWaitDialog()
        // WEBSERVICE请求：目的地
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetBas_FinalPlace", json, callback)
    }

    /**
     * 列表下拉数据获取
     */
    private fun requestDicList() {
        // 请求参数获取，HTTP请求，页面数据提示
        var json = ""
        try {
            val data = JSONObject()
            data.put("StationID", AppContext.getInstance().getProperty("StationID"))
            json = data.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()

                var returnType: List<Map<String, String>>? = null
                var goodsType: List<Map<String, String>>? = null
                var codType: List<Map<String, String>>? = null
                var billSet: List<Map<String, String>>? = null

                // The response is one JSON object whose fields hold nested lists: ReturnTypeList,
                // GoodsTypeList, CODProductType and BillSet.
                val map: Map<String, String>? = JSONUtils.parseKeyAndValueToMap(response)
                if (map != null && !map.isEmpty()) {
                    returnType = JSONUtils.parseKeyAndValueToMapList(map["ReturnTypeList"])
                    goodsTypeList.clear()
                    goodsType = JSONUtils.parseKeyAndValueToMapList(map["GoodsTypeList"])
                    codType = JSONUtils.parseKeyAndValueToMapList(map["CODProductType"])
                    billSet = JSONUtils.parseKeyAndValueToMapList(map["BillSet"])
                    // Goods and receipt types are required. Because goodsTypeList was cleared at
                    // the line above, a failure here leaves it empty and wTdeal is not called.
                    if (goodsType == null || returnType == null) {
                        AppContext.showToast("基础数据获取失败，请稍后重试")
                        return
                    }

                    for (i in 0 until goodsType!!.size) {
                        val gtype: GoodsStype = GoodsStype()
                        // Text is the display name and ID the code, in both the goods and the
                        // receipt lists.
                        gtype.name = goodsType[i]["Text"]
                        gtype.id = goodsType[i]["ID"]
                        goodsTypeList.add(gtype)
                    }

                    hdTypeList.clear()

                    for (i in 0 until returnType!!.size) {
                        val dtype: HDbean = HDbean()
                        dtype.name = returnType[i]["Text"]
                        dtype.id = returnType[i]["ID"]
                        hdTypeList.add(dtype)
                    }

                    codTypeList.clear()
                    if (codType != null && !codType.isEmpty()) {
                        // An entry missing Text or ID maps to null and is dropped; for example,
                        // {Text:"X"} alone adds nothing.
                        codTypeList.addAll(codType.map { i -> i["Text"]?.let { i["ID"]?.let { id -> CODType(it, id) } } }.filterNotNull())
                    }

                    if (billSet != null && !billSet.isEmpty()) {
                        for (i in billSet) {
                            // In BillSet the ID field carries the value and Text names the
                            // setting. A missing ID becomes "0", which sets the bound to 0.0.
                            val key: String = i["ID"] ?: "0"
                            when (i["Text"]) {
                                "代收货款最大值" -> insteadExpenseMax = key.toDoubleOrNull() ?: insteadExpenseMax
                                "代收货款最小值" -> insteadExpenseMin = key.toDoubleOrNull() ?: insteadExpenseMin
                                else -> {}
                            }
                        }
                    }

                    // 不回单
                    val hdb: HDbean = HDbean()
                    hdb.name = "不回单"
                    hdb.id = "0"
                    // Inserted at index 0 after the server entries, so "不回单" with id "0" is always
                    // the first receipt option.
                    hdTypeList.add(0, hdb)

                    // Adapters are notified only once they exist; until then the lists are filled
                    // without a refresh.
                    if (goodsTypeAdapter != null)goodsTypeAdapter?.notifyDataSetChanged()
                    if (hDTypeAdapter != null)hDTypeAdapter?.notifyDataSetChanged()

                    // Runs only after every list and both bounds have been refreshed.
                    wTdeal()
                } else {
                    // A null or empty top-level map shows the same failure toast and leaves all
                    // lists and bounds unchanged.
                    AppContext.showToast("基础数据获取失败，请稍后重试")
                }
            }
        }

        showWaitDialog()
        // WEBSERVICE请求：下拉列表清单
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetDicList", json, callback)
    }
}
