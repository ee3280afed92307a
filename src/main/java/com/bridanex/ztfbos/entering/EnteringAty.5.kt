/*
 * Asks the server which billing flow applies to the current station, then opens one of two
 * cost-entry screens and passes the shipment details as intent extras. requestNewOrOldBillFlag
 * posts the station ID and shows a wait dialog. When the reply comes back, result 0 calls
 * startDelicost, result 1 calls startNewDelicost, and any other result shows the server message.
 * Both launchers read views and the value, freight, ifSendMessage and destList fields only when
 * they run, so these must be filled before the reply arrives.
 */
package com.bridanex.ztfbos.entering

import android.content.Intent
import android.os.Parcelable
import android.view.View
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
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.charge.DelicostActivity
import com.bridanex.ztfbos.charge.NewDeliveryCostActivity
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.SourceResult
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.io.Serializable
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    /**
     * Destination stations. Both launchers pass only the first element as "dest", so an empty list
     * throws IndexOutOfBoundsException when either screen is started.
     */
    private val destList = ArrayList<StationBean>()
    /** 是否短信通知 */
    private var ifSendMessage = 1

    /** 货物价值 */
    private var value: BigDecimal? = null

    /**
     * The name and ID of this selection go into the new-flow intent; both become empty strings
     * while it is null.
     */
    var selectCODType: CODType? = null

    /** 运费 */
    private var freight: BigDecimal? = null
    /**
     * Forwarded as a Parcelable only by startNewDelicost and may be null there.
     */
    private var mGisParseData: GisParseData? = null
    /**
     * Sent as DiSanFangPayStationID and stays empty until something assigns it.
     */
    var routingStationId: String = ""

    override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
    }

    private fun requestNewOrOldBillFlag() {
        // If building the JSON throws, an empty body is still posted.
        val json = try {
            val jsonObject = JSONObject()
            jsonObject.put("StationID", AppContext.getInstance().getProperty("StationID"))
            jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
        //回调监听
        val callback: Callback<String> = object : StringCallback(){
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty response counts as a failure and is never parsed.
                if ("" == response) {
                    AppContext.showToast("查询失败,请稍候重试")
                    return
                }
                try {
                    val result = getGson().fromJson(response, SourceResult::class.java)
                    // A reply that fails to parse or convert to an int falls into the catch below
                    // and shows the same failure toast.
                    when (result.result.toInt()) {
                        0 -> startDelicost()
                        1 -> startNewDelicost()
                        else -> AppContext.showToast(result.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppContext.showToast("查询失败,请稍候重试")
                }
            }
        }
        // The dialog is shown before the post and hidden at the start of onResponse.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetNewOrOldBillFlag", json, callback)
    }
    private fun startDelicost(){
        val intent = Intent(this, DelicostActivity::class.java)
        //货物 收件信息
        intent.putExtra("DeclaredExpense", value.toString())
        intent.putExtra("where", "1")
        intent.putExtra("IfSendMessage", ifSendMessage.toString() + "")
        // If the view is missing, the safe call gives null and the extra becomes "null"; the same
        // applies to weight and volume.
        intent.putExtra("GoodsCount", (findViewById<View>(R.id.entering_ed_goodsnumber) as EditText?)?.text.toString())
        intent.putExtra("GoodsWeight", (findViewById<View>(R.id.entering_ed_goodswei) as EditText?)?.text.toString())
        intent.putExtra("GoodsBulk", (findViewById<View>(R.id.entering_ed_goodsvo) as EditText?)?.text.toString())
        intent.putExtra("TransportExpense", freight.toString())
        intent.putExtra("dest", destList[0] as Serializable)
        val psstype = findViewById<View>(R.id.entering_spinner_psstype) as TextView?
        val Psstype = if (psstype == null) "" else psstype.text?:""
        intent.putExtra("enteringSpinnerPsstype", Psstype)
        val hdstype = findViewById<View>(R.id.entering_spinner_hdstype) as TextView?
        val Hdstype = if (hdstype == null) "" else hdstype.text?:""
        intent.putExtra("enteringSpinnerHdstype", Hdstype)
        startActivity(intent)
    }

    private fun startNewDelicost(){
        // Defaulting both amounts to zero keeps the !! calls below from throwing. For example, an
        // unset value is sent as "0".
        if (value == null) value = BigDecimal(0)
        if (freight == null) freight = BigDecimal(0)
        val intent = Intent(this, NewDeliveryCostActivity::class.java)
        intent.putExtra("gisParseData",mGisParseData as Parcelable?)
        //货物 收件信息
        intent.putExtra("DeclaredExpense", value!!.toString())
        intent.putExtra("where", "1")
        intent.putExtra("IfSendMessage", ifSendMessage.toString() + "")
        intent.putExtra("GoodsCount", (findViewById<View>(R.id.entering_ed_goodsnumber) as EditText?)?.text.toString())
        intent.putExtra("GoodsWeight", (findViewById<View>(R.id.entering_ed_goodswei) as EditText?)?.text.toString())
        intent.putExtra("GoodsBulk", (findViewById<View>(R.id.entering_ed_goodsvo) as EditText?)?.text.toString())
        intent.putExtra("TransportExpense", freight!!.toString())
        // The sender address falls back to an empty string when the view or its text is null.
        val address = (findViewById<View>(R.id.entering_tv_saddress) as EditText?)?.text?.toString() ?:""
        intent.putExtra("address", address)
        val diSanFangPayStationName = (findViewById<View>(R.id.textRouteList) as TextView?)?.text?.toString() ?:""
        intent.putExtra("DiSanFangPayStationName",diSanFangPayStationName )
        intent.putExtra("DiSanFangPayStationID",routingStationId)

        val paysType = (findViewById<View>(R.id.entering_spinner_paystype) as TextView?)?.text ?:""
        // receGoodsPay is added only when the pay-type view's text compares equal to "到付"; for
        // other types the extra is absent.
        if (paysType == "到付") {
            val recePay = (findViewById<View>(R.id.entering_ed_freight) as TextView?)?.text
            intent.putExtra("receGoodsPay",recePay.toString())
        }

        intent.putExtra("dest", destList[0] as Serializable)
        val psstype = (findViewById<View>(R.id.entering_spinner_psstype) as TextView?)?.text ?:""
        intent.putExtra("enteringSpinnerPsstype", psstype)
        val hdstype = (findViewById<View>(R.id.entering_spinner_hdstype) as TextView?)?.text ?:""
        intent.putExtra("enteringSpinnerHdstype", hdstype)
        intent.putExtra("TeShuWuPin","1")
        // A missing view gives the text "null" for HZPaifaMan, and likewise for InsteadExpense
        // below.
        val hzPaifaMan = (findViewById<View>(R.id.textProductProperties) as TextView?)?.text
        intent.putExtra("HZPaifaMan", hzPaifaMan.toString())
        val weiTuoCode= (findViewById<View>(R.id.entering_ed_wtwaybill) as TextView?)?.text ?:""
        intent.putExtra("WeiTuoCode", weiTuoCode)
        val money = (findViewById<View>(R.id.daishou_money) as EditText?)?.text.toString()
        intent.putExtra("InsteadExpense", money)
        intent.putExtra("CODType", selectCODType?.name ?:"")
        intent.putExtra("CODTypeID", selectCODType?.ID ?:"")
        startActivity(intent)
    }
}
