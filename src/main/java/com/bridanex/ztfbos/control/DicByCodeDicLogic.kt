/*
 * Looks up data-dictionary entries by code for the logged-in user's station and reports the
 * outcome to every registered observer. getDicByCodeId posts Code and StationID to a server picked
 * by getRandServer and parses the reply into a list of key/value maps. On success, the requested
 * code is passed back so observers can tell which dictionary answered. An empty body, an
 * unparseable body and a transport error all report the same failure message, which carries no
 * code. The shared instance comes from Singlton through getInstance, and destory removes it there.
 */
package com.bridanex.ztfbos.control

import android.text.TextUtils

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.base.BaseAppLogic
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.Singlton
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class DicByCodeDicLogic() : BaseAppLogic<DicByCodeDicObserver>() {

    /**
     * description     查询数据字典
     */
    fun getDicByCodeId(code:String){
        // If building the JSON throws, the exception is only printed and the request is still
        // sent.
        var jsonParm = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("Code", code)
            jsonObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            jsonParm = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDicByCodeDicID", jsonParm,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        // An empty response and a null parse result both end in notifyFailed, so
                        // observers cannot tell them apart.
                        if (!TextUtils.isEmpty(response)) {
                            val dataList = JSONUtils.parseKeyAndValueToMapList(response)
                            if (dataList != null) {
                                // The code is echoed because one shared instance may serve several
                                // lookups, and results arrive asynchronously.
                                notifySuccess(dataList,code)
                            } else {
                                notifyFailed("服务返回数据异常")
                            }
                        } else {
                            notifyFailed("服务返回数据异常")
                        }
                    }
                    override fun onError(call: Call, e: Exception) {
                        // Network or HTTP errors report the same message as bad data.
                        super.onError(call, e)
                        notifyFailed("服务返回数据异常")
                    }
                }
        )
    }

    private fun notifySuccess(dataList: List<Map<String, String>>,typeCode:String) {
        // Iterates the observers list inherited from BaseAppLogic and calls each observer once per
        // result.
        for (observer in observers) {
            observer.onDicByCodeDicSuccess(dataList,typeCode)
        }
    }

    private fun notifyFailed(msg: String) {
        for (observer in observers) {
            observer.onDicByCodeDicFailed(msg)
        }
    }

    companion object {
        /**
         * 获取实例
         */
        fun getInstance(): DicByCodeDicLogic = Singlton.getInstance(DicByCodeDicLogic::class.java)

        /**
         * 清除单例
         */
        fun destory() {
            // Drops the instance held by Singlton. Observers registered on it are not carried over
            // to an instance returned by a later getInstance.
            Singlton.removeInstance(DicByCodeDicLogic::class.java)
        }
    }

}
