/*
 * Runs an outbound distribution screen that either resumes a task passed in the intent under
 * "Task" or builds a new one from transport mode, line type, line, next station, company and
 * company bill ID. Spinner selections chain network calls: the mode spinner loads line types, the
 * type spinner loads line records, and a chosen line fills nextMap and nextNames through getNext.
 * Creating a task runs startCheck, afterCheckTask, startGenForecastID, afterGenForecastId and
 * afterInsertTask in turn, each posting the next request from its callback, and ends with the
 * Bundle that every later scan needs. Barcodes are typed or come back from CaptureActivity, are
 * handed to OutBusiness.handleResult, and counts are reread from OutFirstDao. Leaving goes through
 * checkEndScan, which can show server inventory totals and then waits for pending uploads over
 * EventBus before finishing.
 */
package com.bridanex.ztfbos.out

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.jakewharton.rxbinding.view.RxView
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
import com.bridanex.ztfbos.extended.LineInfo
import com.bridanex.ztfbos.extended.LineInfoItem
import com.bridanex.ztfbos.extended.LineType
import com.bridanex.ztfbos.extended.StatusMessage
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.util.AllCapTransformationMethod
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.HttpUtil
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
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.aty_out_third.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Spinner changes arrive in onItemSelected for all four spinners; view clicks arrive in onClick,
 * because the views register this activity as their click listener.
 */
class OutThirdAty : BaseActivity(), AdapterView.OnItemSelectedListener {

    /**
     * 用户信息
     */
    private lateinit var userInfo: UserInfo
    /**
     * 任务数据
     */
    private lateinit var mapTask: MutableMap<String, String>
    /**
     * 传递数据
     */
    private lateinit var bundle: Bundle
    /**
     * 车次号
     */
    var mForecastId: String = ""
    /**
     * 任务ID
     */
    private var mTaskID: String = ""
    /**
     * 任务扫描条码数量
     */
    private var mTmCount: Int = 0
    /**
     * 任务删除条码数量
     */
    private var mDelCount: Int = 0
    /**
     * 设备SN
     */
    private var mSN: String = ""
    /**
     * 传过来的任务
     */
    private var taskOrigin: OpTask? = null
    /**
     * 等待窗口
     */
    private var waitDialog: Dialog? = null

    /**
     * Request codes that onActivityResult uses to tell a line picked in OutChooseLineAty from a
     * return from CaptureActivity.
     */
    private val REQUEST_LINE = 101
    private val REQUEST_SCAN = 102
    /**
     * Prompt texts put into spinners and the line text view; other methods compare displayed text
     * with these constants to tell a real choice from a prompt, so editing one string changes
     * every such check.
     */
    private val LINE_SELECT = "请选择"
    private val LINE_NO = "无数据"
    private val LINE_FIRST_TYPE = "请先选择线路类型"
    private val NEXT_FIRST_LINE = "请先选择线路"

    /**
     * Each spinner has a backing list and an adapter; nextNames and comNames are changed in place
     * and their adapter notified, while modes and types get a new adapter whenever they are
     * filled.
     */
    private val modes = mutableListOf<String>()
    private var modeAdapter: ArrayAdapter<String>? = null
    private val types = mutableListOf<String>()
    private var typeAdapter: ArrayAdapter<String>? = null
    /**
     * nextMap maps next-station name to station ID and keeps insertion order, which decides the
     * order of IDs sent to the server; nextNames is the displayed list and may also hold a prompt,
     * either first or alone.
     */
    private val nextMap = mutableMapOf<String, String>()
    private val nextNames = mutableListOf<String>()
    private var nextAdapter: ArrayAdapter<String>? = null
    /**
     * comMap maps company name to company ID as loaded from OutFirstDao; comNames lists the names
     * shown in the company spinner, plus a prompt when needed.
     */
    private var comMap = mutableMapOf<String, String>()
    private val comNames = arrayListOf<String>()
    private var comAdapter: ArrayAdapter<String>? = null

    /**
     * Line code and form values cached by startCheck, checkBarcodePre and the line callbacks, then
     * read when the task map is built.
     */
    private var mLineCode = ""
    private var mLineName: String = ""
    private var mNextName: String = ""
    private var mCompanyName: String = ""
    private var mCompanyBillID: String = ""
    /**
     * Line records kept from the last DownLoadLineInfo reply after filtering; getNext and
     * afterGenForecastId search it by line code.
     */
    private val lineInfoList = mutableListOf<LineInfoItem>()

    /**
     * Fixed permission id returned to BaseActivity for this screen.
     */
    override fun getPermissionsId(): String {
        return "183"
    }

