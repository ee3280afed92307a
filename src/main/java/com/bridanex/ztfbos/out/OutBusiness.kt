/*
 * Handles outbound scans and their upload. handleResult validates a scanned barcode and checks the
 * local outbound rows and an interception table. It then inserts, deletes, cancels or restores a
 * row, sometimes after a server warning check. Each outcome goes to the screen as a ScanResult
 * message on a Handler, and the calling activity is told to resume scanning or refresh its counts.
 * uploadBarcode sends each task's un-uploaded rows as one JSON batch, guarded by an upload flag
 * kept in OutFirstDao. Its reply marks rows as uploaded and posts the uploaded count, and
 * checkEndSubTask then reports task completion and broadcasts Constant.NOUPLOAD.
 */
package com.bridanex.ztfbos.out

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Pair
import com.alibaba.fastjson.JSON
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.OutBarcode
import com.bridanex.ztfbos.bean.ScanResult
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.CloseWaitDialog
import com.bridanex.ztfbos.extended.StatusMessage
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.DBUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.constant.Constant
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.zbar.CaptureActivity
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * One shared instance comes from the companion getter, which also registers it with EventBus so
 * onEvent receives OutBarcode events.
 */
class OutBusiness {
    //扫描
    private val stateScan = 0
    //删除
    private val stateDel = 2
    //作废
    private val stateCancel = 3

    /**
     * These five fields are overwritten from the Bundle at the start of every handleResult call;
     * requestOutWarning reads mEndStationID, mForecastID and mSN while building its request inside
     * that same call.
     */
    private var mTaskID = ""
    private var mForecastID = ""
    private var mEndStationID = ""
    private var mEndStationName = ""
    private var mSN = ""

