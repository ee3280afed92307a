/*
 * Sends lookup requests in the background and publishes each reply on the default EventBus instead
 * of returning it. Every public method builds a JSON body and passes it through post together with
 * a what code chosen by the caller. Every subscriber receives every Result and has to filter by
 * what. The station id is read from app properties each time a request is built.
 */
package com.bridanex.ztfbos.repentrust

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 改单页的后台查询。每个请求的应答连同调用方给的 what 码作为 [Result] 经 EventBus 发出，
 * 订阅者按 what 取用自己的那一份。
 */
object RequestManager {

    /**
     * what is a Long so that Int codes and Long request numbers share one field. Callers need
     * codes that do not collide with each other.
     */
    data class Result(val what: Long, val response: String)

    /** 发货人简码查发货人 */
    fun getFaHuoIsZddh(code: String, what: Int) {
        post("/App_Waybill_server/GetConsignerByCode", JSONObject().put("Code", code).put("StationID", stationId()), what.toLong())
    }

    /** 收货人简码查收货人 */
    fun getShouHuoIsZddh(code: String, what: Int) {
        post("/App_Waybill_server/GetConsigneeByCode", JSONObject().put("Code", code).put("StationID", stationId()), what.toLong())
    }

    /** 按收货人地址（及姓名、电话）解析默认派送网点 */
    fun getLineDefaultDesc(name: String, phone: String, address: String, what: Int) {
        // The address is sent under the key "Code", with name and phone beside it. This request
        // carries no station id.
        post("/App_Waybill_server/GetGisInfoNew", JSONObject().put("Code", address).put("ConsigneeName", name).put("ConsigneePhone", phone), what.toLong())
    }

    /** 路由查询；起止站为空时从本站查起。应答以 requestNum 为 what 发出 */
    fun getNewReadGetRouteByJson(clientCode: String, startStation: String, endStation: String, nextRoutingNum: Int, requestNum: Long) {
        // When startStation is empty, the station from app properties is used; otherwise the given
        // start station is sent as it is.
        val json = JSONObject()
            .put("ClientCode", clientCode)
            .put("StartStation", if (startStation.isEmpty()) stationId() else startStation)
            .put("EndStation", endStation)
            .put("NextRoutingNum", nextRoutingNum)
        post("/App_Waybill_server/GetRouteData", json, requestNum)
    }

    /**
     * A missing StationID property becomes an empty string, so the body always holds a string
     * value for that key.
     */
    private fun stationId(): String = AppContext.getInstance().getProperty("StationID") ?: ""

    private fun post(path: String, json: JSONObject, what: Long) {
        HttpUtil.post(ServerUrlUtil.getRandServer() + path, json.toString(), object : StringCallback() {
            override fun onResponse(response: String?) {
                super.onResponse(response)
                // A null response is posted as an empty string, so subscribers never receive a
                // null response.
                EventBus.getDefault().post(Result(what, response ?: ""))
            }
        })
    }
}
