/*
 * Builds a new waybill from the entry form, posts it to the server and then opens printer
 * selection for the consignment the server creates. The activity keeps several kinds of state: the
 * sender and consignee address picks, fee amounts as BigDecimal fields, and chosen options such as
 * the receipt requirement and the COD product type. makeWaybill combines these with the current
 * text of many form views and the station and user properties held by AppContext into one JSON
 * object. A wait dialog is shown before the request goes to a server picked by ServerUrlUtil, and
 * the callback hides it. When the reply's Msg is "ok", the form is reset and, after two seconds,
 * the returned ConsignID is passed to BlueToothListActivity.
 */
package com.bridanex.ztfbos.entering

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
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

/**
 * The province, city, county and street fields ending in 1 feed the Consigner keys in makeWaybill,
 * and those ending in 2 feed the Consignee keys.
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {

    /**
     * The sender's address parts; when one is null, makeWaybill sends an empty string for both its
     * ID and its name.
     */
    private var city1: City? = null
    private var county1: County? = null
    private var delivery: BigDecimal? = null
    private var freight: BigDecimal? = null
    private var insurance: BigDecimal? = null
    /**
     * Supplies HZReturnPhoneZX and HZReturnStruckZX. When this is null, both keys are dropped,
     * because org.json put with a null value removes the key.
     */
    private var mGisParseData: GisParseData? = null
    private var map: Map<String, String>? = null
    private var other: BigDecimal? = null
    private var pick: BigDecimal? = null
    private var province1: Province? = null
    private var receipt: BigDecimal? = null
    /**
     * Its name and id are sent only when the collected amount is above zero.
     */
    internal var selectCODType: CODType? = null
    private var sms: BigDecimal? = null
    private var street1: Street? = null
    private var value: BigDecimal? = null
    /**
     * Sent as OrderIDS, and replaced by an empty string when null.
     */
    private var oderIds: String? = ""
    /**
     * The first entry is a prompt. Whether the other two entries are present decides ConsignerFax.
     */
    private val psTypeList = mutableListOf("请选择", "送货", "自提")
    /**
     * makeWaybill reads only element 0 for the final, end, send and add-fee station fields, so
     * this list must hold at least one entry before saving. On an empty list the index access
     * throws IndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    private val destList: MutableList<StationBean> = ArrayList()
    /**
     * The consignee parts start as fresh objects, not null, so the null checks pass and a new
     * object's values are sent until a pick replaces them.
     */
    private var province2: Province? = Province()
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()
    /**
     * A name of "不回单" sends IfHuiZhi 0, and any other name sends 1. The id is sent as
     * HuiZhiYaoQiu.
     */
    internal var hDselect = HDbean()
    /**
     * Both customer IDs start empty and are sent unchanged as ConsignerID and ConsigneeID.
     */
    private var consignerID: String = ""
    private var consigneeID: String = ""
    /**
     * Sent as SumExpense and left out when null.
     */
    private var all: BigDecimal? = BigDecimal(0)
    /**
     * makeWaybill sets this from the payment text. For any text other than the three handled ones,
     * it keeps its last value, which is empty at first.
     */
    private var payType: String = ""
    /**
     * Sent as DiSanFangPayStationID, next to the trimmed route-list text sent as the station name.
     */
    internal var routingStationId: String = ""

    /**
     * If a JSONException is thrown partway through building the object, params stays an empty
     * string and the request below is still sent with it.
     */
    private fun makeWaybill() {
        var params = ""
        try {
            val jsonParams = JSONObject()
            jsonParams.put("IfQuick", "false")//是否快捷
            // Each station value comes from element 0 of destList, and a null property becomes an
            // empty string.
            jsonParams.put("FinalStationName", if (destList[0]?.stationNanme == null) "" else destList[0]?.stationNanme)
            jsonParams.put("EndCityID", if (destList[0]?.quoteCityID == null) "" else destList[0]?.quoteCityID)//终点城市编码
            jsonParams.put("EndCity", if (destList[0]?.quoteCity == null) "" else destList[0]?.quoteCity)//终点城市名称
            jsonParams.put("AddFeeStationID", if (destList[0]?.addFeeStationID == null) "" else destList[0]?.addFeeStationID)
            jsonParams.put("AddFeeStationName", if (destList[0]?.addFeeStationName == null) "" else destList[0]?.addFeeStationName)
            jsonParams.put("SendStationID", if (destList[0]?.gisStationId == null) "" else destList[0]?.gisStationId)
            jsonParams.put("SendStationName", if (destList[0]?.gisStationName == null) "" else destList[0]?.gisStationName)
            // View text is put as the view's Editable, with an empty string only when the view is
            // not found.
            jsonParams.put("ConsignerName", findViewById<EditText>(R.id.entering_tv_fname)?.text ?: "")//寄件客户姓名
            jsonParams.put("ConsignerMPhone", findViewById<EditText>(R.id.entering_tv_fphone)?.text ?: "")//寄件客户电话
            jsonParams.put("ConsignerProvinceID", if (province1 == null) "" else province1?.id)
            jsonParams.put("ConsignerCityID", if (city1 == null) "" else city1?.id)
            jsonParams.put("ConsignerProvinceName", if (province1 == null) "" else province1?.name ?: "")
            jsonParams.put("ConsignerCityName", if (city1 == null) "" else city1?.name ?: "")
            jsonParams.put("ConsignerCountyID", if (county1 == null) "" else county1?.id)
            jsonParams.put("ConsignerCountyName", if (county1 == null) "" else county1?.name ?: "")
            jsonParams.put("ConsignerCounTownName", if (street1 == null) "" else street1?.name ?: "")
            jsonParams.put("ConsigneeName", findViewById<EditText>(R.id.entering_tv_sname)?.text ?: "")//收件人姓名
            jsonParams.put("ConsigneeMPhone", findViewById<EditText>(R.id.entering_tv_sphone)?.text ?: "")//收货人电话
            jsonParams.put("ConsigneeProvinceID", if (province2 == null) "" else province2?.id)
            jsonParams.put("ConsigneeProvinceName", province2?.name ?: "")
            jsonParams.put("ConsigneeCityID", if (city2 == null) "" else city2?.id)
            jsonParams.put("ConsigneeCityName", city2?.name ?: "")
            jsonParams.put("ConsigneeCountyID", if (county2 == null) "" else county2?.id)
            jsonParams.put("ConsigneeCountyName", county2?.name ?: "")
            jsonParams.put("ConsigneeCounTownID", street2?.guid ?: "")
            jsonParams.put("ConsigneeCounTownName", street2?.name ?: "")
            jsonParams.put("GoodsName", findViewById<EditText>(R.id.entering_ed_goodsname)?.text ?: "")//货物名称
            jsonParams.put("GoodsCategory", findViewById<TextView>(R.id.entering_spinner_goodsstype)?.text ?: "")//商品类别
            jsonParams.put("GoodsCount", findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text ?: "")//包裹数
            jsonParams.put("GoodsWeight", findViewById<EditText>(R.id.entering_ed_goodswei)?.text ?: "")//重量
            jsonParams.put("GoodsBulk", findViewById<EditText>(R.id.entering_ed_goodsvo)?.text ?: "")//体积
            // The start city comes from properties stored in AppContext, not from the form.
            jsonParams.put("StartCityID", AppContext.getInstance().getProperty("StationCityID") ?: "")
            jsonParams.put("StartCity", AppContext.getInstance().getProperty("StationCity") ?: "")

            // The field text is trimmed before it is sent.
            jsonParams.put("ConsigneePhone", (findViewById<EditText>(R.id.entering_tv_slinephone)?.text?.toString() ?: "").trim())//收件人固话
            jsonParams.put("ConsignerPhone", (findViewById<EditText>(R.id.entering_tv_flinephone)?.text?.toString() ?: "").trim())//寄件人固话
            jsonParams.put("DiSanFangPayStationName", (findViewById<TextView>(R.id.textRouteList)?.text?.toString() ?: "").trim())//第三方代付网点（名称）
            jsonParams.put("DiSanFangPayStationID", routingStationId)//第三方代付网点id
            // TextUtils.isEmpty is true for null too, so a null oderIds is normalised to an empty
            // string here.
            if (TextUtils.isEmpty(oderIds)) {
                oderIds = ""
            }
            jsonParams.put("OrderIDS", oderIds)//订单ID
            jsonParams.put("ConsignerCode", findViewById<EditText>(R.id.entering_tv_fcode)?.text ?: "")//寄件人代码
            jsonParams.put("ConsigneeCode", findViewById<EditText>(R.id.entering_tv_scode)?.text ?: "")//收件人代码

            //是否送货
            val deliveryType = findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: ""
            // IfSend is "1" only when the delivery spinner reads 送货. Reading 自提, the prompt or any
            // other text gives "0".
            if ("送货" == deliveryType) {
                jsonParams.put("IfSend", "1")
            } else {
                jsonParams.put("IfSend", "0")
            }
            //回执要求
            if ("不回单" == hDselect.name) {
                jsonParams.put("IfHuiZhi", 0)//是否回执
            } else {
                jsonParams.put("IfHuiZhi", 1)//是否回执
            }
            // Falls back to an empty string when the receipt option has no id.
            jsonParams.put("HuiZhiYaoQiu", hDselect.id ?: "")//回执要求
            // This "0" does not reach the request, because the InsteadExpense put further down
            // overwrites the same key with the collected amount.
            jsonParams.put("InsteadExpense", "0")
            //付款方式
            val paymentMethod = findViewById<TextView>(R.id.entering_spinner_paystype)?.text ?: ""
            // The freight text goes into one of three keys chosen by payment method. For example,
            // 月结 sets payType to "2" and fills MonthMoney, while an unmatched text adds no amount
            // key at all.
            if (paymentMethod == "现金") {
                payType = "1"
                jsonParams.put("CashValue", findViewById<TextView>(R.id.entering_ed_freight)?.text ?: "")
            } else if (paymentMethod == "月结") {
                payType = "2"
                jsonParams.put("MonthMoney", findViewById<TextView>(R.id.entering_ed_freight)?.text ?: "")
            } else if (paymentMethod == "到付") {
                payType = "3"
                jsonParams.put("ReceGoodsPay", findViewById<TextView>(R.id.entering_ed_freight)?.text ?: "")
            }
            jsonParams.put("PayType", payType)//付款方式
            jsonParams.put("ConsignerID", consignerID)//寄件客户id
            jsonParams.put("ConsigneeID", consigneeID)//收货客户id
            jsonParams.put("ConsignerAddress", findViewById<EditText>(R.id.entering_tv_faddress)?.text ?: "")//寄件客户地址
            jsonParams.put("ConsigneeAddress", findViewById<EditText>(R.id.entering_tv_saddress)?.text ?: "")//收货客户地址
            jsonParams.put("ConsignType", "0")//录单状态
            jsonParams.put("ConsignCode", findViewById<EditText>(R.id.entering_ed_waybill)?.text?.toString() ?: "")
            jsonParams.put("EndStationName", if (destList[0]?.endStationName == null) "" else destList[0]?.endStationName ?: "")//终点站名称
            jsonParams.put("EndStationID", if (destList[0]?.endStationID == null) "" else destList[0]?.endStationID ?: "")//终点站id
            // DeclaredExpense is omitted entirely when no declared value is set.
            value?.let {
                jsonParams.put("DeclaredExpense", it.toDouble().toString()) //保价金额
            }
            val noteCase = findViewById<TextView>(R.id.entering_tv_remrak)?.text ?: ""
            jsonParams.put("NoteCase", noteCase)//备注
            jsonParams.put("TeShuWuPin", "1")
            jsonParams.put("ConsigneeCorp", findViewById<EditText>(R.id.entering_tv_shrcom)?.text ?: "")
            jsonParams.put("ConsignerCorp", findViewById<EditText>(R.id.entering_tv_fhrcom)?.text ?: "")
            all?.let { jsonParams.put("SumExpense", it.toDouble().toString()) }
            freight?.let { jsonParams.put("TransportExpense", it.toDouble().toString()) }  //运费
            try {
                // Unlike freight, these fees keep their keys and send an empty string when null.
                jsonParams.put("GetGoodsMoney", pick?.toDouble()?.toString() ?: "") // 取货费
            } catch (e: NullPointerException) {
            }
            try {
                jsonParams.put("HuiDanMoney", receipt?.toDouble()?.toString() ?: "") // 回单费
            } catch (e: NullPointerException) {
            }
            try {
                jsonParams.put("OtherMoney", other?.toDouble()?.toString() ?: "") // 其他费用
            } catch (e: NullPointerException) {
            }
            try {
                jsonParams.put("SendExpe", delivery?.toDouble()?.toString() ?: "") // 送货费
            } catch (e: NullPointerException) {
            }

            try {
                jsonParams.put("Storage", insurance?.toDouble()?.toString() ?: "") // 保管费
            } catch (e: NullPointerException) {
            }
            try {
                jsonParams.put("DuanXiMoney", sms?.toDouble()?.toString() ?: "") // 短信费
            } catch (e: NullPointerException) {
            }
            // The start station and the author both come from the logged-in station and user
            // properties in AppContext.
            jsonParams.put("StartStationID", AppContext.getInstance().getProperty("StationID") ?: "")
            jsonParams.put("StartStationName", AppContext.getInstance().getProperty("StationName") ?: "") // 开单网点
            jsonParams.put("Author", AppContext.getInstance().getProperty("UserName") ?: "") // 业务员

            // An empty or null property is sent as an empty string, and otherwise the stored value
            // is sent.
            jsonParams.put("IfVirtualNumber",
                    if (TextUtils.isEmpty(AppContext.getInstance().getProperty("IfVirtualNumber"))) ""
                    else AppContext.getInstance().getProperty("IfVirtualNumber") ?: "")// 是否虚拟号
            // The property is put as read, so a null value leaves IfJoin out of the JSON.
            jsonParams.put("IfJoin", AppContext.getInstance().getProperty("IfJoin"))
            jsonParams.put("WeiTuoCode", findViewById<TextView>(R.id.entering_ed_wtwaybill)?.text ?: "")
            // A null stationID on the first destination falls back to an empty string.
            jsonParams.put("FinalStationID",  destList[0].stationID ?: "")
            jsonParams.put("HZPaiFaAuthor",  findViewById<EditText>(R.id.editTextCustomerCode)?.text ?: "")
            jsonParams.put("HZPaifaMan",  findViewById<TextView>(R.id.textProductProperties)?.text ?: "")

            jsonParams.put("HZReturnPhoneZX", mGisParseData?.hzReturnPhoneZX)//回执是否需要单据和电话回执
            jsonParams.put("HZReturnStruckZX", mGisParseData?.hzReturnStruckZX)//回执联系方式
            // This overwrites the earlier "0" with the raw text of the collection amount field.
            jsonParams.put("InsteadExpense", findViewById<EditText>(R.id.daishou_money).text)//代收款金额

            // 代收款信息（代收款大于0时才传输）
            if (findViewById<EditText>(R.id.daishou_money).text.toString().isNotEmpty() && (findViewById<EditText>(R.id.daishou_money).text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO).compareTo(BigDecimal.ZERO) == 1) {
                jsonParams.put("Payee", findViewById<EditText>(R.id.entering_proxy_account).text)//收款人名称
                jsonParams.put("PayeeCardNumber", findViewById<EditText>(R.id.entering_proxy_card).text)//收款人卡号
                jsonParams.put("OpeningBank", findViewById<EditText>(R.id.entering_proxy_bank).text)//开户银行
                jsonParams.put("CODProductType", selectCODType?.name ?: "")//代收货款产品类型名称
                jsonParams.put("CODProductTypeID", selectCODType?.id ?: "")//代收货款产品类型标识
            }


            // With psTypeList as initialised, both entries are present and ConsignerFax is "3". It
            // becomes "1" or "2" only if one entry is missing, and is left out if both are.
            if (psTypeList.contains("送货") && psTypeList.contains("自提")) {
                jsonParams.put("ConsignerFax", "3") //1是送货   2是自提   3双向
            } else {
                if (psTypeList.contains("送货")) {
                    jsonParams.put("ConsignerFax", "1") //1是送货   2是自提   3双向
                } else {
                    if (psTypeList.contains("自提")) {
                        jsonParams.put("ConsignerFax", "2") //1是送货   2是自提   3双向
                    }
                }
            }
            // Serialisation happens inside the try, so params holds the full JSON only if every
            // put above succeeded.
            params = jsonParams.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // 解析json字符串
                val map = JSONUtils.parseKeyAndValueToMap(response)
                // A null or empty response map only hides the wait dialog.
                if (map != null && map.isNotEmpty()) {
                    // Only a Msg of exactly "ok" counts as success, and any other Msg is shown as
                    // a toast before the dialog closes.
                    if ("ok" == map["Msg"]) {
                        AppContext.showToast("保存成功")
                        // The form is reset at once, but printOrderId is read from the local
                        // response map, so the reset does not affect it. A missing ConsignID gives
                        // an empty entry.
                        reset()
                        val printOrderId = map["ConsignID"] ?: ""
                        findViewById<TextView>(R.id.entering_bottom_save)?.run {
                            // The delay is posted through the save button's view. After 2000 ms it
                            // hides the dialog and starts the printer list, with the ID passed as
                            // a one-element ArrayList under PRINT_IDS_KEY.
                            postDelayed({
                                hideWaitDialog()
                                val intent = Intent(this@EnteringAty, BlueToothListActivity::class.java)
                                val mList = ArrayList<String>()
                                mList.add(printOrderId)
                                intent.putExtra("PRINT_IDS_KEY", mList)
                                this@EnteringAty.startActivity(intent)
                            }, 2000L)
                        }
                    } else {
                        AppContext.showToast(map["Msg"])
                        hideWaitDialog()
                    }
                } else {
                    hideWaitDialog()
                }
            }

            // After the base handler runs, a failed request only closes the wait dialog and leaves
            // the form as it was.
            override fun onError(e: Exception?) {
                super.onError(e)
                hideWaitDialog()
            }
        }
        // The dialog is hidden in the "ok" delayed block, the error branch, on an empty response map
        // or when the request fails.
        showWaitDialog()
        // Each save asks ServerUrlUtil for a server base and appends the MakeWaybillNew path
        // before posting the JSON string.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/MakeWaybillNew", params, callback)
    }
}