    fun handleResult(result: String, bundle: Bundle, handler: Handler?, aty: Activity?, barcodeType: String, openWarning: Boolean) {

        // getString with a default returns "" when a key is absent or maps to null, so the !! on
        // these five lines does not throw.
        mTaskID = bundle.getString("TaskID","")!!
        mForecastID = bundle.getString("ForecastID","")!!
        mEndStationID = bundle.getString("EndStationID","")!!
        mEndStationName = bundle.getString("EndStationName","")!!
        mSN = bundle.getString("SN","")!!

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // Only lengths 13 and 15 are cut, by their last three characters: a 13-character scan
        // becomes 10 characters, which is not 15, so the second step leaves it. A 15-character
        // scan becomes 12. Any other length is checked as scanned.
        val consignID1 = if (result.length == 13) {
            result.substring(0, result.length - 3)
        } else {
            result
        }
        val consignID = if (consignID1.length == 15) {
            consignID1.substring(0, consignID1.length - 3)
        } else {
            consignID1
        }
        // A barcode is rejected only when all four BusinessUtil checks fail; then nothing is
        // stored and scanning resumes.
        if (!BusinessUtil.checkConsignID(consignID) && !BusinessUtil.checkSub(consignID) && !BusinessUtil.checkReturn(consignID) && !BusinessUtil.checkNewConsignID(consignID)) {
            AppContext.showToastShort(AppContext.getInstance().getString(R.string.isInvalidConsignID))
            restartScan(aty)
            return
        }
        // This map is the row to insert: Barcode keeps the full scanned string rather than the
        // trimmed ID, and IfDel "0" with Status "0" marks a live, not yet uploaded row.
        val values = HashMap<String, String>(16)
        values["TaskID"] = mTaskID
        values["ForecastID"] = mForecastID
        values["EndStationID"] = mEndStationID
        values["EndStationName"] = mEndStationName
        values["Barcode"] = result
        values["OperTime"] = sdf.format(Date(TimeUtil.getRealMs()))
        values["IfDel"] = "0"
        values["Status"] = "0"
        values["IsScan"] = barcodeType
        // Passed to the message dialogs below so that dismissing any of them resumes scanning or
        // refreshes counts.
        val onClickListener = android.view.View.OnClickListener { restartScan(aty) }

        // Rows are keyed by forecast ID plus full barcode, so the same barcode under another
        // forecast is treated as a first scan.
        val key = Pair(mForecastID, result)
        val map = OutFirstDao.getInstance().selectBarcode(key)

        //扫描list中不存在，扫描出库数据库中也没有，也就是第一次扫 该运单，那么要检测该运单的拦截状态
        if (map.isEmpty()) {
            //处理不带校验位的运单号，去除尾数
            var leverConsignID = result
            // Same trimming as above, repeated so the interception lookup uses the ID without its
            // suffix.
            if (leverConsignID.length == 13) {
                leverConsignID = leverConsignID.substring(0, leverConsignID.length - 3)
            }
            if (leverConsignID.length == 15) {
                leverConsignID = leverConsignID.substring(0, leverConsignID.length - 3)
            }
            // The interception status decides the path: "0" asks whether to intercept now, "1"
            // only shows a message, and no row or any other status lets the scan be stored.
            val ishaveIntercept1 = DBUtil.getInstance(aty).IshaveIntercept1(leverConsignID)
            val opStatus = if (ishaveIntercept1.isNotEmpty()) {
                ishaveIntercept1["Status"]
            } else {
                ""
            }
            //优先检测是否拦截
            if (opStatus == "0") {
                // Confirming sends the interception request and cancelling resumes scanning; in
                // neither case is a row inserted for this scan.
                DialogHelp.getConfirmDialog(aty, "运单号：$result 需要拦截请处理，谢谢！", { requestSureOpGoodsInterCept(leverConsignID, aty, barcodeType) }, { restartScan(aty) }).show()
            }
                //不能掉菜
            else if (opStatus == "1") {
                // This dialog gets no click listener, so closing it does not restart scanning or
                // refresh counts from here.
                DialogHelp.getMessageDialog(aty, "运单号：$result 需要拦截请处理，谢谢！").show()
            } else {
                val stationID = AppContext.getInstance().userInfo.stationID
                values["LocationStationID"] = stationID

                // With warnings on and the DAO reporting a warning match, the insert waits for the
                // server reply in requestOutWarning; otherwise the row is stored at once.
                if (openWarning && checkWarningData(leverConsignID, values)) {
                    requestOutWarning(leverConsignID, values, result, handler, aty)
                } else {
                    updateBarcodeInfo(values, result, handler, aty)
                }
            }
        }
            //预报单内已存在该运单
        else {
            // An existing row is handled by its flags: Status "2" blocks everything, IfDel "0"
            // offers delete (Status "0") or cancel (Status "1"), and IfDel "1" restores or
            // replaces the row.
            val ifDel = map["IfDel"]
            val status = map["Status"]
            val endStationID = map["EndStationID"]

            // Trimmed again here because this consignID shadows the outer one and is the ID sent
            // on the replace path below.
            val leverConsignID = if (result.length == 13) {
                result.substring(0, result.length - 3)
            } else {
                result
            }
            val consignID = if (leverConsignID.length == 15) {
                leverConsignID.substring(0, leverConsignID.length - 3)
            } else {
                leverConsignID
            }

            // Checked before IfDel so no dialog can alter a row while its upload is in flight; a
            // Status other than "0", "1" or "2" under IfDel "0" shows nothing and does not resume
            // scanning.
            if ("2" == status) {
                DialogHelp.getMessageDialog(aty, result + "单号正在上传，无法操作，请稍候再试！", onClickListener).show()
                return
            }
            //还未删除
            if ("0" == ifDel) {
                //还未上传
                if ("0" == status) {
                    //该运单已扫描命中
                    if (endStationID != null) {
                        // A stored row with a null EndStationID falls through this branch
                        // silently, without a dialog or a scan restart.
                        if (endStationID == mEndStationID) {
                            DialogHelp.getCustomizeConfirmDialog(aty, result + "单号已扫描，是否删除？", "删除", "取消", {
                                // The row is read again when the button is pressed, because its
                                // status can change while the dialog is open. If it became "1",
                                // the row is cancelled instead of deleted; while "2" it is left.
                                val barcodeInfo = OutFirstDao.getInstance().selectBarcode(key)
                                if (barcodeInfo != null && "2" == barcodeInfo["Status"]) {
                                    DialogHelp.getMessageDialog(aty, result + "单号正在上传，无法操作，请稍候再试！", onClickListener).show()
                                    return@getCustomizeConfirmDialog
                                }
                                if (barcodeInfo != null && "1" == barcodeInfo["Status"]) {
                                    // Both branches act on the row map read before the dialog
                                    // opened, not on the re-read barcodeInfo.
                                    OutFirstDao.getInstance().cancelBarcode(map)
                                    displayBarcode(result, stateCancel, handler)
                                } else {
                                    OutFirstDao.getInstance().deleteBarcode(map)
                                    displayBarcode(result, stateDel, handler)
                                }
                                restartScan(aty)
                            }, onClickListener).show()
                        } else {
                            // A scan for another next station only warns; the stored row is kept
                            // unchanged.
                            DialogHelp.getMessageDialog(aty, "其他下一站" + result + "单号已扫描！", onClickListener).show()
                        }
                    }
                } else if ("1" == status) {
                    //该运单已上传且是本站
                    if (endStationID == mEndStationID) {
                        // An uploaded row is offered for cancelling rather than deleting, and only
                        // when it belongs to the current next station.
                        DialogHelp.getCustomizeConfirmDialog(aty, result + " 单号已上传，是否作废？", "作废", "取消", {
                            OutFirstDao.getInstance().cancelBarcode(map)
                            displayBarcode(result, stateCancel, handler)
                            restartScan(aty)
                        }, onClickListener).show()
                    } else {
                        DialogHelp.getMessageDialog(aty, "其他下一站" + result + "单号已上传且未作废！请先作废！", onClickListener).show()
                    }
                }
                //否者数据异常
            } else if ("1" == ifDel) {
                //恢复正常
                if (endStationID == mEndStationID) {
                    // Restoring shows the barcode as a plain scan (state 0), the same as a new
                    // insert.
                    OutFirstDao.getInstance().recoverBarcode(map)
                    displayBarcode(result, handler)
                    restartScan(aty)
                }
                //先删除再新增
                else {


                    // The deleted row is replaced by a fresh insert for the current next station;
                    // unlike a first scan, this path skips the interception check.
                    OutFirstDao.getInstance().deleteBarcode(map)
                    val stationID = AppContext.getInstance().userInfo.stationID
                    values["LocationStationID"] = stationID

                    if (openWarning && checkWarningData(consignID, values)) {
                        requestOutWarning(consignID, values, result, handler, aty)
                    } else {
                        updateBarcodeInfo(values, result, handler, aty)
                    }
                }
            }
        }
    }

