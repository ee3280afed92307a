/*
 * Runs a form for registering an exception against a consignment number, then posts it to the
 * server. Rule rows are downloaded first, and they drive the cascade of choices: type, then
 * project, then optional start/end time rows, a description field and whether an image is
 * required. The receiving-station field feeds its keystrokes through a debounced PublishSubject
 * into StationSearchLogic, and the results come back through onStationSearchSuccess into a popup.
 * On submit, canRegEx validates the form; any picked images are uploaded through ImageUploadLogic,
 * whose success callback then calls regEx with the uploaded file list. initLogic registers both
 * logic objects as observers and finish unregisters them.
 */
package com.bridanex.ztfbos.ex

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.control.ImageUploadLogic
import com.bridanex.ztfbos.control.ImageUploadObserver
import com.bridanex.ztfbos.control.StationSearchLogic
import com.bridanex.ztfbos.control.StationSearchObserver
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.DensityUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.ListUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.common.BaseUtil
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.view.imagepicker.ImagePicker
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem
import com.bridanex.ztfbos.view.imagepicker.ui.ImageGridActivity
import com.bridanex.ztfbos.view.imagepicker.ui.ImagePreviewDelActivity
import com.bridanex.ztfbos.view.popupwindow.impl.SelectPopupwindow
import com.bridanex.ztfbos.widget.datepicker.CustomDatePicker
import com.bridanex.ztfbos.widget.imagepicker.GlideImageLoader
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_ex_reg.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the image grid's click listener and as the observer for both image upload and station
 * search results.
 */
class ExRegActivity : BaseActivity(), ImagePickerAdapter.OnRecyclerViewItemClickListener, ImageUploadObserver, StationSearchObserver {
    lateinit var adapter: ImagePickerAdapter
    private lateinit var mAfterDatePicker: CustomDatePicker
    private lateinit var mDescSelectPpWindow: SelectPopupwindow
    private lateinit var mHaveDatePicker: CustomDatePicker
    var mPermissionsChecker: PermissionsChecker? = null
    private lateinit var mProjectSelectPpWindow: SelectPopupwindow
    /**
     * Station map chosen from the search popup, read through its StationID and StationName keys;
     * null means no station is chosen.
     */
    private var mSelectStation: Map<String, String>? = null
    private lateinit var mStationNamePpWindow: SelectPopupwindow
    /**
     * Stays null until initPublishSubject runs, and the station TextWatcher dereferences it with
     * !!, so it must exist before the station field's text first changes.
     */
    var mSubject: PublishSubject<String>? = null
    private lateinit var mTypeSelectPpWindow: SelectPopupwindow
    /**
     * The last entry is never treated as a real image: submit drops it before upload, so size - 1
     * is the count of picked pictures.
     */
    private var selImageList = ArrayList<ImageItem>()
    /**
     * Caps both the adapter's slots and the picker's selection limit.
     */
    private val maxImgCount = 5
    private var mUpImageLogic = ImageUploadLogic()
    private var mStationLogic = StationSearchLogic()
    /**
     * Rule rows from DownLoadAbnormalRule; each pairs a TypeName with a ProjectName and carries
     * the flags that shape the rest of the form.
     */
    var mRuleList = ArrayList<Map<String, String>>()
    private var mExTypeList = ArrayList<String>()
    private var mExProjectList = ArrayList<String>()

    /**
     * Returns a fixed id string to BaseActivity.
     */
    override fun getPermissionsId(): String {
        return "266"
    }

