package com.bridanex.ztfbos.repentrust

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
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import org.json.JSONException
import org.json.JSONObject

class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    /**
     * 从GIS确定是否开通到付，回单，送货，自提
     */
    private fun selectorInitFromGis() {
        // True only when mGisParseData?.ifSend is not exactly 0 and isSend is non-zero. A null
        // mGisParseData leaves the option open, so only an explicit 0 from GIS or a 0 setting
        // removes it.
        val ifSend = (if (mGisParseData?.ifSend == 0) 1 else 0) == 0 && isSend != 0 // 是否支持送货
        if (!ifSend) {
            psTypeList.remove("送货")
            // When one entry is left, the label goes back to the prompt rather than keeping a
            // removed option.
            if (psTypeList.size == 1) findViewById<TextView>(R.id.entering_spinner_psstype).setText("请选择")
        } else if (!psTypeList.contains("送货")) {
            psTypeList.add("送货")
        }

        val ifGet = (if (mGisParseData?.ifGet == 0) 1 else 0) == 0 && isGet != 0 // 是否支持自提
        if (!ifGet) {
            psTypeList.remove("自提")
            if (psTypeList.size == 1) findViewById<TextView>(R.id.entering_spinner_psstype).setText("请选择")
        } else if (!psTypeList.contains("自提")) {
            psTypeList.add("自提")
        }
        // Only a toast is shown here; the lists and labels stay as set above.
        if (psTypeList.isEmpty()) AppContext.showToast("该地址不支持送货和自提")

        psStypeadapter?.notifyDataSetChanged()

        try {
            // The label prefers 送货. Without it, the entry at index 1 is used, but only when there
            // are at least two; with exactly one entry the label is left as it was.
            val index = psTypeList.indexOf("送货")
            if(index!=-1){
                findViewById<TextView?>(R.id.entering_spinner_psstype)?.text = psTypeList[index]
            }else if (psTypeList.size>1){
                findViewById<TextView?>(R.id.entering_spinner_psstype)?.text = psTypeList[1]//如果没有送货选中第二个
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        // Same rule as 送货: only ifDaoFuID exactly 0 or isDaoFu of 0 drops 到付.
        val ifDaoFu = (if (mGisParseData?.ifDaoFuID == 0) 1 else 0) == 0 && isDaoFu != 0 // 是否支持到付
        if (!ifDaoFu) {
            payTypeList.remove("到付")
            payTypeAdapter?.notifyDataSetChanged()
        } else if (!payTypeList.contains("到付")) {
            payTypeList.add("到付")
            payTypeAdapter?.notifyDataSetChanged()
        }

        val ifReturnBill = (if (mGisParseData?.ifReturnBillID == 0) 1 else 0) == 0 && isReturnBill != 0 // 是否支持回单
        // When return bills are not supported, the list is cut to the single 不回单 entry with id
        // "0", the same default requestDicList puts first.
        if (!ifReturnBill) {
            hdTypeList.clear()
            val hdbean = HDbean()
            hdbean.name = "不回单"
            hdbean.id = "0"
            hdTypeList.add(0, hdbean)
            hdTypeAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * 查询最终站、目的站、是否支持提货、是否支持到付
     */
    private fun requestBasFinalPlace(isInit: Boolean) {
        LogUtil.e("requestBasFinalPlace === $isInit")
        // If building the JSON fails, connect stays "" and that empty body is still posted.
        var connect = ""
        try {
            val map = JSONObject()
            map.put("AdminProvinceID", province2?.id.toString() + "")
            map.put("AdminCityID", city2?.id.toString() + "")
            map.put("AdminCountyID", county2?.id.toString() + "")
            if ("10000" == street1 ?: "") {
                map.put("StreetID", "")
            } else {
                // A street2 guid of "10000" sends an empty StreetID instead of the guid.
                if ("10000" != street2?.guid) {
                    map.put("StreetID", (street2?.guid ?: null).toString() + "")
                } else {
                    map.put("StreetID", "")
                }
            }
            map.put("StationID", AppContext.getInstance().getProperty("StationID"))
            connect = map.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // On an empty response the bottom dialog is not dismissed, so the address can be
                // picked again; destList is emptied so old stations are not reused.
                if ("" == response) {
                    AppContext.showToast("该地区暂时不服务！")
                    destList.clear()
                    return
                }
                bottomDialog?.dismiss()
                val destMapList = JSONUtils.parseKeyAndValueToMapList(response)
                // Cleared before refilling so repeated queries do not pile up stations.
                destList.clear()
                for (i in destMapList.indices) {
                    val stationBean = StationBean()
                    stationBean.stationID = destMapList[i]["FinalStationID"]
                    stationBean.stationNanme = destMapList[i]["FinalStationName"]
                    stationBean.quoteCity = destMapList[i]["QuoteCity"]
                    stationBean.quoteCityID = destMapList[i]["QuoteCityID"]
                    stationBean.endStationID = destMapList[i]["EndStationID"]
                    stationBean.ifReturnBillID = destMapList[i]["ifReturnBillID"]
                    stationBean.ifGet = destMapList[i]["ifGet"]
                    stationBean.ifSend = destMapList[i]["ifSend"]
                    stationBean.ifDaoFuID = destMapList[i]["ifDaoFuID"]
                    stationBean.endStationName = destMapList[i]["EndStation"]
                    destList.add(stationBean)
                }

                findViewById<TextView?>(R.id.entering_tv_scity)?.text = "" + province2?.name + city2?.name + county2?.name + street2?.name
                // Outside the initial load, the destination label is updated and GIS is queried
                // again with the newly shown address, after clearing the old route text.
                if (!isInit) {// 更新目的站后重新查询
                    findViewById<TextView?>(R.id.entering_tv_destination)?.text = mGisParseData?.paiSongStationName
                    (findViewById<TextView?>(R.id.entering_tv_scity))?.text?.let {
                        findViewById<TextView?>(R.id.textRouteList)?.text = ""
                        requestGisInfo(it.toString(), true)
                    }
                    return
                }
            }
        }
        // Each response callback hides this dialog first.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetBas_FinalPlace", connect, callback)
    }

    /**
     * 基础字典表获取
     */
    private fun requestDicList() {
        var connect = ""
        try {
            val map = JSONObject()
            map.put("StationID", AppContext.getInstance().getProperty("StationID"))
            connect = map.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty parsed map is treated as a failed load; the lists keep their previous
                // contents.
                val xjmap = JSONUtils.parseKeyAndValueToMap(response)
                if (!xjmap.isEmpty()) {
                    val responseData = JSONUtils.parseKeyAndValueToMapList(xjmap["ReturnTypeList"])
                    goodsTypeList.clear()
                    val goodsTypeMapList = JSONUtils.parseKeyAndValueToMapList(xjmap["GoodsTypeList"])
                    val codtypelist = JSONUtils.parseKeyAndValueToMapList(xjmap["CODProductType"])
                    val billSet = JSONUtils.parseKeyAndValueToMapList(xjmap["BillSet"])
                    for (i in goodsTypeMapList.indices) {
                        val goodsStype = GoodsStype()
                        goodsStype.name = goodsTypeMapList[i]["Text"]
                        goodsStype.id = goodsTypeMapList[i]["ID"]
                        goodsTypeList.add(goodsStype)
                    }

                    // Cleared and refilled on every response, so 不回单 is added once, not once per
                    // call.
                    hdTypeList.clear()
                    for (i in responseData.indices) {
                        val hdbean = HDbean()
                        hdbean.name = responseData[i]["Text"]
                        hdbean.id = responseData[i]["ID"]
                        hdTypeList.add(hdbean)
                    }
                    codTypeList.clear()
                    if (!codtypelist.isNullOrEmpty()) {
                        for (map in codtypelist) {
                            // Entries missing either Text or ID are skipped.
                            val type: CODType? = map["Text"]?.let { text -> map["ID"]?.let { CODType(text, it) } }
                            type?.let { codTypeList.add(type) }
                        }
                    }

                    if(!billSet.isNullOrEmpty()){
                        for (map in billSet){
                            // A missing ID becomes "0", so that bound is set to 0.0.
                            val id = map["ID"]?:"0"
                            when(map["Text"]){
                                "代收货款最大值" -> insteadExpenseMax = id.toDouble()
                                "代收货款最小值" ->insteadExpenseMin = id.toDouble()
                                else -> {}
                            }
                        }
                    }

                    // Inserted at index 0 after the server entries, so 不回单 is always the first
                    // choice.
                    val hdbean = HDbean()
                    hdbean.name = "不回单"
                    hdbean.id = "0"
                    hdTypeList.add(0, hdbean)
                    goodsStypeadapter?.notifyDataSetChanged()
                    hdTypeAdapter?.notifyDataSetChanged()

                    // Runs only after all lists and bounds are filled from this response.
                    setData()
                } else
                    AppContext.showToast("基础数据获取失败，请稍后重试")
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetDicList", connect, callback)
    }

    /**
     * 0 means off: selectorInitFromGis removes the matching option whenever its setting is 0.
     */
    private var isSend = 0 // 送货设置
    private var isGet = 0 // 自提设置
    private var isDaoFu = 0 // 到付设置
    private var isReturnBill = 0 // 回单设置
    private var mGisParseData: GisParseData? = null
    private val goodsTypeList = ArrayList<GoodsStype>() // 货物类型
    private var goodsStypeadapter: ArrayAdapter<GoodsStype>? = null
    private val psTypeList = ArrayList<String>() // 配送类型
    private var psStypeadapter: ArrayAdapter<String>? = null
    internal val hdTypeList = ArrayList<HDbean>() //回单类型
    private var hdTypeAdapter: ArrayAdapter<HDbean>? = null
    internal val codTypeList: MutableList<CODType> = ArrayList() //COD返回的商品类型
    private var insteadExpenseMax = 0.0 //代收货款最大值
    private var insteadExpenseMin = 0.0 //代收货款最小值
    private val payTypeList = ArrayList<String?>() // 支付类型
    private var payTypeAdapter: ArrayAdapter<String?>? = null
    private var map: Map<String, String>? = null
    private val destList: MutableList<StationBean> = ArrayList() // 目的站
    private var bottomDialog: BottomDialog? = null
    private var street1: Street? = null
    /**
     * These start as empty instances, not null, so the ?. reads in requestBasFinalPlace reach the
     * objects' own fields.
     */
    var province2:Province? = Province()
    var city2: City? = City()
    var county2: County? = County()
    var street2: Street? = Street()
}
