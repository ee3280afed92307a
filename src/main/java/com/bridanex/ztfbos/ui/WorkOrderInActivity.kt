/*
 * Runs a screen for entering a complaint work order. It loads complaint types and their sub-items
 * from the order server, offers search-as-you-type popups for two station fields, takes a typed or
 * scanned waybill and optional images, and then submits the order. Each keystroke in a station
 * field goes into mSubject, which is debounced and sent to StationSearchLogic; the results come
 * back through onStationSearchSuccess, and nowSelectorEtId decides which popup shows them. On
 * submit the form is validated, then images are uploaded first through the ImageUploadLogic
 * singleton, whose success callback stores the keys and calls createOrder; with no images,
 * createOrder is called directly.
 */
package com.bridanex.ztfbos.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.control.DicByCodeDicObserver
import com.bridanex.ztfbos.control.ImageUploadLogic
import com.bridanex.ztfbos.control.ImageUploadObserver
import com.bridanex.ztfbos.control.StationSearchLogic
import com.bridanex.ztfbos.control.StationSearchObserver
import com.bridanex.ztfbos.extended.OrderSubjectInfo
import com.bridanex.ztfbos.extended.OrderSubjectInfoChird
import com.bridanex.ztfbos.extended.OrderSubjectInfoData
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.DensityUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.KeyWordUtil
import com.bridanex.ztfbos.util.ListUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.common.BaseUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.util.showListPopup
import com.bridanex.ztfbos.view.imagepicker.ImagePicker
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem
import com.bridanex.ztfbos.view.imagepicker.ui.ImageGridActivity
import com.bridanex.ztfbos.view.imagepicker.ui.ImagePreviewDelActivity
import com.bridanex.ztfbos.view.popupwindow.impl.SelectPopupwindow
import com.bridanex.ztfbos.widget.imagepicker.GlideImageLoader
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.text.contains
import kotlinx.android.synthetic.main.activity_work_order_in.*
import okhttp3.Call
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as observer for station search, dictionary lookups and image upload, and as the click and
 * focus listener for its own views, so every callback arrives on this one instance.
 */
