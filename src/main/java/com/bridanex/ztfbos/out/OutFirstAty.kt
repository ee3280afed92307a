/*
 * Runs an outbound departure scanning screen, either resuming a task passed in the intent or
 * building a new one. A resumed task locks the transport mode, line type, line and next-station
 * pickers to its own values. A new task fills them in order: onItemSelected calls requestLineType,
 * then requestLineInfo, and then getNext fills the shared types, lineInfoList, nextMap and
 * nextNames collections. A trip number comes from running startCheck, afterCheckTask,
 * startGenForecastID, afterGenForecastId and afterInsertTask in sequence, which yields the task ID
 * and the Bundle that barcode entry and the camera scanner both need. Counts come from OutFirstDao
 * by task ID, and leaving goes through checkEndScan, which may show stock totals and wait for an
 * EventBus upload notice before finishing.
 */
package com.bridanex.ztfbos.out

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding.view.RxView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppContext.showToastShort
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.InstantUpload
import com.bridanex.ztfbos.bean.OpTask
import com.bridanex.ztfbos.bean.OutGoodsCompareBean
import com.bridanex.ztfbos.bean.UserInfo
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.CloseWaitDialog
import com.bridanex.ztfbos.extended.LineInfo
import com.bridanex.ztfbos.extended.LineInfoItem
import com.bridanex.ztfbos.extended.LineType
import com.bridanex.ztfbos.extended.StatusMessage
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.AllCapTransformationMethod
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.ToastUtils
import com.bridanex.ztfbos.util.common.BaseUtil
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil.getRandServer
import com.bridanex.ztfbos.zbar.CaptureActivity
import kotlinx.android.synthetic.main.aty_out_first.*
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives item selections from its own spinners; clicks on the views registered in initView
 * arrive in onClick, which overrides the BaseActivity handler.
 */
class OutFirstAty : BaseActivity(), AdapterView.OnItemSelectedListener {
    private var modeAdapter: ArrayAdapter<String>? = null
    private var typeAdapter: ArrayAdapter<String>? = null
    private var nextAdapter: ArrayAdapter<String>? = null
    /**
     * These four labels are both display text and sentinel values: checkNext, startCheck, onClick
     * and requestLineInfo compare the selected item or line label against them, so changing a
     * string changes those checks too.
     */
    private val LINE_SELECT = "请选择"
    private val LINE_NO = "无数据"
    private val LINE_FIRST_TYPE = "请先选择线路类型"
    private val NEXT_FIRST_LINE = "请先选择线路"
    private val modes: MutableList<String> = mutableListOf()
    private val types: MutableList<String> = mutableListOf()
    /**
     * Maps next-station display name to station ID; mutableMapOf keeps insertion order, so the
     * joined IDs and names in afterGenForecastId and the ID list sent to the compare screen stay
     * in the same order.
     */
    private val nextMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Backing list of the next-station spinner's adapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private val nextNames: MutableList<String> = mutableListOf()

    /**
     * Empty until a line is chosen or a task is loaded; getNext overwrites it with the code it is
     * given, including an empty one.
     */
    private var mLineCode: String = ""
    var mForecastId: String? = null
    private var mLineName: String? = null
    private var mNextName: String = ""
    private var mSN: String? = null
    private var taskOrigin: OpTask? = null
    private val lineInfoList: MutableList<LineInfoItem> = mutableListOf()
    /**
     * Assigned in initData and read by every request builder, so none of them may run before
     * initData.
     */
    private lateinit var userInfo: UserInfo
    private var waitDialog: Dialog? = null
    /**
     * An empty value means no task exists yet; checkEndScan and the count click test this before
     * doing anything.
     */
    private var mTaskID: String = ""
    /**
     * Assigned only in initData for a resumed task or in afterInsertTask; its writers first pass
     * checkBarcodePre, which rejects while the generate button still shows its initial label.
     */
    private lateinit var bundle: Bundle
    private var mTmCount = 0
    private var mDelCount = 0
    /**
     * Holds the task fields built in afterGenForecastId; afterInsertTask adds the server-issued ID
     * and stores the same map locally.
     */
    private val mapTask: MutableMap<String, String> = HashMap(16)
    /**
     * Request codes that onActivityResult uses to tell the line picker's result from the
     * scanner's.
     */
    private val REQUEST_LINE = 101
    private val REQUEST_SCAN = 102

    override fun getPermissionsId(): String = "163"

