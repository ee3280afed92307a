/*
 * Runs a cargo-interception screen in which a waybill number, typed or scanned, is checked and
 * posted to a query endpoint. The server's Flag decides the mode: "1" intercepts the whole
 * waybill, "2" intercepts it in sections, and "0" rejects it. The response fills the row numbers,
 * the lowercase SN prefixes and the target piece count, then locks the waybill field. In section
 * mode, each sub-waybill number, optionally paired with a goods SN, is validated and appended to
 * lists that back the RecyclerView. Confirming posts the collected data to a second endpoint, and
 * clearData resets the shared state.
 */
package com.bridanex.ztfbos.ui

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.SubNumberBean
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.dialog.WaySectionbillInfoDialogBean
import com.bridanex.ztfbos.factory.SubNumberItemFactory
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.ToastUtils
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import kotlinx.android.synthetic.main.aty_intercept.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONException
import org.json.JSONObject

/**
 * 货物拦截
 */
class InterceptAty : BaseActivity() {
    /**
     * Holds the last server Flag: "1" whole waybill, "2" sectioned, "0" rejected. onClick and
     * requestLanjie branch on it, and clearData leaves it untouched.
     */
    private var flag: String? = ""     //用来判断整单拦截或分段拦截
    /**
     * Target piece count, the sum of every numeric GoodsNum from the last waybill query.
     * checkSubNum and the submit check compare subNumbers.size against it.
     */
    private var count = 0
    /**
     * SN codes accepted in section mode, added only while the checkbox is ticked. Each one was
     * checked against this list before being added, so an identical string is not accepted twice.
     */
    private val snNumbers = mutableListOf<String>()     //已录入的货物SN号列表
    /**
     * Lowercased HeadCode values from the section query; the first five characters of an SN,
     * lowercased, must be one of them.
     */
    private val httpSnNumbers = mutableListOf<String>()     //接口返回的SN号前缀列表
    /**
     * RowNo of each returned row. Entries are nullable because a row may lack the key.
     */
    private val rowNumbers = mutableListOf<String?>()    //运单要拦截的行号
    /**
     * Every accepted sub-waybill number, with or without an SN; used for duplicate checks and sent
     * as ConsignCodes.
     */
    private val goodsNums = mutableListOf<String>()

    /**
     * Waybill number last queried; a 15-character number is cut to its first 12 characters.
     */
    private var mynum: String? = null
    /**
     * Per-name piece totals shown in the bottom sheet; stays null until a section query arrives.
     */
    private var waySectionbillInfoS: ArrayList<WaySectionbillInfoDialogBean>? = null
    /**
     * Backing list of the RecyclerView adapter; every change is followed by notifyDataSetChanged.
     */
    private val subNumbers = ArrayList<SubNumberBean>()
    private var adapter: AssemblyRecyclerAdapter? = null

    /**
     * Sent as IsScan. It is set to 1 after a scan result, and the TextWatcher on intercept_ed
     * resets it to 0 on any text change.
     */
    private var isscan: Int = 0  //1：扫描 0：手动

    override fun getPermissionsId(): String = "276"

