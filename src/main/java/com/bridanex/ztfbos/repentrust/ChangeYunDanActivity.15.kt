package com.bridanex.ztfbos.repentrust

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.RemarkBean
import com.bridanex.ztfbos.extended.AccountMessage
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.extended.ProductPropertiesItemBean
import com.bridanex.ztfbos.extended.RoutingList
import com.bridanex.ztfbos.extended.RoutingListItem
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.closeListPopup
import com.bridanex.ztfbos.util.showListPopup
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    private val remarklist = ArrayList<RemarkBean>()
    private var customerCodeList: List<CustomerCodeItemBean>? = null
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null;



    private var productPropertiesList: MutableList<String>? = null

    private fun requestProductProperties() {
        var jsonStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("StartStationId", AppContext.getInstance().userInfo.stationID)
            jsonStr = jsonObject.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                // The dialog is hidden before any early return, so every response path closes the
                // dialog opened before the post.
                hideWaitDialog()
                if (StringUtils.isNullOrEmpty(response))
                    return
                try {
                    // The list is replaced before parsing. If a later element fails, the list
                    // keeps only the items parsed so far and no popup is shown.
                    productPropertiesList = ArrayList();
                    val gson = GsonBuilder().create()
                    val jsonArray = JSONArray(response)
                    val length = jsonArray.length()
                    // The do-while body always runs once, so the length check keeps an empty array
                    // from reading index 0.
                    if (length > 0) {
                        var i = 0
                        do {
                            val result = gson.fromJson(jsonArray.optJSONObject(i).toString(), ProductPropertiesItemBean::class.java)
                            if (result != null) {
                                productPropertiesList?.add(result.productAttrName);
                            }
                            i++
                        } while (i < length)
                    }
                    // The popup opens only when at least one property name was parsed.
                    if (!productPropertiesList.isNullOrEmpty()) {
                        val findViewById = findViewById<TextView>(R.id.textProductProperties)
                        showListPopup(this@ChangeYunDanActivity,productPropertiesList as ArrayList<String>, findViewById)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // showWaitDialog is called before the post. The callback hides the dialog as its first
        // step after super.onResponse.
        showWaitDialog()
        HttpUtil.post("${ServerUrlUtil.getRandServer()}/App_Oper_server/SelectProductAttrList", jsonStr, callback)
    }

    private fun requestRouteList(endStation:String){
        var jsonStr = ""
        try {
            val json = JSONObject()
            // The start station here comes from getProperty("StationID"), while the other requests
            // read userInfo.stationID.
            json.put("StartStation", AppContext.getInstance().getProperty("StationID"))
            json.put("EndStation",endStation)
            jsonStr = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // Clearing the field here keeps a route from an earlier end station from staying
                // on screen.
                if (response.isEmpty()) {
                    LogUtil.e("GET_ROUTE_DATA === 路由获取异常")
                    AppContext.showToast("请检查该派送地址,未查询到路由信息!")
                    val textView=findViewById<TextView>(R.id.textRouteList);
                    textView?.text=""
                    return
                }
                try {
                    val beans = gson.fromJson(response, RoutingList::class.java)
                    // routingList is replaced only when the response has entries. In the other
                    // branches it keeps its previous items while the route field is cleared.
                    if(!beans.isNullOrEmpty()){
                        routingList.clear()
                        routingList.addAll(beans);
                        // Names are collected in routingList order, so a popup position maps to
                        // the same index in routingList.
                        val stringList = ArrayList<String>()
                        for (item in routingList){
                            stringList.add(item.name)
                        }
                        val findViewById = findViewById<TextView>(R.id.textRouteList)
                        showListPopup(this@ChangeYunDanActivity,stringList, findViewById, goDirectly = true,isShowSearch = false,routeItemSelected(this@ChangeYunDanActivity))
                    }else{
                        AppContext.showToast("请检查该派送地址,未查询到路由信息!")
                        val textView=findViewById<TextView>(R.id.textRouteList);
                        textView?.text=""
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    AppContext.showToast("请检查该派送地址,未查询到路由信息!")
                    val textView=findViewById<TextView>(R.id.textRouteList);
                    textView?.text=""
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetRouteData", jsonStr, callback)
    }


    private fun requestCustomerCode(code: String, init: Boolean) {
        var jsonStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ClientCode", code)
            jsonObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            jsonStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty lookup resets the account fields and the selected COD type, so values
                // from a previously chosen customer do not carry over.
                if (StringUtils.isNullOrEmpty(response)) {
                    accountList.clear()
                    findViewById<EditText>(R.id.entering_proxy_account).setText("")
                    findViewById<EditText>(R.id.entering_proxy_card).setText("")
                    findViewById<EditText>(R.id.entering_proxy_bank).setText("")
                    findViewById<TextView>(R.id.entering_proxy_period).setText("")
                    selectCODType=null
                    return
                }
                try {
                    // The list is rebuilt on each lookup, so showCustomerCodeWindow only ever
                    // lists the latest results.
                    customerCodeList = ArrayList<CustomerCodeItemBean>()
                    val gson = GsonBuilder().create()
                    val jsonArray = JSONArray(response)
                    val length = jsonArray.length()
                    if (length > 0) {
                        var i = 0
                        do {
                            val result = gson.fromJson(jsonArray.optJSONObject(i).toString(), CustomerCodeItemBean::class.java)
                            if (result != null) {
                                (customerCodeList as ArrayList<CustomerCodeItemBean>).add(result)
                            }
                            i++
                        } while (i < length)
                    }
                    // With init false and at least one parsed customer, the picker opens and
                    // return skips requestAccountManage. With init true, or no parsed entries,
                    // accounts are requested straight away for the code as entered.
                    if (!init && customerCodeList != null && customerCodeList.isNullOrEmpty().not()) {
                        showCustomerCodeWindow()
                        return;
                    }
                    requestAccountManage(code, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        showWaitDialog()
        HttpUtil.post("${ServerUrlUtil.getRandServer()}/App_Oper_server/SelectConsignerList", jsonStr, callback)
    }

    private fun showCustomerCodeWindow() {
        val codes = java.util.ArrayList<String>()
        customerCodeList?.apply {
            for (data in this) {
                // Each entry is "name code". The same list goes to customerCodeItemSelected, so
                // positions line up with customerCodeList.
                codes.add("${data.consignerName} ${data.clientCode}")
            }
        }
        val findViewById = findViewById<EditText>(R.id.editTextCustomerCode)
        showListPopup(this@ChangeYunDanActivity, codes, findViewById, isShowSearch = false, goDirectly = false, customerCodeItemSelected(codes,this@ChangeYunDanActivity))
    }

    internal val accountList: MutableList<AccountMessage> = ArrayList()

    //代收信息获取
    internal fun requestAccountManage(consignerID: String, init: Boolean) {
        val obj = JSONObject()
        obj.put("ConsignerID", consignerID)
        val json = obj.toString()
        val callback = object : StringCallback() {
            override fun onResponse(response: String?) {
                super.onResponse(response)
                if (StringUtils.isNullOrEmpty(response))
                    return
                try {
                    // The TypeToken supplies the generic list type that a plain class literal
                    // cannot express to Gson.
                    val type = accountTypeToken().type
                    val beans = gson.fromJson<ArrayList<AccountMessage>>(response,type)
                    // This appends without clearing. accountList is emptied only by the
                    // empty-response branch of requestCustomerCode.
                    accountList.addAll(beans)
                    // Default account details are filled only when init is false and the
                    // collection amount is above zero (compareTo returns 1 only when greater). For
                    // example, "0.00" compares equal to zero, so nothing is filled. Text that
                    // BigDecimal cannot parse throws into the catch below, and the fields stay
                    // unchanged.
                    if (!init && findViewById<EditText>(R.id.daishou_money).text.toString().isNotEmpty() && BigDecimal(findViewById<EditText>(R.id.daishou_money).text.toString()).compareTo(BigDecimal.ZERO) == 1) {
                        val entities = accountList.filter {
                            it.isDefault == 1
                        }
                        if (entities.isNotEmpty()) {
                            findViewById<EditText>(R.id.entering_proxy_account).setText(entities[0].account)
                            findViewById<EditText>(R.id.entering_proxy_card).setText(entities[0].bankCard)
                            findViewById<EditText>(R.id.entering_proxy_bank).setText(entities[0].openingBank)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/SelectGatheringAccountManage", json, callback)
    }

    internal var routingList: ArrayList<RoutingListItem> = ArrayList()

    internal var selectCODType: CODType? = null

    private fun searchFaHuo(et: EditText) {
        var jsonStr = ""
        try {
            val json = JSONObject()
            json.put("StationID", AppContext.getInstance().userInfo.stationID)
            json.put("Name", findViewById<EditText>(R.id.entering_tv_fname).text.toString())
            jsonStr = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                if (response.isNotEmpty()) {
                    val type = faHuoTypeToken().type
                    val beans = gson.fromJson<ArrayList<Any?>>(response, type)
                    // An empty result closes any popup already open instead of showing an empty
                    // list.
                    if (beans.isNotEmpty()) {
                        showListPopup(this@ChangeYunDanActivity,beans,et,false,goDirectly = false,faHuoItemSelected(this@ChangeYunDanActivity,beans))
                    } else {
                        closeListPopup(this@ChangeYunDanActivity)
                    }
                } else {
                    closeListPopup(this@ChangeYunDanActivity)
                }
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetConsigneeByNameAndMobile", jsonStr, callback)
    }

    private fun searchShouHuo(et: EditText) {
        var jsonStr = ""
        try {
            val json = JSONObject()
            json.put("StationID", AppContext.getInstance().userInfo.stationID)
            json.put("Name", findViewById<EditText>(R.id.entering_tv_sname).text.toString())
            jsonStr = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                if (response.isNotEmpty()) {
                    val type = shouHuoTypeToken().type
                    val beans = gson.fromJson<ArrayList<Any?>>(response, type)
                    if (beans.isNotEmpty()) {
                        showListPopup(this@ChangeYunDanActivity,beans,et,false,goDirectly = false,shouHuoItemSelected(this@ChangeYunDanActivity,beans))
                    } else {
                        closeListPopup(this@ChangeYunDanActivity)
                    }
                } else {
                    closeListPopup(this@ChangeYunDanActivity)
                }
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetConsignerByNameAndMobile", jsonStr, callback)
    }

    inner class RemarkAdapter : BaseAdapter() {
        /**
         * One holder field is shared by all rows and is reassigned on every getView call.
         */
        var hold: ViewHolder? = null
        override fun getCount(): Int {
            return remarklist.size
        }

        override fun getItem(i: Int): Any {
            return remarklist[i]
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var view = view
            // Rows are inflated only when no recycled view is passed in. The holder travels in the
            // view tag so recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(this@ChangeYunDanActivity).inflate(R.layout.item_entering_remark, viewGroup, false)
                hold = ViewHolder(view)
                view!!.tag = hold
            } else {
                hold = view.tag as ViewHolder
            }
            hold?.itemEnteringTv?.text = remarklist[i].conten
            // ischeck is a string. Only an exact "true" ticks the box, and any other value,
            // including null, leaves it unchecked.
            hold?.itemEnteringCheck?.isChecked = "true" == remarklist[i].ischeck
            return view!!
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        inner class ViewHolder(view: View) {
            var itemEnteringCheck: CheckBox
            var itemEnteringTv: TextView

            init {
                itemEnteringCheck = view.findViewById(R.id.item_entering_check)
                itemEnteringTv = view.findViewById(R.id.item_entering_tv)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The layout listener is removed only when one was registered.
        if (listener!=null)
        findViewById<EditText>(R.id.entering_tv_saddress).viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun initData() {}

    override fun onClick(view: View) {}
}