    /**
     * The date pickers must exist before the form is built, and the observers are registered
     * before any search or upload can be started.
     */
    override fun initView() {
        setContentView(R.layout.activity_ex_reg)
        setTitle("异常登记")
        initHaveDatePicker()
        initAfterDatePicker()
        initLogic()
        initSelectorWindow()
        getRule()
        initImagePicker()
        initWidget()
        initPublishSubject()
        mPermissionsChecker = PermissionsChecker(this)
        sacn_click.setOnClickListener(View.OnClickListener {
            // Opens the scanner only when the camera permission is granted and the camera is
            // usable; otherwise it routes to PermissionsActivity to request it.
            if (mPermissionsChecker!!.lacksPermissions(*PERMISSIONS) || !TDevice.isCameraCanUse()) {
                AppContext.showToastShort("缺少相机权限，请更改设置！")
                PermissionsActivity.startActivityForResult(this@ExRegActivity, 0, *PERMISSIONS)
                return@OnClickListener
            } else {
                // CaptureActivity is expected to return RESULT_OK with a "result" extra, which
                // onActivityResult writes into the number field.
                startActivityForResult(Intent(AppManager.getAppManager().currentActivity(), CaptureActivity::class.java), 0x01)
            }
        })
        ex_img_copy.setOnClickListener(View.OnClickListener {
            // Copies the typed consignment number to the system clipboard, but refuses when the
            // field is empty.
            if (ex_input_number.text.toString() == "") {
                AppContext.showToast("请先输入单号")
                return@OnClickListener
            }
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("number", ex_input_number.text.toString())
            cm.primaryClip = mClipData
            AppContext.showToast("单号复制成功")
        })
        reg_ex_bt.setOnClickListener(View.OnClickListener {
            // With no real images, validation leads straight to regEx with an empty picture
            // string; otherwise the images are uploaded first and regEx runs from
            // notifyImageUpSuccess.
            if (selImageList.size - 1 <= 0) {
                if (canRegEx()) {
                    showWaitDialog("正在登记异常")
                    regEx("")
                }
            } else if (canRegEx()) {
                showWaitDialog("正在上传图片")
                // Uploads a copy of the list so the trailing non-image entry can be dropped
                // without touching the list the grid shows.
                val tempList = ArrayList<ImageItem>()
                tempList.addAll(selImageList)
                tempList.removeAt(selImageList.size - 1)
                mUpImageLogic.upImage(tempList, ex_input_number.text.toString())
            }
        })
    }

    private fun initLogic() {
        mStationLogic.addObserver(this)
        mUpImageLogic.addObserver(this)
    }

