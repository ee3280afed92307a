package com.bridanex.ztfbos.repentrust

import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.AccountMessage
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.util.KeyWordUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.showListPopup

class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    private val goodsNameList = ArrayList<String>()
    private val psTypeList = ArrayList<String>()
    val hdTypeList = ArrayList<HDbean>()
    val codTypeList: MutableList<CODType> = ArrayList<CODType>()
    val accountList: MutableList<AccountMessage> = ArrayList<AccountMessage>()
    private val payTypeList = ArrayList<String>()

    private val destList: MutableList<StationBean> = ArrayList<StationBean>()

    private var isEditing = false
    private var psStypeadapter: ArrayAdapter<String>? = null
    private var payTypeAdapter: ArrayAdapter<String>? = null
    private var hdTypeAdapter: ArrayAdapter<HDbean>? = null

    private var useGis = 0
    private var isBill = 0
    private var isSend = 0
    private var isGet = 0
    private var isDaoFu = 0
    private var isReturnBill = 0
    private var ifSend = 0
    private var ifGet = 0
    private var ifDaoFuID = 0
    private var ifReturnBillID = 0
    private var ifBill = 0
    private var ifServeID = 0
    private var map: Map<String, String>? = null
    private var selectorMap: Map<String, String>? = null
    private var mGisParseData: GisParseData? = null

    /**
     * Searches only on the IME search action. It returns false so the keyboard still performs its
     * default handling.
     */
    private val onCustomerCodeEditorAction = TextView.OnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            requestCustomerCode(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString() ?: "", false)
        }
        false
    }

    private fun onCustomerCodeButtonClick(view: View?) {
        requestCustomerCode(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString() ?: "", false)
    }

    private fun onProductPropertiesClick(view: View?) {
        requestProductProperties()
    }

    private val onClick = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick2 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick3 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick4 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick5 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick6 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick7 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick8 = View.OnClickListener { view -> onViewClicked(view) }

    private fun onGoodsNameClick(v: View?) {
        val g_a_location = IntArray(2)
        findViewById<EditText>(R.id.entering_ed_goodsname).getLocationOnScreen(g_a_location)
        goodsNameList.add("冰箱")
        goodsNameList.add("液晶电视")
        goodsNameList.add("淋浴房")
        goodsNameList.add("跑步机")
        goodsNameList.add("智能马桶")
        showListPopup(goodsNameList, findViewById<EditText>(R.id.entering_ed_goodsname))
    }

    /**
     * This fires for every editor action and always consumes it by returning true.
     */
    private fun onConsignerCodeEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val code = findViewById<EditText>(R.id.entering_tv_fcode).text.toString()
        requestConsignerByCode(code)
        return true
    }

    private fun onConsignerFocusChange(v: View, hasFocus: Boolean) {
        // A lookup on focus loss happens only for non-empty codes. isEditing mirrors the current
        // focus state.
        if (!hasFocus) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_fcode).text.toString())) {
                requestConsignerByCode(findViewById<EditText>(R.id.entering_tv_fcode).text.toString())
            }
        }
        isEditing = hasFocus
    }

    private fun onConsigneeCodeEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val code = findViewById<EditText>(R.id.entering_tv_scode).text.toString()
        requestConsigneeByCode(code)
        return true
    }

    private fun onConsigneeFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_scode).text.toString())) {
                requestConsigneeByCode(findViewById<EditText>(R.id.entering_tv_scode).text.toString())
            }
        }
        isEditing = hasFocus
    }

    private fun onCostClick(view: View?) {
        costDialog()
    }

    private fun onGlobalLayoutChanged() {
        //通过判断软键盘的显示确定是否有可能在同一个完成了EditText的输入并且请求了Gis，而收货人地址为这一次输入
        val r = Rect()
        //获取当前界面可视部分
        this@ChangeYunDanActivity.window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = this@ChangeYunDanActivity.window.decorView.rootView.height

        // With the keyboard hidden the visible frame reaches the bottom of the root view, so a
        // difference of 0 means hidden and anything else means shown.
        val heightDifference = screenHeight - r.bottom
        //判断输入之前DecorationView 和接受者地址输入框是否拥有焦点
        if (heightDifference == 0) {
            //收起键盘
            if (isRequestGis && findViewById<EditText>(R.id.entering_tv_saddress).isFocused) {
                isRequestGis = false
                if (findViewById<EditText>(R.id.entering_tv_saddress)?.text?.isNotEmpty() == true) {
                    findViewById<EditText>(R.id.entering_tv_saddress)?.text?.let { address ->
                        findViewById<TextView>(R.id.textRouteList)?.text = ""
                        requestGisInfo(address.toString(), true)
                    }
                }
            }
        } else {
            //打开键盘
            if (findViewById<EditText>(R.id.entering_tv_saddress).isFocused) {
                isRequestGis = true
            }
        }
    }

    private var isRequestGis = false

    private fun onRouteListClick(v: View?) {
        // The route list needs the delivery station ID from an earlier GIS lookup; without it the
        // user is asked to enter the receiver address first.
        if (mGisParseData == null || mGisParseData!!.paiSongStationID == null || TextUtils.isEmpty(
                mGisParseData?.paiSongStationID
            )
        ) {
            findViewById<TextView>(R.id.textRouteList)?.text = ""
            AppContext.showToast("请输入收货人地址,获取派送网点信息")
        } else {
            mGisParseData?.paiSongStationID?.let { requestRouteList(it) }
        }
    }

    private fun onCodTypeClick(view: View?) {
        showListPopup(codTypeList, findViewById<TextView>(R.id.entering_proxy_period), false, false, codTypeSelectedHandler(
            this))
    }

    private fun onAccountClick(view: View?) {
        showListPopup(accountList, findViewById<EditText>(R.id.entering_proxy_account), false, false, accountSelectedHandler(this))
    }


    private fun selectorInit() {
        useGis = MapUtils.getMapValue(selectorMap, "UseGis", "0").toInt()
        val sArrivalProperty = MapUtils.getMapValue(selectorMap, "ArrivalProperty", "111111")
        val gisArrivalProperty = MapUtils.getMapValue(selectorMap, "GisArrivalProperty", "111111")

        val finalStationName = MapUtils.getMapValue(map, "FinalStationName", "")
        val endCityID = MapUtils.getMapValue(map, "EndCityID", "")
        val endCity = MapUtils.getMapValue(map, "EndCity", "")
        val addFeeStationID = MapUtils.getMapValue(map, "AddFeeStationID", "")
        val addFeeStationName = MapUtils.getMapValue(map, "AddFeeStationName", "")
        val sendStationID = MapUtils.getMapValue(map, "SendStationID", "")
        val sendStationName = MapUtils.getMapValue(map, "SendStationName", "")
        val endStationName = MapUtils.getMapValue(map, "EndStationName", "") //自提网点即落地配网点名称
        val endStationID = MapUtils.getMapValue(map, "EndStationID", "") //自提网点Id
        val finalStationId = MapUtils.getMapValue(map, "FinalStationID", "") //目的网点Id


        // Each position is a '1'/'0' switch. Positions 0, 1, 2, 4 and 5 are read; position 3 is
        // skipped. "110011" gives isBill=1, isSend=1, isGet=0, isDaoFu=1, isReturnBill=1. Any
        // other length leaves the previous values unchanged.
        if (sArrivalProperty.length == 6) {
            isBill = if (sArrivalProperty[0] == '1') 1 else 0
            isSend = if (sArrivalProperty[1] == '1') 1 else 0
            isGet = if (sArrivalProperty[2] == '1') 1 else 0
            isDaoFu = if (sArrivalProperty[4] == '1') 1 else 0
            isReturnBill = if (sArrivalProperty[5] == '1') 1 else 0
        }


        // Without GIS the flags are parsed as integers from the selector map, and a non-numeric
        // value throws here. With GIS they come from the same six-position string layout, and
        // ifServeID is not updated.
        if (useGis == 0) {
            ifSend = MapUtils.getMapValue(selectorMap, "ifSend", "0").toInt()
            ifGet = MapUtils.getMapValue(selectorMap, "ifGet", "0").toInt()
            ifDaoFuID = MapUtils.getMapValue(selectorMap, "ifDaoFuID", "0").toInt()
            ifReturnBillID = MapUtils.getMapValue(selectorMap, "ifReturnBillID", "0").toInt()
            ifBill = MapUtils.getMapValue(selectorMap, "IfBill", "0").toInt()
            ifServeID = MapUtils.getMapValue(selectorMap, "ifServeID", "0").toInt()
        } else {
            if (gisArrivalProperty.length == 6) {
                ifBill = if (gisArrivalProperty[0] == '1') 1 else 0
                ifSend = if (gisArrivalProperty[1] == '1') 1 else 0
                ifGet = if (gisArrivalProperty[2] == '1') 1 else 0
                ifDaoFuID = if (gisArrivalProperty[4] == '1') 1 else 0
                ifReturnBillID = if (gisArrivalProperty[5] == '1') 1 else 0
            }
        }


        // After this the destination list always holds exactly this one station.
        destList.clear()
        val finalStation = StationBean()
        finalStation.stationID = finalStationId
        finalStation.stationNanme = finalStationName
        finalStation.quoteCity = endCity
        finalStation.quoteCityID = endCityID
        finalStation.endStationID = endStationID
        finalStation.ifReturnBillID = ifReturnBillID.toString()
        finalStation.ifGet = ifGet.toString()
        finalStation.ifSend = ifSend.toString()
        finalStation.ifDaoFuID = ifDaoFuID.toString()
        finalStation.endStationName = endStationName
        finalStation.addFeeStationID = addFeeStationID
        finalStation.addFeeStationName = addFeeStationName
        finalStation.gisStationId = sendStationID
        finalStation.gisStationName = sendStationName
        destList.add(finalStation)

        // A delivery type is offered only when both the GIS flag and the arrival-property flag
        // allow it. On removal, the display resets to "请选择" if a single entry is left.
        if (ifSend != 0 && isSend != 0) {
            if (!psTypeList.contains("送货")) {
                psTypeList.add("送货")
            }
        } else {
            psTypeList.remove("送货")
            if (psTypeList.size == 1) {
                findViewById<TextView>(R.id.entering_spinner_psstype).text = "请选择"
            }
        }

        if (ifGet != 0 && isGet != 0) {
            if (!psTypeList.contains("自提")) {
                psTypeList.add("自提")
            }
        } else {
            psTypeList.remove("自提")
            if (psTypeList.size == 1) {
                findViewById<TextView>(R.id.entering_spinner_psstype).text = "请选择"
            }
        }

        psStypeadapter?.notifyDataSetChanged()
        // "送货" is preferred. Otherwise the entry at index 1 is shown when there are at least two,
        // so the first entry is never picked here.
        try {
            val index = psTypeList.indexOf("送货")
            if (index != -1) {
                findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[index]
            } else {
                if (psTypeList.size > 1) {
                    findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[1]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // "到付" is added once and removed whenever either flag is zero; the adapter is refreshed
        // after each change.
        if (ifDaoFuID != 0 && isDaoFu != 0) {
            if (!payTypeList.contains("到付")) {
                payTypeList.add("到付")
                payTypeAdapter?.notifyDataSetChanged()
            }
        } else {
            payTypeList.remove("到付")
            payTypeAdapter?.notifyDataSetChanged()
        }


        // If either flag blocks return bills, the choices shrink to the single "不回单" option with
        // id "0".
        if (ifReturnBillID == 0 || isReturnBill == 0) {
            hdTypeList.clear()
            val hdibean = HDbean()
            hdibean.name = "不回单"
            hdibean.id = "0"
            hdTypeList.add(0, hdibean)
            hdTypeAdapter?.notifyDataSetChanged()
        }
    }

    private fun spannableString(string: String): SpannableString {
        // Highlights every "*" in red.
        return KeyWordUtil.matcherSearchTitle(Color.parseColor("#ff0000"), string, "*")
    }

    override fun onStart() {
        super.onStart()
        // This runs each time the activity becomes visible and passes true, while the search
        // button and IME action pass false.
        requestCustomerCode(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString() ?: "", true)
    }
}