class WorkOrderInActivity : BaseActivity(), StationSearchObserver, DicByCodeDicObserver, View.OnFocusChangeListener,
    ImagePickerAdapter.OnRecyclerViewItemClickListener, ImageUploadObserver {

    private val mStationLogic: StationSearchLogic = StationSearchLogic()
    /**
     * Created at the end of initView; the waybill icon click dereferences it with !!, so a click
     * before initView would throw.
     */
    var mPermissionsChecker: PermissionsChecker? = null
    private lateinit var mStationNamePpWindow: SelectPopupwindow
    private lateinit var mUnitNamePpWindow: SelectPopupwindow
    /**
     * Shared by both station fields; it holds the last chosen or auto-filled result row, from
     * which the StationName and StationID keys are read.
     */
    private var mSelectStation: Map<String, String>? = null
    /**
     * Starts as null; the search subscriber skips one debounced text only when this is true, and
     * then resets it to false.
     */
    private var isInit: Boolean? = null
    /**
     * Passed to ImagePickerAdapter in initView and edited in onActivityResult; on submit its last
     * entry is left out of the upload.
     */
    private var selImageList: ArrayList<ImageItem> = ArrayList()
    /**
     * Used both as the picker's selection limit and as the adapter's image limit.
     */
    private val maxImgCount = 5
    private var imageAdapter: ImagePickerAdapter? = null
    private var orderSubjectInfo: OrderSubjectInfo? = null
    private var orderSubjectInfoData: OrderSubjectInfoData? = null
    private var orderSubjectInfoChird: OrderSubjectInfoChird? = null
    private var stationWatcher: TextWatcher? = null
    var mSubject: PublishSubject<String>? = null
    /**
     * Set when a station field gains or loses focus; while it is null, search results are dropped.
     */
    private var nowSelectorEtId: Int? = null
    /**
     * Filled by notifyImageUpSuccess; createOrder pairs each key with the local path at the same
     * index.
     */
    private var imageKeyList: List<String>? = null
    private var imageLocalPathList: List<String>? = null
    /**
     * Only the camera permission is checked before starting the scanner.
     */
    internal val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    override fun getLayoutId(): Int {
        return R.layout.activity_work_order_in
    }

    override fun getPermissionsId(): String {
        return ""
    }

    /**
     * Handles the scanner icon, both complaint selectors and the submit button; every other id
     * falls through without doing anything.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_waybill -> {
                // Requires both the granted permission and a usable camera; if either is missing
                // it opens the permission screen with request code 0.
                if (mPermissionsChecker!!.lacksPermissions(*PERMISSIONS) || !TDevice.isCameraCanUse()) {
                    AppContext.showToastShort("缺少相机权限，请更改设置！")
                    PermissionsActivity.startActivityForResult(this, 0, *PERMISSIONS)
                } else {
                    // Request code 1; onActivityResult reads the scan from the "result" extra on
                    // any RESULT_OK.
                    startActivityForResult(
                        Intent(AppManager.getAppManager().currentActivity(), CaptureActivity::class.java),
                        1
                    )
                }
            }
            R.id.et_complaint_type -> {
                // Null until getOrderSubjectInfo finishes, and also when that request fails, so
                // the toast covers both cases.
                val typeList = orderSubjectInfo?.data
                if (typeList.isNullOrEmpty()) {
                    AppContext.showToast("未获取到投诉类型")
                    return
                }
                showListPopup(typeList, findViewById(R.id.et_complaint_type)) {
                    // Picking a different type clears the chosen project, because projects come
                    // from the type's ChirdList; picking the same type again keeps the project.
                    if (orderSubjectInfoData != typeList[it]) {
                        orderSubjectInfoData = typeList[it]
                        orderSubjectInfoChird = null
                        et_complaint_project.text = ""
                    }
                }
            }
            R.id.et_complaint_project -> {
                // The project list belongs to the chosen type, so no list can be shown before a
                // type is picked.
                if (orderSubjectInfoData == null) {
                    AppContext.showToast("请先选择投诉类型")
                    return
                }
                val projectList = orderSubjectInfoData?.ChirdList
                if (projectList.isNullOrEmpty()) {
                    AppContext.showToast("未获取到投诉项目")
                    return
                }
                showListPopup(projectList, findViewById(R.id.et_complaint_project)) {
                    orderSubjectInfoChird = projectList[it]
                }
            }
            R.id.btn_insert -> {
                var waybill = et_waybill.text.toString()
                // The waybill is optional, but when given it is upper-cased and must pass at least
                // one of the four BusinessUtil format checks.
                if (waybill.isNotEmpty()) {
                    waybill = waybill.uppercase()
                    if (!BusinessUtil.checkConsignID(waybill) && !BusinessUtil.checkSub(waybill) &&
                        !BusinessUtil.checkReturn(waybill) && !BusinessUtil.checkNewConsignID(waybill)
                    ) {
                        AppContext.showToastShort("请输入正确运单号")
                        return
                    }
                }
                // Validation reads the visible field texts rather than the selected objects, so
                // the first empty required field stops submission and shows its own toast.
                if (et_complaint_type.text.toString().isEmpty()) {
                    AppContext.showToast("请选择投诉类型")
                    return
                }
                if (et_complaint_project.text.toString().isEmpty()) {
                    AppContext.showToast("请选择投诉项目")
                    return
                }
                if (et_contacts.text.toString().isEmpty()) {
                    AppContext.showToast("请填写联系人")
                    return
                }
                if (et_contacts_num.text.toString().isEmpty()) {
                    AppContext.showToast("请填写联系电话")
                    return
                }
                if (et_content.text.toString().isEmpty()) {
                    AppContext.showToast("请填写投诉内容")
                    return
                }
                // The last entry is dropped from the copy before upload. For example, three
                // entries upload two images. With one entry or none, the order is sent without
                // uploading.
                if (selImageList.size > 1) {
                    showWaitDialog("正在上传图片")
                    val uploadImageList: ArrayList<ImageItem> = ArrayList()
                    uploadImageList.addAll(selImageList)
                    uploadImageList.removeAt(selImageList.size - 1)
                    // The outcome arrives through notifyImageUpSuccess or notifyImageUpFalied; the
                    // wait dialog stays open until one of them hides it.
                    ImageUploadLogic.getInstance().upImage(uploadImageList, "F00000000000")
                } else {
                    createOrder()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK is treated as a scanner result, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            var waybill = data?.getStringExtra("result")
            et_waybill.setText(waybill)
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // For picker request 100, the new items are inserted before the last entry, then the
            // last entry is removed, then duplicates are removed while keeping order. For example,
            // [a, X] plus [b, c] becomes [a, b, c, X], then [a, b, c].
            if (data != null && requestCode == 100) {
                val imagesList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                selImageList.addAll(selImageList.size - 1, imagesList)
                selImageList.removeAt(selImageList.size - 1)
                // Reassigns the field to the de-duplicated list returned by ListUtil.
                selImageList = ListUtil.removeDuplicateWithOrder(selImageList) as ArrayList<ImageItem>
                imageAdapter?.refresh()
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // For preview request 101, the returned list is what the user kept, so it replaces the
            // current contents entirely.
            if (data != null && requestCode == 101) {
                val backImagesList = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
                selImageList.clear()
                selImageList.addAll(backImagesList)
                imageAdapter?.refresh()
            }
        }
    }

    override fun initView() {
        setTitle("工单录入")
        // Each required label gets its leading asterisk drawn in red by spannableString.
        tv_complaint_type?.text = spannableString("*投诉类型:")
        tv_complaint_project?.text = spannableString("*投诉项目:")
        tv_contacts?.text = spannableString("*联系人:")
        tv_contacts_num?.text = spannableString("*联系电话:")
        tv_content?.text = spannableString("*投诉内容:")
        et_complaint_type?.setOnClickListener(this)
        et_complaint_project?.setOnClickListener(this)
        btn_insert.setOnClickListener(this)
        iv_waybill.setOnClickListener(this)
        // Contact name and phone are prefilled from the logged-in user and can still be edited.
        et_contacts.setText(AppContext.getInstance().userInfo.userName)
        et_contacts_num.setText(AppContext.getInstance().userInfo.phone)
        initImagePicker()
        imageAdapter = ImagePickerAdapter(this, selImageList, maxImgCount)
        imageAdapter?.refresh()
        // Shows images in a three-column grid.
        recycler_image.layoutManager = GridLayoutManager(this, 3)
        recycler_image.setHasFixedSize(true)
        recycler_image.adapter = imageAdapter
        imageAdapter?.setOnItemClickListener(this)
        initLogic()
        initPublishSubject()
        getOrderSubjectInfo()
        mPermissionsChecker = PermissionsChecker(this)
    }

    override fun initData() {
        requestStationList()
    }

    //图片选择器
    private fun initImagePicker() {
        // Configures the shared ImagePicker singleton, so these settings also apply to other
        // screens that use it.
        ImagePicker.getInstance().apply {
            imageLoader = GlideImageLoader() // 设置图片加载器
            setShowCamera(true)               // 显示拍照按钮
            setCrop(false)                    // 不裁剪
            setSelectLimit(maxImgCount)       // 选中数量限制
            setOutPutX(1000)                  // 裁剪保存宽度
        }
    }

    /**
     * Both registrations are undone in finish and onDestroy.
     */
    private fun initLogic() {
        mStationLogic.addObserver(this)
        ImageUploadLogic.getInstance().addObserver(this)
    }

    /**
     * Observers are detached on finish and on destroy, so the singleton upload logic stops calling
     * back into this screen.
     */
    override fun finish() {
        super.finish()
        mStationLogic.removeObserver(this)
        ImageUploadLogic.getInstance().removeObserver(this)
    }

    override fun onDestroy() {
        mStationLogic.removeObserver(this)
        ImageUploadLogic.getInstance().removeObserver(this)
        super.onDestroy()
    }

    /**
     * 获取投诉类型、项目
     */
    private fun getOrderSubjectInfo() {
        // The HTTP call runs on a background thread, and the toast and dialog are handled back on
        // the UI thread through runOnUiThread.
        showWaitDialog()
        thread {
            val getOrderSubjectURL =
                ServerUrlUtil.getOrderSendServer() + "/Mobile/GetOrderSubjectInfo"
            val returnStr = HttpUtil.getForOrderServer(getOrderSubjectURL)
            orderSubjectInfo = getGson().fromJson(returnStr, OrderSubjectInfo::class.java)
            runOnUiThread {
                // A null parse result also differs from 0, so a failed or empty response shows a
                // toast too.
                if (orderSubjectInfo?.status != 0) {
                    AppContext.showToast(orderSubjectInfo?.msg)
                }
                hideWaitDialog()
            }
        }
    }

    private fun requestStationList() {

        // Both popups share one watcher, so typing in either field feeds the same search stream.
        mStationNamePpWindow = SelectPopupwindow(this)
        mUnitNamePpWindow = SelectPopupwindow(this)
        stationWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Forwards each text change unfiltered; the debounce in initPublishSubject limits
                // how often a search actually runs.
                mSubject?.onNext(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        }

        mStationNamePpWindow.setSoftInputMode(false)
        mStationNamePpWindow.bindView(et_station, stationWatcher)
        // Stores the picked row and puts its StationID in the field's tag; createOrder later sends
        // that tag as BTS_StationID.
        mStationNamePpWindow.setOnSelectListener { _, map ->
            mSelectStation = map as HashMap<String, String>
            et_station.tag = MapUtils.getMapValue(mSelectStation, "StationID")
        }

        mUnitNamePpWindow.setSoftInputMode(false)
        mUnitNamePpWindow.bindView(et_unit, stationWatcher)
        // Same as the station popup, but the tag set here is sent as ReceiveUnitCode.
        mUnitNamePpWindow.setOnSelectListener { _, map ->
            mSelectStation = map as HashMap<String, String>
            et_unit.tag = MapUtils.getMapValue(mSelectStation, "StationID")
        }

        // The focus listener records which field is active, so search results go to the matching
        // popup.
        et_station.onFocusChangeListener = this
        et_unit.onFocusChangeListener = this
    }

    /**
     * Reconciles a field's text and tag with the popup. With no selection, non-empty text takes
     * the popup's first row. With a selection whose name contains the typed text, the full name is
     * restored. Otherwise the first row is used, or the field is cleared when the popup has no
     * rows.
     */
    private fun showSelectorStation(
        et: AppCompatEditText,
        popup: SelectPopupwindow,
        watcher: TextWatcher
    ) {
        popup.dismiss()
        if (mSelectStation == null) {
            if (popup.mapData.isEmpty()) {
                et.setText("")
                et.tag = ""
            } else {
                if (!et.text.isNullOrEmpty()) {
                    mSelectStation = popup.mapData[0] as (HashMap<String, String>)
                    // The watcher is detached around setText so that writing the chosen name does
                    // not start another search.
                    et.removeTextChangedListener(watcher)
                    et.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                    et.tag = MapUtils.getMapValue(mSelectStation, "StationID")
                    et.text?.let {
                        et.setSelection(it.length)
                    }
                    et.addTextChangedListener(watcher)
                } else {
                    mSelectStation = null
                }
            }
        } else {
            // Substring match: with the stored name "North Hub" and typed text "North", the field
            // is restored to "North Hub".
            if (MapUtils.getMapValue(mSelectStation, "StationName").contains(et.text.toString())) {
                et.removeTextChangedListener(watcher)
                et.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                et.tag = MapUtils.getMapValue(mSelectStation, "StationID")
                et.text?.let {
                    et.setSelection(it.length)
                }
                et.addTextChangedListener(watcher)
            } else {
                // With no rows to fall back on, the field and its tag are both cleared after the
                // failure toast.
                if (popup.mapData.isEmpty()) {
                    AppContext.showToast("获取站点信息失败,请重新输入")
                    et.setText("")
                    et.tag = ""
                } else {
                    et.removeTextChangedListener(watcher)
                    mSelectStation = popup.mapData[0] as (HashMap<String, String>)
                    et.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                    et.tag = MapUtils.getMapValue(mSelectStation, "StationID")
                    et.text?.let {
                        et.setSelection(it.length)
                    }
                    et.addTextChangedListener(watcher)
                }
            }
        }
    }

    /**
     * 初始化mSubject
     */
    private fun initPublishSubject() {
        // A burst of keystrokes produces only the last text after 100 ms without input; results
        // are then delivered on the main thread before the search call.
        mSubject = PublishSubject.create()
        mSubject?.debounce(100, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                if (isInit != true) {
                    mStationLogic.getStationName(it)
                } else {
                    isInit = false;
                }
            }
    }

    /**
     * Builds the order JSON from the fields, the chosen type and project, the user's own station,
     * and the uploaded files, then posts it.
     */
    private fun createOrder() {
        var json = ""
        try {
            val obj = JSONObject()
            obj.put("ConsignCode", et_waybill.text.toString().uppercase())
            obj.put("PleaseUserName", et_contacts.text.toString())
            obj.put("PleaseUserTel", et_contacts_num.text.toString())
            // The codes come from the current selections; with org.json, putting a null value
            // removes the key instead of storing null.
            obj.put("FirstOrderSubjectCode", orderSubjectInfoData?.Code)
            obj.put("SecondOrderSubjectCode", orderSubjectInfoChird?.Code)
            obj.put("OrderContent", et_content.text.toString())
            obj.put("Ifduty", orderSubjectInfoChird?.Ifduty)
            obj.put("CreatePeopleCode", AppContext.getInstance().userInfo.userID)
            obj.put("CreatePeople", AppContext.getInstance().userInfo.userName)
            obj.put("CreateUnitCode", AppContext.getInstance().userInfo.stationID)
            obj.put("CreateUnitName", AppContext.getInstance().userInfo.stationName)
            obj.put("TS_StationID", AppContext.getInstance().userInfo.stationID)
            obj.put("TS_StationName", AppContext.getInstance().userInfo.stationName)
            obj.put("TS_StationProvinceID", "")
            obj.put("TS_StationProvinceName", "")
            // The tag holds the StationID set when a popup row was chosen; a null tag leaves the
            // key out.
            obj.put("BTS_StationID", et_station.tag?.toString())
            obj.put("BTS_StationName", et_station.text.toString())
            obj.put("ReceiveUnitCode", et_unit.tag?.toString())
            obj.put("ReceiveUnitName", et_unit.text.toString())
            obj.put("ReceiveProvinceCode", "")
            obj.put("ReceiveProvinceName", "")
            obj.put("OrderSource", "APP")

            // Adds one entry per uploaded key, with the local path at the same index as fileName;
            // fileName is omitted when the path list is shorter.
            val FileListArr = JSONArray()
            if (imageKeyList != null && imageKeyList!!.size > 0) {
                for (k in 0 until imageKeyList!!.size) {
                    val fileObj = JSONObject()
                    if (imageLocalPathList != null && k < imageLocalPathList!!.size) {
                        fileObj.put("fileName", imageLocalPathList!!.get(k))
                    }
                    fileObj.put("value", imageKeyList!!.get(k))
                    fileObj.put("state", "uploaded");
                    FileListArr.put(fileObj)
                }
            }

            obj.put("FileList", FileListArr)
            json = obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        showWaitDialog()
        HttpUtil.postForOrderServer(
            ServerUrlUtil.getOrderSendServer() + "/Mobile/CreateOrderMain_APP",
            json,
            object : StringCallback() {
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    hideWaitDialog()
                    // Status 0 means success, which shows a toast and calls AppManager's
                    // finishActivity; any other status shows the server's msg.
                    if (response.isNotEmpty()) {
                        val resultObj = JSONObject(response)
                        if (resultObj.optInt("status") == 0) {
                            AppContext.showToast("工单提交成功")
                            AppManager.getAppManager().finishActivity()
                        } else {
                            AppContext.showToast(resultObj.optString("msg"))
                        }
                    } else {
                        AppContext.showToast("请求服务异常")
                    }
                }

                // On a network error only the toast is shown and the dialog is hidden, so the form
                // stays filled in for another attempt.
                override fun onError(call: Call, e: Exception) {
                    super.onError(call, e)
                    AppContext.showToast("请求服务异常")
                    hideWaitDialog()
                }
            })
    }

    /**
     * 转字符串为特殊字符串
     */
    private fun spannableString(title: String): SpannableString {
        // Colours each "*" in the title red through KeyWordUtil.
        return KeyWordUtil.matcherSearchTitle(Color.parseColor("#ff0000"), title, "*")
    }

    /**
     * Collects up to ten names: one is added before each check, so after the tenth name i is 9,
     * which is over 8, and the loop stops. dataList must not be null, because of the !!.
     */
    override fun onStationSearchSuccess(dataList: List<Map<String, String>>?, kewords: String?) {
        var list: ArrayList<String> = ArrayList()
        var i = 0
        for (data in dataList!!) {
            list.add(MapUtils.getMapValue(data, "StationName"))
            if (i > 8) {
                break;
            }
            i++
        }
        // Routes results to the popup of the field that last took or lost focus; any other value
        // discards them.
        when (nowSelectorEtId) {
            R.id.et_station -> {
                showStationPopup(et_station, mStationNamePpWindow, dataList, list)
            }
            R.id.et_unit -> {
                showStationPopup(et_unit, mUnitNamePpWindow, dataList, list)
            }
        }
    }

    private fun showStationPopup(
        et: AppCompatEditText,
        ppWindow: SelectPopupwindow,
        dataList: List<Map<String, String>>,
        arrayList: ArrayList<String>
    ) {
        // Caps the rows at ten so they line up with the at most ten names built in
        // onStationSearchSuccess.
        if (dataList.size > 10) {
            ppWindow.setMapData(dataList.subList(0, 10), arrayList)
        } else {
            ppWindow.setMapData(dataList, arrayList)
        }
        ppWindow.setWidth(et.width)
        // Popup height is 100 dp converted to pixels, and its width follows the field.
        ppWindow.setHeight(DensityUtil.dip2px(this, 100f))
        ppWindow.autoShowPopupWindow(et)
    }

    override fun onStationSearchFailed(msg: String?) {
    }

    override fun onDicByCodeDicSuccess(dataList: List<Map<String, String>>?, typeCode: String?) {
    }

    override fun onDicByCodeDicFailed(msg: String?) {
    }

    /**
     * Both fields record their id whenever focus changes. On losing focus, a field whose tag is
     * still null has its text cleared, so free text with no chosen station is not kept.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.et_station -> {
                nowSelectorEtId = v?.id
                if (!hasFocus) {
                    // Only a null tag triggers the clear; an empty-string tag does not.
                    if (et_station.tag == null) {
                        et_station.setText("")
                    }
                }
            }
            R.id.et_unit -> {
                nowSelectorEtId = v?.id
                if (!hasFocus) {
                    if (et_unit.tag == null) {
                        et_unit.setText("")
                    }
                }
            }
        }
    }

    /**
     * "default_add" opens the image grid with request 100 once BaseUtil's permission check passes.
     * Any other value is taken as the image position and parsed with toInt, and the adapter's
     * selected images go to the preview screen with request 101.
     */
    override fun onItemClick(view: View?, data: String?) {
        if (data == "default_add") {
            if (!BaseUtil.checkPermission(this)) return;
            startActivityForResult(Intent(this, ImageGridActivity::class.java), 100)
        } else {
            val intent = Intent(this, ImagePreviewDelActivity::class.java)
            intent.putExtra(
                "extra_image_items",
                imageAdapter?.realSelImage as Serializable?
            )
            intent.putExtra("selected_image_position", data?.toInt()!!)
            startActivityForResult(intent, 101)
        }
    }

    /**
     * Keeps the keys and paths for createOrder's FileList. The upload dialog is hidden before
     * createOrder opens its own.
     */
    override fun notifyImageUpSuccess(urls: MutableList<String>?, localPath: MutableList<String>?) {
        imageKeyList = urls
        imageLocalPathList = localPath
        hideWaitDialog()
        createOrder()
    }

    /**
     * After an upload failure no order is created; the user has to submit again.
     */
    override fun notifyImageUpFalied(msg: String?) {
        hideWaitDialog()
    }
}
