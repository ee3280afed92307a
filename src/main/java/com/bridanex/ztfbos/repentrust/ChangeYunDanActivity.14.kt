package com.bridanex.ztfbos.repentrust

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.print.BlueToothListActivity
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for changing an existing waybill. makeWaybill gathers the form into one JSON object and
 * posts it to UpdateWaybill. On success it opens the Bluetooth print list for that waybill code.
 */
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {

    private var oderIds: String? = ""
    private val destList: MutableList<StationBean> = ArrayList()
    private var map: Map<String, String>? = null

    //发货人地址
    private var province1: Province? = null
    private var city1: City? = null
    private var county1: County? = null
    private var street1: Street? = null

    //收货人地址
    var province2: Province? = Province()
    var city2: City? = City()
    var county2: County? = County()
    var street2: Street? = Street()

    var hDselect: HDbean = HDbean()

    private var consignerID: String? = ""
    private var consigneeID: String? = ""

    //代收款类型
    internal var selectCODType: CODType? = null
    private var payType = ""
    var routingStationId: String? = ""
    /**
     * all starts at zero, so SumExpense is sent unless it is set to null. The other amounts start
     * null and are left out or sent as "".
     */
    private var all: BigDecimal? = BigDecimal(0)
    var value: BigDecimal? = null
    var freight: BigDecimal? = null
    var pick: BigDecimal? = null
    var receipt: BigDecimal? = null
    var other: BigDecimal? = null
    var sms: BigDecimal? = null
    var delivery: BigDecimal? = null
    var insurance: BigDecimal? = null
    var mGisParseData: GisParseData? = null

    //汇总表单内容生成运单 JSON，提交修改运单接口
    private fun makeWaybill() {
        var jdata = ""
        try {
            val `object` = JSONObject()
            `object`.put("IfQuick", "false")
            // Station fields that are null on the first destination are sent as "" rather than
            // left out.
            `object`.put(
                "FinalStationName",
                if (destList[0].stationNanme != null) destList[0].stationNanme else ""
            )
            `object`.put(
                "EndCityID",
                if (destList[0].quoteCityID != null) destList[0].quoteCityID else ""
            )
            `object`.put("EndCity", if (destList[0].quoteCity != null) destList[0].quoteCity else "")
            `object`.put(
                "AddFeeStationID",
                if (destList[0].addFeeStationID != null) destList[0].addFeeStationID else ""
            )
            `object`.put(
                "AddFeeStationName",
                if (destList!![0].addFeeStationName != null) destList[0].addFeeStationName else ""
            )

            `object`.put(
                "SendStationID",
                if (destList[0].gisStationId != null) destList[0].gisStationId else ""
            )
            `object`.put(
                "SendStationName",
                if (destList[0].gisStationName != null) destList[0].gisStationName else ""
            )

            `object`.put(
                "ConsignerName",
                findViewById<EditText>(R.id.entering_tv_fname)?.text ?: ""
            )
            `object`.put(
                "ConsignerMPhone",
                findViewById<EditText>(R.id.entering_tv_fphone)?.text ?: ""
            )
            `object`.put("ConsignerProvinceID", if (province1 != null) province1!!.id else "")
            `object`.put("ConsignerCityID", if (city1 != null) city1!!.id else "")
            `object`.put("ConsignerProvinceName", province1?.name ?: "")
            `object`.put("ConsignerCityName", city1?.name ?: "")
            `object`.put("ConsignerCountyID", if (county1 != null) county1!!.id else "")
            `object`.put("ConsignerCountyName", county1?.name ?: "")
            `object`.put("ConsignerCounTownName", street1?.name ?: "")
            `object`.put("ConsigneeName", findViewById<EditText>(R.id.entering_tv_sname)?.text ?: "")
            `object`.put("ConsigneeMPhone", findViewById<EditText>(R.id.entering_tv_sphone)?.text ?: "")
            `object`.put("ConsigneeProvinceID", if (province2 != null) province2!!.id else "")
            `object`.put("ConsigneeProvinceName", province2?.name ?: "")
            `object`.put("ConsigneeCityID", if (city2 != null) city2!!.id else "")
            `object`.put("ConsigneeCityName", city2?.name ?: "")
            `object`.put("ConsigneeCountyID", if (county2 != null) county2!!.id else "")
            `object`.put("ConsigneeCountyName", county2?.name ?: "")
            // The consignee town sends street2.guid as its ID. The consigner side sends only the
            // town name.
            `object`.put("ConsigneeCounTownID", street2?.guid ?: "")
            `object`.put("ConsigneeCounTownName", street2?.name ?: "")
            `object`.put(
                "GoodsName",
                findViewById<EditText>(R.id.entering_ed_goodsname)?.text ?: ""
            )
            `object`.put(
                "GoodsCategory",
                findViewById<TextView>(R.id.entering_spinner_goodsstype)?.text ?: ""
            )
            `object`.put(
                "GoodsCount",
                findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text ?: ""
            )
            `object`.put("GoodsWeight", findViewById<EditText>(R.id.entering_ed_goodswei)?.text ?: "")
            `object`.put("GoodsBulk", findViewById<EditText>(R.id.entering_ed_goodsvo)?.text ?: "")
            // Start city and login fields come from AppContext properties, not from the form.
            `object`.put(
                "StartCityID",
                if (AppContext.getInstance().getProperty("StationCityID") !=null) AppContext.getInstance().getProperty("StationCityID") else ""
            )
            `object`.put(
                "StartCity",
                if (AppContext.getInstance().getProperty("StationCity") !=null) AppContext.getInstance().getProperty("StationCity") else ""
            )
            `object`.put(
                "ConsigneePhone",
                findViewById<EditText>(R.id.entering_tv_slinephone)?.text ?: "".toString().trim { it <= ' ' })
            `object`.put(
                "ConsignerPhone",
                findViewById<EditText>(R.id.entering_tv_flinephone)?.text ?: "".toString().trim { it <= ' ' })
            //判断履约方名称
            `object`.put(
                "DiSanFangPayStationName",
                findViewById<TextView>(R.id.textRouteList)?.text ?: "".toString().trim { it <= ' ' })
            `object`.put("DiSanFangPayStationID", routingStationId)

            if (TextUtils.isEmpty(oderIds)) {
                oderIds = ""
            }
            `object`.put(
                "ConsignerCode",
                findViewById<EditText>(R.id.entering_tv_fcode)?.text ?: ""
            ) //客户帐号
            `object`.put(
                "ConsigneeCode",
                findViewById<EditText>(R.id.entering_tv_scode)?.text ?: ""
            ) //客户帐号
            //收派要求
            val psType = findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: ""
            // Only the exact text "送货" sends IfSend "1". Any other delivery choice, including an
            // empty field, sends "0".
            if ("送货" == psType) {
                `object`.put("IfSend", "1")
            } else {
                `object`.put("IfSend", "0")
            }
            // With no receipt choice, 不回单 with id "0" is written back into hDselect, so it also
            // holds for later saves.
            if (hDselect.name == null) {
                hDselect.name="不回单"
                hDselect.id="0"
            }
            if ("不回单" == hDselect.name) {
                `object`.put("IfHuiZhi", 0)
            } else {
                `object`.put("IfHuiZhi", 1)
            }
            `object`.put("HuiZhiYaoQiu", hDselect.id)
            val paytype = findViewById<TextView>(R.id.entering_spinner_paystype)?.text ?: ""
            // payType keeps its previous value when the text matches none of the three options. On
            // the first call that value is "".
            if (paytype == "现金") {
                payType = "1"
            } else if (paytype == "月结") {
                payType = "2"
            } else if (paytype == "到付") {
                payType = "3"
            }
            `object`.put("PayType", payType)
            `object`.put("ConsignerID", if (consignerID != null) consignerID else "")
            `object`.put("ConsigneeID", if (consigneeID != null) consigneeID else "")
            `object`.put(
                "ConsignerAddress",
                findViewById<EditText>(R.id.entering_tv_faddress)?.text ?: ""
            )
            `object`.put(
                "ConsigneeAddress",
                findViewById<EditText>(R.id.entering_tv_saddress)?.text ?: ""
            )
            `object`.put("ConsignType", "0")

            // The same waybill field is read again at save time to build the print id.
            val s = findViewById<EditText>(R.id.entering_ed_waybill)?.text?.toString() ?: ""
            `object`.put("ConsignCode", s)
            `object`.put(
                "EndStationName",
                if (destList[0].endStationName != null) destList[0].endStationName else ""
            )
            `object`.put(
                "EndStationID",
                if (destList[0].endStationID != null) destList[0].endStationID else ""
            )
            // DeclaredExpense is left out entirely when value is null. The fee fields below send
            // "" instead.
            if (value != null) {
                `object`.put("DeclaredExpense", value!!.toDouble())
            }
            `object`.put("NoteCase", findViewById<TextView>(R.id.entering_tv_remrak)?.text ?: "")
            `object`.put("TeShuWuPin", "1")
            `object`.put(
                "ConsigneeCorp",
                findViewById<EditText>(R.id.entering_tv_shrcom)?.text ?: ""
            )
            `object`.put(
                "ConsignerCorp",
                findViewById<EditText>(R.id.entering_tv_fhrcom)?.text ?: ""
            )

            if (all != null) {
                // Amounts are sent as the string form of a double. For example,
                // BigDecimal("12.50") is sent as "12.5".
                `object`.put("SumExpense", all!!.toDouble().toString())
            }
            if (freight != null) {
                `object`.put("TransportExpense", freight!!.toDouble().toString())
            }
            try {
                `object`.put("GetGoodsMoney", if (pick != null) pick!!.toDouble().toString() else "")
            } catch (e: NullPointerException) {
            }
            try {
                `object`.put(
                    "HuiDanMoney",
                    if (receipt != null) receipt!!.toDouble().toString() else ""
                )
            } catch (e: NullPointerException) {
            }
            try {
                `object`.put("OtherMoney", if (other != null) other!!.toDouble().toString() else "")
            } catch (e: NullPointerException) {
            }
            try {
                `object`.put(
                    "SendExpe",
                    if (delivery != null) delivery!!.toDouble().toString() else ""
                )
            } catch (e: java.lang.NullPointerException) {
            }
            try {
                `object`.put(
                    "Storage",
                    if (insurance != null) insurance!!.toDouble().toString() else ""
                )
            } catch (e: java.lang.NullPointerException) {
            }
            try {
                `object`.put("DuanXiMoney", if (sms != null) sms!!.toDouble().toString() else "")
            } catch (e: java.lang.NullPointerException) {
            }
            `object`.put(
                "LoginStationID",
                if (AppContext.getInstance().getProperty("StationID") !=null) AppContext.getInstance().getProperty("StationID") else ""
            )
            `object`.put(
                "LoginStationName",
                if (AppContext.getInstance().getProperty("StationName") !=null) AppContext.getInstance().getProperty("StationName") else ""
            )
            `object`.put(
                "LoginUserID",
                if (AppContext.getInstance().getUserId_2() !=null) AppContext.getInstance().getUserId_2() else ""
            )
            `object`.put(
                "LoginUserName",
                if (AppContext.getInstance().getProperty("UserName") !=null) AppContext.getInstance().getProperty("UserName") else ""
            )

            // The LastUpdateTime held in map is parsed with pattern "yyyy-MM-dd HH:mm:ss" and sent
            // back as a timestamp.
            `object`.put(
                "LastUpdateTime",
                TimeUtil.getTimeStmpByJavaScript(
                    MapUtils.getMapValue(map, "LastUpdateTime"),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            `object`.put(
                "WeiTuoCode",
                findViewById<TextView>(R.id.entering_ed_wtwaybill)?.text ?: ""
            )  //委托单号
            `object`.put("FinalStationID", destList[0].stationID)
            `object`.put(
                "HZPaiFaAuthor",
                findViewById<EditText>(R.id.editTextCustomerCode)?.text ?: ""
            ) //回单派发授权人
            `object`.put(
                "HZPaifaMan",
                findViewById<TextView>(R.id.textProductProperties)?.text ?: ""
            ) //回单操作人
            // When mGisParseData is null, JSONObject.put gets null, which removes the key. Both
            // fields are then absent from the request.
            `object`.put("HZReturnPhoneZX", mGisParseData?.hZReturnPhoneZX)
            `object`.put("HZReturnStruckZX", mGisParseData?.hZReturnStruckZX)
            //代收款
            `object`.put(
                "InsteadExpense",
                if (findViewById<EditText>(R.id.daishou_money).text.length == 0) "0" else findViewById<EditText>(R.id.daishou_money).text
            )

            //代收款账户信息
            `object`.put("Payee", findViewById<EditText>(R.id.entering_proxy_account).text ?: "")       //收款人户名
            `object`.put("PayeeCardNumber", findViewById<EditText>(R.id.entering_proxy_card).text ?: "")       //收款人账号

            //收款银行
            `object`.put("OpeningBank", findViewById<EditText>(R.id.entering_proxy_bank).text ?: "")
            `object`.put("CODProductType", selectCODType?.name ?: "")
            `object`.put("CODProductTypeID", selectCODType?.id ?: "")
            // jdata is only set once every put succeeds. On JSONException it stays "", and the
            // post below still runs with it.
            jdata = `object`.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                val kValuesMap = JSONUtils.parseKeyAndValueToMap(response)
                // An empty parse result does nothing, so the wait dialog stays up.
                if (kValuesMap.isNotEmpty()) {
                    // Only a Msg of exactly "ok" counts as success. Any other Msg is shown to the
                    // user as the error text.
                    if ("ok" == kValuesMap["Msg"]) {
                        AppContext.showToast("保存成功")
                            val printId=findViewById<EditText>(R.id.entering_ed_waybill)?.text?.toString() ?: ""
                            // The save button's view is used only to run this on the main thread
                            // after 2000 ms. If that view is missing, the dialog is never hidden
                            // and the print screen never opens.
                            findViewById<TextView>(R.id.entering_bottom_save)?.postDelayed(Runnable {
                                hideWaitDialog()
                                val intent = Intent(
                                    this@ChangeYunDanActivity,
                                    BlueToothListActivity::class.java
                                )
                                val list=ArrayList<String>()
                                list.add(printId)
                                // The print screen receives an ArrayList holding the single
                                // waybill code under PRINT_IDS_KEY.
                                intent.putExtra("PRINT_IDS_KEY",list)


                                startActivity(intent)
                                // Finishing here means leaving the print list does not return to
                                // this form.
                                finish()
                            }, 2000)

                    } else {
                        AppContext.showToast(kValuesMap["Msg"])
                        hideWaitDialog()
                    }
                }
            }

        }
        // The dialog is hidden only by the error branch or the delayed success branch.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/UpdateWaybill", jdata, callback)
    }
}
