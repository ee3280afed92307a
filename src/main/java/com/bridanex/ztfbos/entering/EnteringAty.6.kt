/*
 * Refills a waybill entry form from results returned by other screens. onActivityResult dispatches
 * on the request and result codes: a plain OK result fills only the waybill number, a 101 result
 * under ENTERING_OK loads a saved EnteringHold into the form and the fee fields, and a 102 result
 * under STATION_OK copies a chosen NearStation into mGisParseData and then calls
 * parseGisStationNotDes. The draft path matches stored values against goodsTypeList, hdTypeList
 * and payTypeList, so those lists must already be filled for the choices to show. It also leaves
 * the region objects, destList, the fee amounts and routingStationId set on the instance after the
 * call.
 */
package com.bridanex.ztfbos.entering

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.EnteringHold
import com.bridanex.ztfbos.bean.GoodsStype
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.NearStation
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.constant.Constant
import java.math.BigDecimal

class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    private var city1: City? = null
    private var county1: County? = null
    /**
     * Each fee amount stays null until a loaded draft supplies a non-null string for it.
     */
    private var delivery: BigDecimal? = null
    private var freight: BigDecimal? = null
    private var insurance: BigDecimal? = null
    private var isContract = 0
    private var mGisParseData: GisParseData? = null
    private var other: BigDecimal? = null
    private var pick: BigDecimal? = null
    private var province1: Province? = null
    private var receipt: BigDecimal? = null
    private var resultDraft = 0
    private var sms: BigDecimal? = null
    private var street1: Street? = null
    private var value: BigDecimal? = null
    private val goodsTypeList = ArrayList<GoodsStype>()
    /**
     * Index 0 is shown when the draft's ifSend is neither "1" nor "0", index 1 when it is "1", and
     * index 2 when it is "0".
     */
    private val psTypeList = mutableListOf("\u8bf7\u9009\u62e9", "\u9001\u8d27", "\u81ea\u63d0")
    val hdTypeList = ArrayList<HDbean>()
    private val payTypeList = ArrayList<String>()
    private val destList: MutableList<StationBean> = ArrayList()
    /**
     * The consignee region objects start as empty instances, while the consigner ones above start
     * as null.
     */
    private var province2: Province? = Province()
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()
    private var consignerID: String? = ""
    private var consigneeID: String? = ""
    /**
     * The total starts at zero and is replaced only when a draft carries a non-null sumExpense.
     */
    private var all = BigDecimal(0)
    var routingStationId = ""
    /**
     * Cleared only while a name field is filled from a draft, so anything that runs synchronously
     * inside that setText, such as a text listener, sees the change as not typed by the user.
     */
    var isUserInput = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first branch that matches wins. RESULT_OK is -1, so results with codes 101 or 102
        // never reach the first branch, whatever request code they carry.
        when {
            resultCode == Activity.RESULT_OK -> {
                val result = data?.getStringExtra("result")
                findViewById<EditText>(R.id.entering_ed_waybill)?.setText(result)
            }
            requestCode == Constant.ENTERING_OK && resultCode == 101 -> {
                resultDraft = 1
                // The cast needs an EnteringHold under "enteringlist"; if data or that extra is
                // null, the non-null cast throws.
                val enteringListBean = data?.getSerializableExtra("enteringlist") as EnteringHold

                isContract = enteringListBean.isContract
                consignerID = enteringListBean.consignerID
                consigneeID = enteringListBean.consigneeID
                findViewById<EditText>(R.id.entering_ed_waybill)?.setText(enteringListBean.consignCode)
                findViewById<TextView>(R.id.entering_ed_wtwaybill)?.setText(enteringListBean.weiTuoCode)
                findViewById<EditText>(R.id.entering_tv_fcode)?.setText(enteringListBean.fcode)

                // The flag is set back to true right after the name is written, so typing
                // afterwards counts as user input again.
                isUserInput = false
                findViewById<EditText>(R.id.entering_tv_fname)?.setText(enteringListBean.consignerName)
                isUserInput = true
                findViewById<EditText>(R.id.entering_tv_fphone)?.setText(enteringListBean.consignerMPhone)
                province1 = Province().apply { name = enteringListBean.consignerProvinceName }
                province1?.id = enteringListBean.consignerProvinceID
                city1 = City().apply { id = enteringListBean.consignerCityID }
                city1?.name = enteringListBean.consignerCityName
                county1 = County().apply { id = enteringListBean.consignerCountyID }
                county1?.name = enteringListBean.consignerCountyName
                street1 = Street().apply { name = enteringListBean.consignerCounTownName }
                // orEmpty skips missing parts, so a province "A" with a null city shows just "A"
                // plus whichever county and street names exist.
                findViewById<TextView>(R.id.entering_tv_fcity)?.text = StringBuilder()
                    .append(province1?.name.orEmpty())
                    .append(city1?.name.orEmpty())
                    .append(county1?.name.orEmpty())
                    .append(street1?.name.orEmpty()).toString()
                findViewById<EditText>(R.id.entering_tv_faddress)?.setText(enteringListBean.consignerAddress)

                findViewById<EditText>(R.id.entering_tv_scode)?.setText(enteringListBean.scode)

                isUserInput = false
                findViewById<EditText>(R.id.entering_tv_sname)?.setText(enteringListBean.consigneeName)
                isUserInput = true
                findViewById<EditText>(R.id.entering_tv_sphone)?.setText(enteringListBean.consigneeMPhone)
                findViewById<EditText>(R.id.entering_tv_saddress)?.setText(enteringListBean.consigneeAddress)

                province2 = Province().apply { name = enteringListBean.consigneeProvinceName }
                province2?.id = enteringListBean.consigneeProvinceID
                city2 = City().apply { id = enteringListBean.consigneeCityID }
                city2?.name  = enteringListBean.consigneeCityName
                county2 = County().apply { id = enteringListBean.consigneeCountyID }
                county2?.name  = enteringListBean.consigneeCountyName
                street2 = Street().apply { name = enteringListBean.consigneeCounTownName }
                // Unlike the consigner line, the consignee line is written only when all four
                // names are non-null; if any one is null, the previous text stays.
                if (province2?.name != null
                    && city2?.name != null
                    && county2?.name != null
                    && street2?.name != null
                ) {
                    findViewById<TextView>(R.id.entering_tv_scity)?.text = StringBuilder()
                        .append(province2?.name)
                        .append(city2?.name)
                        .append(county2?.name)
                        .append(street2?.name).toString()
                }
                findViewById<TextView>(R.id.entering_tv_destination)?.text = enteringListBean.paiSongStationName
                // destList is rebuilt with this single station only when the draft names a
                // delivery station; otherwise it keeps whatever it held before.
                if (!StringUtils.isNullOrEmpty(enteringListBean.paiSongStationName)) {
                    destList.clear()
                    val sBean = StationBean()
                    sBean.endStationName = enteringListBean.endStationName
                    sBean.endStationID = enteringListBean.endStationID
                    sBean.quoteCity = enteringListBean.endCity
                    sBean.quoteCityID = enteringListBean.endCityID
                    sBean.stationID = enteringListBean.finalStationID
                    sBean.stationNanme = enteringListBean.finalStationName
                    sBean.gisStationName = enteringListBean.paiSongStationName
                    sBean.ifReturnBillID = enteringListBean.ifReturnBillID
                    sBean.ifDaoFuID = enteringListBean.ifDaoFuID
                    sBean.ifSend = enteringListBean.ifSend
                    destList.add(sBean)
                }
                // With an empty goodsTypeList, sLen is -1 and the loop is skipped. If nothing
                // matches, the field shows an empty string; if several names match, the last one
                // wins.
                val sLen = goodsTypeList.size - 1
                var goodeTypeStr = ""
                if (sLen >= 0) {
                    for (i in 0..sLen) {
                        if (goodsTypeList[i].name == enteringListBean.goodsCategory) {
                            goodeTypeStr = goodsTypeList[i].name
                        }
                    }
                }
                findViewById<TextView>(R.id.entering_spinner_goodsstype)?.setText(goodeTypeStr)
                findViewById<EditText>(R.id.entering_ed_goodsname)?.setText(enteringListBean.goodsName)
                findViewById<EditText>(R.id.entering_ed_goodswei)?.setText(enteringListBean.goodsWeight)
                findViewById<EditText>(R.id.entering_ed_goodsvo)?.setText(enteringListBean.goodsBulk)
                findViewById<EditText>(R.id.entering_ed_goodsnumber)?.setText(enteringListBean.goodsCount)
                // ifHuiZhi 0 picks the first receipt type, so hdTypeList must hold at least one
                // entry. Otherwise the entry is matched by ID, and with no match the field keeps
                // its old text.
                if (enteringListBean.ifHuiZhi == 0) {
                    findViewById<TextView>(R.id.entering_spinner_hdstype)?.setText(hdTypeList[0].name)
                } else {
                    val shLen = hdTypeList.size - 1
                    if (shLen >= 0) {
                        for (j in 0..shLen) {
                            if (hdTypeList[j].getID() == enteringListBean.huiZhiYaoQiu) {
                                findViewById<TextView>(R.id.entering_spinner_hdstype)?.setText(hdTypeList[j].name)
                            }
                        }
                    }
                }
                // An empty payType shows payTypeList[0], which needs a non-empty list. A null
                // payType goes to the loop instead, and the loop stops at the first match and
                // leaves the text unchanged when none matches.
                val spLen = payTypeList.size - 1
                if (("") == enteringListBean.payType) {
                    findViewById<TextView>(R.id.entering_spinner_paystype)?.text = payTypeList[0]
                } else if (spLen >= 0) {
                    for (m in 0..spLen) {
                        if (payTypeList[m] == enteringListBean.payType) {
                            findViewById<TextView>(R.id.entering_spinner_paystype)?.text = payTypeList[m]
                            break
                        }
                    }
                }
                // Any ifSend other than "1" or "0", including null, shows the placeholder at index
                // 0.
                when (enteringListBean.ifSend) {
                    "1" -> {
                        findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[1]
                    }
                    "0" -> {
                        findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[2]
                    }
                    else -> {
                        findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[0]
                    }
                }
                findViewById<EditText>(R.id.entering_tv_slinephone)?.setText(enteringListBean.consigneePhone)
                findViewById<EditText>(R.id.entering_tv_flinephone)?.setText(enteringListBean.consignerPhone)
                // This sets the fee field from sendExpe, but the assignment further down replaces
                // it with sumExpense, so sumExpense is what the field ends up showing.
                findViewById<TextView>(R.id.entering_ed_freight)?.text = enteringListBean.sendExpe
                findViewById<TextView>(R.id.entering_tv_remrak)?.text = enteringListBean.noteCase
                // Each amount is parsed with BigDecimal(String), so "12.50" becomes 12.50. A
                // non-numeric or empty string throws NumberFormatException, and a null leaves the
                // earlier value in place.
                if (enteringListBean.sendExpe != null) {
                    delivery = BigDecimal(enteringListBean.sendExpe)//送货费
                }
                if (enteringListBean.storage != null) {
                    insurance = BigDecimal(enteringListBean.storage)
                }//保费
                if (enteringListBean.otherMoney != null) {
                    other = BigDecimal(enteringListBean.otherMoney)
                }//其他
                if (enteringListBean.getGoodsMoney != null) {
                    pick = BigDecimal(enteringListBean.getGoodsMoney)
                }//提货费
                if (enteringListBean.huiDanMoney != null) {
                    receipt = BigDecimal(enteringListBean.huiDanMoney)
                }//回单费
                if (enteringListBean.duanXiMoney != null) {
                    sms = BigDecimal(enteringListBean.duanXiMoney)
                }//短信费
                if (enteringListBean.declaredExpense != null) {
                    value = BigDecimal(enteringListBean.declaredExpense)
                }//申明价值费
                if (enteringListBean.transportExpense != null) {
                    freight = BigDecimal(enteringListBean.transportExpense)
                }//运费
                // When sumExpense is null, all keeps its earlier value, which is zero if no draft
                // set it before.
                if (enteringListBean.sumExpense != null) {
                    all = BigDecimal(enteringListBean.sumExpense)
                } //总费用
                findViewById<TextView>(R.id.entering_ed_freight)?.text = enteringListBean.sumExpense

                if (!StringUtils.isNullOrEmpty(enteringListBean.customerCode)) {
                    //客户编码
                    findViewById<EditText>(R.id.editTextCustomerCode)?.setText(enteringListBean.customerCode)
                    //光标放在最后面
                    findViewById<EditText>(R.id.editTextCustomerCode)?.let {
                        // The cursor moves to the end of the text, so a five-character code gives
                        // selection 5. A null text falls back to 0.
                        it.setSelection(it.text?.length ?: 0)
                    }
                }

                if (!StringUtils.isNullOrEmpty(enteringListBean.productAttrName)) {
                    //产品属性
                    findViewById<TextView>(R.id.textProductProperties)?.text = enteringListBean.productAttrName
                }
                // This field, like the product attribute and route fields, is written only for a
                // non-empty draft value, so an empty one leaves the earlier text on screen.
                if (!enteringListBean.gisCode.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.textGisCode)?.text = enteringListBean.gisCode
                }
                if (!enteringListBean.routingStationId.isNullOrEmpty()) {
                    // routingStationId keeps its earlier value unless the draft carries a
                    // non-empty id.
                    routingStationId = enteringListBean.routingStationId.toString()
                }
                if (!enteringListBean.routingStationName.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.textRouteList)?.text = enteringListBean.routingStationName
                }
            }
            requestCode == Constant.STATION_OK && resultCode == 102 -> {
                // A result without a "Station" extra, or with no data at all, yields null, and the
                // branch then does nothing.
                val mStation = data?.getParcelableExtra<NearStation>("Station")
                if (mStation != null) {
                    // The safe calls skip these copies when mGisParseData is null, but
                    // parseGisStationNotDes is still called either way.
                    mGisParseData?.paiSongArrivalProperty = mStation.arrivalProperty
                    mGisParseData?.paiSongStationID = mStation.stationId
                    mGisParseData?.paiSongStationName = mStation.stationName
                    mGisParseData?.stationPhone = mStation.stationPhone
                    parseGisStationNotDes()
                }
            }
        }
    }
}