    /**
     * Returns the DAO's decision on whether this consign ID must pass the server warning check;
     * the values map is handed over as well.
     */
    private fun checkWarningData(consignID: String, hashMap: MutableMap<String, String>): Boolean {
        return OutFirstDao.getInstance().selectOutWarningBarcode(consignID, hashMap)
    }

    /**
     * The insert waits for this reply: an empty body shows a toast and stores nothing, status 1
     * stores the row with a warning record, and any other status shows the server's msg and stores
     * only if the user confirms.
     */
    private fun requestOutWarning(consignID: String, hashMap: MutableMap<String, String>, barcode: String, handler: Handler?, aty: Activity?) {
        val jObject = JSONObject()
        try {
            jObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            jObject.put("NextStationID", mEndStationID)
            jObject.put("ForecastID", mForecastID)
            jObject.put("ConsignID", consignID)
            jObject.put("SN", mSN)
            jObject.put("OperMan", AppContext.getInstance().userInfo.userName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val data = jObject.toString()
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)

                if (response.isEmpty()) {
                    AppContext.showToast("未查询到相关数据")
                } else {
                    val statusMessage = gson.fromJson(response, StatusMessage::class.java)

                    // The trimmed ID is added to the row just before insertion, so warning-path
                    // rows carry ConsignID while direct inserts do not.
                    hashMap["ConsignID"] = consignID

                    if (1 == statusMessage.status) {
                        updateBarcodeInfo(hashMap, barcode, handler, aty, true)
                    } else {
                        DialogHelp.getConfirmDialog(aty, statusMessage.msg, {
                            updateBarcodeInfo(hashMap, barcode, handler, aty, true)
                        }).show()
                    }
                }
            }
        }
        // The base address comes from ServerUrlUtil.getRandServer on each request, so consecutive
        // calls may reach different servers.
        val url = ServerUrlUtil.getRandServer() + "/App_Oper_server/OutWarming"
        HttpUtil.post(url, data, callback)
    }

    /**
     * Inserts the row, adds a warning record when isWarming is true, then shows the barcode as
     * scanned and resumes scanning; callers outside the warning path rely on the false default.
     */
    fun updateBarcodeInfo(values: Map<String, String>, result: String, handler: Handler?, aty: Activity?, isWarming: Boolean = false) {
        OutFirstDao.getInstance().insertBarcode(values, true)
        if (isWarming) {
            OutFirstDao.getInstance().insertOutWarningBarcode(values)
        }
        displayBarcode(result, handler)
        restartScan(aty)
    }

    /**
     * Operator, station and SN are read from stored properties here rather than from userInfo as
     * in the other requests.
     */
    private fun requestSureOpGoodsInterCept(consignID: String, aty: Activity?, isScan: String) {
        var post = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ConsignID", consignID)
            jsonObject.put("OperStationName", AppContext.getInstance().getProperty("StationName"))
            jsonObject.put("OperStationID", AppContext.getInstance().getProperty("StationID"))
            jsonObject.put("OperMan", AppContext.getInstance().getProperty("UserName"))
            // 出库
            jsonObject.put("SignSource", "2")
            jsonObject.put("IsScan", isScan)
            jsonObject.put("SN", AppContext.getInstance().getProperty("SN"))

            post = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String?) {
                super.onResponse(response)
                // parseKeyAndValueToMap returning null counts as a malformed reply; a Status other
                // than "1" or "0" shows nothing.
                val keyAndValueToMap = JSONUtils.parseKeyAndValueToMap(response!!)
                if (keyAndValueToMap != null) {
                    if ("1" == keyAndValueToMap["Status"]) {
                        // On success updateoddr is called with "1" for the same trimmed ID that
                        // the interception lookup in handleResult uses.
                        DBUtil.getInstance(aty)
                            .updateoddr("1", arrayOf(consignID))
                        AppContext.showToast("货物拦截成功")
                    } else if ("0" == keyAndValueToMap["Status"]) {
                        AppContext.showToast("该单号不需要拦截")
                    }
                } else {
                    AppContext.showToast("数据返回异常")
                }
            }
        }

        val url = ServerUrlUtil.getRandServer() + "/App_Oper_server/SureOP_GoodsInterCept"

        HttpUtil.post(url, post, callback)
    }

    /**
     * Only a CaptureActivity restarts the camera; the three outbound list activities just refresh
     * their counts, and a null or other activity gets nothing.
     */
    private fun restartScan(aty: Activity?) {
        if (aty != null && aty is CaptureActivity) {
            aty.restartScan()
        } else if (aty != null && aty is OutFirstAty) {
            aty.updateCount()
        } else if (aty != null && aty is OutMidAty) {
            aty.updateCount()
        } else if (aty != null && aty is OutThirdAty) {
            aty.updateCount()
        }
    }

    /**
     * The state number becomes a string on ScanResult: 0 scanned, 2 deleted, 3 cancelled, while
     * updateDetailStatus sends "1" for uploaded; with a null handler nothing is shown.
     */
    private fun displayBarcode(barcode: String, state: Int, handler: Handler?) {
        if (handler != null) {
            val scanResult = ScanResult()
            scanResult.barcode = barcode
            scanResult.state = state.toString()
            val msg = Message()
            msg.obj = scanResult
            handler.sendMessage(msg)
        }
    }

    private fun displayBarcode(barcode: String, handler: Handler?) {
        displayBarcode(barcode, stateScan, handler)
    }

    /**
     * When no task has waiting rows, the completion check runs for unfinished tasks instead;
     * otherwise each task's rows are sent as one batch.
     */
    fun uploadBarcode() {
        val taskSN = AppContext.getInstance().getProperty("SN")
        val unUploadTask = OutFirstDao.getInstance().unUploadTask
        if (unUploadTask.size == 0) {
            updateTaskStatus()
        }
        for (taskID in unUploadTask) {
            // A task ID without a task record is skipped, and its rows stay unsent.
            val outTaskBean = OutFirstDao.getInstance().getTask(taskID) ?: continue
            val list = OutFirstDao.getInstance().getUnUpload(taskID)
            val data = ArrayList<Map<String, String?>>()
            for (item in list) {
                val map = HashMap<String, String?>(16)
                map["ForecastID"] = outTaskBean.forecastID
                map["ConsignCode"] = item["Barcode"]
                map["StationID"] = outTaskBean.stationID
                map["StationName"] = outTaskBean.stationName
                map["EndStationID"] = item["EndStationID"]
                map["EndStationName"] = item["EndStationName"]
                map["LineID"] = outTaskBean.lineID
                map["LineCode"] = outTaskBean.lineCode
                map["LineName"] = outTaskBean.lineName
                map["IsScan"] = item["IsScan"]
                val taskType = outTaskBean.taskType

                val operType: Int
                // For example a "配货出库" task sends OperType "1" plus the config company fields,
                // "节点出库" sends "2", and any other task type sends "0".
                if ("配货出库" == taskType) {
                    operType = 1
                    map["ConfigCompName"] = outTaskBean.configCompany
                    map["ConfigCompID"] = outTaskBean.configCompanyID
                } else if ("节点出库" == taskType) {
                    operType = 2
                } else {
                    operType = 0
                }
                map["OperType"] = operType.toString() + ""
                map["OperUserID"] = AppContext.getInstance().userInfo.userID
                map["OperUserName"] = AppContext.getInstance().userInfo.userName
                map["OperTime"] = item["OperTime"]
                map["IfDel"] = item["IfDel"]
                map["SN"] = taskSN
                map["SendGoodsType"] = outTaskBean.lineType
                map["IsAddTruck"] = outTaskBean.isAddTruck.toString() + ""
                map["IsPDA"] = "2"
                map["OutStorageMode"] = "Android"
                data.add(map)
            }
            // A task with no rows sends no request and leaves the upload flag untouched.
            if (data.size > 0) {
                logUpdate(taskID, "上传数据准备中", "")
                // A set upload flag returns from the whole method, not just this task, so later
                // tasks wait for another call; the flag is then set before any row changes.
                if (OutFirstDao.getInstance().selectUploadStatus() != 0) {
                    return
                } else {
                    OutFirstDao.getInstance().insertUploadStatus()
                }
                //更新条目为上传中状态
                for (item in list) {
                    // Marked before sending, which makes handleResult refuse to change these rows
                    // until the reply arrives.
                    OutFirstDao.getInstance().updateUploading(item)
                }
                val json = JSON.toJSONString(data)
                val callback = object : StringCallback() {
                    // The flag is cleared before the reply is processed so another upload can
                    // start; CloseWaitDialog then lets subscribers close their wait dialog for
                    // this task.
                    override fun onResponse(response: String?) {
                        super.onResponse(response)
                        logUpdate(taskID, "出库上传成功", response!!)
                        //删除大类上传状态
                        OutFirstDao.getInstance().deleteUploadStatus()
                        updateDetailStatus(taskID, response)
                        val bus = EventBus.getDefault()
                        bus.post(CloseWaitDialog(taskID))
                    }

                    // On failure no CloseWaitDialog is posted, and the log entry is written only
                    // when the exception has a message.
                    override fun onError(e: Exception?) {
                        super.onError(e)
                        //删除大类上传状态
                        OutFirstDao.getInstance().deleteUploadStatus()
                        // The rows are no longer uploading: they can be changed and are sent again.
                        for (item in list) {
                            OutFirstDao.getInstance().updateUnUpload(item)
                        }
                        e?.message?.let { logUpdate(taskID, "出库上传失败", it) }
                    }
                }
                logUpdate(taskID, "数据准备完成准备调用上传", json)
                val url = ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertSendOutGoods"
                HttpUtil.post(url, json, callback)
                logUpdate(taskID, "开始调用上传", json)
            }
        }
    }

    /**
     * Each log entry is a separate POST whose reply is ignored; the task ID goes in Parameter and
     * the payload or error text in StackTrace.
     */
    private fun logUpdate(taskID: String, msg: String, content: String) {
        //插入上传日志
        val json = JSONObject()
        json.put("Title", "示例应用")
        json.put("Message", msg)
        json.put("Parameter", taskID)
        json.put("StackTrace", content)
        val s = json.toString()
        HttpUtil.post(
            "http://log.example:8011/App_Oper_Server/WriteLog",
            s,
            object : StringCallback() {
                override fun onResponse(response: String?) {
                    super.onResponse(response)
                }
            })

    }

    /**
     * Any OutBarcode event clears the upload flag, which lets a blocked uploadBarcode call
     * proceed.
     */
    @Subscribe
    fun onEvent(event: OutBarcode) {
        //删除上传状态
        OutFirstDao.getInstance().deleteUploadStatus()
    }

    /**
     * Runs the completion check for every unfinished task; only called when no task has rows
     * waiting.
     */
    private fun updateTaskStatus() {
        val taskList = OutFirstDao.getInstance().unCompleteTask
        for (taskID in taskList) {
            checkEndSubTask(taskID)
        }
    }

    /**
     * Only entries whose flag is "0" are marked uploaded and shown with state "1". An empty or
     * unparsable list returns early, skipping the count update and the completion check.
     */
    private fun updateDetailStatus(taskID: String, response: String) {
        val upInfos = JSONUtils.parseKeyAndValueToMapList(response)
        if (upInfos.isEmpty()) {
            return
        }
        for (info in upInfos) {
            if ("0" == info["flag"]) {
                OutFirstDao.getInstance().updateUploadStatus(info)
                val handler = AppContext.getInstance().handlerUI
                if (handler != null) {
                    val msg = Message()
                    val scanResult = ScanResult()
                    scanResult.barcode = info["ConsignCode"]
                    scanResult.state = "1"
                    msg.obj = scanResult
                    handler.sendMessage(msg)
                }
            }
        }
        val stationID = AppContext.getInstance().userInfo.stationID
        val sn = AppContext.getInstance().getProperty("SN")
        // The count read after the rows are updated is sent as Upcount; checkEndSubTask runs
        // whatever the reply, even when it is "0".
        val upCount = OutFirstDao.getInstance().getUploadCount(taskID)

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                if ("0" == response) {
                    LogUtil.e(TAG, "onResponse: update count fail!")
                }
                checkEndSubTask(taskID)
            }
        }
        val values = HashMap<String, String>(16)
        values["TaskID"] = taskID
        values["StationID"] = stationID
        values["sn"] = sn
        values["Upcount"] = upCount.toString() + ""
        val json = MapUtils.toJson(values)
        val url = ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail"
        HttpUtil.post(url, json, callback)
    }

    /**
     * A scan status of -1 reports TaskState "1" through UpdateDetail and on success also calls
     * updateOver. Any other nonzero status is sent as TaskState through TaskComplete. Status 0
     * sends nothing.
     */
    fun checkEndSubTask(taskID: String) {
        val scanStatus = OutFirstDao.getInstance().selectScanStatus(taskID)
        if (scanStatus == -1) {
            val callback = object : StringCallback() {
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    if ("0" == response) {
                        LogUtil.e(TAG, "onResponse: update over fail!")
                    } else {
                        // The scan status is cleared and NOUPLOAD broadcast only after a reply
                        // other than "0"; a "0" reply leaves it for the next check.
                        OutFirstDao.getInstance().deleteScanStatus(taskID, scanStatus)
                        OutFirstDao.getInstance().updateOver(taskID)
                        val intent = Intent()
                        intent.action = Constant.NOUPLOAD
                        AppContext.context().sendBroadcast(intent)
                    }
                }
            }
            val sn = AppContext.getInstance().getProperty("SN")
            val values = HashMap<String, String>(16)
            values["TaskID"] = taskID
            val stationID = AppContext.getInstance().userInfo.stationID
            values["StationID"] = stationID
            values["sn"] = sn
            values["TaskState"] = "1"
            val userName = AppContext.getInstance().userInfo.userName
            values["Operator"] = userName
            val json = MapUtils.toJson(values)
            val url = ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail"
            HttpUtil.post(url, json, callback)
        } else if (scanStatus != 0) {
            val callback = object : StringCallback() {
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    if ("0" == response) {
                        LogUtil.e(TAG, "onResponse: update task over fail!")
                    } else {
                        OutFirstDao.getInstance().deleteScanStatus(taskID, scanStatus)
                        val intent = Intent()
                        intent.action = Constant.NOUPLOAD
                        AppContext.context().sendBroadcast(intent)
                    }
                }
            }
            val values = HashMap<String, String>(16)
            values["TaskID"] = taskID
            values["StationID"] = AppContext.getInstance().userInfo.stationID
            values["TaskState"] = scanStatus.toString() + ""
            values["Operator"] = AppContext.getInstance().userInfo.userName
            val json = MapUtils.toJson(values)
            val url = ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete"
            HttpUtil.post(url, json, callback)
        }
    }

    //由载具名称换取载具代码
    fun getTransportModeId(transportModeName: String): String {
        // Only the three listed names map to a code, e.g. "航空" gives "3"; any other name,
        // including an empty one, gives "".
        return when (transportModeName) {
            "公路" -> "1"
            "铁路" -> "2"
            "航空" -> "3"
            else -> ""
        }
    }

    companion object {

        /**
         * Tag for the LogUtil.e messages written when a task update reply is "0".
         */
        private val TAG = "OutBusiness"

        private var instance: OutBusiness? = null
            /**
             * The custom getter creates the instance on first access and registers it with
             * EventBus once; the JvmName keeps it from clashing with getInstance on the JVM.
             */
            @JvmName("instanceOrNew") get() {
                if (field == null) {
                    field = OutBusiness()
                    EventBus.getDefault().register(field)
                }
                return field
            }

        @JvmStatic
        fun getInstance(): OutBusiness {
            // Reading instance runs the getter above, which sets the field first, so the !! does
            // not throw here.
            return instance!!
        }
    }

}
