/*
 * Backs a shipment-entry screen. It reads the form's fields together with the fee, region and
 * option values held in the activity's properties, and saves them as an EnteringHold draft row
 * through GreenDao, updating the row with the same enyeringID or inserting a new one. The two name
 * searches post the typed sender or receiver name with the user's station ID to the server, show
 * the matches in a popup under the given field, and copy the picked match back into the form.
 * MyAdapter renders remarkList as checkable rows.
 */
package com.bridanex.ztfbos.entering

import android.Manifest
import android.database.sqlite.SQLiteException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.EnteringHold
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.RemarkBean
import com.bridanex.ztfbos.bean.SearchResultBean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.greendao.gen.EnteringHoldDao
import com.bridanex.ztfbos.greendao.gen.GreenDaoManager
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.closeListPopup
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.util.showListPopup
import java.lang.reflect.Type
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * The consigner region properties (province1 to street1) and the consignee ones (province2 to
 * street2) hold the address levels that insertDraft stores as IDs and names.
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    /**
     * Each fee below stays null until assigned; insertDraft writes a fee column only when its
     * property is non-null, so an unset fee leaves that column untouched on the new EnteringHold.
     */
    private var insurance // 保费
            : BigDecimal? = null
    private var value // 声明价值
            : BigDecimal? = null
    private var freight // 运费
            : BigDecimal? = null
    private var delivery // 送货费
            : BigDecimal? = null
    /**
     * Saved by insertDraft as getGoodsMoney, converted the same way as the other fees.
     */
    private var pick: BigDecimal? = null
    private var sms // 短信费
            : BigDecimal? = null
    private var receipt // 回单金额
            : BigDecimal? = null
    private var other // 其他
            : BigDecimal? = null
    /**
     * Turned into the draft key with toLong: null becomes 0, and a non-numeric string throws
     * NumberFormatException before any column is written to the database.
     */
    private var enteringId //暂存单编号
            : String? = null
    /**
     * Saved as sumExpense through BigDecimal.toString, so the starting value is stored as "0".
     */
    private var all: BigDecimal = BigDecimal(0)
    /**
     * Copied as-is into the draft's routingStationId, next to the text shown in textRouteList.
     */
    var routingStationId: String? = ""
    /**
     * Copied unchanged into the draft's isContract column.
     */
    private var isContract = 0
    /**
     * Backing list for MyAdapter; each entry supplies a row's text and its "true"/other check
     * state.
     */
    private val remarkList = ArrayList<RemarkBean>()
    /**
     * insertDraft reads only the first element, and only when the list is non-empty.
     */
    private val destList: List<StationBean> = ArrayList()
    /**
     * A null level here is saved as ID 0 and a null name.
     */
    private var province1: Province? = null
    private var city1: City? = null
    private var county1: County? = null
    private var street1: Street? = null
    /**
     * These start as fresh objects rather than null, so insertDraft takes their id and name
     * instead of the 0 fallback.
     */
    private var province2: Province? = Province()
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()
    /**
     * Passed to setIfSendMessage on every draft; starts at 1.
     */
    private var ifSendMessage = 1
    /**
     * Its id is saved as huiZhiYaoQiu, and its name decides ifHuiZhi in insertDraft.
     */
    var hDselect = HDbean()
    /**
     * Saved verbatim as consignerID and consigneeID; empty until assigned.
     */
    private var consignerID = ""
    private var consigneeID = ""
    /**
     * Removed from the receiver address field's view tree in onDestroy when non-null.
     */
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * 获取时间
     */
    private val time: String
        get() {
            // HH gives a 24-hour clock; the formatter uses the device's default locale and time
            // zone.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date(System.currentTimeMillis()))
        }

    /**
     * 保存暂存单
     */
    private fun insertDraft() {
        // Builds a new EnteringHold from the current screen state on each call; nothing is kept
        // between calls.
        val daoSession = GreenDaoManager.getInstance().daoSession
        val enteringHold = EnteringHold()
        enteringHold.isContract = (isContract)
        // With the safe call, a missing view yields null and toString turns it into the text
        // "null", which is then stored.
        enteringHold.fcode = this.findViewById<EditText>(R.id.entering_tv_fcode)?.text.toString()
        enteringHold.scode = this.findViewById<EditText>(R.id.entering_tv_scode)?.text.toString()
        enteringHold.userID = AppContext.getInstance().getProperty("UserID")
        enteringHold.consignCode = this.findViewById<EditText>(R.id.entering_ed_waybill)?.text.toString()
        enteringHold.consigneeAddress = this.findViewById<EditText>(R.id.entering_tv_saddress)?.text.toString()
        // Region IDs fall back to 0 when the level object is null, while the matching names stay
        // null.
        enteringHold.consigneeCityID = (if (city2 == null) 0 else city2!!.id)
        enteringHold.consigneeCityName = (city2?.name)
        enteringHold.consigneeCounTownID = (street2?.guid)
        enteringHold.consigneePhone = this.findViewById<EditText>(R.id.entering_tv_slinephone)?.text.toString()
        enteringHold.consignerPhone = this.findViewById<EditText>(R.id.entering_tv_flinephone)?.text.toString()
        enteringHold.consigneeCounTownName = (street2?.name)
        enteringHold.consigneeCountyID = (if (county2 == null) 0 else county2!!.id)
        enteringHold.consigneeCountyName = (county2?.name)
        enteringHold.consigneeID = consigneeID
        enteringHold.consigneeMPhone = this.findViewById<EditText>(R.id.entering_tv_sphone)?.text.toString()
        enteringHold.consigneeName = this.findViewById<EditText>(R.id.entering_tv_sname)?.text.toString()
        enteringHold.consigneeProvinceID = (if (province2 == null) 0 else province2!!.id)
        enteringHold.consigneeProvinceName = (province2?.name)
        enteringHold.consignerAddress = this.findViewById<EditText>(R.id.entering_tv_faddress)?.text.toString()
        enteringHold.consignerCityID = (if (city1 == null) 0 else city1!!.id)
        enteringHold.consignerCityName = (city1?.name)
        enteringHold.consignerCounTownName = (street1?.name)
        enteringHold.consignerCountyID = (if (county1 == null) 0 else county1!!.id)
        enteringHold.consignerCountyName = (county1?.name)
        enteringHold.consignerID = consignerID
        enteringHold.consignerMPhone = this.findViewById<EditText>(R.id.entering_tv_fphone)?.text.toString()
        enteringHold.consignerName = this.findViewById<EditText>(R.id.entering_tv_fname)?.text.toString()
        enteringHold.consignerProvinceID = (if (province1 == null) 0 else province1!!.id)
        enteringHold.consignerProvinceName = (province1?.name)
        enteringHold.routingStationId = routingStationId
        enteringHold.routingStationName = this.findViewById<TextView>(R.id.textRouteList)?.text?.toString()
        enteringHold.sumExpense = all.toString()
        // Destination, station and option columns come only from the first destList entry; ifSend
        // set here is replaced by the delivery-type check further down.
        if (destList.size != 0) {
            enteringHold.endCity = destList[0].quoteCity
            enteringHold.endCityID = destList[0].quoteCityID
            enteringHold.endStationID = destList[0].endStationID
            enteringHold.endStationName = destList[0].endStationName
            enteringHold.finalStationName = destList[0].stationNanme
            enteringHold.paiSongStationName = destList[0].gisStationName
            enteringHold.finalStationID = destList[0].stationID
            enteringHold.ifDaoFuID = destList[0].ifDaoFuID
            enteringHold.ifReturnBillID = destList[0].ifReturnBillID
            enteringHold.ifSend = destList[0].ifSend
        }
        // The draft key used both to store the row and, below, to find an existing row to
        // overwrite.
        enteringHold.enyeringID = enteringId?.toLong() ?: 0L
        enteringHold.date = time
        // The BigDecimal passes through Double, so 12.50 is stored as "12.5", and 10000000 would
        // become "1.0E7" in Double's format.
        if (pick != null) enteringHold.getGoodsMoney = (java.lang.Double.valueOf(pick!!.toDouble()).toString())
        enteringHold.goodsBulk = this.findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString()
        enteringHold.goodsCount = this.findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text.toString()
        enteringHold.goodsCategory = this.findViewById<TextView>(R.id.entering_spinner_goodsstype)?.text?.toString().orEmpty()
        enteringHold.goodsName = this.findViewById<EditText>(R.id.entering_ed_goodsname)?.text.toString()
        enteringHold.goodsWeight = this.findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString()
        if (receipt != null) enteringHold.huiDanMoney = (java.lang.Double.valueOf(receipt!!.toDouble()).toString())
        enteringHold.huiZhiYaoQiu = (hDselect.id)
        // Only the exact name "不回单" gives ifHuiZhi 0; every other name, including the default
        // HDbean's, gives 1.
        if ("不回单" == hDselect.name) {
            enteringHold.ifHuiZhi = (0)
        } else {
            enteringHold.ifHuiZhi = (1)
        }
        // The delivery-type label maps to "1" for "送货", "0" for "自提" and "2" for any other or
        // missing text.
        if ("送货" == this.findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: "") {
            enteringHold.ifSend = ("1")
        } else if ("自提" == this.findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: "") {
            enteringHold.ifSend = ("0")
        } else {
            enteringHold.ifSend = ("2")
        }
        enteringHold.setIfSendMessage(ifSendMessage)
        enteringHold.noteCase = this.findViewById<TextView>(R.id.entering_tv_remrak)?.text.toString()
        if (other != null) enteringHold.otherMoney = (java.lang.Double.valueOf(other!!.toDouble()).toString())
        enteringHold.payType = this.findViewById<TextView>(R.id.entering_spinner_paystype)?.text?.toString()
        if (delivery != null) enteringHold.sendExpe = (java.lang.Double.valueOf(delivery!!.toDouble()).toString())
        if (insurance != null) enteringHold.storage = (java.lang.Double.valueOf(insurance!!.toDouble()).toString())
        if (freight != null) enteringHold.transportExpense = (java.lang.Double.valueOf(freight!!.toDouble()).toString())
        if (value != null) enteringHold.declaredExpense = (java.lang.Double.valueOf(value!!.toDouble()).toString())
        if (sms != null) enteringHold.duanXiMoney = (java.lang.Double.valueOf(sms!!.toDouble()).toString())
        enteringHold.weiTuoCode = this.findViewById<TextView>(R.id.entering_ed_wtwaybill)?.text.toString()
        // Every saved draft starts unchecked, stored as the text "false".
        enteringHold.ischeck = "false"
        enteringHold.customerCode = this.findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString()
        enteringHold.productAttrName = this.findViewById<TextView>(R.id.textProductProperties)?.text.toString()
        enteringHold.gisCode = this.findViewById<TextView>(R.id.textGisCode)?.text.toString()

        try {
            // Looks up rows with the same enyeringID; when several match, only the first is
            // overwritten. A draft with no enteringId uses 0, so it replaces whichever row already
            // holds 0.
            val holds = daoSession.enteringHoldDao.queryBuilder().where(EnteringHoldDao.Properties.EnyeringID.eq(enteringHold.enyeringID))
                    .list()
            if (holds.size != 0) {
                // Copying the found row's primary key makes update overwrite that row instead of
                // adding a duplicate.
                enteringHold.id = (holds[0].id)
                daoSession.enteringHoldDao.update(enteringHold)

            } else {
                daoSession.enteringHoldDao.insert(enteringHold)

            }
            // Shown only if the query and write did not throw; an SQLiteException skips the toast
            // and is just printed.
            AppContext.showToast("暂存成功,请到草稿箱查看")
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }

    }

    /**
     * 收货智能搜索
     */
    private fun searchShouHuo(et: EditText?) {
        // If building the JSON fails, json stays empty and that empty body is still posted.
        var json = ""
        try {
            val obj = JSONObject()
            obj.put("StationID", AppContext.getInstance().userInfo.stationID)
            // Searches on the receiver name field's text, not on et, which only anchors the popup.
            obj.put("Name", this.findViewById<EditText>(R.id.entering_tv_sname).text.toString())
            json = obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Base_server/GetConsignerByNameAndMobile", json,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        // An empty response or an empty match list closes any open popup instead
                        // of showing a stale one.
                        if (response.isNotEmpty()) {
                            val type: Type = object : TypeToken<ArrayList<SearchResultBean?>?>() {}.type
                            val beanList = getGson().fromJson<ArrayList<SearchResultBean>>(response, type)
                            if (beanList.isNotEmpty()) {
                                // The popup lists beanList under et; a click on an empty row
                                // returns without changes.
                                this@EnteringAty.showListPopup(beanList, et, onItemClickListener = searchShouHuoOnResponse1@fun(v: View) {
                                    val content = if (TextUtils.isEmpty((v as TextView).text.toString()))
                                        return else v.text.toString()
                                    // The clicked row's text is matched back to a bean by
                                    // getSearchResult; no match leaves the form as it is.
                                    val result = getSearchResult(content, beanList)
                                            ?: return
                                    // Fills the receiver name, landline, mobile and address fields
                                    // from the chosen match.
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_sname).setText(result.consignerName)
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_slinephone).setText(result.tel)
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_sphone).setText(result.mobile)
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_saddress).setText(result.address)
                                })
                            } else {
                                closeListPopup(this@EnteringAty)
                            }
                        } else {
                            closeListPopup(this@EnteringAty)
                        }
                    }
                })
    }

    /**
     * 发货智能搜索
     */
    private fun searchFaHuo(et: EditText?) {
        // Same flow as searchShouHuo, but for the sender fields and a different endpoint.
        var json = ""
        try {
            val obj = JSONObject()
            obj.put("StationID", AppContext.getInstance().userInfo.stationID)
            // Reads the sender name field; the request carries it with the user's station ID.
            obj.put("Name", this.findViewById<EditText>(R.id.entering_tv_fname).text.toString())
            json = obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Base_server/GetConsigneeByNameAndMobile", json,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        if (response.isNotEmpty()) {
                            val type: Type = object : TypeToken<ArrayList<SearchResultBean?>?>() {}.type
                            val beanList = getGson().fromJson<ArrayList<SearchResultBean>>(response, type)
                            if (beanList.isNotEmpty()) {
                                this@EnteringAty.showListPopup(beanList, et, onItemClickListener = searchFaHuoOnResponse1@fun(v: View) {
                                    val content = if (TextUtils.isEmpty((v as TextView).text.toString()))
                                        return else v.text.toString()
                                    val result = getSearchResult(content, beanList)
                                            ?: return
                                    // Unlike the receiver search, this also fills the sender code
                                    // field from the match's code.
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_fname).setText(result.consignerName)
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_flinephone).setText(result.tel)
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_fphone).setText(result.mobile)
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_faddress).setText(result.address)
                                    this@EnteringAty.findViewById<EditText?>(R.id.entering_tv_fcode).setText(result.code)
                                })
                            } else {
                                closeListPopup(this@EnteringAty)
                            }
                        } else {
                            closeListPopup(this@EnteringAty)
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and only when a listener was kept; it is looked up on the
        // receiver address field's view tree.
        if (listener != null) {
            this.findViewById<EditText>(R.id.entering_tv_saddress).viewTreeObserver
                    .removeOnGlobalLayoutListener(listener)
        }
    }

    override fun getPermissionsId(): String {
        return "410"
    }

    override fun initData() {
    }

    override fun onClick(view: View) {
    }

    /**
     * Reads remarkList directly on each call, so changes to the list show after the adapter is
     * told to refresh.
     */
    inner class MyAdapter : BaseAdapter() {
        /**
         * Shared by all getView calls; it always points at the holder of the row just bound.
         */
        var hold: ViewHolder? = null
        override fun getCount(): Int {
            return remarkList.size
        }

        override fun getItem(i: Int): Any {
            return remarkList[i] as Any
        }

        /**
         * The row position doubles as the item ID, so IDs are not stable when remarkList changes
         * order.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var view = view
            // A new row is inflated and tagged with its holder only when no recycled view is
            // passed in; recycled rows reuse the holder from their tag.
            if (view == null) {
                view = LayoutInflater.from(this@EnteringAty).inflate(R.layout.item_entering_remark, viewGroup, false)
                hold = ViewHolder(view)
                view.tag = hold
            } else {
                hold = view.tag as ViewHolder
            }
            hold?.itemEnteringTv?.text = remarkList[i].conten
            // Only the exact string "true" checks the box; null or any other value leaves it
            // unchecked, which also clears a recycled row's old state.
            hold?.itemEnteringCheck?.isChecked = ("true" == remarkList[i].ischeck)
            return view!!
        }

        inner class ViewHolder(view: View) {
            var itemEnteringCheck: CheckBox = view.findViewById(R.id.item_entering_check)
            var itemEnteringTv: TextView = view.findViewById(R.id.item_entering_tv)


        }
    }

    companion object {
        /**
         * Lists the camera permission in array form for permission-request calls.
         */
        val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }
}
