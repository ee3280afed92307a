/*
 * Looks up a consigner or consignee by short code, fills the sender or receiver form fields from
 * the server's key-value reply, and asks the GIS endpoint to resolve an address into station data.
 * Each request builds a JSON body, shows the wait dialog and posts to a base URL from
 * ServerUrlUtil.getRandServer(); every callback hides the dialog before acting. The consignee
 * lookup chains into requestGisInfo with the returned address. requestGisInfo stores its parsed
 * reply in mGisParseData and then calls parseGisStation or parseGisStationNotDes. A companion
 * helper multiplies three dialog inputs into a volume and writes it back.
 */
package com.bridanex.ztfbos.entering

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chihane.jdaddressselector.OnAddressSelectedListener
import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

// This file is one part of the EnteringAty class. It holds the volume dialog helper,
// the consigner and consignee lookups, and the GIS address request that fills the form.
// Members used here but declared in other parts:
//   fun setContract(isContract: Int)
//   private fun parseGisStationNotDes()
//   private fun parseGisStation()
//   private fun setStationPhone(stationPhone: String)
class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    /**
     * Dismissed by myDialogConfirm only after a volume has been written; the safe call does
     * nothing when no dialog is set.
     */
    private var dialog: Dialog? = null

    /**
     * Replaced only when Gson parses a reply, so an empty reply or a parse exception leaves the
     * value from the previous request in place.
     */
    private var mGisParseData: GisParseData? = null

    private var map: Map<String, String>? = null

    /**
     * Set from the lookup reply's ID key, so it becomes null when that key is absent.
     */
    private var consignerID: String? = ""
    private var consigneeID: String? = ""

    /**
     * Cleared only around the programmatic write of the name field in each lookup callback and
     * restored right after. Code reading it during that setText sees the change as not typed by
     * the user.
     */
    internal var isUserInput = true

    private fun requestConsigneeByCode(code: String) {

        var param = ""
        // If building the JSON fails, param stays empty and the request is still posted with that
        // empty body.
        try {
            val json = JSONObject()
            json.put("Code", code)
            json.put("StationID", AppContext.getInstance().getProperty("StationID"))
            param = json.toString()

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty reply means the code matched nothing, so the typed code is cleared and
                // no other field is touched.
                if ("" == response) {
                    AppContext.showToast("未查询到此简码")
                    findViewById<EditText>(R.id.entering_tv_scode)?.setText("")
                    return
                }
                val map = JSONUtils.parseKeyAndValueToMap(response)
                // Only the name write is wrapped; the phone, address and company writes that
                // follow run with isUserInput already true.
                isUserInput = false
                findViewById<EditText>(R.id.entering_tv_sname)?.setText(map["ConsigneeName"])
                isUserInput = true
                findViewById<EditText>(R.id.entering_tv_sphone)?.setText(map["ConsigneeMobile"])
                findViewById<EditText>(R.id.entering_tv_saddress)?.setText(map["ConsigneeAddress"])
                findViewById<EditText>(R.id.entering_tv_shrcom)?.setText(map["ConsigneeCompany"])
                findViewById<EditText>(R.id.entering_tv_slinephone)?.setText(map["ConsigneeTel"])

                consigneeID = map["ConsigneeID"]

                // A missing address is sent as an empty string, which still triggers a GIS request
                // and its wait dialog.
                requestGisInfo(map["ConsigneeAddress"] ?: "")
                // The old route list no longer matches the new address, so it is cleared while the
                // GIS request is pending.
                findViewById<TextView>(R.id.textRouteList).text = ""
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsigneeByCode", param, callback)
    }

    private fun requestConsignerByCode(code: String) {

        var param = ""
        try {
            val json = JSONObject()
            json.put("Code", code)
            json.put("StationID", AppContext.getInstance().getProperty("StationID"))
            param = json.toString()

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if ("" == response) {
                    AppContext.showToast("未查询到此简码")
                    findViewById<EditText>(R.id.entering_tv_fcode)?.setText("")
                    return
                }
                val map = JSONUtils.parseKeyAndValueToMap(response)
                isUserInput = false
                findViewById<EditText>(R.id.entering_tv_fname)?.setText(map["ConsignerName"])
                isUserInput = true
                findViewById<EditText>(R.id.entering_tv_fphone)?.setText(map["ConsignerMobile"])
                findViewById<EditText>(R.id.entering_tv_faddress)?.setText(map["ConsignerAddress"])
                consignerID = map["ConsignerID"]
                findViewById<EditText>(R.id.entering_tv_fhrcom)?.setText(map["ConsignerCompany"])
                findViewById<EditText>(R.id.entering_tv_flinephone)?.setText(MapUtils.getMapValue(map, "ConsignerTelPhone"))
                findViewById<EditText>(R.id.editTextCustomerCode)?.setText(MapUtils.getMapValue(map, "ClientCode"))
                // Runs only after a successful consigner fill; an empty reply returns before this.
                setContract(1)
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsignerByCode", param, callback)

    }

    /**
     * The address is sent under the "Code" key; no StationID is added, unlike in the two lookups.
     */
    internal fun requestGisInfo(address: String) {
        var param = ""
        try {
            val json = JSONObject()
            json.put("Code", address)
            param = json.toString()

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty reply and a Gson exception get the same handling: the failure hint is
                // shown and destination, station phone and route list are cleared.
                if (response.isEmpty()) {
                    findViewById<TextView>(R.id.gis_sign)?.text = "解析失败,请重新输入详细地址"
                    findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.entering_tv_destination)?.text = ""
                    setStationPhone("")
                    findViewById<TextView>(R.id.textRouteList)?.text = ""
                    return
                }

                try {
                    val gson = GsonBuilder()
                            .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                            .create()
                    mGisParseData = gson.fromJson(response, GisParseData::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<TextView>(R.id.gis_sign)?.text = "解析失败,请重新输入详细地址"
                    findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.entering_tv_destination)?.text = ""
                    setStationPhone("")
                    findViewById<TextView>(R.id.textRouteList)?.text = ""
                    return
                }

                // A null parse result shows the hint only and leaves destination, station phone
                // and route list as they were.
                if (mGisParseData==null) {
                    findViewById<TextView>(R.id.gis_sign)?.text = "解析失败,请重新输入详细地址"
                    findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
                    return
                }

                // useGis equal to 0 selects parseGisStation; any other value selects
                // parseGisStationNotDes.
                if (mGisParseData?.useGis == 0) {
                    parseGisStation()
                } else {
                    parseGisStationNotDes()
                }

            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetGisInfoNew", param, callback)
    }

    companion object {

        /**
         * Checks length, width and height in that order. The first empty field gets its own toast
         * and returns, leaving the dialog open.
         */
        private fun myDialogConfirm(
            lengthText: EditText?,
            widthText: EditText?,
            heightText: EditText?,
            aty: EnteringAty,
            view: View
        ) {

            if (lengthText?.text.toString().isEmpty()) {
                AppContext.showToast("请输入长度")
                return
            }
            if (widthText?.text.toString().isEmpty()) {
                AppContext.showToast("请输入宽度")
                return
            }
            if (heightText?.text.toString().isEmpty()) {
                AppContext.showToast("请输入高度")
                return
            }

            val length = java.lang.Float.parseFloat(lengthText?.text.toString())
            val width = java.lang.Float.parseFloat(widthText?.text.toString())
            val height = java.lang.Float.parseFloat(heightText?.text.toString())
            val b1 = BigDecimal(length.toString())
            val b2 = BigDecimal(width.toString())
            val b3 = BigDecimal(height.toString())
            val vol = b1.multiply(b2).multiply(b3).toDouble()
            aty.findViewById<EditText>(R.id.entering_ed_goodsvo)?.setText("" + vol)
            // Reached only when all three fields were filled and parsed, so a failed check keeps
            // the dialog on screen for correction.
            aty.dialog?.dismiss()
        }

    }

}
