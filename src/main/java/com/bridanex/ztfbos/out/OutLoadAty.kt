/*
 * Drives the departure-confirmation screen for one outbound task passed in the launching Intent as
 * "Task". On start it fetches the station's vehicle and driver lists, and it builds a small list
 * of seal codes from scanning or typing. A throttled confirm tap runs a chain of server calls:
 * SelectTaskDetail to count open tasks and ask for confirmation, UpdateConfirmOut with one record
 * per next station, then TaskComplete, which finishes the screen. A cancel tap posts
 * DeleteSendOutGoods instead. The seal list, the selected car and the selected driver are shared
 * state that the pickers fill and startConfirmLoad reads.
 */
package com.bridanex.ztfbos.out

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.CarNo
import com.bridanex.ztfbos.bean.OpTask
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.util.AllCapTransformationMethod
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.aty_out_load.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnEditorActionListener so the keyboard's Next or Done key on the seal-code field
 * submits the code through checkQianfeng.
 */
class OutLoadAty : BaseActivity(), TextView.OnEditorActionListener {

    /**
     * Copied from task.taskType in initData; the value "配货出库" hides the car, driver and seal
     * sections and skips their checks in startCheckTask.
     */
    private var taskType: String? = null
    var task: OpTask? = null
    /**
     * Set only from the car picker result (request code 100); when null, startConfirmLoad sends no
     * TransToolsCode.
     */
    private var carNo: CarNo? = null
    /**
     * Each entry is a one-key map from a seal code to whether it was scanned (true) or typed
     * (false). Both add paths refuse a fifth entry, and the adapter and startConfirmLoad read each
     * entry's single key.
     */
    private val listQianfeng = mutableListOf<Map<String, Boolean>>()
    /**
     * The driver record from the driver picker (request code 200); startConfirmLoad sends its
     * PersonName and PhoneNumber only when it is not empty.
     */
    private var map: Map<String, String> = HashMap()
    /**
     * Filled by requestCarNoList; the car picker opens only when this list is non-empty.
     */
    private var carList: java.util.ArrayList<CarNo> = java.util.ArrayList()
    /**
     * Driver rows from requestDriverList, passed whole to DriverAty; the driver picker is blocked
     * while this list is empty.
     */
    var maps: ArrayList<Map<String, String>> = ArrayList()
    private var adapter: QianFengAdapter? = null

    /**
     * The seal code last submitted, with "f" replaced by "F"; checkqianfeng8wei sends it to the
     * server and reads it again inside its callback.
     */
    private var mQianfeng: String? = null
    /**
     * True only right after a scan result is written into the seal field; any later edit sets it
     * back to false.
     */
    private var mIsScanQianfeng = false

    override fun getPermissionsId(): String {
        return ""
    }

    /**
     * The two list requests start here, so the pickers work only after their responses arrive; a
     * tap before that shows the retry toast.
     */
    override fun initView() {

        setContentView(R.layout.aty_out_load)
        setTitle("发车确认")

        showScan()

        requestCarNoList()
        requestDriverList()

        et_out_load_carno.setOnClickListener(this)
        et_out_load_drive.setOnClickListener(this)
        // Any edit of the seal field marks the code as typed. Because setText also fires this,
        // onActivityResult must set the scan flag after its setText call.
        et_out_load_qianfeng.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mIsScanQianfeng = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        et_out_load_qianfeng.setOnEditorActionListener(this)
        // The transformation shows the field in capitals; the stored text can still contain
        // lowercase letters, which is why checkQianfeng replaces "f".
        et_out_load_qianfeng.transformationMethod = AllCapTransformationMethod()
        ll_out_load_cancel.setOnClickListener(this)

        // throttleFirst ignores further confirm taps for two seconds after each accepted tap, so a
        // double tap does not start two check requests.
        RxView.clicks(ll_out_load_confirm)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe { startCheckTask() }

    }