    override fun initView() {
        setContentView(R.layout.aty_intercept)
        setTitle("货物拦截")
        showScan()
        mPermissionsChecker = PermissionsChecker(this)

        intercept_btn.setOnClickListener(this)
        submit_btn?.setOnClickListener(this)
        // The checkbox decides whether the SN field accepts input and whether entries are recorded
        // from the SN field or the sub-number field.
        checkboxGoodSn?.setOnCheckedChangeListener { _, b ->
            clickEditInputGoodsSnNum(b)
        }
        // Next, Done or Enter on the sub-number field runs checkSubNumber; returning false leaves
        // the default editor action in place.
        editInputSubNumber.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                checkSubNumber()
            }
            false
        }
        // Same trigger on the SN field, passing its current text to checkGoodsSnNumber.
        editInputGoodsSnNum.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                checkGoodsSnNumber(editInputGoodsSnNum.text.toString())
            }
            false
        }
        textWaySectionbillInfo.setOnClickListener(this)
        imgGoodsScan.setOnClickListener(this)
        imgGoodsSnScan.setOnClickListener(this)

        sectionInterceptRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = AssemblyRecyclerAdapter(subNumbers).apply {
            addItemFactory(SubNumberItemFactory())
        }
        sectionInterceptRecyclerView.adapter = adapter

        // Fires on programmatic setText as well as typing, which is why onActivityResult sets
        // isscan only after filling the field.
        intercept_ed.addTextChangedListener(object :TextWatcher{

            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                isscan = 0
            }
        })

        // Starts with the SN field closed, matching the unticked checkbox.
        clickEditInputGoodsSnNum(false)

        mToolbar.setNavigationOnClickListener {
            // intercept_ed is disabled only between a successful query
            // (showAllIntercept/showSectionIntercept) and clearData, so a disabled field means
            // work is loaded and leaving asks for confirmation.
            if (!intercept_ed.isEnabled) {
                DialogHelp.getConfirmDialog(
                    this,
                    "已处理部分货物，您确认要返回么？\n返回将清空已处理货物！",
                    { AppManager.getAppManager().finishActivity() }) { }.show()
            } else {
                AppManager.getAppManager().finishActivity()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back press is intercepted, and only while work is loaded; otherwise the
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (!intercept_ed.isEnabled) {
                DialogHelp.getConfirmDialog(
                    this,
                    "已处理部分货物，您确认要返回么？\n返回将清空已处理货物！",
                    { AppManager.getAppManager().finishActivity() }) { }.show()

                return true // 消费返回键事件
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun clickEditInputGoodsSnNum(isClick: Boolean) {
        // Dropping focus and using TYPE_NULL blocks typing and the soft keyboard, but setText from
        // a scan still fills the field.
        editInputGoodsSnNum.isFocusable = isClick
        editInputGoodsSnNum.isFocusableInTouchMode = isClick
        editInputGoodsSnNum.isLongClickable = isClick
        editInputGoodsSnNum.inputType =
            if (isClick) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    private fun checkGoodsSnNumber(goodsSnNum: String) {
        // Order matters: the sub-number must exist and pass checkSubNum before the SN itself is
        // examined, so every SN is tied to a valid, unused sub-number.
        if (StringUtils.isEmpty(editInputSubNumber.text.toString())) {
            ToastUtils.showShortToast(this, getString(R.string.check_sn_hint_goods_num_empty))
            return
        }
        if (!checkSubNum()) {
            return
        }
        if (StringUtils.isEmpty(goodsSnNum)) {
            ToastUtils.showShortToast(this, getString(R.string.input_goods_sn_num))
            return
        }
        if (goodsSnNum.length < 5) {
            ToastUtils.showShortToast(this, getString(R.string.hint_input_sn_qr_code))
            return
        }

        // Prefix checks run only when the section query returned HeadCodes. For example,
        // "ABCDE123" is compared as "abcde"; a five-character SN is compared whole.
        if (!httpSnNumbers.isNullOrEmpty()) {
            if (goodsSnNum.length > 5) {
                if (!httpSnNumbers.contains(goodsSnNum.substring(0, 5).lowercase())) {
                    ToastUtils.showShortToast(
                        this, getString(R.string.check_http_sn_hint_goods_num_empty)
                    )
                    return
                }
            } else {
                if (!httpSnNumbers.contains(goodsSnNum.lowercase())) {
                    ToastUtils.showShortToast(
                        this, getString(R.string.check_http_sn_hint_goods_num_empty)
                    )
                    return
                }
            }
            // The duplicate check is case-sensitive and lives inside the prefix block, so it is
            // skipped when httpSnNumbers is empty.
            if (!snNumbers.isNullOrEmpty() && snNumbers.contains(goodsSnNum)) {
                ToastUtils.showShortToast(this, getString(R.string.check_goods_success))
                return
            }
        }

        // When unticked, the checks above only show toasts and nothing is stored. When ticked, the
        // sub-number/SN pair is recorded, both counters are refreshed, and both fields are cleared
        // for the next item.
        if (checkboxGoodSn.isChecked) {
            val subNumberBean = SubNumberBean()
            subNumberBean.inputTime =
                TimeUtil.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
            subNumberBean.goodsSn = goodsSnNum
            subNumberBean.subNumber = editInputSubNumber.text.toString()
            subNumbers.add(subNumberBean)
            snNumbers.add(goodsSnNum)
            goodsNums.add(editInputSubNumber.text.toString())
            adapter?.notifyDataSetChanged()
            textGoodsSnCount.text = "${snNumbers.size}"
            textSubNumberCount.text = "${subNumbers.size}"

            editInputSubNumber.setText("")
            editInputGoodsSnNum.setText("")
        }
    }

    private fun checkSubNumber() {
        // Records a sub-number alone only when the checkbox is unticked. When ticked, Enter here
        // just validates, and the pair is recorded later from the SN field.
        if (checkSubNum()) {
            if (!checkboxGoodSn.isChecked) {
                val subNumberBean = SubNumberBean()
                subNumberBean.inputTime =
                    TimeUtil.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                subNumberBean.goodsSn = ""
                subNumberBean.subNumber = editInputSubNumber.text.toString()
                subNumbers.add(subNumberBean)
                goodsNums.add(editInputSubNumber.text.toString())
                adapter?.notifyDataSetChanged()
                textSubNumberCount.text = "${subNumbers.size}"
                editInputSubNumber.setText("")
            }
        }
    }

    /**
     * 校验分段的子运单号
     */
    private fun checkSubNum(): Boolean {
        // Checks run in order: non-empty, either sub-number format accepted by BusinessUtil,
        // prefix matches the waybill, not already handled, and the target not yet reached.
        if (StringUtils.isEmpty(editInputSubNumber.text.toString())) {
            AppContext.showToastShort(R.string.input_sub_number)
            return false
        }
        if (!BusinessUtil.checkSubNum(editInputSubNumber.text.toString()) && !BusinessUtil.checkNewConsignIDJustChild(
                editInputSubNumber.text.toString()
            )
        ) {
            AppContext.showToastShort(R.string.check_sub_number_error)
            return false
        }

        // The first 12 characters of the sub-number must equal mynum. Re-trimming a 15-character
        // mynum changes nothing if checkGoodsNumInfo already cut it to 12.
        val sNum = editInputSubNumber.text.toString().substring(0, 12)
        if (mynum != null && mynum?.length == 15) {
            mynum = mynum?.substring(0, mynum!!.length - 3)
        }
        if (sNum != mynum) {
            AppContext.showToastShort(R.string.check_sub_number_error)
            return false
        }
        // goodsNums includes entries recorded with an SN, so a sub-number cannot be reused either
        // way.
        if (goodsNums.size > 0 && goodsNums.contains(editInputSubNumber.text.toString())) {   //判断当前子单号 是否已经处理过了
            AppContext.showToastShort("当前货物已处理，请勿重新操作，谢谢！")
            return false
        }
        if (subNumbers.size > 0) {       //判断当前单号是否全部处理完成
            // With count 3, the fourth attempt after three recorded entries is rejected here.
            if (subNumbers.size == count) {
                AppContext.showToastShort("货物已处理完成，请勿再次操作，谢谢！")
                return false
            }
        }

        return true
    }

    override fun initData() {}

    override fun onClick(view: View) {
        when (view.id) {
            R.id.intercept_btn -> {
                // Wipes the previous waybill's lists and views before querying the new number.
                clearData()
                checkGoodsNumInfo()
            }
            R.id.submit_btn -> {
                if ("2" == flag) {   //分段拦截
                    // Section mode requires exactly count recorded entries before confirming;
                    // whole-waybill mode confirms directly. Any other flag does nothing.
                    if (subNumbers.isEmpty() || count != subNumbers.size) {     //未处理完所有的货物
                        AppContext.showToastShort("处理的货物数量不正确，请勿进行确认，谢谢！")
                        return
                    }
                    DialogHelp.getConfirmDialog(this, "确认拦截吗？") {
                        requestLanjie(mynum)
                    }.show()
                } else if ("1" == flag) {
                    DialogHelp.getConfirmDialog(this, "确认拦截吗？") {
                        requestLanjie(mynum)
                    }.show()
                }
            }
            R.id.imgGoodsScan -> {
                // Request code 2 returns a sub-number scan. Without camera permission or a usable
                // camera, the permission screen opens instead.
                if (mPermissionsChecker?.lacksPermissions(*PERMISSIONS) == true || !TDevice.isCameraCanUse()) {
                    AppContext.showToastShort("缺少相机权限，请更改设置！")
                    PermissionsActivity.startActivityForResult(this, 0, *PERMISSIONS)
                } else {
                    startActivityForResult(
                        Intent(AppManager.getAppManager().currentActivity(), CaptureActivity::class.java),
                        2
                    )
                }
            }
            R.id.imgGoodsSnScan -> {
                // SN scanning is ignored unless the checkbox allows SN entry.
                if (!checkboxGoodSn.isChecked) {
                    return
                }
                if (mPermissionsChecker?.lacksPermissions(*PERMISSIONS) == true || !TDevice.isCameraCanUse()) {
                    AppContext.showToastShort("缺少相机权限，请更改设置！")
                    PermissionsActivity.startActivityForResult(this, 0, *PERMISSIONS)
                } else {
                    startActivityForResult(
                        Intent(AppManager.getAppManager().currentActivity(), CaptureActivity::class.java),
                        3
                    )
                }
            }
            R.id.textWaySectionbillInfo -> {
                // Shows the per-name totals built by showSectionIntercept.
                DialogHelp.showBottomWaySectionbillInfoSheetDialog(this, waySectionbillInfoS).show()
            }
        }
    }

    private fun checkGoodsNumInfo() {
        // Accepts either waybill format. A 15-character number loses its last three characters,
        // for example "123456789012345" becomes "123456789012", before the query.
        mynum = intercept_ed.text.toString()
        if (StringUtils.isEmpty(mynum)) {
            AppContext.showToastShort(R.string.input_goods_num)
            return
        }
        if (!BusinessUtil.checkGoodsNum(mynum) && !BusinessUtil.checkNewConsignID(mynum)) {
            AppContext.showToastShort(R.string.hint_input_goods_number_error)
            return
        }

        if (mynum != null && mynum?.length == 15) {
            mynum = mynum?.substring(0, mynum!!.length - 3)
        }
        mynum?.let { requestWaybill(it) }
    }

    /**
     * 请求拦截
     */
    private fun requestLanjie(mynum: String?) {
        // Builds the JSON body from the collected lists, then posts it; the server's Status
        // decides whether the screen resets.
        var param = ""
        try {
            val obj = JSONObject()
            obj.put("ConsignID", mynum)
            if (rowNumbers.isNotEmpty()) {
                // Removes duplicate row numbers through a HashSet and replaces the list in place,
                // so order follows hash iteration, not entry order. For example, ["3","1","3"] is
                // sent as two comma-joined values.
                val list = HashSet(rowNumbers)
                rowNumbers.clear()
                rowNumbers.addAll(list)
                val sb = StringBuilder()
                var i = 0
                val len = rowNumbers.size - 1
                while (i <= len) {
                    // Appends a comma after every element except the last, for example "1,3".
                    if (i != rowNumbers.size - 1) {
                        sb.append(rowNumbers[i]).append(",")
                    } else {
                        sb.append(rowNumbers[i])
                    }
                    i++
                }
                obj.put("RowNos", sb.toString())     //行号
            }

            // Sub-numbers and SNs are sent only in section mode, deduplicated and comma-joined the
            // same way.
            if ("2" == flag) {
                if (goodsNums.isNotEmpty()) {
                    val list = HashSet(goodsNums)
                    goodsNums.clear()
                    goodsNums.addAll(list)
                    val sb = StringBuilder()
                    var i = 0
                    val len = goodsNums.size - 1
                    while (i <= len) {
                        if (i != goodsNums.size - 1) {
                            sb.append(goodsNums[i]).append(",")
                        } else {
                            sb.append(goodsNums[i])
                        }
                        i++
                    }
                    obj.put("ConsignCodes", sb.toString())    //子单号
                }
                if (snNumbers.isNotEmpty()) {
                    val list = HashSet(snNumbers)
                    snNumbers.clear()
                    snNumbers.addAll(list)
                    val sb = StringBuilder()
                    var i = 0
                    val len = snNumbers.size - 1
                    while (i <= len) {
                        if (i != snNumbers.size - 1) {
                            sb.append(snNumbers[i]).append(",")
                        } else {
                            sb.append(snNumbers[i])
                        }
                        i++
                    }
                    obj.put("GoodsSNs", sb.toString())      //sn号
                }
            }

            obj.put(
                "OperTime",
                TimeUtil.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
            )
            // Operator station, user and device values are read from AppContext properties.
            obj.put("OperStationName", AppContext.getInstance().getProperty("StationName"))
            obj.put("OperStationID", AppContext.getInstance().getProperty("StationID"))  //网点编码
            obj.put("OperMan", AppContext.getInstance().getProperty("UserName"))   //操作人
            obj.put("SignSource", "2")
            obj.put("IsScan", "$isscan")
            obj.put("SN", AppContext.getInstance().getProperty("SN"))     //设备号
            // IfAll carries the flag from the query, so the server sees which mode was confirmed.
            obj.put("IfAll", flag)
            param = obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val responseCallback: Callback<String> = object : StringCallback() {
            // Status "1" and "0" both clear the waybill field and reset state, showing success or
            // the server's Msg. Any other Status keeps the loaded work. An unparseable response
            // only shows an error.
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                val map = JSONUtils.parseKeyAndValueToMap(response)
                if (map != null) {
                    if ("1" == map["Status"]) {
                        AppContext.showToast( "货物拦截成功")

                        intercept_ed.setText("")

                        clearData()
                    } else if ("0" == map["Status"]) {
                        AppContext.showToast(map["Msg"])

                        intercept_ed.setText("")

                        clearData()
                    }
                } else {
                    AppContext.showToast( "数据返回异常")
                }
            }
        }

        // The wait dialog is hidden at the start of onResponse.
        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/SureGLGoodsInterCept",
            param,
            responseCallback
        )
    }

    /**
     * 清除数据
     */
    private fun clearData() {
        // Returns the screen to the empty query state and re-enables intercept_ed. It does not
        // touch intercept_ed text, flag, count, mynum or isscan.
        constraintLayoutAllIntercept.visibility = View.GONE
        constraintLayoutSectionIntercept.visibility = View.GONE
        submit_btn.visibility = View.GONE
        textWaybillNum.text = ""
        textTaskWaybillNum.text = ""
        textSectionWaybillNum.text = ""
        textTaskSectionWaybillNum.text = ""
        waySectionbillInfoS?.clear()
        checkboxGoodSn.isChecked = false
        editInputSubNumber.setText("")
        editInputGoodsSnNum.setText("")
        textSubNumberCount.text = "0"
        textGoodsSnCount.text = "0"
        subNumbers.clear()
        adapter?.notifyDataSetChanged()
        snNumbers.clear()
        httpSnNumbers.clear()
        rowNumbers.clear()
        goodsNums.clear()

        intercept_ed.isEnabled = true
    }

    /**
     * 请求运单号信息
     */
    private fun requestWaybill(mynum: String) {
        var param = ""
        try {
            val obj = JSONObject()
            // The query sends only the (possibly trimmed) waybill number.
            obj.put("ConsignID", mynum)
            param = obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val responseCallback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                val map = JSONUtils.parseKeyAndValueToMap(response)
                if (map != null) {
                    // flag is stored before branching, so a "0" reply also changes what submit
                    // does. A Flag other than 0/1/2, or a null rows list, shows nothing.
                    flag = map["Flag"]
                    if ("0" == flag) {
                        AppContext.showToast( map["Message"])
                    } else {
                        val rows = map["rows"]
                        val goodscount = map["GoodsCount"]
                        val list = JSONUtils.parseKeyAndValueToMapList(rows)
                        if ("1" == flag) {  //整单拦截

                            if (list != null) {
                                showAllIntercept(goodscount, list)
                            }
                        } else if ("2" == flag) {  //分段拦截
                            if (list != null) {
                                showSectionIntercept(goodscount, list)
                            }
                        }
                    }
                } else {
                    // A null map, meaning the response could not be parsed, is reported as a
                    // non-interceptable waybill.
                    AppContext.showToast( "当前输入的运单号不是拦截运单，请重新输入，谢谢！")
                }
            }
        }

        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/GetGLGoodsInterCept",
            param,
            responseCallback
        )
    }

    /**
     * 分段拦截
     */
    private fun showSectionIntercept(
        goodscount: String?, list: ArrayList<Map<String, String>>
    ) {
        // Locks the waybill field, then rebuilds the SN prefixes, row numbers and per-name totals
        // from the rows.
        intercept_ed.isEnabled = false

        waySectionbillInfoS = ArrayList()
        val map = HashMap<String?, String?>()
        httpSnNumbers.clear()
        rowNumbers.clear()
        for (i in list.indices) {
            val name = list[i]["Name"]
            val sNum = list[i]["GoodsNum"]
            val headCode = list[i]["HeadCode"]
            if (headCode != null) {
                httpSnNumbers.add(headCode.lowercase())
            }
            rowNumbers.add(list[i]["RowNo"])
            // This local count is the running total text for one Name, not the field.
            val count = map[name]
            // Example: rows A/2, A/3, B/1 give A→5 and B→1. If the first value stored for a name
            // is empty, the next value replaces it. A non-numeric GoodsNum is skipped.
            if (StringUtils.isEmpty(count)) {
                map[name] = sNum
            } else {
                try {
                    if (!StringUtils.isEmpty(sNum)) {
                        // 同名货物件数累加
                        val num = (count?.toInt() ?: 0) + sNum!!.toInt()
                        map[name] = num.toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // HashMap iteration order decides the bottom-sheet order.
        for ((key, value) in map) {
            val dialogBean = WaySectionbillInfoDialogBean()
            dialogBean.commodityCount = value
            dialogBean.commodityInfo = key
            waySectionbillInfoS?.add(dialogBean)
        }
        constraintLayoutAllIntercept.visibility = View.GONE
        constraintLayoutSectionIntercept.visibility = View.VISIBLE
        submit_btn.visibility = View.VISIBLE
        // Example: rows 2, 3 and 1 give count 6. Non-numeric GoodsNum values add nothing, so count
        // can differ from the server's GoodsCount shown alongside it.
        count = 0
        for (i in list.indices) {
            val goodsNum = list[i]["GoodsNum"]
            try {
                if (!StringUtils.isEmpty(goodsNum)) {
                    count += goodsNum!!.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        textSectionWaybillNum.text = "运单件数：$goodscount"
        textTaskSectionWaybillNum.text = "需拦截件数：$count"
    }

    /**
     * 整单拦截
     */
    private fun showAllIntercept(goodscount: String?, list: ArrayList<Map<String, String>>) {
        // Locks the field and sums GoodsNum into count like the section view. It does not touch
        // the SN prefixes or bottom-sheet data.
        intercept_ed.isEnabled = false

        constraintLayoutAllIntercept.visibility = View.VISIBLE
        constraintLayoutSectionIntercept.visibility = View.GONE
        submit_btn.visibility = View.VISIBLE
        count = 0
        rowNumbers.clear()
        for (i in list.indices) {
            val goodsNum = list[i]["GoodsNum"]
            rowNumbers.add(list[i]["RowNo"])
            try {
                if (!StringUtils.isEmpty(goodsNum)) {
                    count += goodsNum!!.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        textWaybillNum.text = "运单件数：$goodscount"
        textTaskWaybillNum.text = "需拦截件数：$count"
    }

    /**
     * 权限检查对象
     */
    private var mPermissionsChecker: PermissionsChecker? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are used only when RESULT_OK. The scanned text comes from the "result" extra.
        if (resultCode == RESULT_OK) {
            val result = data?.getStringExtra("result")
            if (1 == requestCode) {
                if (result != null && result.isNotEmpty()) {
                    // A waybill scan fills the field and then immediately resets and queries, the
                    // same as pressing the intercept button.
                    intercept_ed.setText(result)
                    intercept_ed.setSelection(intercept_ed.text.length)

                    // Must follow setText, because the TextWatcher resets isscan to 0 when the
                    // text changes.
                    isscan = 1
                    clearData()
                    checkGoodsNumInfo()
                }
            } else if (2 == requestCode) {
                if ("" != result) {
                    // A sub-number scan only fills the field; validation waits for the editor
                    // action.
                    editInputSubNumber.setText(result)
                    editInputSubNumber.setSelection(editInputSubNumber.text.length)
                }
            } else if (3 == requestCode) {
                if ("" != result) {
                    // An SN scan only fills the field, even while the field is closed to typing.
                    editInputGoodsSnNum.setText(result)
                    editInputGoodsSnNum.setSelection(editInputGoodsSnNum.text.length)
                }
            }
        }
    }

    /**
     * The only permission checked before opening the camera is CAMERA.
     */
    companion object {
        //判断权限集合
        private val PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )
    }

}
