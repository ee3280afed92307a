/*
 * Runs the outbound scanning screen for one forecast ID. It either resumes from an OpTask passed
 * in the intent or creates a task through a chain of server calls: CheckOutForecastID, then
 * ValidateLoadingMode, then SelectTask, then CreateTask. The created task is stored through
 * OutFirstDao, and the next-station spinner is filled from the server rows. Typed or scanned
 * barcodes go to OutBusiness with a shared bundle that carries TaskID, ForecastID, SN and the
 * chosen end station. Leaving the screen goes through checkEndScan, which may show a summary from
 * GetOutGoodsCountNew and then waits on EventBus until the pending uploads finish.
 */
package com.bridanex.ztfbos.out

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter

import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.InstantUpload
import com.bridanex.ztfbos.bean.OpTask
import com.bridanex.ztfbos.bean.OutGoodsCompareBean
import com.bridanex.ztfbos.bean.UserInfo
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.CloseWaitDialog
import com.bridanex.ztfbos.extended.StatusMessage
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.util.AllCapTransformationMethod
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.ToastUtils
import com.bridanex.ztfbos.util.common.BaseUtil
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.zbar.CaptureActivity

import java.util.Locale

import kotlinx.android.synthetic.main.aty_out_mid.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 节点出库
 */
class OutMidAty : BaseActivity() {
    /**
     * Request codes that tell onActivityResult whether the result came from the single forecast-ID
     * scan or from the multi-barcode scanner.
     */
    private val REQUEST_SCAN_SINGLE = 101
    private val REQUEST_SCAN_MULTI = 102
    /**
     * Placeholder spinner entries; checkBarcodePre rejects both as a next-station choice.
     */
    private val LINE_SELECT = "请选择"
    private val LINE_NO = "无数据"

    /**
     * Set in initData from AppContext; its station ID, name and user name go into every request
     * body.
     */
    private lateinit var userInfo : UserInfo
    /**
     * Overwritten from the text field each time startCheckForecastID runs, so it always matches
     * what the user last submitted.
     */
    private var mForecastId: String = ""
    private var mLineName: String? = null
    private var mLineCode: String? = null
    private var mTransportMode: String? = null
    private var mIsAdd: String? = null
    private var mLineType: String? = null
    private var mLineID: String? = null
    /**
     * Holds the comma-joined station names from a resumed task until checkBarcodePre replaces it
     * with the spinner selection; the scan button then uses it as the key into nextMap.
     */
    private var mNextName: String = ""
    private var nextAdapter: ArrayAdapter<String>? = null
    /**
     * Keyed by station name, so duplicate names collapse to one entry and the last ID wins.
     */
    private val nextMap = mutableMapOf<String, String>() //下一站名称与编码
    /**
     * The same list instance backs nextAdapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val nextNames = mutableListOf<String>() //下一站名称
    private var mTmCount = 0    //已扫描条码数量
    private var mDelCount = 0
    private var mSN: String = ""
    /**
     * Created only in initData when a task is passed in, or in afterInsertTask; the barcode paths
     * add end-station keys to it before each hand-off.
     */
    private lateinit var bundle: Bundle
    /**
     * An empty value means no task exists yet; checkEndScan and the count click test for this.
     */
    private var mTaskID: String = ""
    /**
     * Created once and then re-shown by showUpWaitAlert; onCloseWait and the timeout check whether
     * it is showing before they act.
     */
    private var waitDialog: Dialog? = null //上传数据等待窗口
    /**
     * Rows from CheckOutForecastID. Row 0 supplies the line, mode and status fields, and every row
     * supplies one next station.
     */
    private var listCheckIDResult = arrayListOf<Map<String, String?>>() //确认车次号的result
    /**
     * Built in afterCheckTask and given its ID in afterInsertTask before it is stored locally.
     */
    private lateinit var mapTask: MutableMap<String, String?>
    private var taskOrigin: OpTask? = null

