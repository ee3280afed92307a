/*
 * Searches stations by name on the server and reports the matches to every registered observer.
 * getStationName posts the keywords as StationName to a server picked by getRandServer and parses
 * the reply into a list of key/value maps. On success, the same keywords are passed back so an
 * observer can match results to the query that produced them. An empty body, an unparseable body
 * and a transport error all report one identical failure message. The shared instance comes from
 * Singlton through getInstance, and destory removes it there.
 */
package com.bridanex.ztfbos.control

import android.text.TextUtils

import com.bridanex.ztfbos.base.BaseAppLogic
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.Singlton
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class StationSearchLogic() : BaseAppLogic<StationSearchObserver>() {

    /**
     * description     网点查询
     */
    fun getStationName(keyWords:String){
        // If building the JSON throws, the exception is only printed and the request still goes
        // out.
        var jsonParm = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("StationName", keyWords)
            jsonParm = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetStationByName", jsonParm,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        // An empty body and a null parse result are reported alike through
                        // notifyFailed.
                        if (!TextUtils.isEmpty(response)) {
                            val dataList = JSONUtils.parseKeyAndValueToMapList(response)
                            if (dataList != null) {
                                // Echoing keyWords lets an observer discard replies to older
                                // searches when several are in flight.
                                notifySuccess(dataList,keyWords)
                            } else {
                                notifyFailed("服务返回数据异常")
                            }
                        } else {
                            notifyFailed("服务返回数据异常")
                        }
                    }
                    override fun onError(call: Call, e: Exception) {
                        // Transport errors use the same message as malformed data.
                        super.onError(call, e)
                        notifyFailed("服务返回数据异常")
                    }
                }
        )
    }

    private fun notifySuccess(dataList: List<Map<String, String>>,kewords:String) {
        // Calls each observer from BaseAppLogic's list once with the same list and keywords.
        for (observer in observers) {
            observer.onStationSearchSuccess(dataList,kewords)
        }
    }

    private fun notifyFailed(msg: String) {
        for (observer in observers) {
            observer.onStationSearchFailed(msg)
        }
    }

    companion object {
        /**
         * 获取实例
         */
        fun getInstance(): StationSearchLogic = Singlton.getInstance(StationSearchLogic::class.java)

        /**
         * 清除单例
         */
        fun destory() {
            Singlton.removeInstance(StationSearchLogic::class.java)
        }
    }

}