    override fun initView() {
        setContentView(R.layout.aty_out_first)
        setTitle("始发出库")
        showScan()

        sp_out_first_mode.onItemSelectedListener = this
        sp_out_first_type.onItemSelectedListener = this
        btn_out_first_gen.setOnClickListener(this)
        buttonAfterHeavy.setOnClickListener(this)

        // RxView.clicks installs its own click listener when subscribed, replacing the one set
        // above, so taps on this button reach only startCheck, at most once per second; further
        // taps inside that window are dropped.
        RxView.clicks(btn_out_first_gen)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { startCheck() }

        // The adapter wraps nextNames directly, so initData and getNext can refill that list and
        // just notify the adapter.
        nextAdapter = ArrayAdapter(this,
                android.R.layout.simple_list_item_1, nextNames)
        sp_out_first_next.adapter = nextAdapter
        sp_out_first_next.onItemSelectedListener = this
        tv_out_first_line.setOnClickListener(this)
        et_out_first_tm.transformationMethod = AllCapTransformationMethod()
        // Done, Next or a hardware Enter key submits the typed barcode; returning false leaves the
        // editor's default action handling in place.
        et_out_first_tm.setOnEditorActionListener { _, actionId,
                                                    event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
                    event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                checkBarcode()
            false
        }

        // The camera scanner opens only with a trip number, a real next station and camera
        // permission; the shared bundle carries the chosen end station and the warning switch
        // state into it.
        mToolbar.setOnMenuItemClickListener {
            if (checkBarcodePre() && checkNext() && BaseUtil.checkCameraPermission(this)) {
                bundle.putString("EndStationID", nextMap[mNextName])
                bundle.putString("EndStationName", mNextName)
                bundle.putBoolean("openWarning", buttonWarning.isChecked)
                val intent = Intent(this, CaptureActivity::class.java)
                intent.putExtra("Bundle", bundle)
                startActivityForResult(intent, REQUEST_SCAN)
            }
            false
        }
        mToolbar.setNavigationOnClickListener {
            // checkEndScan returns false only when there is no task, in which case the screen
            // closes at once; otherwise the end-scan flow decides when to finish.
            if (!checkEndScan()) {
                AppManager.getAppManager().finishActivity()
            }
        }

        ll_out_first_count.setOnClickListener(this)
        ll_out_first_end.setOnClickListener(this)
        ll_goods_compare.setOnClickListener(this)
    }

