package com.bridanex.ztfbos.repentrust

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chihane.jdaddressselector.OnAddressSelectedListener
import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import org.json.JSONException
import org.json.JSONObject

class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {

    private var mGisParseData: GisParseData? = null

    /**
     * 请求gis信息
     *
     * @param addr            详细地址
     */
    private fun requestGisInfo(addr: String, updateGisInfo: Boolean, routingInfo: Boolean) {
        // Stays empty if building the JSON fails, so the request is still posted, with an empty
        // body.
        var Parms: String = ""
        try {
            val mJsonObj = JSONObject()
            mJsonObj.put("Code", addr)
            Parms = mJsonObj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            Parms = ""
        }

        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Hidden first so every branch below, including the early returns, dismisses the
                // dialog shown before the post.
                hideWaitDialog()
                // An empty body is treated the same as an unparsable one and shows the retry hint.
                if (response.isEmpty()) {
                    val gis_sign = findViewById<TextView>(R.id.gis_sign)
                    gis_sign?.text = "解析失败,请重新输入详细地址"
                    val gis_sign_layout =
                        findViewById<ConstraintLayout>(R.id.gis_sign_layout)
                    gis_sign_layout?.visibility = View.VISIBLE
                    return
                }
                //接口返回的名字如果是null,拿到的值是空字符串
                try {
                    val mGson = GsonBuilder()
                        .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                        .create()
                    // On an exception this assignment never runs, so the field keeps whatever an
                    // earlier response stored; the catch returns before that value is used.
                    mGisParseData = mGson.fromJson(response, GisParseData::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val gis_sign = findViewById<TextView>(R.id.gis_sign)
                    gis_sign?.text = "解析失败,请重新输入详细地址"
                    val gis_sign_layout =
                        findViewById<ConstraintLayout>(R.id.gis_sign_layout)
                    gis_sign_layout?.visibility = View.VISIBLE
                    return
                }
                // Gson can return null for input with no JSON value, such as whitespace only, so
                // null is handled as a parse failure too.
                if (mGisParseData == null) {
                    val gis_sign = findViewById<TextView>(R.id.gis_sign)
                    gis_sign?.text = "解析失败,请重新输入详细地址"
                    val gis_sign_layout =
                        findViewById<ConstraintLayout>(R.id.gis_sign_layout)
                    gis_sign_layout?.visibility = View.VISIBLE
                    return
                } else {
                    // Only useGis == 0 takes parseGisStation; any other value goes to
                    // parseGisStationNotDes.
                    if (mGisParseData != null && mGisParseData!!.useGis == 0) {
                        parseGisStation()
                    } else {
                        parseGisStationNotDes()
                    }
                }
            }

        }
        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetGisInfoNew",
            Parms, callback
        )
    }
}