    /**
     * Reads the task before setting visibility, because the section layout depends on taskType.
     */
    override fun initData() {
        task = intent.getParcelableExtra("Task")
        taskType = task?.taskType

        tv_out_load_forecast_id.text = task?.forecastID ?: ""

        adapter = QianFengAdapter(this)
        lv_out_load_qianfeng.adapter = adapter

        // Distribution-outbound tasks show no car, driver or seal sections; every other type shows
        // all three.
        if (taskType == "配货出库") {
            ll_out_load_carno.visibility = View.GONE
            ll_out_load_drive.visibility = View.GONE
            ll_out_load_gianfeng.visibility = View.GONE

        } else {

            ll_out_load_carno.visibility = View.VISIBLE
            ll_out_load_drive.visibility = View.VISIBLE
            ll_out_load_gianfeng.visibility = View.VISIBLE
        }

    }


    /**
     * Cancel asks for confirmation before startCancelLoad. The car and driver fields open pickers
     * whose results return through onActivityResult with codes 100 and 200.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_out_load_cancel -> {
                DialogHelp.getConfirmDialog(this, "车次号" + (task?.forecastID ?: "") + "是否放弃本次出库？") { startCancelLoad() }.show()
            }
            R.id.et_out_load_carno -> {
                if (carList.size == 0) {
                    AppContext.showToast("车牌号信息获取失败，请稍后重试")

                } else {
                    val intent = Intent(this, CarNOAty::class.java)
                    intent.putExtra("carlist", carList as java.io.Serializable)
                    startActivityForResult(intent, 100)
                }

            }
            R.id.et_out_load_drive -> {
                if (maps.size == 0) {
                    AppContext.showToast("司机列表回去失败，请稍后重试")
                    return
                }
                val intents = Intent(this@OutLoadAty, DriverAty::class.java)
                intents.putExtra("driver", maps as java.io.Serializable)
                startActivityForResult(intents, 200)
            }
        }
    }

    /**
     * Runs the local checks, then asks the server for the task's unfinished details. The response
     * chooses which confirmation dialog leads into startConfirmLoad.
     */
    private fun startCheckTask() {

        // The return statements inside this inline run block leave startCheckTask itself. When
        // task is null every check is skipped and the request is sent with an empty TaskID.
        task?.run {
            // For non-distribution tasks whose lineType is "干线", an empty car field, an empty
            // driver field or an empty seal list each stops the confirmation with a toast.
            if (this@OutLoadAty.taskType != "配货出库") {
                if ("干线" == lineType && "" == et_out_load_carno.text.toString()) {
                        AppContext.showToast("干线车次必须录入车牌号")
                        return
                }
                if ("干线" == lineType && "" == et_out_load_drive.text.toString()) {
                        AppContext.showToast("干线车次必须录入司机")
                        return
                }
                if ("干线" == lineType) {
                        if (listQianfeng.size == 0) {
                            AppContext.showToastShort(getString(R.string.outLoadMustQianfeng))
                            return
                        }
                }
            }

            // Any locally stored barcode row for this task whose Status is not "1" blocks
            // departure. For example, rows with Status "1" and "0" stop the flow at the second
            // row.
            OutFirstDao.getInstance().selectAllBarcode(task?.id).forEach {
                if ("1" != it["Status"]) {
                    AppContext.showToastShort("当前有未上传完成数据，无法确认发车")
                    return
                }
            }
        }


        // A non-empty parsed list makes the dialog state how many tasks are still open. An empty
        // or unparseable response falls through to the plain confirmation. Neither dialog is shown
        // once the activity is finishing.
        val callBack: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                val tastCodeArrayList: java.util.ArrayList<Map<String, String>>? = JSONUtils.parseKeyAndValueToMapList(response)
                if (tastCodeArrayList != null && tastCodeArrayList.isNotEmpty()) {
                    val msg = "有" + tastCodeArrayList.size + "个任务是未完成状态，是否确认发车？"
                    val dialog = DialogHelp.getConfirmDialog(this@OutLoadAty, msg) { startConfirmLoad() }
                    if (!this@OutLoadAty.isFinishing) {
                        dialog.show()
                    }
                } else {
                    val dialog: Dialog = DialogHelp.getConfirmDialog(this@OutLoadAty, "车次号" + (task?.forecastID
                            ?: "") + "确认本次出库？") { startConfirmLoad() }
                    if (!this@OutLoadAty.isFinishing) {
                        dialog.show()
                    }
                }
            }
        }

        var jsonStr = ""
        try {
            val userObject = JSONObject()
            userObject.put("TaskID", task?.id ?: "")
            userObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            // TaskState 0 is part of the query body, so the count shown in the dialog is whatever
            // the server returns for that state.
            userObject.put("TaskState", 0)
            jsonStr = userObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", jsonStr, callBack)

    }

    /**
     * Last step of the confirm chain, called from the success dialog of startConfirmLoad. It
     * closes the current activity through AppManager whatever the response is.
     */
    private fun startEndTask() {

        var jsonStr = ""
        try {
            val userObject = JSONObject()
            userObject.put("TaskId", task?.id ?: "")
            userObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            userObject.put("Operator", AppContext.getInstance().userInfo.userName)

            jsonStr = userObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        val callBack: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // When the response is anything other than "1", status 1 is stored for this task
                // id in OutFirstDao before the screen closes.
                if ("1" != response) {
                    task?.run {
                        OutFirstDao.getInstance().insertScanStatus(id, 1)
                    }

                }
                AppManager.getAppManager().finishActivity()

            }

        }


        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete", jsonStr, callBack)

    }

    /**
     * Posts the cancellation. The server's answer ("0", "1" or "2") picks the message, and only
     * "1" closes the screen after the user dismisses the dialog.
     */
    private fun startCancelLoad() {

        var jsonStr = ""

        try {
            val jsonObject = JSONObject()
            jsonObject.put("ForecastID", task?.forecastID ?: "")
            jsonObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            jsonObject.put("TaskId", task?.id ?: "")

            // The single object is wrapped in a JSON array by string templating, so the body is a
            // one-element array.
            jsonStr = "[$jsonObject]"

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        val callBack: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()

                // Any response other than the three codes shows nothing, and the wait dialog has
                // already been hidden.
                when (response) {
                    "0" -> DialogHelp.getMessageDialog(this@OutLoadAty, "删除发车信息失败").show()
                    "1" -> DialogHelp.getMessageDialog(this@OutLoadAty, "删除发车信息成功") {
                        AppManager.getAppManager().finishActivity()
                    }.show()
                    "2" -> DialogHelp.getMessageDialog(this@OutLoadAty, "已做过出库确认，无法放弃").show()
                }
            }

        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/DeleteSendOutGoods", jsonStr, callBack)

    }

    /**
     * Builds one UpdateConfirmOut record per next station, sharing the seal codes and their scan
     * flags as two parallel comma-separated strings.
     */
    private fun startConfirmLoad() {

        val qianfeng = StringBuffer()
        val isqr = StringBuffer()
        val sealCodes = mutableListOf<String>()
        val scanFlags = mutableListOf<Boolean?>()
        // Each entry holds one key, so the key just appended is the last element and its flag
        // lines up by index. For example, [{A1:true},{B2:false}] gives codes "A1,B2".
        listQianfeng.forEach {
            sealCodes.addAll(it.keys)
            scanFlags.add(it[sealCodes[sealCodes.size - 1]])
        }
        sealCodes.forEach {
            qianfeng.append("$it,")
        }
        if (qianfeng.isNotEmpty()) {
            qianfeng.setLength(qianfeng.length - 1)
        }
        //判断扫描或录入
        scanFlags.forEach {
            // The scanned flag becomes "1" and a typed or missing flag becomes "0", so the example
            // above gives "1,0" after the trailing comma is trimmed.
            val a = if (it == true) 1 else 0
            isqr.append("$a,")
        }

        if (isqr.isNotEmpty()) {
            isqr.setLength(isqr.length - 1)
        }


        var jsonStr = ""
        try {
            val array = JSONArray()

            task?.run {
                // nextStationID and nextStationName are split on commas and read with the same
                // index, so the name string is expected to split into at least as many parts as
                // the id string.
                val nextStationID = this.nextStationID.split(",".toRegex()).toTypedArray()
                val nextStationName = this.nextStationName.split(",".toRegex()).toTypedArray()

                // For example, nextStationID "S1,S2" yields two records that differ only in
                // EndStationID and EndStationName.
                for (i in 0..(nextStationID.size - 1)) {
                    val jsonObject = JSONObject()
                    jsonObject.put("ForecastID", this.forecastID)
                    jsonObject.put("LineCode", this.lineCode)
                    jsonObject.put("LineName", this.lineName)
                    // Any taskType containing "配货" is sent as OperType 1 with the config company
                    // fields; every other type is sent as OperType 0.
                    if (this.taskType?.contains("配货") == true) {
                        jsonObject.put("OperType", 1)
                        jsonObject.put("ConfigCompName", this.configCompany + "_" + this.configCompanyID)
                        jsonObject.put("ConfigCompID", this.configBillID)

                    } else {
                        jsonObject.put("OperType", 0)
                    }
                    // The transport mode is mapped to an id through OutBusiness; an empty string
                    // is sent when that lookup gives null.
                    val transType = OutBusiness.getInstance()?.getTransportModeId(this.tansportMode) ?: ""
                    jsonObject.put("TransType", transType)
                    jsonObject.put("SendGoodsType", this.lineType)
                    jsonObject.put("IsAddTruck", this.isAddTruck)
                    jsonObject.put("EndStationID", nextStationID[i])
                    jsonObject.put("EndStationName", nextStationName[i])
                    jsonObject.put("QianFengCode", qianfeng.toString())
                    jsonObject.put("QianFengCodeFlag", isqr.toString())
                    jsonObject.put("IsPDA", 2)
                    val user = AppContext.getInstance().userInfo
                    jsonObject.put("OperUserID", user.userID)
                    jsonObject.put("OperUserName", user.userName)
                    jsonObject.put("StationID", user.stationID)
                    jsonObject.put("StationName", user.stationName)

                    // The vehicle code is included only when a car was picked; the driver fields
                    // below follow the same rule for the driver map.
                    carNo?.run {
                        jsonObject.put("TransToolsCode", this.carno)
                    }
                    if (!map.isEmpty()) {
                        jsonObject.put("Driver", map["PersonName"])
                        jsonObject.put("DriverPhone", map["PhoneNumber"])
                    }

                    array.put(jsonObject)
                }

            }

            jsonStr = array.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        val callBack: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // Only the response "1" continues to startEndTask, after the user dismisses the
                // success dialog. Any other response is shown to the user as a toast.
                if ("1" == response) {
                    val dialog = DialogHelp.getMessageDialog(this@OutLoadAty, "确认发车成功") { startEndTask() }
                    dialog.show()
                } else {
                    AppContext.showToast(response)
                }
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdateConfirmOut", jsonStr, callBack)

    }

    /**
     * Request code 1 carries a scanned seal code, 100 a picked car and 200 a picked driver.
     * Results that are not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {

                    val code = data?.getStringExtra("result") ?: ""
                    et_out_load_qianfeng.setText(code)
                    // Set after setText, because setText fires the TextWatcher, which clears the
                    // flag. The code is then submitted at once as a scanned code.
                    mIsScanQianfeng = true
                    checkQianfeng()
                }
                100 -> {
                    // The picked car replaces any earlier choice, and its carno is shown in the
                    // field that startCheckTask checks.
                    carNo = data?.getSerializableExtra("car") as CarNo
                    et_out_load_carno.setText(carNo?.carno ?: "")
                }
                200 -> {
                    // The picked driver row replaces the map sent in startConfirmLoad, and
                    // PersonName fills the field that startCheckTask checks.
                    map = data?.getSerializableExtra("driver") as Map<String, String>
                    et_out_load_drive.setText(map["PersonName"])
                }
                else -> {
                }

            }
        }
    }

    /**
     * Validates the seal field and adds it to listQianfeng. Eight-character codes not starting
     * with "F" are first checked by the server; all others are added directly.
     */
    private fun checkQianfeng() {
        // Only lowercase "f" is changed, so a code such as "f1234567" becomes "F1234567" and skips
        // the server check below.
        mQianfeng = et_out_load_qianfeng.text.toString().replace("f", "F")
        if (!StringUtils.isBlank(mQianfeng)) {
            // A blank field does nothing. A non-blank code that fails BusinessUtil.checkQianFeng
            // is refused with a toast.
            if (!BusinessUtil.checkQianFeng(mQianfeng)) {
                AppContext.showToastShort(getString(R.string.inConfirmInvalidQianFengCode))
                return
            }
            if (mQianfeng?.length == 8 && "F" != mQianfeng?.substring(0, 1)) {
                checkqianfeng8wei()
            } else {
                var isExist = false
                // Submitting a code already in the list offers to delete it instead of adding it a
                // second time, so the list holds no duplicates.
                for (map in listQianfeng) {

                    var qf = java.util.ArrayList<String>()
                    qf.addAll(map.keys)

                    if (qf.contains(mQianfeng)) {
                        DialogHelp.getConfirmDialog(this, "${mQianfeng}该铅封号已扫描，是否删除？") {
                            listQianfeng.remove(map)
                            adapter?.notifyDataSetChanged()
                        }.show()
                        isExist = true
                    }
                }
                if (!isExist) {
                    // The limit check runs only for new codes: with four entries present, a fifth
                    // is refused, while an existing code can still be deleted.
                    if (listQianfeng.size == 4) {
                        AppContext.showToastShort(getString(R.string.outLoadQianfengCount))
                        return
                    }
                    // A new entry records the current scan flag, and then the field is cleared,
                    // which also resets the flag through the TextWatcher.
                    val tmpMap = HashMap<String, Boolean>(16)
                    tmpMap[mQianfeng.toString()] = mIsScanQianfeng
                    listQianfeng.add(tmpMap)
                    adapter?.notifyDataSetChanged()
                    et_out_load_qianfeng.setText("")
                }
            }
        }
    }

    /**
     * Returning false lets the keyboard action continue its default handling after the code is
     * submitted.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            checkQianfeng()
        }
        return false
    }

    /**
     * Asks CheckQianFengUse whether the eight-character code may be used. Only a result of "1"
     * runs the same duplicate, limit and add steps as checkQianfeng.
     */
    private fun checkqianfeng8wei() {
        var jsonStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UnitID", AppContext.getInstance().getProperty("StationID"))
            jsonObject.put("MaterialNumbers", mQianfeng)
            jsonStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callBack: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()

                // An empty response, or one containing "404", is treated as a connection failure
                // and nothing is added.
                if ("" == response || response.contains("404")) {
                    AppContext.showToast("服务器连接异常")
                    return
                }
                // The first and last characters are dropped before comparing. For example, the
                // three-character response "[1]" gives the result "1", and any other result is
                // shown as a toast.
                val result = response.substring(1, response.length - 1)
                if ("1" == result) {
                    var isExist = false

                    for (map in listQianfeng) {
                        var qf = java.util.ArrayList<String>()
                        qf.addAll(map.keys)
                        // mQianfeng is read when the response arrives, so it holds the code from
                        // the latest submission at that moment.
                        if (qf.contains(mQianfeng)) {
                            DialogHelp.getConfirmDialog(this@OutLoadAty, "${mQianfeng}该铅封号已扫描，是否删除？") {
                                listQianfeng.remove(map)
                                adapter?.notifyDataSetChanged()
                            }.show()
                            isExist = true
                        }
                    }

                    if (!isExist) {
                        if (listQianfeng.size == 4) {
                            AppContext.showToastShort(getString(R.string.outLoadQianfengCount))
                            return
                        }
                        val tmpMap = HashMap<String, Boolean>(16)
                        tmpMap[mQianfeng.toString()] = mIsScanQianfeng
                        listQianfeng.add(tmpMap)
                        adapter?.notifyDataSetChanged()
                        et_out_load_qianfeng.setText("")
                    }

                } else {
                    AppContext.showToast(result)
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/CheckQianFengUse", jsonStr, callBack)
    }


    /**
     * Loads the vehicles of the station stored in the "StationID" property; the parsed rows are
     * converted to CarNo objects for the car picker.
     */
    private fun requestCarNoList() {

        var jsonStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UnitBelong", AppContext.getInstance().getProperty("StationID"))
            jsonStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callBack: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()


                if ("" == response) {
                    AppContext.showToast("车辆列表获取失败")
                    return
                }
                //先解析 再转换
                val ll: ArrayList<Map<String, String>> = JSONUtils.parseKeyAndValueToMapList(response)

                // An empty parsed list leaves carList unchanged, so the car picker stays blocked
                // if it was empty before.
                if (ll.size == 0 || ll == null) {
                    AppContext.showToast("车辆列表获取失败")
                    return
                }
                carList = BusinessUtil.VehictoMlist(ll)
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetVehicle", jsonStr, callBack)

    }

    /**
     * Loads the driver list for the same station property; a null parse result is stored as an
     * empty list, so maps is never null.
     */
    private fun requestDriverList() {
        var jsonStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("UseUnit", AppContext.getInstance().getProperty("StationID"))
            jsonStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callBack: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()

                if ("" == response) {
                    AppContext.showToast("司机列表获取失败")
                    return
                }
                maps = JSONUtils.parseKeyAndValueToMapList(response) ?: ArrayList()
                if (maps.size == 0) {
                    AppContext.showToast("司机列表获取失败")
                }
            }
        }
        showWaitDialog()

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDriver", jsonStr, callBack)

    }

    /**
     * Renders listQianfeng directly, so each change to the list must be followed by
     * notifyDataSetChanged to keep the rows in step.
     */
    private inner class QianFengAdapter(
            context: Context
    ) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return listQianfeng.size
        }

        override fun getItem(position: Int): Any {
            return listQianfeng[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView through the ViewHolder in its tag. Each row shows the entry's single
         * key, with a scan icon when its flag is true and the other icon otherwise.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: ViewHolder
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_in_confrim_qianfeng, null)
                viewHolder = ViewHolder(convertView)
                convertView!!.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            val tmpMap = listQianfeng[position]
            var qf = mutableListOf<String>()
            qf.addAll(tmpMap.keys)

            // A missing flag counts as false, so the row shows the typed-entry icon.
            if (tmpMap[qf[0]] ?: false) {
                viewHolder.iv_ico.setImageResource(R.mipmap.ico_in_confirm_gun)
            } else {
                viewHolder.iv_ico.setImageResource(R.mipmap.ico_sign_sign_btn)
            }
            viewHolder.tv_num.text = qf[0]

            // The delete listener is set again on every bind, so a recycled row deletes the
            // position it was last bound to, after a confirmation naming the code.
            viewHolder.iv_del.setOnClickListener {
                var q = mutableListOf<String>()
                q.addAll(listQianfeng[position].keys)
                var s = q[0]
                DialogHelp.getConfirmDialog(this@OutLoadAty, "$s 是否删除该条数据") {
                    listQianfeng.removeAt(position)
                    adapter?.notifyDataSetChanged()
                }.show()

            }
            return convertView
        }

        /**
         * Looks up the row's icon, code text and delete button once per inflated row, so getView
         * does not repeat findViewById on reused rows.
         */
        private inner class ViewHolder(view: View) {
            val iv_ico: ImageView = view.findViewById<View>(R.id.iv_in_confirm_list_ico) as ImageView
            val tv_num: TextView = view.findViewById<View>(R.id.tv_in_confirm_list_qianfeng) as TextView
            val iv_del: ImageView = view.findViewById<View>(R.id.iv_in_confirm_list_del) as ImageView

        }

    }

}