    override fun initView() {
        setContentView(R.layout.aty_out_mid)
        setTitle("节点出库")

        // Next or Done on the forecast field starts the check chain; returning false lets the IME
        // carry out its default action as well.
        et_out_mid_forecast_id.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                startCheckForecastID()
            }
            false
        }
        et_out_mid_forecast_id.inputType = InputType.TYPE_CLASS_NUMBER
        iv_out_mid_forecast_id.setOnClickListener(this)
        iv_out_mid_barcode.setOnClickListener(this)
        ll_out_mid_end.setOnClickListener(this)
        buttonAfterHeavy.setOnClickListener(this)

        et_out_mid_tm.transformationMethod = AllCapTransformationMethod()
        // Returning true consumes the action, so focus stays on the barcode field for the next
        // entry.
        et_out_mid_tm.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                checkBarcode()
            }
            true
        }

        ll_out_mid_count.setOnClickListener(this)

        // The toolbar back button finishes the screen directly only when checkEndScan reports that
        // no end-of-scan flow was started.
        mToolbar.setNavigationOnClickListener {
            if(!checkEndScan()) {
                AppManager.getAppManager().finishActivity()
            }
        }
        ll_goods_compare.setOnClickListener(this)

        // Bound to nextNames itself, so later edits to that list show up after
        // notifyDataSetChanged.
        nextAdapter = ArrayAdapter(this,
            android.R.layout.simple_list_item_1,
            nextNames)
        sp_out_mid_next.adapter = nextAdapter
    }

    /**
     * Has two paths. With a "Task" extra, it restores a task and locks the forecast and line
     * fields. Without one, it waits for the user to enter a forecast ID.
     */
    override fun initData() {
        userInfo = AppContext.getInstance().userInfo
        mSN = AppContext.getInstance().getProperty("SN")

        if(intent.getParcelableExtra<OpTask>("Task") != null) {
            taskOrigin = intent.getParcelableExtra("Task")
            mForecastId = taskOrigin?.forecastID ?: ""
            et_out_mid_forecast_id.setText(mForecastId)
            et_out_mid_forecast_id.isEnabled = false
            iv_out_mid_forecast_id.isEnabled = false

            mTransportMode = taskOrigin?.tansportMode ?: ""
            tv_out_mid_mode.text = mTransportMode
            tv_out_mid_type.text = taskOrigin?.lineType ?: ""
            sv_out_mid_add.isChecked = (taskOrigin?.isAddTruck ?: 0) != 0
            sv_out_mid_add.isEnabled = false

            mLineCode = taskOrigin?.lineCode ?: ""
            mLineName = taskOrigin?.lineName ?: ""
            mNextName = taskOrigin?.nextStationName ?: ""

            tv_out_mid_line.text = mLineName
            tv_out_mid_line.isEnabled = false
            nextNames.clear()
            // Names and IDs are paired by position: nextStationName "A,B" with nextStationID "1,2"
            // gives A→1 and B→2.
            val nextArray = mNextName.split(",")
            nextNames.addAll(nextArray)
            val id = taskOrigin?.nextStationID ?: ""
            val idArray = id.split(",")
            var index = 0
            nextNames.forEach {
                nextMap[it] = idArray[index]
                index++
            }
            // With two or more stations the placeholder goes first to force a choice. The spinner
            // is then opened through post so that performClick runs after layout.
            if (nextNames.size > 1) {
                nextNames.add(0, LINE_SELECT)
            } else if (tv_out_mid_line.text.toString() == LINE_NO) {
                nextNames.add(LINE_NO)
            }
            nextAdapter?.notifyDataSetChanged()
            if (nextNames.size > 1) {
                sp_out_mid_next.post {
                    sp_out_mid_next.performClick()
                }
            }
            // The bundle is rebuilt for the restored task so that scans are recorded against its
            // ID.
            mTaskID =   taskOrigin?.id ?: ""
            bundle = Bundle()
            bundle.putString("TaskID", mTaskID)
            bundle.putString("ForecastID", mForecastId)
            bundle.putString("SN", mSN)

            //查询该节点的条码信息
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
            tv_out_mid_count.text = "实际件数${mTmCount}件，作废件数${mDelCount}件"
            // When there is a single station, nothing needs choosing, so input goes straight to
            // the barcode field.
            if(nextNames.size == 1) {
                et_out_mid_tm.requestFocus()
                TDevice.showSoftKeyboard(et_out_mid_tm)
            }
        } else {
            et_out_mid_forecast_id.requestFocus()
            TDevice.showSoftKeyboard(et_out_mid_forecast_id)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The forecast-ID scan uses the capture package scanner; its result arrives under
            // REQUEST_SCAN_SINGLE.
            R.id.iv_out_mid_forecast_id -> {
                startActivityForResult(Intent(this, com.bridanex.ztfbos.capture.CaptureActivity::class.java), REQUEST_SCAN_SINGLE)
            }
            R.id.iv_out_mid_barcode -> {
                // checkBarcodePre sets mNextName to the spinner selection, so the nextMap lookup
                // on the next line uses the station just validated.
                if(checkBarcodePre()) {
                    if(BaseUtil.checkCameraPermission(this)) {
                        bundle.putString("EndStationID", nextMap[mNextName])
                        bundle.putString("EndStationName", mNextName)
                        bundle.putBoolean("openWarning", buttonWarning.isChecked)
                        val intent = Intent(this, CaptureActivity::class.java)
                        intent.putExtra("Bundle", bundle)
                        startActivityForResult(intent, REQUEST_SCAN_MULTI)
                    }
                }
            }
            R.id.ll_out_mid_end -> {
                if(!checkEndScan()) {
                    AppManager.getAppManager().finishActivity()
                }
            }
            R.id.ll_out_mid_count -> {
                // The barcode list opens only for an existing task that has at least one scanned
                // or voided item.
                if (mTaskID.isNotEmpty()) {
                    if (mTmCount != 0 || mDelCount != 0) {
                        val intent = Intent(this, OutBarcodeAty::class.java)
                        intent.putExtra("TaskID", mTaskID)
                        startActivity(intent)
                    }
                }
            }
            // The compare screen needs both next stations and a forecast ID; it receives every
            // next-station ID in map iteration order.
            R.id.ll_goods_compare -> {
                if (nextMap.isEmpty()) {
                    ToastUtils.showLongToast(this, "下一站信息不能为空")
                    return
                }
                if (TextUtils.isEmpty(mForecastId)) {
                    ToastUtils.showLongToast(this, "车次号不能为空")
                    return
                }

                val intent = Intent(this@OutMidAty, OutGoodsCompareActivity::class.java)
                val ids = ArrayList<String>()
                for (key in nextMap.keys) {
                    ids.add(nextMap[key]!!)
                }
                intent.putExtra("ForecastId", mForecastId)
                intent.putStringArrayListExtra("NextStationID", ids)
                startActivity(intent)
            }
            R.id.buttonAfterHeavy -> requestAfterHeavy()
        }
    }

    /**
     * Asks the server for the reweigh figures of the scanned items and shows them in a dialog. It
     * needs a valid next-station selection and at least one scanned item.
     */
    private fun requestAfterHeavy() {
        if (!checkBarcodePre()) return
        if (mTmCount <= 0) {
            ToastUtils.showLongToast(this, "请先扫描单号！")
            return
        }

        // Keeps only 15-character barcodes and groups them by their first 12 characters. For
        // example, ABCDEFGHIJKL001 and ABCDEFGHIJKL002 become one entry {ConsignID: ABCDEFGHIJKL,
        // Count: 2}.
        val scanned = OutFirstDao.getInstance().selectAllScanBarcode(mForecastId).filter { it.length == 15 }

        val map = mutableMapOf<String, MutableList<String>>()
        scanned.forEach {
            val consignID = it.substring(0, 12)
            var list = map[consignID]
            if(list == null) {
                list = mutableListOf()
                map[consignID] = list
            }
            list.add(it)
        }

        val jsonArray = JSONArray()
        map.entries.forEach {
            LogUtil.e("${it.key}===${it.value}")
            val jsonObject = JSONObject()
            try {
                jsonObject.put("ConsignID", it.key)
                jsonObject.put("Count", it.value.size)

                jsonArray.put(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // The request body is the JSON array of ConsignID/Count objects.
        val json = jsonArray.toString()
        val listener = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty response and a status other than 1 both end with the same "no data"
                // toast.
                if(response.isEmpty()) {
                    AppContext.showToast("未查询到相关数据")
                } else {
                    val statusMessage = getGson().fromJson(response, StatusMessage::class.java)
                    if (1 == statusMessage.status) {
                        showAfterHeavyMessage(statusMessage.msg)
                    } else {
                        AppContext.showToast("未查询到相关数据")
                    }
                }
            }
        }

        // The wait dialog is shown before the post, and the callback hides it first.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/FuZhong", json, listener)
    }

    /**
     * Splits msg on "|": "12.5|0.3" shows weight 12.5kg and volume 0.3m³. Text without "|" shows
     * the weight only, since split always returns at least one element.
     */
    private fun showAfterHeavyMessage(msg: String) {
        val arrays = msg.split("|")
        var message = "重量:"
        if (arrays.isNotEmpty()) {
            message += "${arrays[0]}kg"
            if (arrays.size > 1) {
                message += "，体积:${arrays[1]}m³"
            }
        }
        DialogHelp.getMessageDialog(this, message).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed whenever checkEndScan has started an end flow; otherwise the
        // default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(checkEndScan()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Accepts the typed barcode if any of the four BusinessUtil format checks passes. It then
     * requires a valid forecast ID and next station before passing the barcode to OutBusiness.
     */
    private fun checkBarcode() {
        // Uppercasing with Locale.ROOT keeps the result the same whatever the device locale is.
        val barcode = et_out_mid_tm.text.toString().uppercase(Locale.ROOT) //统一为大写后，再进行判断.
        if (!BusinessUtil.checkConsignID(barcode)
            && !BusinessUtil.checkSub(barcode)
            && !BusinessUtil.checkReturn(barcode)
            && !BusinessUtil.checkNewConsignID(barcode)) {
            AppContext.showToastShort(getString(R.string.isInvalidConsignID))
            return
        }
        if (!checkBarcodePre()) return
        // The end station is taken from the current spinner selection each time, so switching
        // stations mid-scan applies to the next barcode.
        bundle.putString("EndStationName", sp_out_mid_next.selectedItem?.toString() ?: "")
        bundle.putString("EndStationID", nextMap[sp_out_mid_next.selectedItem?.toString() ?: ""])
        OutBusiness.getInstance()
            ?.handleResult(barcode, bundle, null, this, "0", buttonWarning.isChecked)
    }

    /**
     * Reloads both counts from the local store, clears the input and refocuses it. The keyboard is
     * shown after a 100 ms delay.
     */
    fun updateCount() {
        mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
        mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
        tv_out_mid_count.text = "实际件数${mTmCount}件，作废件数${mDelCount}件"
        et_out_mid_tm.setText("")
        et_out_mid_tm.requestFocus()
        Handler().postDelayed({
            TDevice.showSoftKeyboard(et_out_mid_tm)
        }, 100L)
    }
    /**
     * 尝试结束扫描，如果未扫描无需确认，直接结束；有条码，上传数据
     * @return 是否正在结束扫描
     */
    private fun checkEndScan() : Boolean {
        // Returns false when there is no task, which tells callers to finish the screen
        // themselves.
        if(mTaskID.isEmpty()) return false

        // With nothing scanned or voided the scan ends at once; otherwise the summary request
        // runs, and endScan happens only after the dialog is confirmed.
        if(mTmCount <= 0 && mDelCount <= 0) {
            endScan()
        } else {
            requestScanInventory()
        }

        // Returns true even when requestScanInventory stops on a validation toast, so the screen
        // stays open in that case.
        return true
    }

    /**
     * 查看扫描汇总
     */
    private fun requestScanInventory() {
        // Fetches server totals for this forecast ID and these next stations, adds the local count
        // and shows them for confirmation.
        if (nextMap.isEmpty()) {
            ToastUtils.showLongToast(this, "下一站信息不能为空")
            return
        }
        if (TextUtils.isEmpty(mForecastId)) {
            ToastUtils.showLongToast(this, "车次号不能为空")
            return
        }
        var json = ""
        val jsonObject = JSONObject()
        try {
            // Body: the user's StationID, every next-station ID as a JSON array, and the
            // ForecastID.
            jsonObject.put("StationID", userInfo.stationID)

            val jsonArray = JSONArray()
            for (key in nextMap.keys) {
                jsonArray.put(nextMap[key])
            }
            jsonObject.put("NextStationID", jsonArray)
            jsonObject.put("ForecastID", mForecastId)

            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val listener = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                var waybillCount = 0
                var vCount = 0
                var pdaCount = 0
                if (response.isEmpty()) {
                    AppContext.showToast("未查询到数据")
                } else {
                    // A TypeToken is needed so that Gson keeps the element type of the generic
                    // list.
                    val listType = object : TypeToken<List<OutGoodsCompareBean>>() {}.type
                    val arrays = getGson().fromJson<List<OutGoodsCompareBean>>(response, listType)
                    // An empty list still reaches showScanData with zero server totals; only an
                    // empty response skips the dialog, and with it endScan.
                    if (arrays.isEmpty()) {
                        AppContext.showToast("未查询到数据")
                    }
                    arrays?.let {
                        for (bean in it) {
                            waybillCount += bean.goodsCount
                            vCount += bean.fbCount
                            pdaCount += bean.pdaCount
                        }
                    }
                    // The locally counted figure is looked up by forecast ID, not by task ID.
                    val countHasSweptTheReceiptNum =
                        OutFirstDao.getInstance().countHasSweptTheReceiptNum(mForecastId)
                    showScanData(waybillCount, vCount, pdaCount, countHasSweptTheReceiptNum)
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetOutGoodsCountNew", json, listener)
    }

    /**
     * The dialog's confirm callback calls endScan before dismissing, so confirming is what ends
     * the scan.
     */
    private fun showScanData(totalNumberOfWaybill: Int, totalInInventory: Int, totalNumberOfScannedItems: Int, totalHasSweptTheReceipt: Int) {
        DialogHelp.showOutboundDataDialog(this, totalNumberOfWaybill, totalInInventory, totalNumberOfScannedItems, totalHasSweptTheReceipt) { dialog, which ->
            endScan()
            dialog?.dismiss()
        }.show()
    }

    /**
     * Records scan status -1 for the task first. If nothing is left to upload, it closes the
     * subtask through OutBusiness and finishes; otherwise it waits for the upload.
     */
    private fun endScan() {
        OutFirstDao.getInstance().insertScanStatus(mTaskID, -1)
        if(OutFirstDao.getInstance().getUnUpload(mTaskID).size == 0) { //无未上传数据，直接结束扫描
            OutBusiness.getInstance()?.checkEndSubTask(mTaskID)
            AppManager.getAppManager().finishActivity()
        } else { //提示上传未上传数据，等待上传完毕再结束
            showUpWaitAlert()
        }
    }
    
    /**
     * A 35-second timer checks whether the dialog is still showing. If it is, it unregisters and
     * offers a retry, which re-enters this method, or exit.
     */
    private fun showUpWaitAlert() {
        if (waitDialog == null) {
            waitDialog = DialogHelp.getWaitDialog(this, "正在上传数据\n请稍后...")
        } else {
            waitDialog?.dismiss()
        }
        waitDialog?.show()
        Handler().postDelayed({
            if (waitDialog?.isShowing == true) {
                waitDialog?.dismiss()
                EventBus.getDefault().unregister(this)
                DialogHelp.getCustomizeDialog(this, "数据上传失败，点击确定重新上传、取消则返回扫描页！",
                    "退出扫描页",
                    { _ -> showUpWaitAlert() },
                    { _ -> AppManager.getAppManager().finishActivity() }).show()
            }
        }, 35000L)
        // The isRegistered guard is needed because the retry path calls this method again;
        // registering before the post lets CloseWaitDialog reach onCloseWait.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Posts InstantUpload so that an upload starts at once instead of waiting.
        EventBus.getDefault().post(InstantUpload())
    }

    /**
     * Acts only on the event for this task and only while the wait dialog is showing; it then
     * unregisters and finishes the screen.
     */
    @Subscribe
    fun onCloseWait(closeWaitDialog: CloseWaitDialog) {
        if (closeWaitDialog.taskID == mTaskID) {
            if (waitDialog?.isShowing == true) {
                waitDialog?.dismiss()
                EventBus.getDefault().unregister(this)
                AppManager.getAppManager().finishActivity()   // 正常关闭等待窗口，同时此页面回退至上一页面
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful single scan fills the forecast field and runs the same check chain as
        // typing the ID.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_SCAN_SINGLE) {
                mForecastId = data?.getStringExtra("result") ?: ""
                et_out_mid_forecast_id.setText(mForecastId)
                startCheckForecastID()
            }
        }

        // Counts are refreshed after the multi scanner returns, whatever the result code.
        if(requestCode == REQUEST_SCAN_MULTI) {
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
            tv_out_mid_count.text = "已扫描${mTmCount}件，作废${mDelCount}件"
        }
    }

    /**
     * 第一步，校验车次号
     */
    private fun startCheckForecastID() {
        // First step: reads the forecast ID from the text field, so both typed and scanned IDs go
        // through here.
        mForecastId = et_out_mid_forecast_id.text.toString()
        if(TextUtils.isEmpty(mForecastId)) {
            AppContext.showToastShort(getString(R.string.outMidMustInputForecastID))
            return
        }
        val listener = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterCheckForecastID(response)
            }
        }
        // Body: this station's ID and name plus the ForecastID.
        val params = hashMapOf<String, String?>()
        params["StartStationID"] = userInfo.stationID
        params["StartStationName"] = userInfo.stationName
        params["ForecastID"] = mForecastId
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/CheckOutForecastID",
            MapUtils.toJson(params),
            listener)
    }

    /**
     * An empty parse result or a row-0 Status of "0" stops the chain and returns focus to the
     * forecast field. Otherwise row 0's LineCode is validated next.
     */
    private fun afterCheckForecastID(response: String) {
        listCheckIDResult =
            JSONUtils.parseKeyAndValueToMapList(response) as ArrayList<Map<String, String?>>
        if(listCheckIDResult.isEmpty()) {
            AppContext.showToastShort(getString(R.string.outMidCheckFail))
            et_out_mid_forecast_id.requestFocus()
            return
        }
        if("0" == listCheckIDResult[0]["Status"]) { //不能转运此车次号
            AppContext.showToastShort(getString(R.string.outMidLoaded))
            et_out_mid_forecast_id.requestFocus()
            return
        }
        val lineCode = listCheckIDResult[0]["LineCode"] ?: ""
        requestValidateLoading(lineCode)
    }

    /**
     * A status of 1 shows the server message and stops the chain; any other status goes on to the
     * duplicate-task query.
     */
    private fun requestValidateLoading(lineCode: String) {
        var json  = ""
        val jsonObject = JSONObject()
        try {
            jsonObject.put("StationID", userInfo.stationID)
            jsonObject.put("LineCode", lineCode)
            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val listener = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (response.isEmpty()) {
                    AppContext.showToast("请检查车次号数据")
                    return
                }

                val statusMessage = getGson().fromJson(response, StatusMessage::class.java)
                if (statusMessage.status == 1) {
                    AppContext.showToast(statusMessage.msg)
                } else {
                    requestCheckForecastIdTask()
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ValidateLoadingMode", json, listener)
    }
    
    /**
     * Queries existing tasks of this type for this station and forecast ID. afterCheckTask creates
     * a task only when the response is empty.
     */
    private fun requestCheckForecastIdTask() {
        val listener = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterCheckTask(response)
            }
        }
        val params = hashMapOf<String, String?>()
        params["StationID"] = userInfo.stationID
        params["TaskType"] = "节点出库"
        params["ForecastID"] = mForecastId
        params["DateCount"] = "3"
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTask", MapUtils.toJson(params), listener)
    }

    /**
     * An empty response means there is no matching task, so one is built from row 0 of
     * listCheckIDResult and created. A non-empty response stops the flow.
     */
    private fun afterCheckTask(response: String) {
        if(response.isEmpty()) { //无重复任务，生成新任务
            mTransportMode = listCheckIDResult[0]["TransportMode"]
            // The numeric mode code from the server is turned into a display name before it is
            // stored and shown.
            mTransportMode = getModeName(mTransportMode)
            mLineID = listCheckIDResult[0]["LineID"]
            mLineCode = listCheckIDResult[0]["LineCode"]
            mLineName = listCheckIDResult[0]["LineName"]
            mLineType = listCheckIDResult[0]["SendGoodsType"]
            mIsAdd = listCheckIDResult[0]["IsAddTruck"]
            mNextName = listCheckIDResult[0]["NextStationName"] ?: ""
            mapTask = hashMapOf()
            mapTask["StationID"] = userInfo.stationID
            mapTask["StationName"] = userInfo.stationName
            mapTask["Operator"] = userInfo.userName
            mapTask["TaskState"] = "0" //0：新建
            mapTask["ForecastID"] = mForecastId
            mapTask["TaskType"] = "节点出库"
            mapTask["LineCode"] = mLineCode ?: ""
            mapTask["LineName"] = mLineName ?: ""
            mapTask["LineID"] = mLineID ?: ""
            mapTask["TansportMode"] = mTransportMode ?: ""
            mapTask["LineType"] = mLineType ?: ""

            //有多个下站时，上传全部下站信息，后续根据下站名加载ID
            val idStringBuilder = StringBuilder()
            val nameStringBuilder = StringBuilder()
            for (entity in listCheckIDResult) {
                idStringBuilder.append(entity["NextStationID"]).append(",")
                nameStringBuilder.append(entity["NextStationName"]).append(",")
            }
            val ids = idStringBuilder.toString()
            val stationIDs = ids.substring(0, idStringBuilder.toString().length - 1)
            val names = nameStringBuilder.toString()
            val stationNames = names.substring(0, nameStringBuilder.toString().length - 1)
            mapTask["NextStationID"] = stationIDs
            mapTask["NextStationName"] = stationNames
            mapTask["IsAddTruck"] = mIsAdd ?: ""
            mapTask["SN"] = AppContext.getInstance().getProperty("SN")

            val mapDetail = hashMapOf<String, String?>()
            mapDetail["StationID"] = userInfo.stationID
            mapDetail["StationName"] = userInfo.stationName
            mapDetail["Operator"] = userInfo.userName
            mapDetail["sn"] = AppContext.getInstance().getProperty("SN")

            // Task fields sit at the top level of the body, with operator details nested under
            // Op_TaskDetail.
            val jsonDetail = JSONObject(mapDetail)
            val jsonObject = JSONObject(mapTask)
            try {
                jsonObject.put("Op_TaskDetail", jsonDetail)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val json = jsonObject.toString()
            val listener = object : StringCallback() {
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    hideWaitDialog()
                    afterInsertTask(response)
                }
            }

            showWaitDialog()
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/CreateTask", json, listener)
        } else { //有重复任务，不允许创建，也不允许继续。停止流程.
            AppContext.showToastShort(getString(R.string.outMidHasTask))
        }
    }

    /**
     * Maps 1, 2 and 3 to mode names; any other value or null gives an empty string.
     */
    private fun getModeName(mode: String?): String {
        var result = ""
        when (mode) {
            "1" -> result = "公路"
            "2" -> result = "铁路"
            "3" -> result = "航空"
        }
        return result
    }

    /**
     * 整理下一站信息，准备刷新至页面.
     */
    private fun getNext() {
        // Rebuilds the station map and list from listCheckIDResult. Rows with an empty name are
        // skipped, and duplicate names keep the last ID.
        nextMap.clear()
        //以名称为key，去除重复名称
        nextNames.clear()

        for (map in listCheckIDResult) {
            val id = map["NextStationID"] ?: ""
            val name = map["NextStationName"] ?: ""
            if (name.isNotEmpty()) {
                nextMap[name] = id
            }
        }

        nextNames.addAll(nextMap.keys)
        // The placeholder is inserted after the new adapter is attached, and notifyDataSetChanged
        // makes it appear.
        nextAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, nextNames)
        sp_out_mid_next.adapter = nextAdapter
        if(nextNames.size > 1) {
            nextNames.add(0, LINE_SELECT)
        }
        nextAdapter?.notifyDataSetChanged()
        //自动弹出下拉框
        if(nextNames.size > 1) {
            sp_out_mid_next.post {
                sp_out_mid_next.performClick()
            }
        }
    }

    /**
     * An empty response is treated as the task already existing. Otherwise the text before the
     * first "_" is the new task ID: "123_x" gives 123.
     */
    private fun afterInsertTask(response: String) {
        if(response.isEmpty()) {
            AppContext.showToastShort(getString(R.string.outMidHasTask))
            return
        } else {
            //保存任务
            val parts = response.split("_")
            mTaskID = parts[0]
            mapTask["ID"] = mTaskID
            // The task is stored locally with its server ID, so later counts and uploads key off
            // mTaskID.
            OutFirstDao.getInstance().insertTask(mapTask)
            bundle = Bundle()
            bundle.putString("TaskID", mTaskID)
            bundle.putString("ForecastID", mForecastId)
            bundle.putString("SN", mSN)

            // The forecast ID is locked once the task exists, so scans cannot move to another
            // forecast ID.
            et_out_mid_forecast_id.isEnabled = false
            iv_out_mid_forecast_id.isEnabled = false
            tv_out_mid_mode.text = mTransportMode
            tv_out_mid_type.text = mLineType
            sv_out_mid_add.isChecked = "1" == mIsAdd

            tv_out_mid_line.text = mLineName
            if(mLineName != null) {
                getNext()
            }
        }
    }

    /**
     * Requires a forecast ID and a real next-station selection. As a side effect it sets mNextName
     * to that selection.
     */
    private fun checkBarcodePre() : Boolean {
        if (TextUtils.isEmpty(et_out_mid_forecast_id.text)) {
            AppContext.showToastShort(getString(R.string.outMidFirstGenID))
            return false
        }
        if(sp_out_mid_next.selectedItem == null) {
            AppContext.showToastShort(getString(R.string.outMidMustNext))
            return false
        }
        mNextName = sp_out_mid_next.selectedItem?.toString() ?: ""
        if(StringUtils.isBlank(mNextName) || mNextName == LINE_SELECT || mNextName == LINE_NO) {
            AppContext.showToastShort(getString(R.string.outMidMustNext))
            return false
        }
        return true
    }

    override fun getPermissionsId(): String {
        return "173"
    }

}