    /**
     * Builds the InsertException JSON from the visible form state and posts it; imageFiels is the
     * "name,url;" list built after upload, or empty when there are no images.
     */
    private fun regEx(imageFiels: String) {
        var jsonStr = ""
        try {
            val `object` = JSONObject()
            `object`.put("ConsignID", ex_input_number.text.toString())
            `object`.put("AbnormityType", reg_ex_type.text.toString())
            `object`.put("Number", reg_ex_number.text.toString())
            // When the free-text description is showing, its text is sent instead of the selected
            // option; this includes the case where the linked option revealed it.
            `object`.put("Degree", (if (reg_ex_desc.visibility == View.VISIBLE) reg_ex_desc.text else ex_desc_select.text).toString())
            `object`.put("ExceptionProject", reg_ex_project.text.toString())
            `object`.put("UploadPic", imageFiels)
            // Time names and values are sent only while their rows are visible, so hidden rows
            // send empty strings even if older text remains.
            `object`.put("StartTimeName", if (reg_ex_start_time_click.visibility == View.VISIBLE) reg_ex_start_time_title.text.toString() else "")
            `object`.put("StartTime", if (reg_ex_start_time_click.visibility == View.VISIBLE) reg_ex_start_time.text.toString() else "")
            `object`.put("EndTimeName", if (reg_ex_end_time_click.visibility == View.VISIBLE) reg_ex_end_time_title.text.toString() else "")
            `object`.put("EndTime", if (reg_ex_end_time_click.visibility == View.VISIBLE) reg_ex_end_time.text.toString() else "")
            val selectStation = mSelectStation
            // Without a chosen station, both receiver fields are sent as empty strings.
            `object`.put("ReceiverStationID", if (selectStation != null) MapUtils.getMapValue(selectStation, "StationID") else "")
            `object`.put("ReceiverStation", if (selectStation != null) MapUtils.getMapValue(selectStation, "StationName") else "")
            `object`.put("WriteCompany", AppContext.getInstance().userInfo.stationName)
            `object`.put("WriteCompanyID", AppContext.getInstance().userInfo.stationID)
            `object`.put("Author", AppContext.getInstance().userInfo.userName)
            `object`.put("IsPDA", "2")
            `object`.put("Action", "add")


            jsonStr = `object`.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // If JSON building fails, jsonStr is still empty when it is posted.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertException", jsonStr, object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // The reply's "Msg" decides the outcome: "ok" means success and the form is reset,
                // an empty value shows a generic server error, and anything else is shown to the
                // user as is.
                if (response.isNotEmpty()) {
                    val result = JSONUtils.parseKeyAndValueToMap(response)
                    val msg = MapUtils.getMapValue(result, "Msg")
                    if (msg.isEmpty())
                        AppContext.showToast("服务器异常")
                    else if (msg == "ok") {
                        AppContext.showToast("登记成功")
                        resetActivity()
                    } else {
                        AppContext.showToast(msg)
                    }
                } else
                    AppContext.showToast("服务器异常")
            }

            override fun onError(call: Call, e: Exception) {
                super.onError(call, e)
                AppContext.showToast("服务器异常")
                hideWaitDialog()
            }
        })
    }

    /**
     * Returns the form to its first state after a successful registration, which also clears the
     * shared ImagePicker selection so the next pick starts empty.
     */
    private fun resetActivity() {
        selImageList.clear()
        adapter.refresh()
        ex_input_number.setText("")
        reg_ex_number.setText("")
        reg_ex_type.setText("")
        reg_ex_project.setText("")
        reg_ex_station.setText("")
        desc_select_layout_line.visibility = View.GONE
        reg_ex_end_time_click.visibility = View.GONE
        reg_ex_start_time_click.visibility = View.GONE
        reg_ex_end_time.setText("")
        reg_ex_start_time.setText("")
        reg_ex_desc.setText("")
        ex_desc_select.setText("")
        desc_select_layout.visibility = View.GONE
        mSelectStation = null
        // Clears the popup's cached search results as well, so the focus handler cannot auto-pick
        // a stale station.
        mStationNamePpWindow.setMapData(null, null)
        ImagePicker.getInstance().clear()
    }

    private fun initSelectorWindow() {
        // The type and project popups are rebuilt on every click so they show the current rule
        // data; an empty rule list triggers a fresh download instead.
        val selectType: View.OnClickListener = View.OnClickListener {
            if (mRuleList.size == 0) {
                showWaitDialog("获取选项失败！正在重新获取")
                getRule()
            } else {
                mTypeSelectPpWindow = SelectPopupwindow(this)
                mTypeSelectPpWindow.bindView(reg_ex_type)
                mTypeSelectPpWindow.setWidth(reg_ex_type.width)
                mTypeSelectPpWindow.setHeight(DensityUtil.dip2px(this, 150F))
                mTypeSelectPpWindow.setData(getTypeList())
                // Choosing a different type clears the project and hides every row that depends on
                // it; choosing the same type again changes nothing.
                mTypeSelectPpWindow.setOnSelectListener { data, _ ->
                    if (reg_ex_type.text.toString() != data) {
                        reg_ex_type.text = data
                        reg_ex_project.text = ""
                        desc_select_layout.visibility = View.GONE
                        reg_ex_start_time_click.visibility = View.GONE
                        reg_ex_start_time_line.visibility = View.GONE
                        reg_ex_end_time_click.visibility = View.GONE
                        reg_ex_end_time_line.visibility = View.GONE
                    }
                }
                mTypeSelectPpWindow.autoShowPopupWindow(reg_ex_type)
            }
        }
        reg_ex_type.setOnClickListener(selectType)
        must_sign_6img.setOnClickListener(selectType)
        val selectProject: View.OnClickListener = View.OnClickListener {
            if (mRuleList.size == 0) {
                showWaitDialog("获取选项失败！正在重新获取")
                getRule()
            } else {
                // Projects are filtered by type, so a type must be chosen first.
                if (reg_ex_type.text.toString().isEmpty()) {
                    AppContext.showToast("请先选择异常类型")
                    return@OnClickListener
                }
                mProjectSelectPpWindow = SelectPopupwindow(this)
                mProjectSelectPpWindow.bindView(reg_ex_project)
                mProjectSelectPpWindow.setWidth(reg_ex_project.width)
                mProjectSelectPpWindow.setHeight(DensityUtil.dip2px(this, 150F))
                mProjectSelectPpWindow.setData(getProjectList())
                // A new project re-runs initDescSelect, which shows the time rows and description
                // widgets for that type/project rule.
                mProjectSelectPpWindow.setOnSelectListener { data, _ ->
                    if (reg_ex_project.text.toString() != data) {
                        reg_ex_project.text = data
                        initDescSelect()
                    }
                }
                mProjectSelectPpWindow.autoShowPopupWindow(reg_ex_project)
            }
        }
        reg_ex_project.setOnClickListener(selectProject)
        must_sign_9img.setOnClickListener(selectProject)
        mStationNamePpWindow = SelectPopupwindow(this)
        val stationSearch = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke is pushed into the subject, which debounces it before searching.
                mSubject!!.onNext(s.toString())
            }
        }
        mStationNamePpWindow.setSoftInputMode(false)
        mStationNamePpWindow.bindView(reg_ex_station, stationSearch)
        // The popup hands back the whole station map; only the map is kept, and the field text is
        // reconciled when focus leaves.
        mStationNamePpWindow.setOnSelectListener { _, map -> mSelectStation = map as HashMap<String, String> }
        reg_ex_station.setOnFocusChangeListener { v, hasFocus ->
            if (v.id == reg_ex_station.id) {
                // On losing focus, the typed text is reconciled with the popup results so the
                // field ends up empty, matching mSelectStation, or set to the first search result.
                if (!hasFocus) {
                    mStationNamePpWindow.dismiss()

                    val selectStation = mSelectStation
                    if (selectStation == null) {
                        // With nothing chosen, no results clear the text; typed text with results
                        // auto-picks the first result.
                        if (mStationNamePpWindow.mapData.isEmpty())
                            reg_ex_station.setText("")
                        else {
                            val inputStationName = reg_ex_station.text
                            if (inputStationName.isNotEmpty()) {
                                mSelectStation = mStationNamePpWindow.mapData[0] as HashMap<String, String>
                                // The watcher is detached while the text is set in code, so this
                                // change does not push into the subject and start a new search.
                                reg_ex_station.removeTextChangedListener(stationSearch)
                                reg_ex_station.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                                reg_ex_station.addTextChangedListener(stationSearch)
                            } else
                                mSelectStation = null
                        }
                    } else {
                        val stationName = MapUtils.getMapValue(selectStation, "StationName")
                        if (reg_ex_station.text.isEmpty())
                            mSelectStation = null
                        else if (stationName.contains(reg_ex_station.text.toString())) {
                            reg_ex_station.removeTextChangedListener(stationSearch)
                            reg_ex_station.setText(MapUtils.getMapValue(selectStation, "StationName"))
                            reg_ex_station.addTextChangedListener(stationSearch)
                        } else {
                            // Otherwise the typed text no longer fits the selection, so it is
                            // replaced by the first result, or cleared if there are none.
                            if (mStationNamePpWindow.mapData.isEmpty()) {
                                AppContext.showToast("获取银行信息失败！稍后重新输入银行")
                                reg_ex_station.setText("")
                            } else {
                                reg_ex_station.removeTextChangedListener(stationSearch)
                                mSelectStation = mStationNamePpWindow.mapData[0] as HashMap<String, String>
                                reg_ex_station.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                                reg_ex_station.addTextChangedListener(stationSearch)
                            }
                        }
                    }
                } else {
                    // On gaining focus, the scroll view moves down so the field and its popup are
                    // on screen.
                    ex_reg_scorll_view.scrollTo(0, ex_reg_scorll_view.height)
                }
            } else
                mStationNamePpWindow.dismiss()
        }
    }

    /**
     * Configures the time rows and the description widgets from the rule matching the current type
     * and project.
     */
    private fun initDescSelect() {
        desc_select_layout.visibility = View.VISIBLE
        desc_select_layout_line.visibility = View.VISIBLE
        val selectorMap = getSelectorMap()
        if (selectorMap == null) {
            AppContext.showToast("数据异常")
            return
        }
        val isStart = MapUtils.getMapValue(selectorMap, "IsShowStartTime")
        // IsShowStartTime and IsShowEndTime equal to 1 show their row and set its title from
        // StartTimeName or EndTimeName; any other value hides the row and clears the title.
        if (isStart.toInt() == 1) {
            reg_ex_start_time_click.visibility = View.VISIBLE
            reg_ex_start_time_line.visibility = View.VISIBLE
            reg_ex_start_time_title.text = MapUtils.getMapValue(selectorMap, "StartTimeName")
        } else {
            reg_ex_start_time_click.visibility = View.GONE
            reg_ex_start_time_line.visibility = View.GONE
            reg_ex_start_time_title.text = ""
        }

        val isEnd = MapUtils.getMapValue(selectorMap, "IsShowEndTime")
        if (isEnd.toInt() == 1) {
            reg_ex_end_time_click.visibility = View.VISIBLE
            reg_ex_end_time_line.visibility = View.VISIBLE
            reg_ex_end_time_title.text = MapUtils.getMapValue(selectorMap, "EndTimeName")
        } else {
            reg_ex_end_time_line.visibility = View.GONE
            reg_ex_end_time_click.visibility = View.GONE
            reg_ex_end_time_title.text = ""
        }
        reg_ex_start_time.setOnClickListener(View.OnClickListener {
            mHaveDatePicker.show(mDateFormat.format(System.currentTimeMillis()))
        })
        reg_ex_end_time.setOnClickListener(View.OnClickListener {
            // The end picker opens one hour ahead: 60 * 60 * 1000 = 3,600,000 ms is added to now.
            mAfterDatePicker.show(mDateFormat.format(System.currentTimeMillis() + 60 * 60 * 1000))
        })

        // DataTypeID "2" means a free-text description; any other value offers the comma-separated
        // DataOptions as a list.
        if (MapUtils.getMapValue(selectorMap, "DataTypeID") == "2") {
            reg_ex_desc.visibility = View.VISIBLE
            ex_desc_select.visibility = View.GONE
            must_sign_8img.visibility = View.GONE
            ex_desc_input_line.visibility = View.GONE
        } else {
            reg_ex_desc.setText("")
            reg_ex_desc.visibility = View.GONE
            ex_desc_select.visibility = View.VISIBLE
            must_sign_8img.visibility = View.VISIBLE
            val desSelect = View.OnClickListener {
                if (mRuleList.size == 0) {
                    showWaitDialog("获取选项失败！正在重新获取")
                    getRule()
                } else {
                    mDescSelectPpWindow = SelectPopupwindow(this)
                    mDescSelectPpWindow.bindView(ex_desc_select)
                    mDescSelectPpWindow.setWidth(ex_desc_select.width)
                    mDescSelectPpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    // For example, DataOptions "a,b,c" becomes the three choices a, b and c.
                    val list = MapUtils.getMapValue(selectorMap, "DataOptions").split(",")
                    mDescSelectPpWindow.setData(list)
                    mDescSelectPpWindow.setOnSelectListener { data, _ ->
                        if (ex_desc_select.text.toString() != data) {
                            ex_desc_select.text = data
                            // Choosing the option named by LinkOptionField also reveals the
                            // free-text field, which then becomes required and is what gets sent.
                            if (data == MapUtils.getMapValue(selectorMap, "LinkOptionField")) {
                                reg_ex_desc.visibility = View.VISIBLE
                                ex_desc_input_line.visibility = View.VISIBLE
                            } else {
                                reg_ex_desc.visibility = View.GONE
                                reg_ex_desc.setText("")
                                ex_desc_input_line.visibility = View.GONE
                            }
                        }
                    }
                    mDescSelectPpWindow.autoShowPopupWindow(ex_desc_select)
                }
            }
            ex_desc_select.setOnClickListener(desSelect)
            must_sign_8img.setOnClickListener(desSelect)
        }
    }

    /**
     * Returns the first rule whose TypeName and ProjectName both equal the current selections, or
     * null when none matches.
     */
    private fun getSelectorMap(): Map<String, String>? {
        for (map in mRuleList) {
            if (reg_ex_project.text.toString() == MapUtils.getMapValue(map, "ProjectName") &&
                    reg_ex_type.text.toString() == MapUtils.getMapValue(map, "TypeName")) {
                return map
            }
        }
        return null
    }

    /**
     * Rebuilds the list on every call: it holds the distinct project names for the current type,
     * in rule order.
     */
    private fun getProjectList(): ArrayList<String> {
        mExProjectList.clear()
        for (map in mRuleList) {
            val type = MapUtils.getMapValue(map, "TypeName")
            if (reg_ex_type.text.toString() == type) {
                if (!mExProjectList.contains(MapUtils.getMapValue(map, "ProjectName")))
                    mExProjectList.add(MapUtils.getMapValue(map, "ProjectName"))
            }
        }
        return mExProjectList
    }

    private fun getTypeList(): ArrayList<String> {
        // Built only while the cache is empty, so later calls return the same distinct type names
        // in first-seen order.
        if (mExTypeList.size == 0) {
            for (map in mRuleList) {
                if (!mExTypeList.contains(MapUtils.getMapValue(map, "TypeName")))
                    mExTypeList.add(MapUtils.getMapValue(map, "TypeName"))
            }
        }
        return mExTypeList
    }

    /**
     * Posts an empty body to the rule endpoint and replaces mRuleList with the "rows" array; an
     * empty or unparsable reply leaves the old list as it was.
     */
    private fun getRule() {
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadAbnormalRule", "", object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                val map = JSONUtils.parseKeyAndValueToMap(response)
                if (map != null && !map.isEmpty()) {
                    val mapStr = MapUtils.getMapValue(map, "rows")
                    mRuleList = JSONUtils.parseKeyAndValueToMapList(mapStr)
                }
                hideWaitDialog()
            }

            override fun onError(call: Call, e: Exception) {
                super.onError(call, e)
                hideWaitDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatches on resultCode: RESULT_OK carries a scanned number, and the two ImagePicker
        // codes come back from the grid (request 100) or the preview (request 101).
        when (resultCode) {
            Activity.RESULT_OK -> {
                val result = data!!.getStringExtra("result")
                ex_input_number.setText(result)
            }
            ImagePicker.RESULT_CODE_ITEMS -> {
                if (data != null && requestCode == 100) {
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    // New images are inserted before the trailing entry, that entry is removed,
                    // and duplicates are then dropped with order kept.
                    selImageList.addAll(selImageList.size - 1, images)
                    selImageList.removeAt(selImageList.size - 1)
                    selImageList = ListUtil.removeDuplicateWithOrder(selImageList) as ArrayList<ImageItem>
                    adapter.refresh()
                }
            }
            ImagePicker.RESULT_CODE_BACK -> {
                if (data != null && requestCode == 101) {
                    val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
                    // The preview screen returns the full remaining list after deletions, so it
                    // replaces the current list.
                    selImageList.clear()
                    selImageList.addAll(images)
                    adapter.refresh()
                }
            }
        }
    }

    private fun initWidget() {
        selImageList = ArrayList()
        adapter = object : ImagePickerAdapter(this, selImageList, maxImgCount) {}
        adapter.refresh()
        // The grid shows three columns.
        reg_ex_files_recylcer.layoutManager = GridLayoutManager(this, 3)
        reg_ex_files_recylcer.setHasFixedSize(true)
        reg_ex_files_recylcer.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    private fun initImagePicker() {
        val imagePicker: ImagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()
        imagePicker.isShowCamera = true
        imagePicker.isCrop = false
        imagePicker.selectLimit = maxImgCount
        // Shows a camera tile, turns off cropping and caps the selection at maxImgCount.
        imagePicker.outPutX = 1000
    }

    override fun onItemClick(view: View?, data: String?) {
        when (data) {
            "default_add" -> {
                if (!BaseUtil.checkPermission(this))
                    return
                startActivityForResult(Intent(this, ImageGridActivity::class.java), 100)
            }
            else -> {
                if (data != null) {
                    val intent = Intent(this, ImagePreviewDelActivity::class.java)
                    intent.putExtra("extra_image_items", adapter.realSelImage as Serializable)
                    intent.putExtra("selected_image_position", data.toInt())
                    startActivityForResult(intent, 101)
                }
            }
        }
    }

    override fun initData() {

    }

    /**
     * Pairs each uploaded URL with the local path at the same index and appends "fileName,url;";
     * for example, "/x/p1.jpg" uploaded to U1 gives "p1.jpg,U1;".
     */
    override fun notifyImageUpSuccess(urls: MutableList<String>?, localPath: MutableList<String>?) {
        hideWaitDialog()
        val pics = StringBuffer()
        var i = 0
        for (serUrl in urls!!) {
            val loc = localPath!![i]
            val name = loc.substring(loc.lastIndexOf("/") + 1)
            pics.append("$name,$serUrl;")
            i++
        }
        showWaitDialog("正在登记异常")
        val picsStr = pics.toString()
        regEx(picsStr)
    }

    override fun notifyImageUpFalied(msg: String?) {
        hideWaitDialog()
        AppContext.showToast(msg)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Checks run in order, and the first failure shows a toast and stops; the number must pass
     * either of the two BusinessUtil formats.
     */
    private fun canRegEx(): Boolean {
        if (!BusinessUtil.checkGoodsNum(ex_input_number.text.toString()) && !BusinessUtil.checkNewConsignID(ex_input_number.text.toString())) {
            AppContext.showToast("请输入正确单号")
            return false
        }
        if (reg_ex_type.text.toString().isEmpty()) {
            AppContext.showToast("请选择异常登记类型")
            return false
        }
        if (reg_ex_project.text.toString().isEmpty()) {
            AppContext.showToast("请选择异常项目")
            return false
        }
        if (reg_ex_start_time_click.visibility == View.VISIBLE && reg_ex_start_time.text.toString().isEmpty()) {
            AppContext.showToast("请选择${reg_ex_start_time_title.text}")
            return false
        }
        if (reg_ex_end_time_click.visibility == View.VISIBLE && reg_ex_end_time.text.toString().isEmpty()) {
            AppContext.showToast("请选择${reg_ex_end_time_title.text}")
            return false
        }
        if (reg_ex_desc.visibility == View.VISIBLE && reg_ex_desc.text.toString().isEmpty()) {
            AppContext.showToast("请输入异常描述")
            return false
        }

        if (ex_desc_select.visibility == View.VISIBLE && ex_desc_select.text.toString().isEmpty()) {
            AppContext.showToast("请选择异常描述")
            return false
        }

        // Typed station text must exactly match the chosen station's name; an empty field is
        // allowed and sends no receiver.
        if (reg_ex_station.text.toString().isNotEmpty() && (mSelectStation == null || reg_ex_station.text.toString() != MapUtils.getMapValue(mSelectStation, "StationName"))) {
            AppContext.showToast("接收单位不正确，重新选择")
            return false
        }
        // When the matching rule has IsEnclosure "1", at least one real image is needed.
        if (MapUtils.getMapValue(getSelectorMap(), "IsEnclosure") == "1" && selImageList.size - 1 <= 0) {
            AppContext.showToast("该异常必须上传文件图片！")
            return false
        }
        return true
    }


    private fun initPublishSubject() {
        mSubject = PublishSubject.create()
        // Text typed within 500 ms is collapsed, so only the last text is searched, and empty text
        // never triggers a search.
        mSubject?.debounce(500, TimeUnit.MILLISECONDS)?.observeOn(AndroidSchedulers.mainThread())?.subscribe { t ->
            if (TextUtils.isEmpty(t))
                return@subscribe
            mStationLogic.getStationName(t)
        }
    }

    override fun onStationSearchSuccess(dataList: List<Map<String, String>>?, kewords: String?) {
        val stringList = mutableListOf<String>()
        var count = 0
        // Collects at most ten names: after the name at index 9 is added, count is 9, which is
        // greater than 8, so the loop exits.
        run sort@{
            dataList!!.forEach stop@{
                stringList.add(MapUtils.getMapValue(it, "StationName"))
                if (count > 8)
                    return@sort
                count++
            }
        }
        // The map list is cut to ten as well, so names and maps stay aligned by index.
        if (dataList!!.size > 10)
            mStationNamePpWindow.setMapData(dataList.subList(0, 10), stringList)
        else
            mStationNamePpWindow.setMapData(dataList, stringList)
        mStationNamePpWindow.width = reg_ex_station.width
        mStationNamePpWindow.height = DensityUtil.dip2px(this, 100F)
        mStationNamePpWindow.autoShowPopupWindow(reg_ex_station)
    }

    override fun onStationSearchFailed(msg: String?) {
    }

    /**
     * Unregisters the observers so the logic objects stop calling back into a closing activity.
     */
    override fun finish() {
        super.finish()
        mStationLogic.removeObserver(this)
        mUpImageLogic.removeObserver(this)
    }

    /**
     * The range runs from 48 years before now to 50 years after it: the calendar goes back 48
     * years, then forward 98.
     */
    private fun initHaveDatePicker() {
        var date: Date
        val c = Calendar.getInstance()
        c.add(Calendar.YEAR, -48)
        date = c.time
        val beginTimestamp = date.time
        c.add(Calendar.YEAR, 98)
        date = c.time
        val endTimestamp = date.time

        // 通过时间戳初始化日期，毫秒级别
        mHaveDatePicker = CustomDatePicker(this, CustomDatePicker.Callback { timestamp -> reg_ex_start_time.text = mDateFormat.format(timestamp) }, beginTimestamp, endTimestamp)
        // 不允许点击屏幕或物理返回键关闭
        mHaveDatePicker.setCancelable(false)
        // 显示时和分
        mHaveDatePicker.setCanShowPreciseTime(true)
        // 不允许循环滚动
        mHaveDatePicker.setScrollLoop(false)
        // 不允许滚动动画
        mHaveDatePicker.setCanShowAnim(false)
    }

    /**
     * Uses the same range as the start picker, but writes its result into the end-time field.
     */
    private fun initAfterDatePicker() {
        var date: Date
        val c = Calendar.getInstance()
        c.add(Calendar.YEAR, -48)
        date = c.time
        val beginTimestamp = date.time
        c.add(Calendar.YEAR, 98)
        date = c.time
        val endTimestamp = date.time

        // 通过时间戳初始化日期，毫秒级别
        mAfterDatePicker = CustomDatePicker(this, CustomDatePicker.Callback { timestamp -> reg_ex_end_time.text = mDateFormat.format(timestamp) }, beginTimestamp, endTimestamp)
        // 不允许点击屏幕或物理返回键关闭
        mAfterDatePicker.setCancelable(false)
        // 显示时和分
        mAfterDatePicker.setCanShowPreciseTime(true)
        // 不允许循环滚动
        mAfterDatePicker.setScrollLoop(false)
        // 不允许滚动动画
        mAfterDatePicker.setCanShowAnim(false)
    }

    /**
     * Formats to minute precision; it is also used to build the pickers' initial values.
     */
    private var mDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Only the camera permission is checked before scanning.
     */
    internal val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
}
