/*
 * Builds the exception-list query as JSON: the current user's station ID, page size, page number,
 * DisposeType and an optional ID. It posts this to SelectExceptionList on a server chosen by
 * ServerUrlUtil.getRandServer(). The "rows" and "total" fields of the reply are parsed and handed
 * to the listener l. An unparsable reply or a network error reports "服务器异常" instead. l must be set
 * before the reply arrives, or the result is dropped.
 */
package com.bridanex.ztfbos.ex

import android.text.TextUtils

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class ExListLogic {

    /**
     * Receives results; while it is null, the safe calls skip every callback.
     */
    var l: ExListener? = null

    /**
     * 获取异常列表
     */
    fun getExList(page: Int, pageCount: Int, where: Int, ID: String) {
        //"where":where, 0：未处理 1:已处理
        val params: String = try {
            val jsonObject = JSONObject()
            jsonObject.put("ReceiverStationID", AppContext.getInstance().userInfo.stationID)
            jsonObject.put("pagecount", pageCount)
            jsonObject.put("page", page)
            jsonObject.put("DisposeType", where)
            // ID is sent only when it is non-empty. DealListFragment always passes "", so the
            // field is left out there.
            if (!TextUtils.isEmpty(ID)){
                jsonObject.put("ID", ID)
            }
            jsonObject.toString()

        } catch (e: JSONException) {
            // When building the JSON fails, params becomes an empty string and the request is
            // still posted.
            e.printStackTrace()
            ""
        }

        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/SelectExceptionList",
            params,
            object : StringCallback() {

                override fun onResponse(response: String) {
                    super.onResponse(response)
                    val tMap: Map<String, String>? = JSONUtils.parseKeyAndValueToMap(response)
                    val dataRows = MapUtils.getMapValue(tMap, "rows", "")
                    val dataList = JSONUtils.parseKeyAndValueToMapList(dataRows)
                    // A reply that does not parse into a map counts as failure. "total" defaults
                    // to "0", so a reply without it reports total 0, which turns off load-more in
                    // the fragment.
                    if (tMap != null) {
                        l?.onSuccess(dataList, MapUtils.getMapValue(tMap, "total", "0").toInt())
                    } else {
                        l?.onFalied("服务器异常")
                    }
                }

                override fun onError(call: Call, e: Exception) {
                    super.onError(call, e)
                    l?.onFalied("服务器异常")
                }
            })
    }

    interface ExListener {
        fun onSuccess(dataList: ArrayList<Map<String, String>>, total: Int)
        fun onFalied(msg: String)
    }

}