    override fun initView() {
        setContentView(R.layout.aty_out_third)
        setTitle("配货出库")
        showScan()
        sp_out_third_mode.onItemSelectedListener = this
        sp_out_third_type.onItemSelectedListener = this
        // Clicks on the line view, the count views, the end view, the goods-compare view and the
        // weight button all go to onClick.
        tv_out_third_line.setOnClickListener(this)
        // The adapter wraps nextNames itself, so clearing or adding to that list and calling
        // notifyDataSetChanged is enough to refresh the next-station spinner.
        nextAdapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, nextNames)
        sp_out_third_next.adapter = nextAdapter
        sp_out_third_next.onItemSelectedListener = this
        sp_out_third_company.onItemSelectedListener = this
        et_out_third_tm.transformationMethod = AllCapTransformationMethod()
        buttonAfterHeavy.setOnClickListener(this)  // 本地存储的扫描单号根据规则拼接调接口获取重量体积
        // throttleFirst drops further clicks for one second after the first, so a double tap does
        // not start two task-creation chains.
        RxView.clicks(btn_out_third_gen)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe { startCheck() }
        // Next or Done on the soft keyboard submits the typed barcode; returning true consumes the
        // action so focus stays in the field.
        et_out_third_tm.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                checkBarcode()
                return@setOnEditorActionListener true
            }
            false
        }
        // The camera scanner opens only when a forecast ID exists, a real next station is chosen
        // and camera permission passes; the chosen station, its ID and the warning switch are
        // added to the shared bundle so CaptureActivity gets them with task, forecast and SN.
        mToolbar.setOnMenuItemClickListener {
            if (checkBarcodePre() && checkNext() && BaseUtil.checkCameraPermission(
                            this
                    )
            ) {
                bundle.putString("EndStationID", nextMap[mNextName])
                bundle.putString("EndStationName", mNextName)
                bundle.putBoolean("openWarning", buttonWarning.isChecked)

                val intent = Intent(this, CaptureActivity::class.java)
                intent.putExtra("Bundle", bundle)
                startActivityForResult(intent, REQUEST_SCAN)
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }
        // Navigation finishes the screen directly only while no task exists; once a task ID is
        // set, checkEndScan takes over the exit.
        mToolbar.setNavigationOnClickListener {
            if (!checkEndScan()) AppManager.getAppManager().finishActivity()
        }

        ll_out_third_count.setOnClickListener(this)
        tv_out_third_count.setOnClickListener(this)
        ll_out_third_end.setOnClickListener(this)
        ll_goods_compare.setOnClickListener(this)
    }

    /**
     * Reads the user and device SN first, since both the resume branch and later requests use
     * them.
     */
    override fun initData() {
        userInfo = AppContext.getInstance().userInfo
        mSN = AppContext.getInstance().getProperty("SN")

        // Resume branch: every field is filled from the passed task and the selectors are
        // disabled, so only scanning remains.
        if (intent.getParcelableExtra<OpTask>("Task") != null) {

            taskOrigin = intent.getParcelableExtra("Task")

            taskOrigin?.let {
                modes.add(it.tansportMode)
                // Any line type other than 干线 is shown as 支线, so the locked type spinner holds one
                // of exactly two values.
                if (it.lineType != "干线") {
                    it.lineType = "支线"
                }
                types.add(it.lineType)
            }

            modeAdapter =
                    ArrayAdapter(this, android.R.layout.simple_list_item_1, modes)
            sp_out_third_mode.adapter = modeAdapter
            sp_out_third_mode.isEnabled = false
            typeAdapter =
                    ArrayAdapter(this, android.R.layout.simple_list_item_1, types)
            sp_out_third_type.adapter = typeAdapter
            sp_out_third_type.isEnabled = false
            mLineCode = taskOrigin?.lineCode ?: ""
            mLineName = taskOrigin?.lineName ?: ""
            mNextName = taskOrigin?.nextStationName ?: ""
            tv_out_third_line.text = mLineName
            tv_out_third_line.isEnabled = false
            nextNames.clear()
            // The task stores next stations as comma-separated names and IDs in matching order;
            // pairing them by position rebuilds nextMap, e.g. names "A,B" with IDs "1,2" give A→1
            // and B→2.
            val arrayNext = mNextName.split(",")
            nextNames.addAll(arrayNext)
            val arrayNextID = (taskOrigin?.nextStationID ?: "").split(",")
            var index = 0
            for (s in nextNames) {
                nextMap[s] = arrayNextID[index]
                index++
            }
            // Several stations get LINE_SELECT in front so the user must pick; a single station is
            // the only item and is used as is. An empty name list splits to one empty entry and
            // gets LINE_NO or NEXT_FIRST_LINE appended according to the line text and line code.
            if (nextNames.size > 1)
                nextNames.add(0, LINE_SELECT)
            else
                if (tv_out_third_line.text.toString() == LINE_NO)
                    nextNames.add(LINE_NO)
                else if (mLineCode.isEmpty()) nextNames.add(NEXT_FIRST_LINE)
            nextAdapter?.notifyDataSetChanged()
            // With more than one entry the dropdown opens at once; post defers performClick until
            // the spinner is attached and laid out.
            if (nextNames.size > 1)
                sp_out_third_next.post { sp_out_third_next.performClick() }

            // Only the task's own company is listed; comMap is still loaded for lookups.
            comMap = OutFirstDao.getInstance().company
            taskOrigin?.let { comNames.add(it.configCompany) }
            comAdapter =
                    ArrayAdapter(this, android.R.layout.simple_list_item_1, comNames)
            sp_out_third_company.adapter = comAdapter
            sp_out_third_company.isEnabled = false

            et_out_third_company_bill_id.setText(taskOrigin?.configBillID ?: "")
            et_out_third_company_bill_id.isEnabled = false

            // The forecast ID replaces the generate label on the button, which is what
            // checkBarcodePre tests to allow scanning.
            mForecastId = taskOrigin?.forecastID ?: ""
            btn_out_third_gen.text = mForecastId
            btn_out_third_gen.isEnabled = false
            mTaskID = taskOrigin?.id ?: ""

            // This bundle carries task ID, forecast ID and SN to handleResult and CaptureActivity;
            // afterInsertTask builds the same keys for a new task.
            bundle = Bundle()
            bundle.putString("TaskID", mTaskID)
            bundle.putString("ForecastID", mForecastId)
            bundle.putString("SN", mSN)
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
            tv_out_third_count.text = "实际件数" + mTmCount + "件，作废件数" + mDelCount + "件"

            // Focus and the keyboard go to the barcode field only when nextNames holds a single
            // entry, so scanning can start without a choice.
            if (nextNames.size == 1) {
                et_out_third_tm.requestFocus()
                TDevice.showSoftKeyboard(et_out_third_tm)
            }

        } else {
            // New-task branch: only road transport is offered, and the mode spinner's selection
            // handler then starts the line-type download.
            modes.clear()
            modes.add("公路")
            modeAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, modes)
            sp_out_third_mode.adapter = modeAdapter

            comMap = OutFirstDao.getInstance().company

            // The company list comes from the local company map keys.
            comNames.addAll(comMap.keys)

            // More than one company gets LINE_SELECT first, none gives LINE_NO alone, and exactly
            // one stays as the default selection.
            if (comNames.size > 1)
                comNames.add(0, LINE_SELECT)
            if (comNames.size == 0) comNames.add(0, LINE_NO)
            comAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, comNames)
            sp_out_third_company.adapter = comAdapter
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_out_third_line -> {
                // The picker stays closed while the line text is LINE_NO or LINE_FIRST_TYPE, since
                // no line list applies; LINE_SELECT or a line name still opens it.
                if (tv_out_third_line.text.toString() != LINE_NO && tv_out_third_line.text.toString() != LINE_FIRST_TYPE) {
                    val intent = Intent(this, OutChooseLineAty::class.java)
                    // The mode name is converted to its ID through OutBusiness; a missing
                    // selection or a null instance sends an empty string.
                    intent.putExtra(
                            "TransportMode",
                            OutBusiness.getInstance()
                                    ?.getTransportModeId((sp_out_third_mode.selectedItem ?: "").toString()) ?: ""
                    )
                    intent.putExtra(
                            "LineType",
                            sp_out_third_type.selectedItem.toString()
                    )
                    intent.putExtra("CLASS_TYPE", javaClass.name)
                    startActivityForResult(intent, REQUEST_LINE)
                }
            }
            // 查看货物对比
            R.id.ll_goods_compare -> {
                // Both a next station and a forecast ID are required before comparing goods.
                if (nextMap.isEmpty()) {
                    ToastUtils.showLongToast(this, "下一站信息不能为空")
                } else if (TextUtils.isEmpty(mForecastId)) {
                    ToastUtils.showLongToast(this, "车次号不能为空")
                } else {
                    val intent = Intent(this, OutGoodsCompareActivity::class.java)
                    // Only station IDs are passed, in nextMap order.
                    val nextList = arrayListOf<String>()
                    for (o in nextMap.keys) {
                        nextList.add(nextMap[o] ?: "")
                    }
                    intent.putExtra("ForecastId", mForecastId)
                    intent.putStringArrayListExtra("NextStationID", nextList)
                    startActivity(intent)
                }
            }
            R.id.ll_out_third_count -> {
                // The barcode list opens only for an existing task that has at least one scanned
                // or voided item.
                if (TextUtils.isEmpty(mTaskID) || (mTmCount == 0 && mDelCount == 0)) return
                val intent = Intent(this, OutBarcodeAty::class.java)
                intent.putExtra("TaskID", mTaskID)
                startActivity(intent)
            }
            // Same exit rule as toolbar navigation.
            R.id.ll_out_third_end -> if (!checkEndScan()) AppManager.getAppManager()
                    .finishActivity()
            R.id.buttonAfterHeavy ->
                // 本地存储的扫描单号根据规则拼接调接口获取重量体积
                requestAfterHeavy()
        }
    }

    /**
     * 请求线路类型
     */
    private fun requestLineType() {
        // A JSONException leaves the body empty and the request is still sent.
        val json = try {
            JSONObject().also {
                it.put("StationID", userInfo.stationID)
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadLineType",
                json,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        // A reply that does not start with a JSON array bracket is ignored,
                        // leaving the current types untouched.
                        if (!response.startsWith("[")) {
                            return
                        }
                        val list = getGson().fromJson(response, LineType::class.java)
                        types.clear()
                        list.map { it.itemValue }.also { types.addAll(it) }
                        // Two or more types get the prompt first, none gives LINE_NO, and one
                        // stays alone; e.g. ["A","B"] becomes [请选择, "A", "B"].
                        if (types.size > 1) {
                            types.add(0, "请选择")
                        } else {
                            if (types.size == 0) types.add(0, LINE_NO)
                        }
                        // Replacing the adapter gives the type spinner a fresh list;
                        // onItemSelected then requests line records for whatever item is selected,
                        // a prompt included.
                        typeAdapter =
                                ArrayAdapter(this@OutThirdAty, android.R.layout.simple_spinner_dropdown_item, types)
                        sp_out_third_type.adapter = typeAdapter

                    }
                })
    }

    /**
     * 更新计数
     */
    fun updateCount() {
        // Rereads both counts from OutFirstDao for the current task rather than counting in
        // memory.
        mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
        mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
        tv_out_third_count.text = "实际件数" + mTmCount + "件，作废件数" + mDelCount + "件"
        // Clears the field for the next barcode; the keyboard is shown 100 ms later through a
        // Handler on the calling thread's looper, after focus has moved.
        et_out_third_tm.setText("")

        et_out_third_tm.requestFocus()
        val handler = Handler()
        handler.postDelayed({ TDevice.showSoftKeyboard(et_out_third_tm) }, 100)
    }

    /**
     * 开始检查
     */
    private fun startCheck() {
        // Validates next station, company and company bill ID in that order, stopping at the first
        // failure with its own toast.
        mLineName = tv_out_third_line.text.toString()
        mNextName = sp_out_third_next.selectedItem?.toString() ?: ""
        if (StringUtils.isBlank(mNextName) || mNextName == LINE_SELECT || mNextName == LINE_NO) {
            AppContext.showToastShort(getString(R.string.outFirstFirstNext))
            return
        }
        mCompanyName = sp_out_third_company.selectedItem?.toString() ?: ""
        if (StringUtils.isBlank(mCompanyName) || mCompanyName == LINE_SELECT || mCompanyName == LINE_NO) {
            AppContext.showToastShort(getString(R.string.outThirdMustCompany))
            return
        }
        mCompanyBillID = et_out_third_company_bill_id.text.toString()
        if (StringUtils.isBlank(mCompanyBillID)) {
            AppContext.showToastShort(getString(R.string.outThirdMustCompanyBillID))
            return
        }

        // Asks the server for open tasks of this task type at the user's station; DateCount is
        // sent as "3".
        val map = HashMap<String, String>()
        map["StationID"] = userInfo.stationID
        map["TaskType"] = "配货出库"
        map["DateCount"] = "3"

        // The wait dialog is hidden in the callback before the reply is inspected.
        showWaitDialog()

        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/Task_server/SelectTask",
                MapUtils.toJson(map),
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)

                        hideWaitDialog()

                        afterCheckTask(response)
                    }
                })
    }

    /**
     * 检查后面
     */
    private fun afterCheckTask(result: String) {
        // A null or empty list means no open tasks, so the forecast ID is requested at once.
        val list = JSONUtils.parseKeyAndValueToMapList(result)

        if (list == null || list.isEmpty()) {
            startGenForecastID()
            return
        }

        // Counts open tasks on the same line code; e.g. three returned tasks with two on mLineCode
        // ask the user about 2, and only confirming continues.
        var count = 0
        for (map in list) {
            if (map["LineCode"] == mLineCode) count++
        }

        if (count > 0) {
            DialogHelp.getConfirmDialog(
                    this, "当前线路有" + count + "条任务未完成，是否继续添加？"
            ) { startGenForecastID() }
                    .show()
        } else {
            startGenForecastID()
        }
    }

    /**
     * 开始生成车次号
     */
    private fun startGenForecastID() {
        // Requests a new forecast ID for the chosen line and station.
        val map = HashMap<String, String>()
        map["LineCode"] = mLineCode
        map["StationID"] = userInfo.stationID

        showWaitDialog()

        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Oper_server/GetForecastID",
                MapUtils.toJson(map),
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)

                        hideWaitDialog()

                        afterGenForecastId(response)
                    }
                })
    }

    /**
     * 生成车次号后面
     *
     * @param response 响应
     */
    private fun afterGenForecastId(response: String) {
        // An empty reply is treated as an invalid line and stops the chain.
        if (response.isEmpty()) {
            AppContext.showToastShort(getString(R.string.outFirstInvalidLine))
            return
        }

        mForecastId = response

        // The task map is kept in the field because afterInsertTask stores it locally once the
        // server returns an ID.
        mapTask = HashMap()
        mapTask["StationID"] = userInfo.stationID
        mapTask["StationName"] = userInfo.stationName
        mapTask["Operator"] = userInfo.userName
        mapTask["ForecastID"] = mForecastId
        mapTask["TaskType"] = "配货出库"
        mapTask["LineCode"] = mLineCode
        mapTask["LineName"] = mLineName
        // LineID comes from the first non-deleted cached record with this line code; when none
        // matches, first throws, the exception is caught and LineID is left out of the task.
        try {
            lineInfoList.first { it.lineCode == mLineCode && it.ifDel == 0 }.also {
                mapTask["LineID"] = it.lineID
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mapTask["TansportMode"] = sp_out_third_mode.selectedItem?.toString() ?: ""
        mapTask["LineType"] = sp_out_third_type.selectedItem?.toString() ?: ""

        // Joins names and IDs in nextMap order and drops the trailing comma; e.g. {A→1, B→2} gives
        // "A,B" and "1,2", the format initData splits again when a task is resumed.
        val nextBillIDList = StringBuilder()
        val nextNameList = StringBuilder()
        for (name in nextMap.keys) {
            nextNameList.append(name).append(",")
            nextBillIDList.append(nextMap[name]).append(",")
        }
        val nextBillIDString =
                nextBillIDList.substring(0, nextBillIDList.toString().length - 1)
        val nextNameString =
                nextNameList.substring(0, nextNameList.toString().length - 1)
        mapTask["NextStationID"] = nextBillIDString
        mapTask["NextStationName"] = nextNameString

        mapTask["ConfigCompany"] = mCompanyName
        // The company ID is looked up by the selected name, empty when the name is not in comMap.
        mapTask["ConfigCompanyID"] = comMap[mCompanyName] ?: ""
        mapTask["ConfigBillID"] = mCompanyBillID

        mapTask["SN"] = mSN

        // The nested Op_TaskDetail object repeats station, operator and SN; null user values
        // become empty strings.
        val map = HashMap<String, String>()
        map["StationID"] = userInfo.stationID ?: ""
        map["StationName"] = userInfo.stationName ?: ""
        map["Operator"] = userInfo.userName ?: ""
        map["sn"] = mSN

        val taskDetail = JSONObject(map as Map<*, *>)
        val json = JSONObject(mapTask as Map<*, *>)

        try {
            json.put("Op_TaskDetail", taskDetail)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The task is created on the server first; the local copy is written only after a
        // non-empty reply.
        showWaitDialog()

        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/Task_server/CreateTask",
                json.toString(),
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)

                        hideWaitDialog()

                        afterInsertTask(response)
                    }
                })
    }

    /**
     * 插入任务后面
     *
     * @param response 响应
     */
    private fun afterInsertTask(response: String) {
        if (response.isEmpty()) {
            AppContext.showToastShort(getString(R.string.outThirdInsertTaskFail))
            return
        }

        // Only the text before the first underscore is used as task ID; e.g. "123_x" gives "123",
        // and a reply without an underscore is used whole.
        val parts = response.split("_")
        mTaskID = parts[0]
        mapTask["ID"] = mTaskID
        val dao = OutFirstDao.getInstance()
        dao.insertTask(mapTask)

        bundle = Bundle()
        bundle.putString("TaskID", mTaskID)
        bundle.putString("ForecastID", mForecastId)
        bundle.putString("SN", mSN)

        // After this the screen is in scanning state: the task ID is set and the form is locked.
        updateUI()
    }

    /**
     * 更新ui
     */
    private fun updateUI() {
        // Locks every selector so line, stations and company cannot change once the task exists;
        // showing the forecast ID on the button is what checkBarcodePre checks.
        sp_out_third_mode.isEnabled = false
        sp_out_third_type.isEnabled = false
        tv_out_third_line.isEnabled = false
        sp_out_third_next.isEnabled = false
        sp_out_third_company.isEnabled = false
        et_out_third_company_bill_id.isEnabled = false
        btn_out_third_gen.isEnabled = false
        btn_out_third_gen.text = mForecastId
    }

    /**
     * 检查条码前面
     *
     * @return 判断结果
     */
    private fun checkBarcodePre(): Boolean {
        // Refreshes the cached form values, then only checks whether the button still shows the
        // generate label; the other values are not validated here.
        mLineName = tv_out_third_line.text.toString()
        mNextName = sp_out_third_next.selectedItem?.toString() ?: ""
        mCompanyName = sp_out_third_company.selectedItem?.toString() ?: ""
        mCompanyBillID = et_out_third_company_bill_id.text.toString()

        if (btn_out_third_gen.text == getString(R.string.outFirstGenForecastID)) {
            AppContext.showToastShort(getString(R.string.outFirstFirstForecastID))
            return false
        }

        return true
    }

    /**
     * 检查下一站
     *
     * @return 判断结果
     */
    private fun checkNext(): Boolean {
        mNextName = sp_out_third_next.selectedItem?.toString() ?: ""
        // Accepts only a real station name, rejecting blank text and all three prompts.
        if (StringUtils.isBlank(mNextName) || mNextName == LINE_SELECT || mNextName == LINE_NO || mNextName == NEXT_FIRST_LINE) {
            AppContext.showToastShort(getString(R.string.outFirstFirstNext))
            return false
        }

        return true
    }

    /**
     * 检查条码
     */
    private fun checkBarcode() {
        // Upper-cases with Locale.ROOT so the result does not depend on device language; the code
        // passes if any one of the four BusinessUtil checks accepts it.
        val barcode = et_out_third_tm.text.toString().toUpperCase(Locale.ROOT)
        if (!BusinessUtil.checkConsignID(barcode) &&
                !BusinessUtil.checkSub(barcode) &&
                !BusinessUtil.checkReturn(barcode) &&
                !BusinessUtil.checkNewConsignID(barcode)
        ) {
            AppContext.showToastShort(getString(R.string.isInvalidConsignID))
            return
        }
        if (!checkBarcodePre() || !checkNext())
            return

        // The currently selected station is written into the shared bundle on every scan, so
        // handleResult always sees the present choice.
        bundle.putString("EndStationName", sp_out_third_next.selectedItem?.toString() ?: "")
        bundle.putString(
                "EndStationID", nextMap[sp_out_third_next.selectedItem?.toString() ?: ""]
        )
        OutBusiness.getInstance()
                ?.handleResult(barcode, bundle, null, this, "0", buttonWarning.isChecked)
    }

    /**
     * 请求已扫描单号的重量体积
     */
    private fun requestAfterHeavy() {
        if (!checkBarcodePre() || !checkNext())
            return
        // Uses the cached scan count, which updateCount and onActivityResult keep current.
        if (mTmCount <= 0) {
            ToastUtils.showLongToast(this, "请先扫描单号！")
            return
        }
        // 本地扫描的单号
        val local: MutableList<String> = OutFirstDao.getInstance().selectAllScanBarcode(mForecastId)
        // 只保留长度为15的单号
        val consignIds: ArrayList<String> = ArrayList()
        // Only 15-character codes are kept, then grouped by their first 12 characters; e.g.
        // ABCDEFGHIJKL001 and ABCDEFGHIJKL002 form one entry with ConsignID ABCDEFGHIJKL and Count
        // 2.
        for (str in local) {
            if (str.length == 15) consignIds.add(str)
        }
        // 生成获取重量体积接口的请求Json串(按照单号前12位分组)
        val groupMap = consignIds.groupBy { key: String -> key.substring(0, 12) }
        val jsonArr = JSONArray()
        for (key in groupMap.keys) {
            try {
                val jsonObject = JSONObject()
                // 分组的前12位作为ConsignID添加到JsonArray
                jsonObject.put("ConsignID", key)
                jsonObject.put("Count", groupMap[key]?.size)
                jsonArr.put(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // The request goes out even when no code qualified, with an empty JSON array.
        showWaitDialog()

        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/FuZhong",
            jsonArr.toString(),
            object : StringCallback() {
                @SuppressLint("CheckResult")
                override fun onResponse(response: String) {
                    super.onResponse(response)

                    hideWaitDialog()

                    // An empty reply and a status other than 1 both show the same no-data toast.
                    if (response.isEmpty()) {
                        AppContext.showToast("未查询到相关数据")
                        return
                    }

                    val status = getGson().fromJson(response, StatusMessage::class.java)

                    if (1 != status.status) {
                        AppContext.showToast("未查询到相关数据")
                        return
                    }

                    val msg = status.msg
                    showAfterHeavyMessage(msg ?: "")
                }
            })
    }

    /**
     * 展示发车重量信息
     *
     * @param info 重量体积信息[重量|体积]
     */
    @SuppressLint("CheckResult")
    private fun showAfterHeavyMessage(info: String) {

        // Expects weight and volume separated by |; e.g. "12.5|0.3" shows weight 12.5kg and volume
        // 0.3m³, and text without | shows only the weight.
        val list = info.split("|")
        var message = "重量:"
        if (list.isNotEmpty()) {
            message = "重量:" + list[0] + "kg"
            if (list.size > 1) message += "，体积:" + list[1] + "m³"
        }

        DialogHelp.getMessageDialog(this, message).show()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            // Back is consumed when checkEndScan handles the exit; otherwise the default handling
            // runs and closes the screen.
            return checkEndScan() || super.onKeyDown(keyCode, event)

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 检查结束扫描
     *
     * @return 判断结果
     */
    private fun checkEndScan(): Boolean {
        // Returns false only when no task exists, so callers finish directly; otherwise it returns
        // true and the exit continues through endScan at once when nothing was scanned or voided,
        // or through the inventory dialog.
        if (mTaskID.isEmpty())
            return false

        if (mTmCount <= 0 && mDelCount <= 0) {
            endScan()
        } else {
            requestScanInventory()
        }

        return true
    }

    /**
     * 发在盘存信息
     */
    private fun requestScanInventory() {
        if (nextMap.isEmpty()) {
            ToastUtils.showLongToast(this, "下一站信息不能为空")
            return
        }
        if (TextUtils.isEmpty(mForecastId)) {
            ToastUtils.showLongToast(this, "车次号不能为空")
            return
        }
        // NextStationID is sent as a JSON array of IDs in nextMap order; a JSONException sends an
        // empty body.
        val json = try {
            val objectRoot = JSONObject()
            objectRoot.put("StationID", userInfo.stationID)
            val nextArr = JSONArray()
            for (entry in nextMap.entries) {
                nextArr.put(entry.value)
            }
            objectRoot.put("NextStationID", nextArr)
            objectRoot.put("ForecastID", mForecastId)

            objectRoot.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        showWaitDialog()

        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Oper_server/GetOutGoodsCountNew",
                json,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)

                        hideWaitDialog()

                        if (response.isEmpty()) {
                            AppContext.showToast("未查询到数据")
                            return
                        }
                        // ScanInventoryTypeToken supplies the generic list type, which Gson needs
                        // to build List<OutGoodsCompareBean>.
                        val type = ScanInventoryTypeToken().type
                        val lists = getGson().fromJson<List<OutGoodsCompareBean>>(response, type)
                        // After this toast an empty list still reaches the dialog, with every
                        // server total zero.
                        if (lists.isEmpty()) {
                            AppContext.showToast("未查询到数据")
                        }
                        // Sums goodsCount, fbCount and pdaCount over all next stations; e.g. two
                        // items with goodsCount 5 and 3 give 8.
                        var scanTotalNumberOfWaybill = 0
                        var totalInInventory = 0
                        var totalInInventoryNoZuofei = 0
                        for (item in lists) {
                            scanTotalNumberOfWaybill += item.goodsCount
                            totalInInventory += item.fbCount
                            totalInInventoryNoZuofei += item.pdaCount
                        }
                        // 已经扫码数
                        val hasSweptTheReceiptNum =
                            OutFirstDao.getInstance().countHasSweptTheReceiptNum(mForecastId)
                        showScanData(
                            scanTotalNumberOfWaybill,
                            totalInInventory,
                            totalInInventoryNoZuofei,
                            hasSweptTheReceiptNum
                        )
                    }
                })
    }

    /**
     * 展示扫描数据
     *
     * @param totalNumberOfWaybill WMIS当前车次应到件
     * @param totalInInventory     WMIS当前车次盘点总数
     */
    @SuppressLint("CheckResult")
    private fun showScanData(
        totalNumberOfWaybill: Int, totalInInventory: Int,
        totalNumberOfScannedItems: Int, totalHasSweptTheReceipt: Int
    ) {
        // Confirming runs endScan, which either finishes the screen or starts waiting for uploads,
        // and then dismisses the dialog.
        DialogHelp.showOutboundDataDialog(this,
            totalNumberOfWaybill, totalInInventory, totalNumberOfScannedItems, totalHasSweptTheReceipt,
            { dialog: DialogInterface?, _ ->
                endScan()
                dialog?.dismiss()
            }).show()

    }

    /**
     * 结束扫描
     */
    private fun endScan() {
        // Writes scan status -1 for the task into the local store before the upload check.
        OutFirstDao.getInstance().insertScanStatus(mTaskID, -1)

        // With no unuploaded records left, the sub-task check runs and the screen finishes;
        // otherwise the upload wait starts.
        if (OutFirstDao.getInstance().getUnUpload(mTaskID).isEmpty()) {
            OutBusiness.getInstance()?.checkEndSubTask(mTaskID)
            AppManager.getAppManager().finishActivity()
        } else {
            showUpWaitAlert()
        }
    }

    /**
     * 显示上传等待对话框
     */
    private fun showUpWaitAlert() {
        // Keeps one wait dialog, dismissing it before showing it again, so a retry never stacks a
        // second dialog.
        if (waitDialog == null) {
            waitDialog = DialogHelp.getWaitDialog(this, "正在上传数据\n请稍后...")
        } else {
            waitDialog?.dismiss()
        }
        waitDialog?.show()
        // After 35 seconds (35 * 1000 ms) a dialog still showing means no matching CloseWaitDialog
        // arrived; the screen stops listening and offers a retry, which calls this method again,
        // or an exit.
        Handler().postDelayed({
            if (waitDialog != null && waitDialog!!.isShowing) {
                waitDialog?.dismiss()
                EventBus.getDefault().unregister(this@OutThirdAty)
                DialogHelp.getCustomizeDialog(
                        this@OutThirdAty, "数据上传失败，点击确定重新上传、取消则返回扫描页！",
                        "退出扫描页",
                        View.OnClickListener { showUpWaitAlert() }, View.OnClickListener { AppManager.getAppManager().finishActivity() }
                ).show()
            }
        }, (35 * 1000).toLong())
        // Registers before posting InstantUpload so a CloseWaitDialog sent in response can be
        // received; the isRegistered check matters because EventBus throws on a second
        // registration across retries.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        EventBus.getDefault().post(InstantUpload())
    }

    @Subscribe
    fun onCloseWait(closeWaitDialog: CloseWaitDialog) {
        if (closeWaitDialog.taskID == mTaskID) {
            if (waitDialog != null && waitDialog!!.isShowing) {
                waitDialog?.dismiss()
                EventBus.getDefault().unregister(this)
                AppManager.getAppManager().finishActivity()
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onItemSelected(
            adapterView: AdapterView<*>, view: View, position: Int, id: Long
    ) {
        when (adapterView.id) {
            R.id.sp_out_third_mode -> {
                // With a resumed task every spinner handler returns at once, since its values are
                // fixed.
                if (taskOrigin != null) return
                // Any mode selection, whatever its position, reloads the line types.
                requestLineType()
            }
            // Company and next-station choices need no reaction here; their values are read later
            // by startCheck and checkBarcodePre.
            R.id.sp_out_third_company -> if (taskOrigin != null) return
            R.id.sp_out_third_next -> if (taskOrigin != null) return
            R.id.sp_out_third_type -> {
                if (taskOrigin != null) return
                // The mode is passed as its ID and the type as the selected text, which can be a
                // prompt; requestLineInfo handles that case.
                requestLineInfo(
                        OutBusiness.getInstance()?.getTransportModeId(
                                sp_out_third_mode.selectedItem.toString()
                        ) ?: "",
                        typeAdapter?.getItem(position) ?: ""
                )
            }
        }
    }

    /**
     * 请求线路信息
     *
     * @param mode 运输方式
     * @param type 线路类型
     */
    private fun requestLineInfo(mode: String, type: String) {
        // Only StationID is sent; mode and type are applied to the reply on the device.
        val json = try {
            JSONObject().also {
                it.put("StationID", userInfo.stationID)
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadLineInfo",
                json,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        if (!response.startsWith("[")) {
                            return
                        }
                        val list = getGson().fromJson(response, LineInfo::class.java)
                        lineInfoList.clear()
                        val tempList = mutableListOf<LineInfoItem>()
                        list.forEach {
                            // Keeps non-deleted 配货 records of the chosen mode and type whose line
                            // code, from its third character on, starts with the start station ID;
                            // e.g. start station S01 matches a line code whose characters 3 to 5
                            // are S01.
                            if (it.transportMode == mode &&
                                    it.lineType == type &&
                                    it.routeType == "配货" &&
                                    it.ifDel == 0 &&
                                    it.lineCode.substring(2, it.startStationID.length + 2) == it.startStationID
                            ) {
                                tempList.add(it)
                            }
                        }
                        // Next stations are cleared until a line is known.
                        nextNames.clear()
                        nextAdapter?.notifyDataSetChanged()
                        lineInfoList.clear()
                        lineInfoList.addAll(tempList)
                        // The line text defaults to LINE_SELECT, becomes LINE_FIRST_TYPE when the
                        // type was the prompt and nothing matched, and LINE_NO when a real type
                        // matched nothing.
                        tv_out_third_line.text = LINE_SELECT
                        if (lineInfoList.size == 0 && type == LINE_SELECT) {
                            tv_out_third_line.text = LINE_FIRST_TYPE
                        } else if (lineInfoList.size == 0 && type != LINE_SELECT) {
                            tv_out_third_line.text = LINE_NO
                        }
                        // One matching record selects its line at once and fills the next stations
                        // from it.
                        if (lineInfoList.size == 1) {
                            tv_out_third_line.text = lineInfoList[0].lineName
                            try {
                                getNext(lineInfoList[0].lineCode)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // For any prompt text getNext("") empties nextMap and leaves a single
                        // prompt in nextNames, LINE_NO or NEXT_FIRST_LINE according to the line
                        // text.
                        val lineStr = tv_out_third_line.text.toString()
                        if (lineStr == LINE_SELECT || lineStr == LINE_FIRST_TYPE || lineStr == LINE_NO)
                            getNext("")
                    }
                })
    }

    /**
     * 获取下一站
     *
     * @param lineCode 线路编号
     */
    private fun getNext(lineCode: String) {
        // Also records the line code, which startCheck and afterGenForecastId use later.
        nextMap.clear()
        mLineCode = lineCode
        val list = lineInfoList
                .filterTo(mutableListOf()) { it.ifDel == 0 && it.lineCode == lineCode && it.routeType == "配货" }
        // Each record of the line becomes one next station; a repeated end-station name keeps the
        // ID of the later record.
        for (item in list) {
            nextMap[item.endStationName] = item.endStationID
        }
        nextNames.clear()
        nextNames.addAll(nextMap.keys)
        // Same prompt rules as in initData: several stations get LINE_SELECT first, none gets
        // LINE_NO or NEXT_FIRST_LINE, one stays alone.
        if (nextNames.size > 1)
            nextNames.add(0, LINE_SELECT)
        else
            if (tv_out_third_line.text.toString() == LINE_NO)
                nextNames.add(LINE_NO)
            else if (lineCode.isEmpty())
                nextNames.add(NEXT_FIRST_LINE)
        nextAdapter?.notifyDataSetChanged()
        if (nextNames.size > 1)
            sp_out_third_next.post { sp_out_third_next.performClick() }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A picked line sets code, name and text, then fills next stations; a cancelled picker
            // changes nothing.
            if (requestCode == REQUEST_LINE) {
                mLineCode = data?.getStringExtra("LineCode") ?: ""
                mLineName = data?.getStringExtra("LineName") ?: ""

                tv_out_third_line.text = mLineName

                getNext(mLineCode)
            }
        }
        // Counts are reread after the scanner returns, regardless of its result code.
        if (requestCode == REQUEST_SCAN) {
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID)
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID)
            tv_out_third_count.text = "已扫描" + mTmCount + "件，作废" + mDelCount + "件"
        }
    }
}
