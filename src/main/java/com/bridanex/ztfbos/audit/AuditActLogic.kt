/*
 * Sends activity-audit requests to the host returned by ServerUrlUtil.getRandServer and passes
 * each outcome to every registered AuditObserver. getList posts a JSON body with a keyword, state
 * and paging, then parses the reply into AuditListResultEntity. audit posts a reviewer's decision
 * and reads Result and Error from a flat key/value reply. Every branch in the callbacks ends in
 * one success or one failure notification, and 服务器异常 (server error) is the fallback message. The
 * instance is fetched from Singlton by class, and AuditActivity removes it on destroy.
 */
package com.bridanex.ztfbos.audit

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.audit.bean.AuditListResultEntity
import com.bridanex.ztfbos.base.BaseAppLogic
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.Singlton
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class AuditActLogic : BaseAppLogic<AuditObserver>() {
    //获取列表
    fun getList(keyWords: String, page: Int, count: Int, type: Int) {
        var map = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ActivityName", keyWords)
            jsonObject.put("State", type)
            jsonObject.put("page", page)
            jsonObject.put("pagecount", count)
            map = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/SelectActivity_Info", map,
            object : StringCallback() {
                override fun onResponse(response: String?) {
                    super.onResponse(response)
                    // A null or empty body is reported as a server error without attempting to
                    // parse it.
                    if (!response.isNullOrEmpty()) {
                        try {
                            // Any Gson exception is caught below and reported like a null result,
                            // so list failures always carry the same generic text.
                            val result = getGson().fromJson(response, AuditListResultEntity::class.java)
                            if (result != null) {
                                notifyAuditListSuccess(result)
                            } else {
                                notifyAuditListFailed("服务器异常")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            notifyAuditListFailed("服务器异常")
                        }
                    } else {
                        notifyAuditListFailed("服务器异常")
                    }
                }

                override fun onError(call: Call?, e: Exception?) {
                    super.onError(call, e)
                    notifyAuditListFailed("服务器异常")
                }
            })
    }

    //审核操作
    fun audit(auditId: String, auditStr: String, auditState: String, createId: String, createName: String) {
        var map = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ActivityId", auditId)
            jsonObject.put("AuditUserID", AppContext.getInstance().userInfo.auditUserID)
            jsonObject.put("AuditUserName", AppContext.getInstance().userInfo.userName)
            jsonObject.put("AuditOpinion", auditStr)
            jsonObject.put("AuditState", auditState)
            jsonObject.put("CreateStationID", createId)
            jsonObject.put("CreateStationName", createName)
            map = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/ToExamine", map,
            object : StringCallback() {
                override fun onResponse(response: String?) {
                    super.onResponse(response)
                    if (!response.isNullOrEmpty()) {
                        // This reply is read as a flat key/value map rather than a typed entity.
                        val map = JSONUtils.parseKeyAndValueToMap(response!!)
                        if (map != null) {
                            val result = MapUtils.getMapValue(map, "Result")
                            // Only the exact string True counts as success; any other Result value
                            // goes to the failure branch with the server's Error text.
                            if (result == "True") {
                                notifyAuditSuccess()
                            } else {
                               val error= MapUtils.getMapValue(map, "Error")
                                notifyAuditFailed(error)
                            }
                        } else {
                            notifyAuditFailed("服务器异常")
                        }
                    } else {
                        notifyAuditFailed("服务器异常")
                    }
                }

                override fun onError(call: Call?, e: Exception?) {
                    super.onError(call, e)
                    notifyAuditFailed("服务器异常")
                }
            })
    }

    /**
     * Every observer in getObservers receives the same parsed entity, in iteration order.
     */
    fun notifyAuditListSuccess(resultEntity: AuditListResultEntity) {
        for (observer in getObservers()) {
            observer.onGetAuditSuccess(resultEntity)
        }
    }

    fun notifyAuditListFailed(errorMessage: String) {
        for (observer in getObservers()) {
            observer.onGetAuditFailed(errorMessage)
        }
    }

    /**
     * These two notifications report the outcome of audit(), kept apart from the list-load
     * callbacks above.
     */
    fun notifyAuditSuccess() {
        for (observer in getObservers()) {
            observer.onGetAuditDoSuccess()
        }
    }

    fun notifyAuditFailed(errorMessage: String) {
        for (observer in getObservers()) {
            observer.onGetAuditDoFailed(errorMessage)
        }
    }

    companion object {
        /**
         * Lookup is delegated to Singlton, keyed by this class; remove() drops that entry.
         */
        fun getInstance(): AuditActLogic {
            return Singlton.getInstance(AuditActLogic::class.java)
        }

        fun remove() {
            Singlton.removeInstance(AuditActLogic::class.java)
        }
    }
}
