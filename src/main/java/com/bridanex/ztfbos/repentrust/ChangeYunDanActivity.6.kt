package com.bridanex.ztfbos.repentrust

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.charge.DelicostActivity
import com.bridanex.ztfbos.charge.NewDeliveryCostActivity
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.NearStation
import com.bridanex.ztfbos.extended.SourceResult
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.constant.Constant
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.math.BigDecimal

class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    private var freight: BigDecimal? = null
    private var mGisParseData: GisParseData? = null
    private var map: Map<String, String>? = null
    private var resultDraft: Int = 0
    internal var selectCODType: CODType? = null
    private var value: BigDecimal? = null
    private val destList: MutableList<StationBean> = ArrayList()
    private var ifSendMessage = 1
    internal var routingStationId: String = ""

    /**
     * 查询运单号是新单还是老单
     */
    private fun requestNewOrOldBillFlag() {
        // If building the JSON fails, params stays empty and the request is still posted with it.
        var params: String = ""
        try {
            val `object` = JSONObject()
            `object`.put("StationID", AppContext.getInstance().getProperty("StationID"))
            val codeNumber = findViewById<EditText>(R.id.entering_ed_waybill)
            val codestr = codeNumber?.getText()?.toString() ?: ""
            `object`.put("ConsignID", codestr)
            params = `object`.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty response body counts as a failed query, not as a result.
                if ("" == response) {
                    AppContext.showToast("查询失败,请稍候重试")
                } else {
                    try {
                        val sourceResult = getGson().fromJson(response, SourceResult::class.java)
                        // Only 0 and 1 open a cost screen. Any other code shows the server's msg
                        // text and goes no further.
                        when (sourceResult.result) {
                        //0:老单   1:新单
                            0 -> startDelicost()
                            1 -> startNewDelicost()
                            else -> AppContext.showToast(sourceResult.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppContext.showToast("查询失败,请稍候重试")
                    }

                }
            }
        }
        // The wait dialog is hidden in onResponse, so every response path closes it.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetNewOrOldBillFlag", params, callback)
    }

    private fun startDelicost() {
        // Missing amounts default to zero, so the target screen always gets a number string such
        // as "0".
        if (value == null) value = BigDecimal(0)
        if (freight == null) freight = BigDecimal(0)
        val intent = Intent(this, DelicostActivity::class.java)
        intent.putExtra("DeclaredExpense", value!!.toString())
        intent.putExtra("where", "1")
        intent.putExtra("IfSendMessage", "$ifSendMessage")
        val goodsnumText = findViewById<EditText>(R.id.entering_ed_goodsnumber)
        intent.putExtra("GoodsCount", goodsnumText?.getText()?.toString() ?: "")
        val goodsweiText = findViewById<EditText>(R.id.entering_ed_goodswei)
        intent.putExtra("GoodsWeight", goodsweiText?.getText()?.toString() ?: "")
        val goodsvoText = findViewById<EditText>(R.id.entering_ed_goodsvo)
        intent.putExtra("GoodsBulk", goodsvoText?.getText()?.toString() ?: "")
        intent.putExtra("TransportExpense", freight!!.toString())

        // Requires destList to hold at least one station, otherwise indexing throws. Only the
        // first entry is passed on. The cast selects the Serializable overload of putExtra.
        intent.putExtra("dest", destList[0] as Serializable)//目的地

        val ps = findViewById<TextView>(R.id.entering_spinner_psstype)
        intent.putExtra("enteringSpinnerPsstype", ps?.getText() ?: "")
        val hd = findViewById<TextView>(R.id.entering_spinner_hdstype)
        intent.putExtra("enteringSpinnerHdstype", hd?.getText() ?: "")

        startActivity(intent)
    }

    private fun startNewDelicost() {
        // Missing amounts default to zero, so the target screen always gets a number string such
        // as "0".
        if (value == null) value = BigDecimal(0)
        if (freight == null) freight = BigDecimal(0)
        val intent = Intent(this, NewDeliveryCostActivity::class.java)
        // The cast selects the Parcelable overload of putExtra, and a null mGisParseData is passed
        // as null.
        intent.putExtra("gisParseData", mGisParseData as Parcelable?)
        intent.putExtra("DeclaredExpense", value!!.toString())
        intent.putExtra("where", "1")
        intent.putExtra("IfSendMessage", "$ifSendMessage")
        val goodsnumText = findViewById<EditText>(R.id.entering_ed_goodsnumber)
        intent.putExtra("GoodsCount", goodsnumText?.getText()?.toString() ?: "")
        val goodsweiText = findViewById<EditText>(R.id.entering_ed_goodswei)
        intent.putExtra("GoodsWeight", goodsweiText?.getText()?.toString() ?: "")
        val goodsvoText = findViewById<EditText>(R.id.entering_ed_goodsvo)
        intent.putExtra("GoodsBulk", goodsvoText?.getText()?.toString() ?: "")
        intent.putExtra("TransportExpense", freight!!.toString())

        val runProvince = (findViewById<TextView>(R.id.entering_tv_scity))?.getText()?.toString() ?: ""
        val runAddress = findViewById<EditText>(R.id.entering_tv_saddress)?.getText()?.toString() ?: ""
        // The two texts are joined with no separator between them.
        intent.putExtra("address", "${runProvince}${runAddress}")

        val textRouteListText = findViewById<TextView>(R.id.textRouteList)?.getText()?.toString() ?: ""
        intent.putExtra("DiSanFangPayStationName", textRouteListText)
        intent.putExtra("DiSanFangPayStationID", routingStationId)

        val paysType = findViewById<TextView>(R.id.entering_spinner_paystype)?.getText()
        // The collect amount is sent only when the pay type text reads "到付". Otherwise the extra
        // is absent.
        if (paysType == "到付") {
            val receGoodsPay = findViewById<TextView>(R.id.entering_ed_freight)?.getText()?.toString() ?: ""
            intent.putExtra("receGoodsPay", receGoodsPay)
        }

        // Requires destList to hold at least one station, otherwise indexing throws. Only the
        // first entry is passed on.
        intent.putExtra("dest", destList[0] as Serializable)//目的地

        val ps = findViewById<TextView>(R.id.entering_spinner_psstype)
        intent.putExtra("enteringSpinnerPsstype", ps?.getText() ?: "")
        val hd = findViewById<TextView>(R.id.entering_spinner_hdstype)
        intent.putExtra("enteringSpinnerHdstype", hd?.getText() ?: "")
        intent.putExtra("YuZhiPaiFuZeRen", MapUtils.getMapValue(map, "YuZhiPaiFuZeRen"))
        intent.putExtra("TeShuWuPin", MapUtils.getMapValue(map, "TeShuWuPin"))
        intent.putExtra("HZPaifaMan", findViewById<TextView>(R.id.textProductProperties)?.getText()?.toString() ?: "")
        intent.putExtra("WeiTuoCode", findViewById<TextView>(R.id.entering_ed_wtwaybill)?.getText() ?: "")
        intent.putExtra("InsteadExpense",findViewById<EditText>(R.id.daishou_money)?.getText().toString())
        // With no COD type selected, both name and ID go out as empty strings.
        intent.putExtra("CODType",selectCODType?.name ?: "")
        intent.putExtra("CODTypeID",selectCODType?.ID ?: "")

        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any request that returns RESULT_OK lands here first and copies its "result" extra into
        // the waybill field. The branches below only run for other result codes.
        if (resultCode == Activity.RESULT_OK) {
            val waybill = if (data == null) null else data.getStringExtra("result")
            val waybillEdit = findViewById<EditText>(R.id.entering_ed_waybill)
            waybillEdit?.setText(waybill)
        } else if (requestCode == Constant.ENTERING_OK && resultCode == 101) {
            // Result code 101 from the entering screen sets resultDraft to 1.
            resultDraft = 1
        } else if (requestCode == Constant.STATION_OK && resultCode == 102) {
            //派送站代号查询页面回填数据
            val station = if (data == null) null else data.getParcelableExtra<NearStation>("Station")
            // A missing Station extra leaves the GIS data untouched.
            if (station != null) {
                // If mGisParseData is null, these assignments are skipped, but
                // parseGisStationNotDes still runs.
                mGisParseData?.paiSongArrivalProperty = station.arrivalProperty
                mGisParseData?.paiSongStationID = station.stationId
                mGisParseData?.paiSongStationName = station.stationName
                mGisParseData?.stationPhone = station.stationPhone
                parseGisStationNotDes()
            }
        }
    }

}
