/*
 * Activity for filling in a waybill: it wires the form's views to click handlers, looks up
 * consigner and consignee by code, and fetches customer, account and product-attribute data from
 * the server. Most clicks go to onViewClicked. The shipper and receiver code fields start a lookup
 * when the user presses an editor action or leaves a non-empty field. A global layout listener
 * watches for the keyboard closing while the receiver address is focused, then asks for GIS data.
 * A later tap on the get-station button uses the station ID from that data to load routes. The
 * accountList, customerCodeList and productPropertiesList fields are filled in the network
 * callbacks and reused between requests.
 */
package com.bridanex.ztfbos.entering

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.AccountMessage
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.ProductPropertiesItemBean
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.KeyWordUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.constant.Constant
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.util.showListPopup
import com.bridanex.ztfbos.widget.MyDialog
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Also listens for address selections; the selection callback is declared outside this class body.
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {

    /**
     * Set to true when either code field gains focus or the layout listener is installed, and to
     * false when a code field loses focus.
     */
    private var isEditing = false
    /**
     * The get-station button reads only paiSongStationID from this value.
     */
    private var mGisParseData: GisParseData? = null //定位所获得的结果
    /**
     * Created on the first customer response, then cleared and refilled by each later response.
     */
    private var customerCodeList: MutableList<CustomerCodeItemBean>? = null
    /**
     * Holds only each item's productAttrName string, in response order, as the choices for the
     * popup.
     */
    private var productPropertiesList: MutableList<String>? = null
    private var costDialog: MyDialog? = null
    /**
     * Reset to null when a customer lookup returns an empty response.
     */
    internal var selectCODType: CODType? = null
    /**
     * Fixed suggestions shown as a popup when the goods name field is tapped.
     */
    private val goodsNameList: List<String> = mutableListOf("冰箱", "液晶电视", "淋浴房", "跑步机", "智能马桶")
    /**
     * Replaced as a whole by requestAccountManage and cleared when a customer lookup comes back
     * empty.
     */
    internal val accountList: MutableList<AccountMessage> = ArrayList()


    /**
     * The draft button in the title bar opens DraftsAty for a result, using Constant.ENTERING_OK
     * as the request code.
     */
    override fun initView() {
        setContentView(R.layout.activity_entering)
        initTitle("填写运单",
                "草稿",
                View.OnClickListener {
                    onViewClicked(it)
                }, "", "",
                View.OnClickListener {
                    startActivityForResult(Intent(this@EnteringAty, DraftsAty::class.java), Constant.ENTERING_OK)
                }
        )
        window.setBackgroundDrawableResource(R.drawable.sms_back)
        findViewById<EditText>(R.id.entering_tv_scode).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<ImageView>(R.id.customer_code_btn).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.transport_type_btn).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.pick_type_btn).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<EditText>(R.id.goods_type_btn).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.pay_type_btn).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.account_type_btn).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.cod_type_btn).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.btn_dai).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.btn_billing).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.btn_clear).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<ImageView>(R.id.btn_obtain).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.textProductProperties).setOnClickListener {
            requestProductProperties()
        }
        findViewById<TextView>(R.id.textRouteList).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<TextView>(R.id.textPlantList).setOnClickListener {
            onViewClicked(it)
        }
        findViewById<EditText>(R.id.entering_ed_goodsname).setOnClickListener {
            showListPopup(this@EnteringAty, goodsNameList, findViewById(R.id.entering_ed_goodsname))
        }
        // Any editor action starts the lookup, whatever the action ID or key event, and returning
        // true consumes the action.
        findViewById<EditText>(R.id.entering_tv_fcode).setOnEditorActionListener { _, _, keyEvent ->
            requestConsignerByCode(findViewById<EditText>(R.id.entering_tv_fcode).text.toString())
            true
        }
        // The lookup runs only when focus is lost and the field is non-empty, so tapping through
        // an empty field sends no request.
        findViewById<EditText>(R.id.entering_tv_fcode).setOnFocusChangeListener { _, b ->
            isEditing = if (!b) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_fcode).text.toString())) {
                    requestConsignerByCode(findViewById<EditText>(R.id.entering_tv_fcode).text.toString())
                }
                false
            } else {
                true
            }
        }
        findViewById<EditText>(R.id.entering_tv_scode).setOnEditorActionListener { _, _, keyEvent ->
            requestConsigneeByCode(findViewById<EditText>(R.id.entering_tv_scode).text.toString())
            true
        }
        findViewById<EditText>(R.id.entering_tv_scode).setOnFocusChangeListener { _, b ->
            isEditing = if (!b) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_scode).text.toString())) {
                    requestConsigneeByCode(findViewById<EditText>(R.id.entering_tv_scode).text.toString())
                }
                false
            } else {
                true
            }
        }
        findViewById<TextView>(R.id.fenxiang).setOnClickListener {
            costDialog()
        }
        // Keyboard state is inferred from layout changes, since the activity gets no direct
        // keyboard open or close event.
        try {
            isEditing = true
            // Captured by the listener below, so it persists across layout passes and connects a
            // keyboard opening to the matching close.
            var isRequestGis = false                    //键盘弹出时收货地址有焦点的标记
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight = window.decorView.rootView.height
                // Root height minus the visible frame's bottom. For example, 2000 − 2000 = 0 means
                // the keyboard is closed, while 2000 − 1200 = 800 means it is open.
                val heightDifference = screenHeight - r.bottom
                if (heightDifference == 0) {        //关键盘
                    // The flag is reset first, so each open and close cycle on the address field
                    // fires at most one GIS request.
                    if (isRequestGis && findViewById<EditText>(R.id.entering_tv_saddress).isFocused) {
                        isRequestGis = false
                        if (findViewById<EditText>(R.id.entering_tv_saddress)?.text?.isNotEmpty() == true)
                            findViewById<EditText>(R.id.entering_tv_saddress)?.text?.toString()?.run {
                                // Clears the route list before the new GIS lookup so routes from
                                // an earlier address are not left showing.
                                findViewById<TextView>(R.id.textRouteList)?.text = ""
                                requestGisInfo(this)
                            }
                    }
                } else {    //开键盘
                    if (findViewById<EditText>(R.id.entering_tv_saddress).isFocused) {
                        isRequestGis = true
                    }
                }

            }
            // Routes can only be requested after a GIS result with a non-empty paiSongStationID.
            // Otherwise the route text is cleared and the user is asked to enter the receiver
            // address.
            findViewById<Button>(R.id.btn_get_station).setOnClickListener {
                if (mGisParseData != null && mGisParseData?.paiSongStationID != null
                        && mGisParseData?.paiSongStationID?.isEmpty() != true) {
                    mGisParseData?.paiSongStationID?.let { requestRouteList(it) }
                } else {
                    findViewById<TextView>(R.id.textRouteList)?.text = ""
                    AppContext.showToast("请输入收货人地址,获取派送网点信息")
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs each time the activity becomes visible and passes isInit = true. The account list is
     * therefore refreshed for the current customer code without overwriting the proxy account
     * fields.
     */
    override fun onStart() {
        super.onStart()
        requestCustomerCode(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString().orEmpty(), true)
        //获取字典
        requestDicList()
    }

    /**
     * Uses KeyWordUtil to color every "*" in the title red.
     */
    private fun spannableString(title: String): SpannableString {//标题中的*标红
        return KeyWordUtil.matcherSearchTitle(Color.parseColor("#ff0000"), title, "*")
    }

    /**
     * Posts the given ConsignerID and replaces accountList with the parsed response. The proxy
     * account, card and bank fields are filled only when isInit is false, the collection amount is
     * greater than zero and at least one account has isDefault == 1. In that case the first such
     * account is used.
     */
    internal fun requestAccountManage(consignerID: String?, isInit: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("ConsignerID", consignerID)

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/SelectGatheringAccountManage", jsonObject.toString(), object : StringCallback() {
            override fun onResponse(response: String?) {
                super.onResponse(response)

                // An empty response leaves the existing accountList untouched.
                if (StringUtils.isNullOrEmpty(response)) {
                    return
                }

                try {
                    val listType = object : TypeToken<ArrayList<AccountMessage>>() {}.type
                    val dataList = gson.fromJson<ArrayList<AccountMessage>>(response, listType)
                    accountList.clear()
                    accountList.addAll(dataList)
                    if (!isInit) {
                        if (findViewById<EditText>(R.id.daishou_money).text.toString().isNotEmpty()) {
                            // compareTo returns 1 only for strictly greater values. An amount of
                            // "0" or "0.00" gives 0 and skips the fill, while "12.5" gives 1 and
                            // fills the fields.
                            if (BigDecimal(findViewById<EditText>(R.id.daishou_money).text.toString()).compareTo(BigDecimal.ZERO) == 1) {
                                accountList.filter { it.isDefault == 1 }.takeIf { it.isNotEmpty() }?.run {
                                    findViewById<EditText>(R.id.entering_proxy_account).setText(this[0].account)
                                    findViewById<EditText>(R.id.entering_proxy_card).setText(this[0].bankCard)
                                    findViewById<EditText>(R.id.entering_proxy_bank).setText(this[0].openingBank)
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Posts the user's station ID as StartStationId and shows the returned attribute names as a
     * popup anchored on textProductProperties. No popup appears if the list ends up empty.
     */
    internal fun requestProductProperties() {

        var postStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("StartStationId", AppContext.getInstance().userInfo.stationID)
            postStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // The wait dialog shown before the post is hidden here, before the empty-response
                // check, so it is hidden whether or not data comes back.
                hideWaitDialog()

                if (StringUtils.isNullOrEmpty(response)) {
                    return
                }

                try {
                    // The same list instance is reused, so the popup always reflects only the
                    // latest response.
                    if (productPropertiesList == null) {
                        productPropertiesList = ArrayList()
                    } else {
                        productPropertiesList?.clear()
                    }
                    val gson = GsonBuilder().create()
                    val jsonArray = JSONArray(response)
                    val size = jsonArray.length()
                    if (size > 0) {
                        // Each array element is converted back to a string and parsed by Gson into
                        // ProductPropertiesItemBean. Elements that Gson maps to null are skipped.
                        for (i in 0 until size) {
                            gson.fromJson(jsonArray.optJSONObject(i).toString(),
                                    ProductPropertiesItemBean::class.java)?.apply {
                                productPropertiesList?.add(productAttrName)
                            }

                        }
                    }
                    if (productPropertiesList != null && productPropertiesList!!.isNotEmpty()) {
                        showListPopup(this@EnteringAty, productPropertiesList!!,
                                findViewById<TextView>(R.id.textProductProperties))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // The dialog is shown before the post, and the callback above hides it.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SelectProductAttrList", postStr, callback)

    }

    /**
     * Looks up consigners by ClientCode within the user's station. An empty response resets all
     * collection-account state. Otherwise customerCodeList is rebuilt from the response.
     */
    private fun requestCustomerCode(code: String, isInit: Boolean) {

        var postStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ClientCode", code)
            jsonObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            postStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SelectConsignerList", postStr, object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // Clears the proxy account, card, bank and period fields along with the COD type,
                // so no stale collection details remain.
                if (StringUtils.isNullOrEmpty(response)) {
                    accountList.clear()
                    findViewById<EditText>(R.id.entering_proxy_account).setText("")
                    findViewById<EditText>(R.id.entering_proxy_card).setText("")
                    findViewById<EditText>(R.id.entering_proxy_bank).setText("")
                    findViewById<TextView>(R.id.entering_proxy_period).text = ""
                    selectCODType = null
                    return
                }

                try {
                    if (customerCodeList == null) {
                        customerCodeList = ArrayList()
                    } else {
                        customerCodeList?.clear()
                    }
                    val gson = GsonBuilder().create()
                    val jsonArray = JSONArray(response)
                    val size = jsonArray.length()
                    // Builds the list one element at a time through Gson, the same way
                    // requestProductProperties does, keeping the server's order.
                    if (size > 0) {
                        for (i in 0 until size) {
                            gson.fromJson(jsonArray.optJSONObject(i).toString(),
                                    CustomerCodeItemBean::class.java)?.apply {
                                customerCodeList?.add(this)
                            }
                        }
                    }
                    // On the initial load, or when no customers match, the account list is fetched
                    // with the typed code as ConsignerID and isInit = true, which leaves the form
                    // fields alone. A non-initial lookup with results shows the customer picker
                    // instead.
                    if (isInit || customerCodeList == null || customerCodeList!!.isEmpty()) { // 初始化收款账户
                        requestAccountManage(code, true)
                    } else {
                        showCustomerCodeWindow()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

}
