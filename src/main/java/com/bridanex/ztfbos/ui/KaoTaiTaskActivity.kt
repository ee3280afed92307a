/*
 * Confirms a vehicle's arrival at the user's station. The user types or scans a plate number, the
 * server resolves it to a forecast ID, and up to four seal codes are collected into a RecyclerView
 * list before everything is posted to ConfirmIn. Key, editor-action and click listeners, plus scan
 * results, feed two paths: requestCarNum/parseCar, which fills forecastId (through a bottom-sheet
 * choice when several rows match), and checkSealNum, which validates and appends seal codes. For a
 * new task each seal first goes through ConfirmInLoadForecastID, whose reply may fill an empty
 * forecastId. A reply of "1" leads to CheckForecastID, which picks the next station screen before
 * this one closes.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.KaoTaiBean
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.dialog.BottomSheetClickListener
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.dialog.KaoTaiDialogBean
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.extended.StationInfo
import com.bridanex.ztfbos.factory.KaoTaiItemFactory
import com.bridanex.ztfbos.factory.KaoTaiTaskItemFactory
import com.bridanex.ztfbos.util.AllCapTransformationMethod
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import kotlinx.android.synthetic.main.activity_kao_tai_task.*

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

import org.json.JSONException
import org.json.JSONObject

class KaoTaiTaskActivity : BaseActivity(), View.OnKeyListener, TextWatcher ,
    TextView.OnEditorActionListener{

    /**
     * Set only when the plate came back from the scanner, and cleared by the TAB key; it is sent
     * as IfScan 1 or 0.
     */
    private var mIsScanCar = false
    /**
     * Copied into every seal saved afterwards, so it stays true after a scan until TAB clears it.
     */
    private var mIsScanNum = false
    /**
     * Comes from the intent for existing tasks; for new tasks checkSealNum and afterGetLineType
     * re-read it from editNumberPlate.
     */
    private var transToolsCode: String? = null
    /**
     * Filled from the intent, from parseCar, from the bottom-sheet choice or by syncForecastId;
     * when empty at confirm time, confirming turns into a plate lookup instead.
     */
    private var forecastId: String? = null
    /**
     * Also decides which plate widgets are shown and whether each seal triggers a
     * ConfirmInLoadForecastID request.
     */
    private var isNewTask = false//标识是否是新建任务也就是第一次输入车牌号
    /**
     * Reset to null before each parse, so an earlier reply can never pass the blank check in
     * afterGetForecastId.
     */
    private var mForecastIdServer:String? = null

    private var adapter: AssemblyRecyclerAdapter? = null
    /**
     * The seal being processed, with lowercase f turned into F; saveScanNum reads it later, even
     * after a network round trip.
     */
    private var editSealString:String? = null
    /**
     * Request codes tell onActivityResult whether the scan result belongs to the plate field or
     * the seal field.
     */
    private val REQUEST_CAR = 101
    private val REQUEST_SEAL_NUM = 102

    /**
     * The same instance backs the adapter and KaoTaiTaskItemFactory, so mutating it and then
     * calling notifyDataSetChanged is enough; its order is the order sent in QianFengCode.
     */
    private val listSeanNum = arrayListOf<KaoTaiBean>()

    private val GAN_XIAN = "干线"
    /**
     * Only when this equals GAN_XIAN does confirming require at least one seal; the bottom-sheet
     * choice sets it and a plate edit resets it.
     */
    private var  mLineType = "干线"

    override fun initView() {
        setContentView(R.layout.activity_kao_tai_task)
        setTitle(getString(R.string.kao_tai_task))

    }

    override fun initData() {
        transToolsCode = intent.getStringExtra(KaoTaiItemFactory.TRANS_TOOLS_CODE)
        forecastId = intent.getStringExtra(KaoTaiItemFactory.FORECAST_ID)
        isNewTask = intent.getBooleanExtra(KaoTaiItemFactory.NEW_TASK,false)

        // A new task gets an editable plate field with a scan button and listeners; otherwise the
        // plate is fixed text taken from the intent.
        if(isNewTask){
            editNumberPlate.visibility = View.VISIBLE
            imgPlateScanning.visibility = View.VISIBLE
            numberPlateNum.visibility = View.GONE
            imgPlateScanning.setOnClickListener(this)
            editNumberPlate.setOnKeyListener(this)
            // Any edit to the plate clears the seals and the forecast ID; see onTextChanged.
            editNumberPlate.addTextChangedListener(this)
            editNumberPlate.setOnClickListener(this)
        }else{
            editNumberPlate.visibility = View.GONE
            imgPlateScanning.visibility = View.GONE
            numberPlateNum.visibility = View.VISIBLE
            numberPlateNum.text = transToolsCode
        }
        imgScanning.setOnClickListener(this)

        editSealNum.setOnKeyListener(this)
        editSealNum.transformationMethod = AllCapTransformationMethod()
        kaoTaiConfirm.setOnClickListener(this)

        val layoutManager =
            LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL

        seanNumList.itemAnimator = DefaultItemAnimator()
        seanNumList.layoutManager = layoutManager
        // The adapter and its item factory share listSeanNum rather than holding a copy.
        adapter = AssemblyRecyclerAdapter(listSeanNum)
        adapter?.addItemFactory(KaoTaiTaskItemFactory(listSeanNum))

        seanNumList.adapter = adapter
        // Both this editor-action listener and the key listener lead to checkSealNum.
        editSealNum.setOnEditorActionListener(this)
    }

    override fun onClick(v: View?) {
        // One intent serves both scans; the request code tells which field receives the result.
        val intent =
            Intent(this, CaptureActivity::class.java)
        when (v?.id) {
            R.id.kaoTaiConfirm -> {
                requestKaoTaiConfirm()
            }
            R.id.imgPlateScanning -> {
                startActivityForResult(intent, REQUEST_CAR)
            }
            R.id.imgScanning -> {
                startActivityForResult(intent, REQUEST_SEAL_NUM)
            }
        }
    }

    /**
     * Nothing changes until the user picks a row; the choice sets forecastId from item.carNumber
     * and mLineType from item.LineType.
     */
    private fun showBottomSheet(lists: ArrayList<KaoTaiDialogBean>){
        val dialog = DialogHelp.showBottomSheetDialog(this, lists, object : BottomSheetClickListener {
            override fun selectIndexData(bean: Any?) {
                val item = bean as KaoTaiDialogBean
                forecastId = item.carNumber
                mLineType = item.LineType
            }

        })
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Handles only non-down events; ACTION_DOWN returns false so default handling continues.
     * Returning true consumes an ENTER that was handled here.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            return false
        }

        // TAB clears both scan flags, so entries made afterwards count as typed.
        if (keyCode == KeyEvent.KEYCODE_TAB){
            mIsScanCar = false
            mIsScanNum = false
            return false
        }

        if (keyCode != KeyEvent.KEYCODE_ENTER) return false
        when (v?.id) {
            R.id.editNumberPlate -> {
                // The plate format is checked only for non-blank text; blank text goes straight to
                // the lookup.
                if (!StringUtils.isBlank(editNumberPlate.text.toString())) {
                    val carNumber = editNumberPlate.text.toString().toUpperCase()
                    if (!BusinessUtil.checkPlate(carNumber)) {
                        AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode))
                        return true
                    }
                }
                requestCarNum(editNumberPlate.text.toString().toUpperCase())
                return true
            }
            R.id.editSealNum -> {
                if (editSealNum.editableText.toString().isEmpty()) {
                    AppContext.showToast(getString(R.string.hint_input_seal))
                    return true
                }
                checkSealNum()
                return true
            }
        }
        return false
    }

    /**
     * Checks run in this order: blank seal, seal format, plate present, plate format, duplicate,
     * then count. For example, with list [A, B], entering A again offers to delete A and adds
     * nothing.
     */
    private fun checkSealNum(){
        editSealString = editSealNum.editableText.toString().replace("f", "F")
        if (StringUtils.isBlank(editSealString)) {
            return
        }

        if (!BusinessUtil.checkQianFeng(editSealString)) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidQianFengCode))
            return
        }
        // For new tasks the plate is re-read on every call, so edits typed since the last lookup
        // are used.
        transToolsCode = if(isNewTask) editNumberPlate.editableText.toString().toUpperCase() else transToolsCode
        if (StringUtils.isBlank(transToolsCode)){
            AppContext.showToastShort(getString(R.string.inConfirmMustInputTransToolsCode))
            return
        }
        if (!BusinessUtil.checkPlate(transToolsCode)) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode))
            return
        }
        var isChongFu = false
        listSeanNum.forEach { sean ->
            if (sean.SealString == editSealString) {
                DialogHelp.getConfirmDialog(this, "$editSealString" + "该铅封号已扫描，是否删除？") {
                    // Runs later from the dialog's confirm action, after forEach has finished, not
                    // during the iteration.
                    listSeanNum.remove(sean)
                    adapter!!.notifyDataSetChanged()
                }.show()
                isChongFu = true
            }
        }
        if (isChongFu) return
        // 如果没重复则判断铅封号数量是否已满
        if (!isChongFu && listSeanNum.size == 4) {
            AppContext.showToastShort(getString(R.string.outLoadQianfengCount))
            return
        }
        // New tasks go through the server before the seal is saved; existing tasks save it at
        // once.
        if (isNewTask) {
            startGetForecastId() //请求获取forecasid
        }else{
            saveScanNum() //添加到列表
        }
    }

    /**
     * 请求获取forecasid
     */
    private fun startGetForecastId(){
        // If building the JSON throws, the body falls back to an empty string.
        val paramJsonStr =try {
            JSONObject().apply {
                put("TransToolsCode", transToolsCode)
                put("QianFengCode", editSealString)
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterGetForecastId(response)
            }
        }
        showWaitDialog()

        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmInLoadForecastID",
            paramJsonStr,
            callback
        )
    }

    /**
     * errorMsg starts as the connection-failure text. It becomes the empty-reply text once parsing
     * succeeds, and the format-error text if parsing throws, so it always matches whatever blank
     * result follows. In every blank case the user may still save the seal.
     */
    private fun afterGetForecastId(json:String){
        var errorMsg = "无法连接服务器"
        mForecastIdServer = null
        if (json.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                // getString throws JSONException when the key is absent, which lands in the catch
                // block.
                val forecastid = jsonObject.getString("ForecastID")
                mForecastIdServer = forecastid
                errorMsg = "服务器返回空"
            } catch (e: JSONException) {
                e.printStackTrace()
                errorMsg = "返回格式异常"
            }
        }
        // A JSON null value can come back from getString as the text "null", so that text is
        // treated as absent too.
        if (StringUtils.isBlank(mForecastIdServer) || "null" == mForecastIdServer){
            DialogHelp.getConfirmDialog(this, "$errorMsg"
                    + "<br>是否保存该铅封号？ ") {
                saveScanNum()
            }.show()
            return
        }
        // An existing forecastId is kept; the server's ID fills it only when it is blank.
        if (StringUtils.isBlank(forecastId)){
            syncForecastId()
        }
        saveScanNum()
    }

    /**
     * ForecastId同步
     */
    private fun syncForecastId(){
        forecastId = mForecastIdServer
    }

    /**
     * 保存扫描的封签号
     */
    private fun saveScanNum(){
        // Appends the seal with its scan flag, refreshes the list and clears the input for the
        // next seal.
        val kaoTaiBean = KaoTaiBean()
        kaoTaiBean.SealString = editSealString
        kaoTaiBean.isSean = mIsScanNum
        listSeanNum.add(kaoTaiBean)
        adapter?.notifyDataSetChanged()
        editSealNum.setText("")
    }

    //调接口
    private fun requestKaoTaiConfirm(){
        afterGetLineType()
    }

    /**
     * When forecastId is empty this runs a plate lookup and returns, so the user has to confirm
     * again once the lookup has filled it.
     */
    private fun afterGetLineType() {
        try {
            if (isNewTask){
                transToolsCode = editNumberPlate.text.toString().toUpperCase()
            }
            if (transToolsCode!!.isEmpty()) {
                AppContext.showToast("车牌号不能为空")
                return
            }
            if (forecastId.isNullOrEmpty()){
                if (!StringUtils.isBlank(transToolsCode) && !BusinessUtil.checkPlate(transToolsCode)) {
                    AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode))
                    return
                }
                requestCarNum(transToolsCode!!)
                return
            }

            if (GAN_XIAN == mLineType && listSeanNum.isEmpty()){
                AppContext.showToast("铅封号不能为空")
                return
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

        // Joins the seals in list order. For example, [A1 scanned, B2 typed] gives QianFengCode
        // "A1,B2" and QianFengCodeFlag "1,0" once the trailing comma is trimmed; an empty list
        // sends two empty strings.
        val codesBuilder = StringBuffer()
        val flagsBuilder = StringBuffer()
        for (bean in listSeanNum){
            codesBuilder.append(bean.SealString + ",")
            flagsBuilder.append(if (bean.isSean) "1," else "0,")
        }
        if (codesBuilder.isNotEmpty()) codesBuilder.setLength(codesBuilder.length -1)
        if (flagsBuilder.isNotEmpty()) flagsBuilder.setLength(flagsBuilder.length -1)

        val paramJsonStr = try {
            JSONObject().apply {
                put("ForecastID", forecastId)
                put("NextStationID", AppContext.getInstance().userInfo.stationID)
                put("NextStation", AppContext.getInstance().userInfo.stationName)
                put("UserName", AppContext.getInstance().userInfo.userName)
                put("QianFengCode", codesBuilder.toString())
                put("QianFengCodeFlag", flagsBuilder.toString())
                put("TransToolsCode", transToolsCode)
                // Reports whether the plate came from the scanner.
                put("IfScan", if (mIsScanCar) 1 else 0)
                put("IsPDA", "2")
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterConfirm(response)
            }
        }
        showWaitDialog()

        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmIn",
            paramJsonStr,
            callback
        )
    }

    //看台入库成功，自动弹出交接单界面
    private fun afterConfirm(response: String) {
        // Only the exact reply "1" counts as success; the success dialog's action moves on to the
        // station check.
        if ("1" == response) {
            DialogHelp.getMessageDialog(this, getString(R.string.hint_kao_tai_confirm_success)) {
                startInIn()
            }.show()
        } else {
            DialogHelp.getMessageDialog(this, getString(R.string.inConfirmFail)).show()
        }
    }
    /**
     * Sends the station check request and then finishes the current activity through AppManager.
     */
    private fun startInIn(){
        requestLastStationInfo()
        AppManager.getAppManager().finishActivity()
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Every plate change, including setText from a scan, resets the seals, the forecast ID and the
     * line type.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        editSealNum.setText("")
        listSeanNum.clear()
        forecastId = null
        mLineType = GAN_XIAN
        adapter?.notifyDataSetChanged()
    }

    /**
     * Acts only when a key event is present; returning false lets the default editor action run as
     * well.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                checkSealNum()
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan is ignored; the scanned text is read from the "result" extra.
        if (resultCode == RESULT_OK) {
            val scanString = data?.getStringExtra("result")
            when (requestCode) {
                REQUEST_CAR -> {
                    mIsScanCar = true
                    // setText fires onTextChanged first, so the reset happens before the lookup
                    // below and does not wipe its result.
                    editNumberPlate.setText(scanString)
                    val editable = editNumberPlate.text
                    if (editable != null) {
                        editNumberPlate.setSelection(editable.length)
                    }
                    requestCarNum(editNumberPlate.text.toString())
                }
                REQUEST_SEAL_NUM -> {
                    // Stays true for later seals until TAB clears it.
                    mIsScanNum = true
                    editSealNum.setText(scanString)
                    val editable = editSealNum.text
                    if (editable != null) {
                        editSealNum.setSelection(editable.length)
                    }
                    checkSealNum()
                }
            }
        }
    }
    /**
     * 解析车牌号，获取车次号
     */
    private fun requestCarNum(car:String){
        // Posts the station ID and the plate to GetForecastBySAndT, with the reply handled by
        // parseCar.
        val jsonBoject = com.alibaba.fastjson.JSONObject()
        jsonBoject.put("NextStationID", AppContext.getInstance().userInfo.stationID)
        jsonBoject.put("TransToolsCode", car)
        val jsonstr = jsonBoject.toJSONString()
            val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                parseCar(response)
            }
        }
        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/GetForecastBySAndT",
            jsonstr,
            callback
        )
    }

    /**
     * An empty reply or a non-empty ErrorMsg shows a toast. One row sets forecastId directly and
     * leaves mLineType unchanged; several rows open the bottom sheet.
     */
    private fun parseCar(response: String) {
        if (response.isEmpty()) {
            AppContext.showToast("当前车牌号无对应车次号，请重新输入")
            return
        }
        try {
            val json = JSON.parseObject(response)
            val errorMsg = json.getString("ErrorMsg")
            if (errorMsg != null && errorMsg.isNotEmpty()) {
                AppContext.showToast(errorMsg)
                return
            }
            val ja = json.getJSONArray("rows")
            if (ja.isEmpty()) {
                DialogHelp.getMessageDialog(this, "此车牌号没有到达本站， \n请重新输入，谢谢！").show()
            }
            val lists = arrayListOf<KaoTaiDialogBean>()
            for (value in ja) {
                val jo = value as com.alibaba.fastjson.JSONObject
                lists.add(KaoTaiDialogBean().parseObj(jo))
            }
            if (lists.isEmpty()) {
                AppContext.showToast("当前车牌号无对应车次号，请重新输入")
                return
            }
            if (lists.size > 1) {
                showBottomSheet(lists)
            } else {
                forecastId = lists[0].carNumber
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //进入本站，入库前、录入入库数量等
    private fun requestLastStationInfo(){
        // Sends the station and forecastId to CheckForecastID; parseJson handles the reply.
        val jsonboject = JSONObject()
        var jsonstr = ""
        try {
            jsonboject.put("NextStationID", AppContext.getInstance().userInfo.stationID)
            jsonboject.put("ForecastID", forecastId)
            jsonstr = jsonboject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (response.isEmpty()) {
                    AppContext.showToast("数据异常,请稍候重试")
                }
                parseJson(response)
            }

        }
        showWaitDialog()
        HttpUtil.post( ServerUrlUtil.getRandServer() + "/App_Oper_server/CheckForecastID",
            jsonstr,
            callback
        )
    }

    /**
     * StationInfo is used as a list here. No entries shows a toast and stays on this screen.
     * Several entries open StationListInfoActivity with no extras. Exactly one entry opens
     * PutStorageActivity with that entry as "station". In both non-empty cases
     * KaoTaiConfirmActivity and this activity are then finished.
     */
    private fun parseJson(response: String) {
        try {
            val stationInfos = gson.fromJson(response, StationInfo::class.java)
            if (stationInfos.isEmpty()) {
                LogUtil.e("GET_FRONT_STATION===$response")
                AppContext.showToast("数据异常,请稍候重试")
                return
            } else if (stationInfos.size > 1) {
                startActivity(
                    Intent(
                        this,
                        StationListInfoActivity::class.java
                    )
                )
            } else {
                val intent = Intent(
                    this,
                    PutStorageActivity::class.java
                )
                intent.putExtra("station", stationInfos[0])
                startActivity(intent)
            }
            AppManager.getAppManager()
                .finishActivity(KaoTaiConfirmActivity::class.java)
            finish()
        } catch (e: Exception) {
            // A reply that gson cannot parse is logged and shown as a toast, and the screen stays
            // open.
            e.printStackTrace()
            LogUtil.e("GET_FRONT_STATION===$response")
            AppContext.showToast("数据异常,请稍候重试")
        }
    }

    override fun getPermissionsId(): String {
        return "132"
    }
}
