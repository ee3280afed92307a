/*
 * Collects an exception record for a waybill number and posts it to the server's InsertException
 * endpoint. Rule rows downloaded by getRule drive a chain of choices: the chosen type filters the
 * projects, and the row matching the type and project decides which time rows, which description
 * control and whether images are required. On submit, canRegEx checks the form. If images are
 * attached, ImageUploadLogic uploads them first and its success callback passes the file list to
 * regEx; otherwise regEx runs at once. Text typed in the receiver station field is debounced
 * through a PublishSubject into StationSearchLogic, whose results fill a suggestion popup, and a
 * successful reply clears the form through resetActivity.
 */
package com.bridanex.ztfbos.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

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

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_ex_reg.*

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/**
 * Observes both logic objects and listens for clicks in the image grid. The observers are
 * registered in initLogic and removed in finish.
 */
class MyOrderActivity : BaseActivity(), ImagePickerAdapter.OnRecyclerViewItemClickListener, ImageUploadObserver,
        StationSearchObserver {
    /**
     * Grid adapter over selImageList. It is created in initWidget, so initView must run before any
     * picker result arrives.
     */
    lateinit var adapter: ImagePickerAdapter
    /**
     * Created in initView and read by the scan button to see whether the camera permission is
     * still missing.
     */
    var mPermissionsChecker: PermissionsChecker? = null

    /**
     * Picker that fills the start time text. It is built in initHaveDatePicker before
     * initDescSelect attaches it to reg_ex_start_time.
     */
    private lateinit var mHaveDatePicker: CustomDatePicker
    /**
     * Picker that fills the end time text, built in initAfterDatePicker.
     */
    private lateinit var mAfterDatePicker: CustomDatePicker
    internal val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

    /**
     * Receives every keystroke of the station field, and initPublishSubject debounces it into
     * station searches. It must exist before the text watcher first fires, because the watcher
     * dereferences it with !!.
     */
    var mSubject: PublishSubject<String>? = null

    private lateinit var mProjectSelectPpWindow: SelectPopupwindow
    private lateinit var mTypeSelectPpWindow: SelectPopupwindow
    private lateinit var mStationNamePpWindow: SelectPopupwindow
    private lateinit var mDescSelectPpWindow: SelectPopupwindow
    /**
     * Entries shown in the image grid. The code treats the last entry as a non-image slot, so size
     * - 1 is the number of real images; a size of 1 means no image is chosen.
     */
    private var selImageList: ArrayList<ImageItem> = ArrayList()
    /**
     * The same limit goes to the adapter and to ImagePicker.selectLimit.
     */
    private val maxImgCount = 5
    private val mUpImageLogic = ImageUploadLogic()
    private val mStationLogic = StationSearchLogic()
    /**
     * Station row chosen for the receiver field. Null means none is chosen, and regEx then sends
     * an empty station ID and name.
     */
    private var mSelectStation: Map<String, String>? = null
    /**
     * Rule rows from DownLoadAbnormalRule, each found by TypeName and ProjectName and carrying the
     * flags read in initDescSelect and canRegEx. The list is empty until the request succeeds, and
     * until then every selector calls getRule again instead of opening.
     */
    var mRuleList = ArrayList<Map<String, String>>()
    /**
     * Distinct type names, filled only by the first getTypeList call that finds the list empty.
     */
    private val mExTypeList = ArrayList<String>()
    /**
     * Distinct project names for the current type, rebuilt on each getProjectList call.
     */
    private val mExProjectList = ArrayList<String>()
    /**
     * Shared by both pickers and their default values, so every time written to the form keeps
     * minutes and drops seconds.
     */
    private val mDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun getPermissionsId(): String {
        return ""
    }

    /**
     * The order of steps matters. The date pickers must exist before initDescSelect attaches them,
     * and the observers are registered before getRule or an upload can call back. initImagePicker
     * sets up the shared picker before initWidget builds the grid, and the subject is created
     * before the user can type into the station field.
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
        // Starts CaptureActivity with request 1 only when the camera permission is held and the
        // camera can be used, and the scanned text comes back in onActivityResult under RESULT_OK.
        // Otherwise it shows a toast and starts PermissionsActivity with request 0.
        sacn_click.setOnClickListener {
            if (!mPermissionsChecker!!.lacksPermissions(*PERMISSIONS) && TDevice.isCameraCanUse()) {
                startActivityForResult(Intent(AppManager.getAppManager().currentActivity(), CaptureActivity::class.java), 1)
            } else {
                AppContext.showToastShort("缺少相机权限，请更改设置！")
                PermissionsActivity.startActivityForResult(this, 0, *PERMISSIONS)
            }
        }
        // Copies the waybill number to the clipboard under the label "number", and refuses while
        // the field is empty.
        ex_img_copy.setOnClickListener {
            if (ex_input_number.text.toString() == "") {
                AppContext.showToast("请先输入单号")
                return@setOnClickListener
            }
            val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("number", ex_input_number.text.toString()))
            AppContext.showToast("单号复制成功")
        }
        // canRegEx runs first on both paths. With no real images (size - 1 <= 0) the record is
        // posted at once with an empty UploadPic. Otherwise the images are uploaded under the
        // waybill number, and notifyImageUpSuccess then calls regEx.
        reg_ex_bt.setOnClickListener {
            if (selImageList.size - 1 <= 0) {
                if (canRegEx()) {
                    showWaitDialog("正在登记异常")
                    regEx("")
                }
            } else {
                if (canRegEx()) {
                    showWaitDialog("正在上传图片")
                    // Works on a copy, so removing the trailing slot leaves selImageList and the
                    // grid unchanged.
                    val upImagList = ArrayList<ImageItem>()
                    upImagList.addAll(selImageList)
                    upImagList.removeAt(selImageList.size - 1)
                    mUpImageLogic.upImage(upImagList, ex_input_number.text.toString())
                }
            }
        }
    }

    /**
     * 初始化功能逻辑
     */
    private fun initLogic() {
        // Both observers are removed again in finish.
        mStationLogic.addObserver(this)
        mUpImageLogic.addObserver(this)
    }


    /**
     * 登记异常
     */
    private fun regEx(imageFiels: String) {
        // Stays empty if building the JSON throws, and the empty body is still posted below.
        var InsertExceptionNet: String = ""
        try {
            var InsertExceptionMap = JSONObject()
            InsertExceptionMap.put("ConsignID", ex_input_number.text.toString())
            InsertExceptionMap.put("AbnormityType", reg_ex_type.text.toString())
            InsertExceptionMap.put("Number", reg_ex_number.text.toString())
            // Degree is read from reg_ex_desc while it is visible, otherwise from the chosen
            // option in ex_desc_select.
            InsertExceptionMap.put("Degree", (if (reg_ex_desc.visibility == View.VISIBLE) reg_ex_desc.text else ex_desc_select.text).toString())
            InsertExceptionMap.put("ExceptionProject", reg_ex_project.text.toString())
            InsertExceptionMap.put("UploadPic", imageFiels)
            // The start and end fields are filled only while their rows are visible, that is,
            // while the matched rule turned them on. Hidden rows send empty strings, even if their
            // text still holds an old value.
            InsertExceptionMap.put("StartTimeName", if (reg_ex_start_time_click.visibility == View.VISIBLE) reg_ex_start_time_title.text.toString() else "")
            InsertExceptionMap.put("StartTime", if (reg_ex_start_time_click.visibility == View.VISIBLE) reg_ex_start_time.text.toString() else "")
            InsertExceptionMap.put("EndTimeName", if (reg_ex_end_time_click.visibility == View.VISIBLE) reg_ex_end_time_title.text.toString() else "")
            InsertExceptionMap.put("EndTime", if (reg_ex_end_time_click.visibility == View.VISIBLE) reg_ex_end_time.text.toString() else "")
            // Uses the chosen station row, or empty strings when no station was chosen.
            InsertExceptionMap.put("ReceiverStationID", if (mSelectStation != null) MapUtils.getMapValue(mSelectStation, "StationID") else "")
            InsertExceptionMap.put("ReceiverStation", if (mSelectStation != null) MapUtils.getMapValue(mSelectStation, "StationName") else "")
            // The writing station, its ID and the author come from the logged-in user held by
            // AppContext.
            InsertExceptionMap.put("WriteCompany", AppContext.getInstance().userInfo.stationName)
            InsertExceptionMap.put("WriteCompanyID", AppContext.getInstance().userInfo.stationID)
            InsertExceptionMap.put("Author", AppContext.getInstance().userInfo.userName)
            InsertExceptionMap.put("IsPDA", "2")
            InsertExceptionMap.put("Action", "add")
            InsertExceptionNet = InsertExceptionMap.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The form is reset only when the reply's Msg equals "ok". Any other non-empty Msg is
        // shown as it is, while an empty reply or an empty Msg gives a generic server error toast.
        // The wait dialog is hidden on every path, including onError.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertException", InsertExceptionNet,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        hideWaitDialog()
                        if (response.isNotEmpty()) {
                            val msg = MapUtils.getMapValue(JSONUtils.parseKeyAndValueToMap(response), "Msg")
                            if (msg.isEmpty()) {
                                AppContext.showToast("服务器异常")
                            } else {
                                if (msg == "ok") {
                                    AppContext.showToast("登记成功")
                                    resetActivity()
                                } else
                                    AppContext.showToast(msg)
                            }
                        } else {
                            AppContext.showToast("服务器异常")
                        }
                    }

                    override fun onError(call: Call, e: Exception) {
                        super.onError(call, e)
                        AppContext.showToast("服务器异常")
                        hideWaitDialog()
                    }
                })
    }

    /**
     * 重置Activity
     */
    private fun resetActivity() {
        // refresh redraws the grid from the now empty list.
        selImageList.clear()
        adapter.refresh()
        ex_input_number.setText("")
        reg_ex_number.setText("")
        reg_ex_type.text = ""
        reg_ex_project.text = ""
        reg_ex_station.setText("")
        // Hides every row the rules control, so the next type and project choice decides them
        // again. Clearing the station popup data stops a focus loss from picking an old
        // suggestion. Clearing the ImagePicker singleton starts the next picker session with
        // nothing selected.
        desc_select_layout_line.visibility = View.GONE
        reg_ex_end_time_click.visibility = View.GONE
        reg_ex_start_time_click.visibility = View.GONE
        reg_ex_end_time.text = ""
        reg_ex_start_time.text = ""
        reg_ex_desc.setText("")
        ex_desc_select.text = ""
        desc_select_layout.visibility = View.GONE
        mSelectStation = null
        mStationNamePpWindow.setMapData(null, null)
        ImagePicker.getInstance().clear()
    }

    /**
     * 初始化下拉选择框
     */
    private fun initSelectorWindow() {
        // Each tap builds a new popup under the type field, as wide as the field and 150 dp tall.
        // Choosing a different type clears the project and hides the description and time rows,
        // because these depend on the type and project pair. Choosing the same type changes
        // nothing. With no rules loaded, the tap shows a wait dialog and calls getRule instead.
        reg_ex_type.setOnClickListener(View.OnClickListener {
            if (mRuleList.size != 0) {
                mTypeSelectPpWindow = SelectPopupwindow(this)
                mTypeSelectPpWindow.bindView(reg_ex_type)
                mTypeSelectPpWindow.width = reg_ex_type.width / 1
                mTypeSelectPpWindow.height = DensityUtil.dip2px(this, 150f)
                mTypeSelectPpWindow.setData(getTypeList())
                mTypeSelectPpWindow.setOnSelectListener { data, map ->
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
            } else {
                showWaitDialog("获取选项失败！正在重新获取")
                getRule()
            }
        })
        // Same handler as the type field, so tapping the marker icon opens the same list.
        must_sign_6img.setOnClickListener(View.OnClickListener {
            if (mRuleList.size != 0) {
                mTypeSelectPpWindow = SelectPopupwindow(this)
                mTypeSelectPpWindow.bindView(reg_ex_type)
                mTypeSelectPpWindow.width = reg_ex_type.width / 1
                mTypeSelectPpWindow.height = DensityUtil.dip2px(this, 150f)
                mTypeSelectPpWindow.setData(getTypeList())
                mTypeSelectPpWindow.setOnSelectListener { data, map ->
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
            } else {
                showWaitDialog("获取选项失败！正在重新获取")
                getRule()
            }
        })
        // Projects are offered only after a type is chosen. The list holds the distinct
        // ProjectName values of the rows for that type. A newly chosen project runs initDescSelect
        // to lay out the rows its rule asks for.
        reg_ex_project.setOnClickListener(View.OnClickListener {
            if (mRuleList.size != 0) {
                if (reg_ex_type.text.toString().isEmpty()) {
                    AppContext.showToast("请先选择异常类型")
                    return@OnClickListener
                }
                mProjectSelectPpWindow = SelectPopupwindow(this)
                mProjectSelectPpWindow.bindView(reg_ex_project)
                mProjectSelectPpWindow.width = reg_ex_project.width / 1
                mProjectSelectPpWindow.height = DensityUtil.dip2px(this, 150f)
                mProjectSelectPpWindow.setData(getProjectList())
                mProjectSelectPpWindow.setOnSelectListener { data, map ->
                    if (reg_ex_project.text.toString() != data) {
                        reg_ex_project.text = data
                        initDescSelect()
                    }
                }
                mProjectSelectPpWindow.autoShowPopupWindow(reg_ex_project)
            } else {
                showWaitDialog("获取选项失败！正在重新获取")
                getRule()
            }
        })
        // Same handler as the project field.
        must_sign_9img.setOnClickListener(View.OnClickListener {
            if (mRuleList.size != 0) {
                if (reg_ex_type.text.toString().isEmpty()) {
                    AppContext.showToast("请先选择异常类型")
                    return@OnClickListener
                }
                mProjectSelectPpWindow = SelectPopupwindow(this)
                mProjectSelectPpWindow.bindView(reg_ex_project)
                mProjectSelectPpWindow.width = reg_ex_project.width / 1
                mProjectSelectPpWindow.height = DensityUtil.dip2px(this, 150f)
                mProjectSelectPpWindow.setData(getProjectList())
                mProjectSelectPpWindow.setOnSelectListener { data, map ->
                    if (reg_ex_project.text.toString() != data) {
                        reg_ex_project.text = data
                        initDescSelect()
                    }
                }
                mProjectSelectPpWindow.autoShowPopupWindow(reg_ex_project)
            } else {
                showWaitDialog("获取选项失败！正在重新获取")
                getRule()
            }
        })

        // One popup serves every station search. onStationSearchSuccess refills it, while the soft
        // input mode and the watcher binding are set only once here.
        mStationNamePpWindow = SelectPopupwindow(this)
        val stationWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change is fed to the subject, and the debounce in initPublishSubject
                // decides when a search runs.
                mSubject!!.onNext(s.toString())
            }
        }
        mStationNamePpWindow.setSoftInputMode(false)
        mStationNamePpWindow.bindView(reg_ex_station, stationWatcher)
        // Picking a suggestion stores its whole row, which canRegEx later compares with the field
        // text.
        mStationNamePpWindow.setOnSelectListener { data, map ->
            mSelectStation = map as HashMap<String, String>
        }
        // When the field loses focus, the typed text is matched to a real station row. If no row
        // is chosen, the text is cleared when there are no suggestions; if there is text, the
        // first suggestion is taken. When the field gains focus, the form scrolls down so the
        // popup has room.
        reg_ex_station.setOnFocusChangeListener { view, b ->
            if (view.id == reg_ex_station.id) {
                if (!b) {
                    //失去焦点
                    mStationNamePpWindow.dismiss()
                    if (mSelectStation == null) {
                        if (mStationNamePpWindow.getMapData().isEmpty()) {
                            reg_ex_station.setText("")
                            return@setOnFocusChangeListener
                        }
                        if (reg_ex_station.text.isNotEmpty()) {
                            mSelectStation = mStationNamePpWindow.getMapData()[0] as HashMap<String, String>
                            // The watcher is detached around setText, so writing the full name
                            // does not start a new search.
                            reg_ex_station.removeTextChangedListener(stationWatcher)
                            reg_ex_station.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                            reg_ex_station.addTextChangedListener(stationWatcher)
                        } else {
                            mSelectStation = null
                        }
                    } else {
                        // If a row is already chosen and its name contains the typed text, the
                        // full name is restored. For example, a chosen "North Hub" with typed
                        // "Hub" becomes "North Hub" again. Otherwise the first suggestion replaces
                        // the chosen row, or the text is cleared when there are no suggestions.
                        val StationName = MapUtils.getMapValue(mSelectStation, "StationName")
                        if (StationName.contains(reg_ex_station.text.toString())) {
                            reg_ex_station.removeTextChangedListener(stationWatcher)
                            reg_ex_station.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                            reg_ex_station.addTextChangedListener(stationWatcher)
                        } else {
                            if (mStationNamePpWindow.getMapData().isEmpty()) {
                                AppContext.showToast("获取银行信息失败！稍后重新输入银行")
                                reg_ex_station.setText("")
                            } else {
                                reg_ex_station.removeTextChangedListener(stationWatcher)
                                mSelectStation = mStationNamePpWindow.getMapData()[0] as HashMap<String, String>
                                reg_ex_station.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                                reg_ex_station.addTextChangedListener(stationWatcher)
                            }
                        }
                    }
                } else {
                    ex_reg_scorll_view.scrollTo(0, ex_reg_scorll_view.height)
                }
            } else {
                mStationNamePpWindow.dismiss()
            }
        }
    }

    /**
     * 初始化弹窗选项和显示状态信息
     */
    private fun initDescSelect() {
        // Lays out the rows for the rule that matches the current type and project. A flag value
        // of 1 shows a time row and labels it from StartTimeName or EndTimeName; any other value
        // hides the row and clears its label. A missing rule shows a toast after the description
        // area has already been made visible.
        desc_select_layout.visibility = View.VISIBLE
        desc_select_layout_line.visibility = View.VISIBLE
        val SelectMap = getSelectorMap()
        if (SelectMap == null) {
            AppContext.showToast("数据异常")
            return
        }
        val isShowStartTime = MapUtils.getMapValue(SelectMap, "IsShowStartTime")
        if (Integer.parseInt(isShowStartTime) == 1) {
            reg_ex_start_time_click.visibility = View.VISIBLE
            reg_ex_start_time_line.visibility = View.VISIBLE
            reg_ex_start_time_title.text = MapUtils.getMapValue(SelectMap, "StartTimeName")
        } else {
            reg_ex_start_time_click.visibility = View.GONE
            reg_ex_start_time_line.visibility = View.GONE
            reg_ex_start_time_title.text = ""
        }
        val isShowAfter = MapUtils.getMapValue(SelectMap, "IsShowEndTime")
        if (Integer.parseInt(isShowAfter) == 1) {
            reg_ex_end_time_click.visibility = View.VISIBLE
            reg_ex_end_time_line.visibility = View.VISIBLE
            reg_ex_end_time_title.text = MapUtils.getMapValue(SelectMap, "EndTimeName")
        } else {
            reg_ex_end_time_line.visibility = View.GONE
            reg_ex_end_time_click.visibility = View.GONE
            reg_ex_end_time_title.text = ""
        }
        // The start picker opens at the current time.
        reg_ex_start_time.setOnClickListener(View.OnClickListener {
            mHaveDatePicker.show(mDateFormat.format(System.currentTimeMillis()))
        })
        reg_ex_end_time.setOnClickListener(View.OnClickListener {
            // The end picker opens one hour ahead: 1000 * 60 * 60 = 3,600,000 ms added to now.
            mAfterDatePicker.show(mDateFormat.format(System.currentTimeMillis() + 1000 * 60 * 60))
        })
        //确认描述对象
        val DataTypeID = MapUtils.getMapValue(SelectMap, "DataTypeID")
        // DataTypeID "2" means the description is typed as free text. Any other value shows an
        // option list built from the comma-separated DataOptions, so "A,B,C" gives three choices.
        if (DataTypeID == "2") {
            reg_ex_desc.visibility = View.VISIBLE
            ex_desc_select.visibility = View.GONE
            must_sign_8img.visibility = View.GONE
            ex_desc_input_line.visibility = View.GONE
        } else {
            // The text box is cleared because canRegEx and regEx read it whenever it is visible.
            reg_ex_desc.setText("")
            reg_ex_desc.visibility = View.GONE
            ex_desc_select.visibility = View.VISIBLE
            must_sign_8img.visibility = View.VISIBLE
            // These listeners are attached again on every initDescSelect call and replace the
            // earlier ones. They capture SelectMap, so the options follow the rule in force when
            // the project was picked.
            ex_desc_select.setOnClickListener(View.OnClickListener {
                if (mRuleList.size != 0) {
                    mDescSelectPpWindow = SelectPopupwindow(this)
                    mDescSelectPpWindow.bindView(ex_desc_select)
                    mDescSelectPpWindow.width = ex_desc_select.width / 1
                    mDescSelectPpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    val DataOptions = MapUtils.getMapValue(SelectMap, "DataOptions")
                    mDescSelectPpWindow.setData(DataOptions.split(","))
                    mDescSelectPpWindow.setOnSelectListener { data, map ->
                        if (ex_desc_select.text.toString() != data) {
                            ex_desc_select.text = data
                            // Only the option equal to LinkOptionField reveals the text box.
                            // Choosing any other option hides the box and clears it, so old text
                            // is not sent.
                            if (data == MapUtils.getMapValue(SelectMap, "LinkOptionField")) {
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
                } else {
                    showWaitDialog("获取选项失败！正在重新获取")
                    getRule()
                }
            })
            // Same handler as the description selector.
            must_sign_8img.setOnClickListener(View.OnClickListener {
                if (mRuleList.size != 0) {
                    mDescSelectPpWindow = SelectPopupwindow(this)
                    mDescSelectPpWindow.bindView(ex_desc_select)
                    mDescSelectPpWindow.width = ex_desc_select.width / 1
                    mDescSelectPpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    val DataOptions = MapUtils.getMapValue(SelectMap, "DataOptions")
                    mDescSelectPpWindow.setData(DataOptions.split(","))
                    mDescSelectPpWindow.setOnSelectListener { data, map ->
                        if (ex_desc_select.text.toString() != data) {
                            ex_desc_select.text = data
                            if (data == MapUtils.getMapValue(SelectMap, "LinkOptionField")) {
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
                } else {
                    showWaitDialog("获取选项失败！正在重新获取")
                    getRule()
                }
            })
        }
    }

    /**
     * 获取当前聚焦选择的Map描述
     */
    private fun getSelectorMap(): Map<String, String>? {
        // Returns the first row whose ProjectName and TypeName both equal the current field texts.
        // It returns null when no row matches, for example before both fields are chosen.
        for (exMap in mRuleList) {
            if (reg_ex_project.text.toString() == MapUtils.getMapValue(exMap, "ProjectName")
                    && reg_ex_type.text.toString() == MapUtils.getMapValue(exMap, "TypeName")) {
                return exMap
            }
        }
        return null
    }


    /**
     * 生成异常项目选项
     */
    private fun getProjectList(): ArrayList<String> {
        // Keeps each name once, in first-seen order. For example, rows (T1,P1), (T1,P1), (T1,P2)
        // and (T2,P3) with type T1 give [P1, P2].
        mExProjectList.clear()
        for (exMap in mRuleList) {
            if (reg_ex_type.text.toString() == MapUtils.getMapValue(exMap, "TypeName")) {
                if (!mExProjectList.contains(MapUtils.getMapValue(exMap, "ProjectName")))
                    mExProjectList.add(MapUtils.getMapValue(exMap, "ProjectName"))
            }
        }
        return mExProjectList
    }

    private fun getTypeList(): ArrayList<String> {
        // The list is built only once. Later calls return the same list, even after getRule
        // replaces mRuleList.
        if (mExTypeList.size == 0) {
            for (exMap in mRuleList) {
                if (!mExTypeList.contains(MapUtils.getMapValue(exMap, "TypeName")))
                    mExTypeList.add(MapUtils.getMapValue(exMap, "TypeName"))
            }
        }
        return mExTypeList
    }


    /**
     * 获取异常规则
     */
    private fun getRule() {
        // Posts an empty body. A non-empty reply replaces mRuleList with the parsed "rows", and an
        // error leaves the earlier list in place. The wait dialog is hidden on both paths, which
        // also ends the dialogs shown by selector retries.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadAbnormalRule", "",
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        super.onResponse(response)
                        val ruleMap = JSONUtils.parseKeyAndValueToMap(response)
                        if (ruleMap != null && !ruleMap.isEmpty()) mRuleList = JSONUtils.parseKeyAndValueToMapList(MapUtils.getMapValue(ruleMap, "rows"))
                        hideWaitDialog()
                    }

                    override fun onError(call: Call, e: Exception) {
                        super.onError(call, e)
                        hideWaitDialog()
                    }
                })
    }

    override fun onClick(v: View?) {
    }

    /**
     * 返回扫描内容
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode. RESULT_OK is handled as a scanner reply whatever the request
        // code was, while picker results are also checked against request code 100 for the grid
        // and 101 for the preview.
        when (resultCode) {
            RESULT_OK -> {
                val result = data!!.getStringExtra("result")
                ex_input_number.setText(result)
            }
            // New images are inserted before the trailing slot, which is then dropped, and
            // duplicates are removed keeping the first occurrence. For example, [slot] plus [a, b]
            // gives [a, b, slot] and then [a, b]. refresh redraws the grid.
            ImagePicker.RESULT_CODE_ITEMS -> if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                selImageList.addAll(selImageList.size - 1,
                        images)
                selImageList.removeAt(selImageList.size - 1)
                selImageList = ListUtil.removeDuplicateWithOrder(selImageList) as ArrayList<ImageItem>
                adapter.refresh()
            }
            ImagePicker.RESULT_CODE_BACK ->//预览图片返回
            {
                // The preview returns the images left after any deletions, and they replace the
                // whole selection.
                if (data != null && requestCode == 101) {
                    val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
                    selImageList.clear()
                    selImageList.addAll(images)
                    adapter.refresh()
                }
            }
        }
    }

    /**
     * 初始化图片选择控件
     */
    private fun initWidget() {
        // 图片选择的list
        selImageList = ArrayList()
        // The adapter is given the list created on the line above.
        adapter = object : ImagePickerAdapter(this, selImageList, maxImgCount) {}
        adapter.refresh()
        // Shows the images in three columns.
        reg_ex_files_recylcer.layoutManager = GridLayoutManager(this, 3)
        reg_ex_files_recylcer.setHasFixedSize(true)
        reg_ex_files_recylcer.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    /**
     * 初始化图片选择控件
     */
    private fun initImagePicker() {
        // These settings live on the ImagePicker singleton, so they also apply to
        // ImageGridActivity when onItemClick starts it.
        val imagePicker: ImagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader() //设置图片加载器
        imagePicker.isShowCamera = true //显示拍照按钮
        imagePicker.isCrop = false //不允许裁剪
        imagePicker.selectLimit = maxImgCount //选中数量限制
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
    }

    /**
     * Recylerview点击
     */
    override fun onItemClick(view: View?, data: String?) {
        // "default_add" opens the picker grid with request 100, but only if
        // BaseUtil.checkPermission passes. Any other non-null value is read as an index and opens
        // the preview at that position over adapter.realSelImage, with request 101.
        if (data == "default_add") {
            if (!BaseUtil.checkPermission(this)) {
                return
            }
            startActivityForResult(Intent(this, ImageGridActivity::class.java), 100)
        } else {
            if (data != null) {
                val intent = Intent(this, ImagePreviewDelActivity::class.java)
                intent.putExtra("extra_image_items", adapter.realSelImage as Serializable)
                intent.putExtra("selected_image_position", Integer.parseInt(data))
                startActivityForResult(intent, 101)
            }
        }
    }


    /**
     * 检查上传参数
     */
    private fun canRegEx(): Boolean {
        // The checks run in order and stop at the first failure, which shows a toast. The number
        // must be 12 or 15 characters long, so 13 characters fail. The time and description checks
        // apply only while their rows are visible.
        if (TextUtils.isEmpty(ex_input_number.text) || !(ex_input_number.text.toString().length == 12 || ex_input_number.text.toString().length == 15
                        )) {
            AppContext.showToast("请输入12位的运单单号或15位子弹单号")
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
        // The station field may be empty. Text that is present must exactly equal the chosen row's
        // StationName, so a chosen "North Hub" with the text "North" is rejected until a focus
        // loss restores the full name.
        if (reg_ex_station.text.toString().isNotEmpty())
            if (mSelectStation == null || reg_ex_station.text.toString() != MapUtils.getMapValue(mSelectStation, "StationName")) {
                AppContext.showToast("接收单位不正确，重新选择")
                return false
            }
        // If the matched rule has IsEnclosure "1", at least one real image is required.
        if (MapUtils.getMapValue(getSelectorMap(), "IsEnclosure") == "1") {
            if (selImageList.size - 1 <= 0) {
                AppContext.showToast("该异常必须上传文件图片！")
                return false
            }
        }
        return true
    }

    /**
     * 上传图片成功回调
     */
    override fun notifyImageUpSuccess(urls: List<String>?, localPath: List<String>?) {
        // Pairs each URL with the file name from the local path at the same index and joins them
        // as "name,url;". For example, "/sd/x/a.jpg" with URL U gives "a.jpg,U;". localPath is
        // expected to hold at least as many entries as urls.
        hideWaitDialog()
        val buffer = StringBuffer()
        var filesIndex = 0
        for (url in urls!!) {
            val picName = localPath!![filesIndex].substring(localPath[filesIndex].lastIndexOf("/") + 1)
            buffer.append("$picName,$url;")
            filesIndex++
        }
        showWaitDialog("正在登记异常")
        regEx(buffer.toString())
    }

    /**
     * On a failed upload the form is left as it is, so the user can submit again.
     */
    override fun notifyImageUpFalied(msg: String?) {
        hideWaitDialog()
        AppContext.showToast(msg)
    }

    override fun initData() {
    }

    private fun initPublishSubject() {
        // Only text that stays unchanged for 500 ms is searched. For example, typing "a", "ab" and
        // "abc" within 500 ms gives one search, for "abc". Empty text is skipped, and the search
        // call is made on the main thread.
        mSubject = PublishSubject.create<String>()
        if (mSubject != null)
            mSubject!!.debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { v: String? ->
                        if (TextUtils.isEmpty(v)) return@subscribe
                        mStationLogic.getStationName(v!!)
                    }
    }


    /**
     * 银行名称查询成功
     */
    override fun onStationSearchSuccess(dataList: List<Map<String, String>>?, kewords: String?) {
        // At most ten names are shown. index goes up after each of the first nine additions, and
        // the loop breaks once the tenth name is added. The data is cut to the same ten rows with
        // subList, so each name keeps the same position as its row.
        val showList = ArrayList<String>()
        var index = 0
        for (stationMap in dataList!!) {
            showList.add(MapUtils.getMapValue(stationMap, "StationName"))
            if (index <= 8)
                index++
            else
                break
        }
        if (dataList.size > 10) mStationNamePpWindow.setMapData(dataList.subList(0, 10), showList)
        else mStationNamePpWindow.setMapData(dataList, showList)
        mStationNamePpWindow.width = reg_ex_station.width / 1
        // The popup is as wide as the station field and 100 dp tall.
        mStationNamePpWindow.height = DensityUtil.dip2px(this, 100f)
        mStationNamePpWindow.autoShowPopupWindow(reg_ex_station)
    }

    /**
     * 银行名称查询失败
     */
    override fun onStationSearchFailed(msg: String?) {
    }

    /**
     * 初始化时间选择弹框
     */
    private fun initHaveDatePicker() {
        // The range runs from 48 years before now to 50 years after it, since -48 + 98 = 50.
        val calendar: Calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -48)
        val startDate = calendar.time.time
        calendar.add(Calendar.YEAR, 98)
        val endDate = calendar.time.time
        // The chosen time is written to the start field as minute-precision text, and regEx sends
        // it as StartTime.
        mHaveDatePicker = CustomDatePicker(this, { timestamp: Long ->
            reg_ex_start_time.text = mDateFormat.format(timestamp)
        }, startDate, endDate)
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
     * 初始化时间选择弹框
     */
    private fun initAfterDatePicker() {
        // Same range as the start picker.
        val calendar: Calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -48)
        val startDate = calendar.time.time
        calendar.add(Calendar.YEAR, 98)
        val endDate = calendar.time.time
        // The chosen time is written to the end field, and regEx sends it as EndTime.
        mAfterDatePicker = CustomDatePicker(this, { timestamp: Long ->
            reg_ex_end_time.text = mDateFormat.format(timestamp)
        }, startDate, endDate)
        // 不允许点击屏幕或物理返回键关闭
        mAfterDatePicker.setCancelable(false)
        // 显示时和分
        mAfterDatePicker.setCanShowPreciseTime(true)
        // 不允许循环滚动
        mAfterDatePicker.setScrollLoop(false)
        // 不允许滚动动画
        mAfterDatePicker.setCanShowAnim(false)
    }

    override fun finish() {
        super.finish()
        // Unregisters from both logic objects, matching initLogic.
        mStationLogic.removeObserver(this)
        mUpImageLogic.removeObserver(this)
    }

}