    /*获取线路类型*/
    private fun requestLineType() {
        // The body is just {"StationID": ...}; if building it throws JSONException, an empty body
        // is posted instead.
        var json: String
        try {
            val param = JSONObject()
            param.put("StationID", userInfo.stationID)
            json = param.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            json = ""
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Only a JSON array is parsed. Any other body is ignored and the
                // type spinner keeps its current list.
                if (response.isNotEmpty() && response.startsWith("[")) {
                    val lineType = gson.fromJson(response, LineType::class.java)
                    types.clear()
                    for (item in lineType) {
                        types.add(item.itemValue)
                    }
                    // With two or more types, "请选择" is put first so no real type starts out
                    // selected; a single type is left alone so it is the selection; an empty
                    // result shows LINE_NO. The type spinner's selection then drives
                    // requestLineInfo through onItemSelected.
                    if (types.size > 1) {
                        types.add(0, "请选择")
                    } else if (types.size == 0) {
                        types.add(0, LINE_NO)
                    }
                    typeAdapter = ArrayAdapter(this@OutFirstAty,
                            android.R.layout.simple_spinner_dropdown_item, types)
                    sp_out_first_type.adapter = typeAdapter
                }
            }
        }
        HttpUtil.post(getRandServer() + "/App_Base_server/DownLoadLineType",
                json, callback)
    }

    /**
     * Uppercases with Locale.ROOT so the result does not depend on the device language, matching
     * the all-caps display of the input field.
     */
    private fun checkBarcode() {
        val consignID = et_out_first_tm.text.toString().toUpperCase(Locale.ROOT)
        // The code is rejected only when all four BusinessUtil checks fail; passing any one of
        // them is enough.
        if (!(BusinessUtil.checkConsignID(consignID) || BusinessUtil.checkSub(consignID)
                        || BusinessUtil.checkReturn(consignID)) && !BusinessUtil.checkNewConsignID(consignID)) {
            showToastShort(getString(R.string.isInvalidConsignID))
            return
        }

        // After the format check, a trip number and a real next station are still required; the
        // end station is then written into the shared bundle before OutBusiness.handleResult
        // processes the code with the warning switch state.
        if (!checkBarcodePre() || !checkNext()) return
        bundle.putString("EndStationName", sp_out_first_next.selectedItem?.toString() ?: "")
        // checkNext has already rejected the placeholder labels, so this lookup uses a real
        // station name from nextMap.
        bundle.putString("EndStationID", nextMap[sp_out_first_next.selectedItem?.toString() ?: ""])

        OutBusiness.getInstance()?.handleResult(
                consignID, bundle, null, this, "0", buttonWarning.isChecked)
    }

    fun updateCount() {
        // Re-reads both counters for the current task from the local store, then clears the input
        // for the next barcode; the keyboard is shown 100 ms later through a Handler rather than
        // at once.
        mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
        mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
        tv_out_first_count.text = "实际件数" + mTmCount + "件，作废件数" + mDelCount + "件"
        et_out_first_tm.setText("")
        et_out_first_tm.requestFocus()
        Handler().postDelayed({
            TDevice.showSoftKeyboard(et_out_first_tm)
        }, 100)
    }

    private fun checkBarcodePre(): Boolean {
        // Besides the check, this caches the current line label and next-station selection into
        // mLineName and mNextName.
        mLineName = tv_out_first_line.text.toString()
        mNextName = sp_out_first_next.selectedItem?.toString() ?: ""
        // The button keeps the outFirstGenForecastID text until updateUI or initData replaces it
        // with the trip number, so this detects that no trip number exists yet.
        if (btn_out_first_gen.text == getString(R.string.outFirstGenForecastID)) {
            showToastShort(getString(R.string.outFirstFirstForecastID))
            return false
        }
        return true
    }

    private fun checkNext(): Boolean {
        mNextName = sp_out_first_next.selectedItem?.toString() ?: ""
        // LINE_FIRST_TYPE is not tested here because that label only ever appears on the line text
        // view, never in the next-station list.
        if (StringUtils.isBlank(mNextName) || mNextName == LINE_SELECT
                || mNextName == LINE_NO || mNextName == NEXT_FIRST_LINE) {
            showToastShort(getString(R.string.outFirstFirstNext))
            return false
        }
        return true
    }

    override fun initData() {
        userInfo = AppContext.getInstance().userInfo
        mSN = AppContext.getInstance().getProperty("SN")

        // A Task extra means resume mode: every picker is filled from the task and disabled so its
        // values cannot change.
        if (intent.getParcelableExtra<OpTask>("Task") != null) {
            taskOrigin = intent.getParcelableExtra("Task")
            taskOrigin?.let {
                modes.add(it.tansportMode)
                // Any line type other than "干线" is rewritten to "支线" on the task object itself
                // before it is shown.
                if (it.lineType != "干线") {
                    it.lineType = "支线"
                }
                types.add(it.lineType)
            }
            modeAdapter = ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, modes)
            sp_out_first_mode.adapter = modeAdapter
            sp_out_first_mode.isEnabled = false

            typeAdapter = ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, types)
            sp_out_first_type.adapter = typeAdapter
            sp_out_first_type.isEnabled = false

            // Any nonzero isAddTruck value turns the switch on.
            sv_out_first_add.isChecked = taskOrigin?.isAddTruck != 0
            sv_out_first_add.isEnabled = false
            mLineCode = taskOrigin?.lineCode ?: ""
            mLineName = taskOrigin?.lineName ?: ""
            mNextName = taskOrigin?.nextStationName ?: ""
            tv_out_first_line.text = mLineName
            tv_out_first_line.isEnabled = false
            nextNames.clear()
            // Names and IDs arrive as comma-separated strings paired by position: names "A,B" with
            // IDs "1,2" give nextMap {A=1, B=2}. An empty name string splits to one blank entry,
            // which checkNext later rejects.
            nextNames.addAll(mNextName.split(","))
            val ids = (taskOrigin?.nextStationID ?: "").split(",")
            var index = 0
            for (name in nextNames) {
                nextMap[name] = ids[index]
                index++
            }

            // The same placeholder rules as getNext apply. Two or more stations get "请选择" put
            // first and the dropdown is opened; a single station stays selected, and focus moves
            // to the barcode field.
            if (nextNames.size > 1) {
                nextNames.add(0, LINE_SELECT)
            } else if (tv_out_first_line.text.toString() == LINE_NO) {
                nextNames.add(LINE_NO)
            } else if (mLineCode.isEmpty()) {
                nextNames.add(NEXT_FIRST_LINE)
            }
            nextAdapter?.notifyDataSetChanged()
            if (nextNames.size > 1) {
                // Posted so performClick runs on a later pass of the UI thread, after the adapter
                // change has been applied.
                sp_out_first_next.post {
                    sp_out_first_next.performClick()
                }
            }

            mForecastId = taskOrigin?.forecastID ?: ""
            btn_out_first_gen.text = mForecastId
            btn_out_first_gen.isEnabled = false
            mTaskID = taskOrigin?.getID() ?: ""
            // A resumed task builds its bundle here, since afterInsertTask never runs for it.
            bundle = Bundle()
            bundle.putString("TaskID", mTaskID)
            bundle.putString("ForecastID", mForecastId)
            bundle.putString("SN", mSN)
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
            tv_out_first_count.text = "实际件数" + mTmCount + "件，作废件数" + mDelCount + "件"
            if (nextNames.size == 1) {
                et_out_first_tm.requestFocus()
                TDevice.showSoftKeyboard(et_out_first_tm)
            }
        } else {
            // New-task mode offers only "公路" as the transport mode; its selection then triggers
            // requestLineType through onItemSelected.
            modes.clear()
            modes.add("公路")
            modeAdapter = ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, modes)
            sp_out_first_mode.adapter = modeAdapter
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.buttonAfterHeavy -> requestAfterHeavy()
            // The line picker opens only when a line list exists, that is, when the label is
            // neither LINE_NO nor LINE_FIRST_TYPE; it receives the mode ID, the line type text and
            // this class's name.
            R.id.tv_out_first_line -> if (tv_out_first_line.text.toString() != LINE_NO &&
                    tv_out_first_line.text.toString() != LINE_FIRST_TYPE) {
                val intent = Intent(this, OutChooseLineAty::class.java)
                intent.putExtra("TransportMode", OutBusiness.getInstance()
                        ?.getTransportModeId(sp_out_first_mode.selectedItem.toString()))
                intent.putExtra("LineType", sp_out_first_type.selectedItem.toString())
                intent.putExtra("CLASS_TYPE", this::class.java.name)
                startActivityForResult(intent, REQUEST_LINE)
            }
            R.id.ll_out_first_end -> if (!checkEndScan()) {
                AppManager.getAppManager().finishActivity()
            }
            // The scanned-barcode list opens only for an existing task with at least one scanned
            // or voided item.
            R.id.ll_out_first_count -> if (mTaskID.isNotEmpty() && (mTmCount != 0 || mDelCount != 0)) {
                val intent = Intent(this, OutBarcodeAty::class.java)
                intent.putExtra("TaskID", mTaskID)
                startActivity(intent)
            }
            // The compare screen needs both the next stations and a trip number; the station IDs
            // are passed in nextMap insertion order.
            R.id.ll_goods_compare -> {
                if (nextMap.isEmpty()) {
                    ToastUtils.showLongToast(this, "下一站信息不能为空")
                    return
                }
                if (TextUtils.isEmpty(mForecastId)) {
                    ToastUtils.showLongToast(this, "车次号不能为空")
                    return
                }
                val intent = Intent(this, OutGoodsCompareActivity::class.java)
                val list: ArrayList<String> = ArrayList()
                for (key in nextMap.keys) {
                    list.add(nextMap[key]!!)
                }
                intent.putExtra("ForecastId", mForecastId)
                intent.putStringArrayListExtra("NextStationID", list)
                startActivity(intent)
            }
        }
    }

    //按运单汇总子单件数，查询复重信息
    private fun requestAfterHeavy() {
        // Needs a trip number, a real next station and at least one scanned item before querying
        // the server.
        if (!checkBarcodePre() || !checkNext()) return

        if (mTmCount <= 0) {
            ToastUtils.showLongToast(this, "请先扫描单号！")
            return
        }

        // Only 15-character scanned barcodes for this trip are counted, grouped by their first 12
        // characters. For example, three barcodes sharing prefix X and one with prefix Y give
        // [{"ConsignID":X,"Count":3},{"ConsignID":Y,"Count":1}].
        val listData = OutFirstDao.getInstance().selectAllScanBarcode(mForecastId).filter {
            it.length == 15
        }

        // LinkedHashMap keeps the order in which each prefix first appears, which is the order of
        // the posted array.
        val map = LinkedHashMap<String, Int>()
        for (barCode in listData) {
            val consignID = barCode.substring(0, 12)
            val curValue = map[consignID]

            if (curValue != null) {
                map[consignID] = curValue + 1
            } else {
                map[consignID] = 1
            }
        }

        val jsonArray = JSONArray()
        for ((key, value) in map) {
            val jsonItem = JSONObject()
            try {
                jsonItem.put("ConsignID", key)
                jsonItem.put("Count", value)
                jsonArray.put(jsonItem)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val param = jsonArray.toString()
        val callback: StringCallback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty body and any status other than 1 both end in the same no-data toast;
                // only status 1 shows its msg.
                if (response.isEmpty()) {
                    AppContext.showToast("未查询到相关数据")
                    return
                }
                val msg = gson.fromJson(response, StatusMessage::class.java)
                if (1 == msg.status) {
                    showAfterHeavyMessage(msg.msg)
                } else {
                    AppContext.showToast("未查询到相关数据")
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(getRandServer() + "/App_Oper_server/FuZhong", param, callback)

    }

    private fun showAfterHeavyMessage(msg : String){
        // The message is split on "|": the first part is shown as weight in kg and the second as
        // volume in m³, so "12.5|0.3" becomes "重量:12.5kg，体积:0.3m³"; any further parts are ignored.
        val strMsg = msg.split("|")
        var tempMsg = "重量:"
        if (strMsg.isNotEmpty()) {
            //重量
            tempMsg = "重量:" + strMsg[0] + "kg"
            if (strMsg.size > 1) {
                //体积
                tempMsg += "，体积:" + strMsg[1] + "m³"
            }
        }
        DialogHelp.getMessageDialog(this, tempMsg).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed whenever checkEndScan has taken over the exit; otherwise the default
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && checkEndScan()) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true whenever a task exists, telling callers not to finish the screen themselves.
     * With scanned or voided items, server totals are shown first; otherwise the scan ends at
     * once.
     */
    private fun checkEndScan(): Boolean {
        if (mTaskID.isEmpty()) return false

        if (mTmCount > 0 || mDelCount > 0) {
            requestScanInventory()
        } else {
            endScan()
        }
        return true
    }

    private fun requestScanInventory() {
        // These early returns leave the screen open, because checkEndScan has already returned
        // true to its caller.
        if (nextMap.isEmpty()) {
            ToastUtils.showLongToast(this, "下一站信息不能为空")
            return
        }
        if (TextUtils.isEmpty(mForecastId)) {
            ToastUtils.showLongToast(this, "车次号不能为空")
            return
        }

        var json: String
        try {
            val obj = JSONObject()
            obj.put("StationID", userInfo.stationID)
            val nexts = JSONArray()
            // NextStationID is sent as an array of every ID in nextMap, not only the selected
            // station's.
            for ((_, value) in nextMap) {
                nexts.put(value)
            }
            obj.put("NextStationID", nexts)
            obj.put("ForecastID", mForecastId)
            json = obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            json = ""
        }
        val callback: StringCallback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (response.isEmpty()) {
                    AppContext.showToast("未查询到数据")
                } else {

                    val type = object : TypeToken<List<OutGoodsCompareBean>>() {}.type
                    val bean: List<OutGoodsCompareBean> = gson
                            .fromJson(response, type)
                    // An empty list shows a toast, but the summary dialog is still shown, with
                    // zero server totals.
                    if (bean.isEmpty()) {
                        AppContext.showToast("未查询到数据")
                    }
                    // Sums goodsCount, fbCount and pdaCount over all entries; the fourth figure is
                    // a local count for the trip from OutFirstDao.
                    var numberOfWaybill = 0
                    var InInventory = 0
                    var NumberOfScannedItems = 0
                    for (obj in bean) {
                        numberOfWaybill += obj.goodsCount
                        InInventory += obj.fbCount
                        NumberOfScannedItems += obj.pdaCount
                    }
                    val hasSweptTheReceipt =
                            OutFirstDao.getInstance().countHasSweptTheReceiptNum(mForecastId
                                    ?: "")
                    showScanData(numberOfWaybill, InInventory, NumberOfScannedItems, hasSweptTheReceipt)
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(getRandServer() + "/App_Oper_server/GetOutGoodsCountNew", json, callback)
    }

    private fun showScanData(numberOfWaybill: Int, InInventory: Int,
                             NumberOfScannedItems: Int, HasSweptTheReceipt: Int) {
        // Confirming in the dialog ends the scan and then dismisses the dialog; nothing ends
        // unless that callback runs.
        DialogHelp.showOutboundDataDialog(this, numberOfWaybill, InInventory,
                NumberOfScannedItems, HasSweptTheReceipt, { dialog, _ ->
            endScan()
            dialog?.dismiss()
        }).show()
    }

    //结束本次扫描
    private fun endScan() {
        // Records status -1 for the task first, then looks for items not yet uploaded. With none,
        // the sub-task check runs and the screen closes; otherwise the upload wait starts.
        OutFirstDao.getInstance().insertScanStatus(mTaskID, -1)
        val list = OutFirstDao.getInstance().getUnUpload(mTaskID)
        if (list.size == 0) {
            OutBusiness.getInstance()?.checkEndSubTask(mTaskID)
            AppManager.getAppManager().finishActivity()
        } else {
            showUpWaitAlert()
        }
    }

    private fun showUpWaitAlert() {
        // One dialog is reused across retries; an existing one is dismissed and shown again.
        if (waitDialog == null) {
            waitDialog = DialogHelp.getWaitDialog(this, "正在上传数据\n请稍后...")
        } else
            waitDialog!!.dismiss()
        waitDialog?.show()
        // Each call schedules its own 35-second check. If the dialog is still showing then, no
        // matching CloseWaitDialog has arrived, so the subscription is dropped and the user can
        // retry, which calls this method again, or leave the screen.
        Handler().postDelayed({
            if (waitDialog != null && waitDialog!!.isShowing) {
                waitDialog?.dismiss()
                EventBus.getDefault().unregister(this@OutFirstAty)
                DialogHelp.getCustomizeDialog(this@OutFirstAty,
                        "数据上传失败，点击确定重新上传、取消则返回扫描页！",
                        "退出扫描页", View.OnClickListener {
                    showUpWaitAlert()
                }, View.OnClickListener {
                    AppManager.getAppManager().finishActivity()
                }).show()
            }
        }, 35 * 1000)

        // Registers before posting InstantUpload so that a CloseWaitDialog sent in reply can reach
        // onCloseWait; the isRegistered check avoids registering twice on a retry.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        EventBus.getDefault().post(InstantUpload())
    }

    @Subscribe
    fun onCloseWait(closeWaitDialog: CloseWaitDialog) {
        // Events for other task IDs are ignored, and a matching event arriving after the dialog is
        // gone has no effect; otherwise the wait ends and the screen closes.
        if (closeWaitDialog.taskID == mTaskID) {
            if (waitDialog != null && waitDialog!!.isShowing) {
                waitDialog?.dismiss()
                EventBus.getDefault().unregister(this)
                AppManager.getAppManager().finishActivity()
            }
        }
    }

    private fun startCheck() {
        // Requires a real next station, then asks the server for this station's "始发出库" tasks with
        // DateCount "3" before any trip number is generated.
        mLineName = tv_out_first_line.text.toString()
        mNextName = sp_out_first_next.selectedItem?.toString() ?: ""
        if (StringUtils.isBlank(mNextName) || mNextName == LINE_SELECT
                || mNextName == LINE_NO || mNextName == NEXT_FIRST_LINE) {
            showToastShort(getString(R.string.outFirstFirstNext))
            return
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterCheckTask(response)
            }
        }
        val params: MutableMap<String, String> = HashMap(16)
        params["StationID"] = userInfo.stationID
        params["TaskType"] = "始发出库"
        params["DateCount"] = "3"
        showWaitDialog()
        HttpUtil.post("${getRandServer()}/Task_server/SelectTask", MapUtils.toJson(params), callback)
    }

    private fun afterCheckTask(json: String) {
        // Counts returned tasks whose LineCode equals the current line; for example, two matches
        // show "当前线路有2条任务未完成，是否继续添加？" and generation continues only on confirm. A null, empty or
        // unmatched list continues directly.
        val list = JSONUtils.parseKeyAndValueToMapList(json)
        if (null != list && list.isNotEmpty()) {
            var count = 0
            for (item in list) {
                if (item["LineCode"] == mLineCode) count++
            }
            if (count > 0) {
                DialogHelp.getConfirmDialog(this,
                        "当前线路有${count}条任务未完成，是否继续添加？") { startGenForecastID() }
                        .show()
            } else {
                startGenForecastID()
            }
        } else {
            startGenForecastID()
        }

    }

    private fun startGenForecastID() {//生成车次号
        // The response body itself is taken as the new trip number in afterGenForecastId.
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterGenForecastId(response)
            }
        }
        val param: MutableMap<String, String> = HashMap(16)
        param["LineCode"] = mLineCode
        param["StationID"] = userInfo.stationID
        showWaitDialog()
        HttpUtil.post("${getRandServer()}/App_Oper_server/GetForecastID",
                MapUtils.toJson(param), callback)
    }

    private fun afterGenForecastId(json: String) {
        // An empty body means no trip number could be made for this line, so the flow stops here.
        if (json.isEmpty()) {
            showToastShort(getString(R.string.outFirstInvalidLine))
            return
        }
        mForecastId = json
        mapTask["StationID"] = userInfo.stationID
        mapTask["StationName"] = userInfo.stationName
        mapTask["Operator"] = userInfo.userName
        mapTask["ForecastID"] = mForecastId ?: ""
        mapTask["TaskType"] = "始发出库"
        mapTask["LineCode"] = mLineCode
        mapTask["LineName"] = mLineName ?: ""
        try {
            // LineID comes from the first active lineInfoList entry with the current line code; if
            // none matches, first throws NoSuchElementException, which is caught here, and LineID
            // is simply left out.
            val item = lineInfoList.first { it.lineCode == mLineCode && it.ifDel == 0 }
            mapTask["LineID"] = item.lineID
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mapTask["TansportMode"] = sp_out_first_mode.selectedItem.toString()
        mapTask["LineType"] = sp_out_first_type.selectedItem.toString()
        // Joins names and IDs with commas and removes the trailing one: {A=1, B=2} gives "A,B" and
        // "1,2", the same paired format that initData splits when a task is resumed.
        val sbId = StringBuilder()
        val sbName = StringBuilder()
        for (key in nextMap.keys) {
            sbName.append(key).append(",")
            sbId.append(nextMap[key]).append(",")
        }
        val nextIds = sbId.toString()
            .substring(0, sbId.toString().length - 1)
        val nextNames = sbName.toString()
            .substring(0, sbName.toString().length - 1)
        mapTask["NextStationID"] = nextIds
        mapTask["NextStationName"] = nextNames
        mapTask["IsAddTruck"] = if (sv_out_first_add.isChecked) "1" else "0"
        mapTask["SN"] = mSN ?: ""

        // The operator details are nested under Op_TaskDetail in the task JSON rather than sent as
        // a separate request.
        val paramDetail: MutableMap<String, String?> = HashMap(16)
        paramDetail["StationID"] = userInfo.stationID
        paramDetail["StationName"] = userInfo.stationName
        paramDetail["Operator"] = userInfo.userName
        paramDetail["sn"] = mSN
        val jsonDetail = JSONObject(paramDetail.toMap())
        val jsonTask = JSONObject(mapTask.toMap())
        try {
            jsonTask.put("Op_TaskDetail", jsonDetail)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        //生成临时任务，保存至本地
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterInsertTask(response)
            }
        }
        showWaitDialog()
        HttpUtil.post("${getRandServer()}/Task_server/CreateTask",
                jsonTask.toString(), callback)
    }

    private fun afterInsertTask(response: String) {
        if (response.isEmpty()) {
            showToastShort(getString(R.string.outFirstGenIDFail))
        } else {
            // The task ID is the part of the response before the first "_": "123_x" gives "123",
            // and a response with no "_" is used whole.
            mTaskID = response.split("_")[0]
            mapTask["ID"] = mTaskID
            OutFirstDao.getInstance().insertTask(mapTask)

            // A fresh bundle is built for the new task, replacing any earlier one, so that scans
            // carry this task's ID and trip number.
            bundle = Bundle()
            bundle.putString("TaskID", mTaskID)
            bundle.putString("ForecastID", mForecastId)
            bundle.putString("SN", mSN)

            updateUI()
        }
    }

    private fun updateUI() {
        // Locks the setup controls once a task exists; showing the trip number on the button also
        // makes checkBarcodePre pass from now on.
        sp_out_first_mode.isEnabled = false
        sp_out_first_type.isEnabled = false
        sv_out_first_add.isEnabled = false
        tv_out_first_line.isEnabled = false
        btn_out_first_gen.isEnabled = false
        btn_out_first_gen.text = mForecastId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A line choice is applied only on RESULT_OK; it sets the line and rebuilds the
                // next-station list for it.
                REQUEST_LINE -> {
                    mLineCode = data?.getStringExtra("LineCode") ?: ""
                    mLineName = data?.getStringExtra("LineName") ?: ""
                    tv_out_first_line.text = mLineName
                    getNext(mLineCode)
                }
            }
        }

        // Scanner returns re-read the counts whatever the result code.
        if (requestCode == REQUEST_SCAN) {
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
            tv_out_first_count.text = "已扫描" + mTmCount + "件，作废" + mDelCount + "件"
        }
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        when (parent.id) {
            R.id.sp_out_first_mode -> {
                // For a resumed task both spinners are fixed, so their selection events are
                // ignored and nothing is downloaded.
                if (taskOrigin != null) return
                requestLineType()
            }
            R.id.sp_out_first_type -> {
                if (taskOrigin != null) return
                // The type text may be the "请选择" placeholder; requestLineInfo uses that to choose
                // between the LINE_FIRST_TYPE and LINE_NO labels.
                val type = typeAdapter?.getItem(position) ?: ""
                val modeTxt = sp_out_first_mode.selectedItem.toString()
                val mode = OutBusiness.getInstance()?.getTransportModeId(modeTxt) ?: ""
                requestLineInfo(mode, type)
            }
        }
    }

    private fun requestLineInfo(mode: String, type: String) {
        var json: String
        try {
            // The body holds only the station ID; filtering by mode and line type happens locally
            // once the response arrives.
            val param = JSONObject()
            param.put("StationID", userInfo.stationID)
            json = param.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            json = ""
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Same guard as requestLineType: a body that is not an array is
                // ignored.
                if (!response.startsWith("[")) {
                    return
                }
                val data = gson.fromJson(response, LineInfo::class.java)
                lineInfoList.clear()
                // Keeps active lines of the chosen mode and type that are not "配货" and whose line
                // code contains the start station ID from index 2. For example, start station
                // "ABCD" with line code "01ABCD9" gives substring(2, 6) = "ABCD", so that line is
                // kept.
                val filter = data.filter { item ->
                    item.transportMode == mode && item.ifDel == 0
                            && item.lineType == type && item.routeType != "配货"
                            && item.lineCode.substring(2, item.startStationID.length + 2) == item.startStationID
                }
                nextNames.clear()
                nextAdapter?.notifyDataSetChanged()
                lineInfoList.clear()
                lineInfoList.addAll(filter)
                // The label starts as "请选择". It becomes LINE_FIRST_TYPE when no line matches a
                // placeholder type, and LINE_NO when none matches a real type. A single match is
                // selected and its stations are loaded directly. Any placeholder label clears the
                // station list through getNext("").
                tv_out_first_line.text = LINE_SELECT
                if (lineInfoList.size == 0 && type == LINE_SELECT) {
                    tv_out_first_line.text = LINE_FIRST_TYPE
                } else if (lineInfoList.size == 0 && type != LINE_SELECT) {
                    tv_out_first_line.text = LINE_NO
                }
                if (lineInfoList.size == 1) {
                    tv_out_first_line.text = lineInfoList[0].lineName
                    getNext(lineInfoList[0].lineCode)
                }
                if (tv_out_first_line.text.toString() == LINE_SELECT || tv_out_first_line.text.toString() == LINE_FIRST_TYPE ||
                        tv_out_first_line.text.toString() == LINE_NO) {
                    getNext("")
                }
            }

        }
        HttpUtil.post(getRandServer() + "/App_Base_server/DownLoadLineInfo", json, callback)
    }

    private fun getNext(lineCode: String) {
        // Rebuilds nextMap from active, non-"配货" entries with this line code; when two entries
        // share an end-station name, the later ID wins.
        nextMap.clear()
        mLineCode = lineCode
        lineInfoList
                .filter { item ->
                    item.ifDel == 0 && item.lineCode == lineCode
                            && item.routeType != "配货"
                }
                .forEach { item ->
                    nextMap[item.endStationName] = item.endStationID
                }
        nextNames.clear()
        nextNames.addAll(nextMap.keys)
        // Two or more stations get "请选择" put first and the dropdown is opened. Otherwise LINE_NO
        // is added when the line label says so, or NEXT_FIRST_LINE when no line code is set, and a
        // lone real station stays preselected.
        if (nextNames.size > 1) {
            nextNames.add(0, LINE_SELECT)
        } else if (tv_out_first_line.text.toString() == LINE_NO) {
            nextNames.add(LINE_NO)
        } else if (lineCode.isEmpty()) nextNames.add(NEXT_FIRST_LINE)
        nextAdapter?.notifyDataSetChanged()
        if (nextNames.size > 1) {
            sp_out_first_next.post {
                sp_out_first_next.performClick()
            }
        }
    }

    /**
     * Nothing depends on a spinner losing its selection, so this is left empty.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
