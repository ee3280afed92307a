/*
 * Runs the form for registering a lost-goods record or editing one passed in as a LostGoodsDetail
 * extra. Three logic objects report back to this activity as observer: station search while the
 * user types the last station, dictionary lookups for goods and package categories, and image
 * upload. On submit the fields are checked, any local images are uploaded first, and
 * notifyImageUpSuccess then posts the record to the insert or the update endpoint. The observers
 * are attached in initLogic during initView and detached in finish.
 */
package com.bridanex.ztfbos.ui

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.control.DicByCodeDicLogic
import com.bridanex.ztfbos.control.DicByCodeDicObserver
import com.bridanex.ztfbos.control.ImageUploadLogic
import com.bridanex.ztfbos.control.ImageUploadObserver
import com.bridanex.ztfbos.control.StationSearchLogic
import com.bridanex.ztfbos.control.StationSearchObserver
import com.bridanex.ztfbos.extended.Image
import com.bridanex.ztfbos.extended.LostGoodsDetail
import com.bridanex.ztfbos.extended.SourceResult
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.print.BlueToothListActivity
import com.bridanex.ztfbos.util.DensityUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.ListUtil
import com.bridanex.ztfbos.util.PhoneUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TimeUtil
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
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_lost_goods_registration.*
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

/**
 * Whether submit creates or updates is decided by the submit button's text: setData changes it to
 * 保存 only when an existing record is passed in, and every later branch compares against that text.
 */
class LostGoodsRegistrationActivity : BaseActivity() ,ImagePickerAdapter.OnRecyclerViewItemClickListener,ImageUploadObserver,
        StationSearchObserver,DicByCodeDicObserver{

    /**
     * The images the edited record arrived with, each with an att_ID. Before an update, entries
     * still on screen are removed or filtered out, and the att_IDs that remain are sent as
     * ImgFilesDel. It stays null when creating or when the record had no images.
     */
    private var updateLabelList: ArrayList<Image>? = null
    /**
     * Set to true right after setData fills the last-station field, so the search subject skips
     * the one debounced emission caused by that prefill and no popup opens on entry.
     */
    private var isInit: Boolean? = null
    /**
     * Carries each edit of the last-station field to a 100 ms debounce before a station search is
     * started.
     */
    var mSubject: PublishSubject<String>? = null
    private lateinit var mStationNamePpWindow: SelectPopupwindow
    private lateinit var mPackageSortSelectPpWindow: SelectPopupwindow
    private lateinit var mGoodsSortSelectPpWindow: SelectPopupwindow
    /**
     * Row maps of the current popup choices. Null means nothing has been picked, and the
     * focus-loss handlers then fall back to the first row of the popup data.
     */
    private var mSelectStation: Map<String, String>? = null
    private var mSelectGoodsSort: Map<String, String>? = null
    private var mSelectPackageSort: Map<String, String>? = null

    companion object {
        const val PACKAGE_CODE = "package"
        const val GOODS_CATEGORY_CODE = "GoodsCategory"
        const val LOST_GOODS_DETAIL = "lost_goods_detail"
    }

    /**
     * The code treats the last element as the add placeholder (path "default_add"), so the real
     * images are indices 0 to size-2, and size-1 equal to 0 means there are none.
     */
    private var selImageList: ArrayList<ImageItem> = ArrayList()
    /**
     * Caps the total number of images. The picker limit is this value minus the images already on
     * the server.
     */
    private val maxImgCount = 5
    private val mUpImageLogic = ImageUploadLogic()
    private val mStationLogic = StationSearchLogic()
    private val mDicByCodeLogic = DicByCodeDicLogic()

    private var customDatePicker: CustomDatePicker? = null
    lateinit var adapter: ImagePickerAdapter
    var mPermissionsChecker: PermissionsChecker? = null
    internal val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    private val mDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Server id of the record being edited. It is sent as ID on update and stays empty when
     * creating.
     */
    private var indexId : String = ""

    override fun getPermissionsId(): String {
        return "506"
    }

    /**
     * The order matters: observers must be attached before any request can answer, and the adapter
     * and the search subject must exist before setData refreshes the adapter and fills the station
     * field.
     */
    override fun initView() {
        setContentView(R.layout.activity_lost_goods_registration)
        setTitle(getString(R.string.lost_goods_registration))
        initLogic()
        initImagePicker()
        initArrivalDate()
        initWidget()
        initPublishSubject()
        initItemClick()
        requestStationList()
        setData()
    }

    /**
     * Prefills every field from the passed record and switches the screen to edit mode. Without
     * that extra, the form stays empty and in create mode.
     */
    private fun setData() {
        val serializable = intent?.getSerializableExtra(LOST_GOODS_DETAIL)
        if(serializable is LostGoodsDetail){
            setTitle(getString(R.string.update_lost_goods_registration))
            indexId = serializable.id
            inputContactName.setText(serializable.linkMan)
            inputContactPhone.setText(serializable.linkPhone)
            // The station id goes into the tag because submit reads FrontStationID from the tag,
            // not from the text.
            inputLastStation.setText(serializable.frontStation)
            inputLastStation.tag = serializable.frontStationID
            isInit = true
            // arriveDate is converted to the same "yyyy-MM-dd HH:mm:ss" form the date picker
            // writes, so an unchanged value is posted back in the same format.
            inputArrivalDate.text = TimeUtil.getTimeStmpByJavaScript(serializable.arriveDate,"yyyy-MM-dd HH:mm:ss")
            inputGoodsInfo.setText(serializable.goodsDescribe)
            inputGoodsSort.text = serializable.goodsCategory
            inputPackageSort.text = serializable.goodsPackTypes
            inputSum.setText("${serializable.goodNums}")
            inputVolume.setText(serializable.goodsBulk)
            inputWeight.setText(serializable.goodsWeight)
            inputDescription.setText(serializable.goodsBewrite)
            if (serializable.imageList.isNotEmpty()) {
                updateLabelList = ArrayList()
                updateLabelList!!.addAll(serializable.imageList)
                selImageList.clear()
                // Only path and name are copied into the picker items. Later, deleted originals
                // are found by comparing these paths with the ones in updateLabelList.
                serializable.imageList.forEach {
                    val item = ImageItem()
                    item.path = it.path
                    item.name = it.name
                    selImageList.add(item)
                }
                adapter.refresh()
            }
            // Shows the toolbar reprint action and renames the submit button to 保存, which is the
            // text the submit and upload paths check to choose update over insert.
            toolbar_text.text = "补打标签"
            pushCargoRegistration.text = "保存"
            toolbar_text.visibility = View.VISIBLE
            // Reprints the label for this record by passing its id as a one-element list to the
            // Bluetooth printer list.
            toolbar_text.setOnClickListener {
                val intent = Intent()
                intent.setClass(this, BlueToothListActivity::class.java)
                val listInfo = ArrayList<String>()
                listInfo.add(serializable.id)
                intent.putExtra("PRINT_IDS_KEY",
                        listInfo as Serializable)
                intent.putExtra("where", 3)
                startActivity(intent)
            }
        }
    }

    /**
     * Paired with finish, which detaches the same three observers.
     */
    private fun initLogic() {
        mStationLogic.addObserver(this)
        mUpImageLogic.addObserver(this)
        mDicByCodeLogic.addObserver(this)
    }

    /**
     * Detaching here stops late network callbacks from reaching a closing activity.
     */
    override fun finish() {
        super.finish()
        mStationLogic.removeObserver(this)
        mUpImageLogic.removeObserver(this)
        mDicByCodeLogic.removeObserver(this)
    }

    /**
     * Connects the date picker, both category popups, the quantity length warning and the submit
     * handler.
     */
    private fun initItemClick() {
        inputArrivalDate.setOnClickListener {
            requestArrivalDate()
        }
        icDatePicker.setOnClickListener {
            requestArrivalDate()
        }
        inputGoodsSort.setOnClickListener {
            requestGoodsSortList()
        }
        inputPackageSort.setOnClickListener{
            requestPackageSortList()
        }
        // Only warns once the quantity passes 3 characters. Submit is what actually rejects it.
        inputSum.addTextChangedListener(object:TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if(s!!.length > 3){
                        AppContext.showToast(getString(R.string.hint_max_sum))
                    }
                }catch (e:NullPointerException){
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Checks fields in screen order and stops at the first failure with its own toast. Name
        // 1–10 chars, phone accepted by PhoneUtil, station, date, goods and package category
        // non-empty, goods info 1–20, quantity 1–3, volume and weight 1–8, description 1–500.
        pushCargoRegistration.setOnClickListener {
            //联系人校验
            if (inputContactName.editableText.isEmpty() || inputContactName.editableText.length > 10) {
                AppContext.showToast(getString(R.string.input_contact_name))
                return@setOnClickListener
            }
            //联系电话校验
            if (inputContactPhone.editableText.isEmpty() || !PhoneUtil.isPhoneOrLindByFbkyService(inputContactPhone.editableText.toString())) {
                AppContext.showToast(getString(R.string.input_contact_phone))
                return@setOnClickListener
            }
            //上一到站校验
            if (inputLastStation.editableText.isEmpty()) {
                AppContext.showToast(getString(R.string.input_last_station))
                return@setOnClickListener
            }
            //到达时间校验
            if (inputArrivalDate.text.isEmpty()) {
                AppContext.showToast(getString(R.string.input_arrival_date))
                return@setOnClickListener
            }
            // 货物信息校验
            if (inputGoodsInfo.editableText.isEmpty() || inputGoodsInfo.editableText.length > 20) {
                AppContext.showToast(getString(R.string.input_goods_info))
                return@setOnClickListener
            }
            //货物分类校验
            if (inputGoodsSort.text.isEmpty()) {
                AppContext.showToast(getString(R.string.input_goods_sort))
                return@setOnClickListener
            }
            //包装类型校验
            if (inputPackageSort.text.isEmpty()) {
                AppContext.showToast(getString(R.string.input_package_sort))
                return@setOnClickListener
            }
            //数量校验
            if (inputSum.editableText.isEmpty() || inputSum.editableText.length > 3) {
                AppContext.showToast(getString(R.string.input_sum))
                return@setOnClickListener
            }
            //体积校验
            if (inputVolume.editableText.isEmpty() || inputVolume.editableText.length > 8) {
                AppContext.showToast(getString(R.string.input_volume))
                return@setOnClickListener
            }
            //重量校验
            if (inputWeight.editableText.isEmpty() || inputWeight.editableText.length > 8) {
                AppContext.showToast(getString(R.string.input_weight))
                return@setOnClickListener
            }
            //描述校验
            if (inputDescription.editableText.isEmpty() || inputDescription.editableText.length > 500) {
                AppContext.showToast(getString(R.string.input_description))
                return@setOnClickListener
            }
            // No real images, only the placeholder, so the upload step is skipped.
            if (selImageList.size - 1 <= 0) {
                // 遗失货物登记
                showWaitDialog(getString(R.string.loading_insert_dereliction))
                if(pushCargoRegistration.text == "保存"){
                    // In edit mode with no images left, every original att_ID in updateLabelList
                    // is sent as deleted. For example, originals with att_IDs 7 and 9 give "7,9".
                    requestUpdateLostGoodsInfo("",updateImageFileDelInfo(updateLabelList))
                }else{
                    requestInsertDerelictionAPP("")
                }
                return@setOnClickListener
            }
            //照片上传
            requestUploadImage()
        }
    }

    /**
     * Joins att_IDs with commas and no trailing comma: ids 3, 5, 8 give "3,5,8". Null or an empty
     * list gives "".
     */
    private fun updateImageFileDelInfo(imageFiles: ArrayList<Image>?): String{
        if (imageFiles == null){
            return ""
        }
        var uploadFiles = ""
        var index = 0
        imageFiles.forEach{
            uploadFiles += if (index != imageFiles.size - 1) "${it.att_ID}," else "${it.att_ID}"
            index++
        }
        return uploadFiles
    }

    /**
     * Uploads only when at least one chosen image is a local file. Otherwise it goes straight to
     * insert or update.
     */
    private fun requestUploadImage() {
        val imageList = ArrayList<ImageItem>()
        imageList.addAll(selImageList)
        // Drops the trailing add placeholder so only real images are considered.
        imageList.removeAt(selImageList.size - 1)
        val realImageList = ArrayList<ImageItem>()
        imageList.forEach {
            // Paths starting with "http", in any case, are images already on the server.
            // Everything else is a local file that needs uploading.
            if (!it.path.toLowerCase(Locale.getDefault()).startsWith("http")) {
                realImageList.add(it)
            }
        }
        if (realImageList.isNotEmpty()) {
            showWaitDialog(getString(R.string.loading_upload_image))
            // The whole list is passed, remote entries included, and the URLs come back through
            // notifyImageUpSuccess.
            mUpImageLogic.upImage(imageList, AppContext.getInstance().userInfo.stationID)
        } else {
            showWaitDialog(getString(R.string.loading_insert_dereliction))
            if(pushCargoRegistration.text == "保存"){
                // Only remote images remain, so the deleted ones are the originals whose path no
                // longer appears in selImageList. For example, originals A and B with only A still
                // shown send B's att_ID.
                requestUpdateLostGoodsInfo("",updateImageFileDelInfo(updateLabelList?.filter { image -> selImageList.none { it.path == image.path } }?.let { ArrayList(it) }))
            }else{
                requestInsertDerelictionAPP("")
            }
        }
    }

    /**
     * Builds the update body from the current field values plus the record ID. UploadFiles is
     * added only when new uploads exist, while ImgFilesDel is always sent, possibly empty.
     */
    private fun requestUpdateLostGoodsInfo(uploadFiles: String,imgFilesDel:String){
        var content : String
        try {
            val postInfo = JSONObject()
            postInfo.put("ID", indexId)
            postInfo.put("IssueUnitID", AppContext.getInstance().userInfo.stationID)
            postInfo.put("IssueUnit", AppContext.getInstance().userInfo.stationName)
            postInfo.put("IssuePerson", AppContext.getInstance().userInfo.userName)
            postInfo.put("FrontStation", inputLastStation.editableText.toString())
            postInfo.put("GoodsDescribe", inputGoodsInfo.editableText.toString())
            postInfo.put("GoodsCategory", inputGoodsSort.text)
            postInfo.put("GoodsPackTypes", inputPackageSort.text)
            postInfo.put("GoodNums", inputSum.editableText.toString())
            postInfo.put("GoodsBulk", inputVolume.editableText.toString())
            postInfo.put("GoodsWeight", inputWeight.editableText.toString())
            postInfo.put("LinkMan", inputContactName.editableText.toString())
            postInfo.put("LinkPhone", inputContactPhone.editableText.toString())
            postInfo.put("FrontStationID", inputLastStation.tag)
            postInfo.put("ArriveDate", inputArrivalDate.text)
            postInfo.put("GoodsBewrite", inputDescription.editableText.toString())
            if (uploadFiles.isNotEmpty()){
                postInfo.put("UploadFiles", uploadFiles)
            }
            postInfo.put("ImgFilesDel",imgFilesDel)
            postInfo.put("IsPDA", "2")
            // If building the JSON throws, content falls back to "" and that is what gets posted.
            content = postInfo.toString()
        }catch (e:JSONException){
            e.printStackTrace()
            content = ""
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/DerelictionUpdateAPP", content,
                object : StringCallback() {
                    override fun onResponse(value: String) {
                        super.onResponse(value)
                        hideWaitDialog()
                        if (value.isNotEmpty()) {
                            try {
                                // The reply is parsed as a SourceResult and its msg is shown
                                // either way. Only result 1 closes the screen.
                                val sourceResult = getGson().fromJson(value, SourceResult::class.java)
                                AppContext.showToast(sourceResult.msg)
                                if (sourceResult.result == 1) {
                                    finish()
                                }
                            }catch (e : Exception){
                                e.printStackTrace()
                                AppContext.showToast("服务器异常")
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
     * Same body as the update request, without ID and ImgFilesDel, posted to the insert endpoint.
     */
    private fun requestInsertDerelictionAPP(uploadFiles: String) {
        var content : String
        try {
            val postInfo = JSONObject()
            postInfo.put("IssueUnitID", AppContext.getInstance().userInfo.stationID)
            postInfo.put("IssueUnit", AppContext.getInstance().userInfo.stationName)
            postInfo.put("IssuePerson", AppContext.getInstance().userInfo.userName)
            postInfo.put("FrontStation", inputLastStation.editableText.toString())
            postInfo.put("GoodsDescribe", inputGoodsInfo.editableText.toString())
            postInfo.put("GoodsCategory", inputGoodsSort.text)
            postInfo.put("GoodsPackTypes", inputPackageSort.text)
            postInfo.put("GoodNums", inputSum.editableText.toString())
            postInfo.put("GoodsBulk", inputVolume.editableText.toString())
            postInfo.put("GoodsWeight", inputWeight.editableText.toString())
            postInfo.put("LinkMan", inputContactName.editableText.toString())
            postInfo.put("LinkPhone", inputContactPhone.editableText.toString())
            postInfo.put("FrontStationID", inputLastStation.tag)
            postInfo.put("ArriveDate", inputArrivalDate.text)
            postInfo.put("GoodsBewrite", inputDescription.editableText.toString())
            if (uploadFiles.isNotEmpty()){
                postInfo.put("UploadFiles", uploadFiles)
            }
            postInfo.put("IsPDA", "2")
            content = postInfo.toString()
        }catch (e:JSONException){
            e.printStackTrace()
            content = ""
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertDerelictionAPP", content,
                object : StringCallback() {
                    override fun onResponse(value: String) {
                        super.onResponse(value)
                        hideWaitDialog()
                        if (value.isNotEmpty()) {
                            // The reply is flattened to a key/value map. An empty Msg counts as a
                            // server error.
                            val insertDereliction = JSONUtils.parseKeyAndValueToMap(value)
                            val msg = MapUtils.getMapValue(insertDereliction, "Msg")
                            val consignId = MapUtils.getMapValue(insertDereliction, "ConsignID")
                            if (msg.isEmpty()) {
                                AppContext.showToast("服务器异常")
                            } else {
                                // Only the exact Msg "ok" counts as success. Any other Msg is
                                // shown to the user as is.
                                if (msg == "ok") {
                                    AppContext.showToast("登记成功,登记单号：$consignId")
                                    // The returned ID, not ConsignID, is handed on for optional
                                    // label printing.
                                    resetActivity(MapUtils.getMapValue(insertDereliction,"ID"))
                                    return
                                }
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
     * Empties the form for the next registration after a successful insert and clears the choices
     * held by the popups and the shared ImagePicker.
     */
    private fun resetActivity(consignId: String){
        selImageList.clear()
        adapter.refresh()
        inputContactName.setText("")
        inputContactPhone.setText("")
        inputLastStation.setText("")
        inputLastStation.tag = ""
        inputArrivalDate.text = ""
        inputGoodsInfo.setText("")
        inputGoodsSort.text = ""
        inputPackageSort.text = ""
        inputSum.setText("")
        inputVolume.setText("")
        inputWeight.setText("")
        inputDescription.setText("")
        mSelectStation = null
        mSelectPackageSort = null
        mSelectGoodsSort = null
        // All three popups are lateinit and assigned on first use: the two category popups only
        // when their field is first clicked. Calling this before that point throws.
        mStationNamePpWindow.setMapData(null, null)
        mPackageSortSelectPpWindow.setMapData(null, null)
        mGoodsSortSelectPpWindow.setMapData(null, null)
        ImagePicker.getInstance().clear()
        // Printing runs only when the button text is 保存并打印, and the new record's ID is sent as a
        // one-element list.
        if (pushCargoRegistration.text == "保存并打印") {
            //补打单号
            val intent = Intent()
            intent.setClass(this, BlueToothListActivity::class.java)
            val listInfo = ArrayList<String>()
            listInfo.add(consignId)
            intent.putExtra("PRINT_IDS_KEY",
                    listInfo as Serializable)
            intent.putExtra("where", 3)
            startActivity(intent)
        }
    }

    /**
     * Each click starts a dictionary lookup for the package code and builds a new popup and focus
     * listener. onDicByCodeDicSuccess fills and shows whichever popup is current.
     */
    private fun requestPackageSortList() {
        //获取包装类型
        mDicByCodeLogic.getDicByCodeId(PACKAGE_CODE)
        mPackageSortSelectPpWindow = SelectPopupwindow(this)
        mPackageSortSelectPpWindow.setSoftInputMode(false)
        mPackageSortSelectPpWindow.bindView(inputPackageSort)
        mPackageSortSelectPpWindow.setOnSelectListener { _, map ->
            @Suppress("UNCHECKED_CAST")
            mSelectPackageSort = map as HashMap<String, String>
        }
        // Focus loss turns whatever was typed into a valid dictionary entry or clears it.
        inputPackageSort.setOnFocusChangeListener { v, hasFocus ->
            if (v.id == inputPackageSort.id) {
                if (!hasFocus) {
                    mPackageSortSelectPpWindow.dismiss()
                    // With nothing chosen: empty popup data clears the text, typed text with data
                    // present takes row 0, and an empty field stays unset.
                    if (mSelectPackageSort == null) {
                        if (mPackageSortSelectPpWindow.mapData.isEmpty()) {
                            inputPackageSort.text = ""
                        } else {
                            if (inputPackageSort.text.isNotEmpty()) {
                                @Suppress("UNCHECKED_CAST")
                                mSelectPackageSort = mPackageSortSelectPpWindow.mapData[0] as HashMap<String, String>
                                inputPackageSort.text = MapUtils.getMapValue(mSelectPackageSort, "ItemText")
                            } else {
                                mSelectPackageSort = null
                            }
                        }
                    } else {
                        // A chosen entry is kept if its ItemText contains the typed text. For
                        // example, chosen "Wooden case" and typed "Wood" sets the text back to
                        // "Wooden case". Otherwise row 0 is used, or the field is cleared with a
                        // toast if no data loaded.
                        val mapValue = MapUtils.getMapValue(mSelectPackageSort, "ItemText")
                        if (mapValue.contains(inputPackageSort.text)) {
                            inputPackageSort.text = MapUtils.getMapValue(mSelectPackageSort, "ItemText")
                        } else {
                            if (mPackageSortSelectPpWindow.mapData.isEmpty()) {
                                AppContext.showToast("获取包装类型失败,请重试")
                                inputPackageSort.text = ""
                            } else {
                                @Suppress("UNCHECKED_CAST")
                                mSelectPackageSort = mPackageSortSelectPpWindow.mapData[0] as HashMap<String, String>
                                inputPackageSort.text = MapUtils.getMapValue(mSelectPackageSort, "ItemText")
                            }
                        }
                    }
                }
            } else {
                mPackageSortSelectPpWindow.dismiss()
            }
        }
    }

    /**
     * Goods category counterpart of requestPackageSortList, with the same popup setup and the same
     * focus-loss rules, using the GoodsCategory code.
     */
    private fun requestGoodsSortList() {
        //获取货物品类
        mDicByCodeLogic.getDicByCodeId(GOODS_CATEGORY_CODE)
        mGoodsSortSelectPpWindow = SelectPopupwindow(this)
        mGoodsSortSelectPpWindow.setSoftInputMode(false)
        mGoodsSortSelectPpWindow.bindView(inputGoodsSort)
        mGoodsSortSelectPpWindow.setOnSelectListener { _, map ->
            @Suppress("UNCHECKED_CAST")
            mSelectGoodsSort = map as HashMap<String, String>
        }
        inputGoodsSort.setOnFocusChangeListener { v, hasFocus ->
            if (v.id == inputGoodsSort.id) {
                if (!hasFocus) {
                    mGoodsSortSelectPpWindow.dismiss()
                    if (mSelectGoodsSort == null) {
                        if (mGoodsSortSelectPpWindow.mapData.isEmpty()) {
                            inputGoodsSort.text = ""
                        } else {
                            if (inputGoodsSort.text.isNotEmpty()) {
                                @Suppress("UNCHECKED_CAST")
                                mSelectGoodsSort = mGoodsSortSelectPpWindow.mapData[0] as HashMap<String, String>
                                inputGoodsSort.text = MapUtils.getMapValue(mSelectGoodsSort, "ItemText")
                            } else {
                                mSelectGoodsSort = null
                            }
                        }
                    } else {
                        if (MapUtils.getMapValue(mSelectGoodsSort, "ItemText").contains(inputGoodsSort.text)) {
                            inputGoodsSort.text = MapUtils.getMapValue(mSelectGoodsSort, "ItemText")
                        } else {
                            if (mGoodsSortSelectPpWindow.mapData.isEmpty()) {
                                AppContext.showToast("获取货物品类失败,请重试")
                                inputGoodsSort.text = ""
                            } else {
                                @Suppress("UNCHECKED_CAST")
                                mSelectGoodsSort = mGoodsSortSelectPpWindow.mapData[0] as HashMap<String, String>
                                inputGoodsSort.text = MapUtils.getMapValue(mSelectGoodsSort, "ItemText")
                            }
                        }

                    }
                }
            } else {
                mGoodsSortSelectPpWindow.dismiss()
            }
        }
    }

    /**
     * Debounces keystrokes by 100 ms so only the text typed last within a burst starts a station
     * search, delivered on the main thread.
     */
    private fun initPublishSubject() {
        mSubject = PublishSubject.create()
        mSubject!!.debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { s ->
                    if (isInit == true) {
                        isInit = false
                    } else {
                        mStationLogic.getStationName(s)
                    }
                }
    }

    /**
     * Builds the station popup, pushes typed text into mSubject, and reconciles the field on focus
     * loss much like the category fields. Here the StationID is also kept in the tag.
     */
    private fun requestStationList() {
        //获取上一到站
        mStationNamePpWindow = SelectPopupwindow(this)
        val stationWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The text watcher feeds the debounce subject. The safe call keeps this a no-op if
                // the subject was never created.
                mSubject?.onNext(s.toString())
            }

        }
        mStationNamePpWindow.setSoftInputMode(false)
        mStationNamePpWindow.bindView(inputLastStation, stationWatcher)
        mStationNamePpWindow.setOnSelectListener { _, map ->
            @Suppress("UNCHECKED_CAST")
            mSelectStation = map as HashMap<String, String>
            // Picking a row stores its StationID in the tag, which submit sends as FrontStationID.
            inputLastStation.tag = MapUtils.getMapValue(mSelectStation, "StationID")
        }
        // On focus loss the text is set to a full StationName from the chosen row or from row 0,
        // or it is cleared along with the tag when nothing matched.
        inputLastStation.setOnFocusChangeListener { v, hasFocus ->
            if (v.id == inputLastStation.id) {
                if (!hasFocus) {
                    mStationNamePpWindow.dismiss()
                    if (mSelectStation == null) {
                        if (mStationNamePpWindow.mapData.isEmpty()) {
                            inputLastStation.setText("")
                            inputLastStation.tag = ""
                        } else {
                            if (inputLastStation.text.isNotEmpty()) {
                                @Suppress("UNCHECKED_CAST")
                                mSelectStation = mStationNamePpWindow.mapData[0] as HashMap<String, String>
                                // The watcher is removed around setText so writing the chosen name
                                // does not start another search and reopen the popup. It is added
                                // back afterwards.
                                inputLastStation.removeTextChangedListener(stationWatcher)
                                inputLastStation.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                                inputLastStation.tag = MapUtils.getMapValue(mSelectStation, "StationID")
                                inputLastStation.setSelection(inputLastStation.text.length)
                                inputLastStation.addTextChangedListener(stationWatcher)
                            } else {
                                mSelectStation = null
                            }
                        }
                    } else {
                        // The typed text must be a substring of the chosen StationName to keep
                        // that choice. For example, typed "North" keeps a chosen "North Yard".
                        if (MapUtils.getMapValue(mSelectStation, "StationName").contains(inputLastStation.text.toString())) {
                            inputLastStation.removeTextChangedListener(stationWatcher)
                            inputLastStation.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                            inputLastStation.tag = MapUtils.getMapValue(mSelectStation, "StationID")
                            inputLastStation.setSelection(inputLastStation.text.length)
                            inputLastStation.addTextChangedListener(stationWatcher)
                        } else {
                            if (mStationNamePpWindow.mapData.isEmpty()) {
                                AppContext.showToast("获取站点信息失败,请重新输入")
                                inputLastStation.setText("")
                                inputLastStation.tag = ""
                            } else {
                                inputLastStation.removeTextChangedListener(stationWatcher)
                                @Suppress("UNCHECKED_CAST")
                                mSelectStation = mStationNamePpWindow.mapData[0] as HashMap<String, String>
                                inputLastStation.setText(MapUtils.getMapValue(mSelectStation, "StationName"))
                                inputLastStation.tag = MapUtils.getMapValue(mSelectStation, "StationID")
                                inputLastStation.setSelection(inputLastStation.text.length)
                                inputLastStation.addTextChangedListener(stationWatcher)
                            }
                        }
                    }
                }
            } else {
                mStationNamePpWindow.dismiss()
            }
        }
    }

    private fun initArrivalDate() {
        val calendar = Calendar.getInstance()
        // The picker spans 48 years back from now to 50 years ahead: −48 years gives the start,
        // and +98 from there gives the end.
        calendar.add(Calendar.YEAR, -48)
        val startDate = calendar.time.time
        calendar.add(Calendar.YEAR, 98)
        val endDate = calendar.time.time
        // The chosen timestamp is written in the same format that is posted as ArriveDate.
        customDatePicker = CustomDatePicker(this, CustomDatePicker.Callback { timeStamp ->
            inputArrivalDate.text = mDateFormat.format(timeStamp)
        }, startDate, endDate)
        // The picker is set to disallow dismissal, show hours and minutes, stop scrolling from
        // looping and disable animation.
        customDatePicker!!.setCancelable(false)//不允许点击屏幕或物理返回键关闭
        customDatePicker!!.setCanShowPreciseTime(true)//显示时和分
        customDatePicker!!.setScrollLoop(false)//不允许循环滚动
        customDatePicker!!.setCanShowAnim(false)//不允许动画
    }

    private fun requestArrivalDate() {
        // The picker always opens at the current time, not at a value already in the field.
        customDatePicker!!.show(mDateFormat.format(System.currentTimeMillis()))
    }

    override fun initData() {}

    private fun initWidget() {
        // A fresh list is handed to the adapter. refresh is called before the grid is attached,
        // and the code assumes this leaves the add placeholder in the list.
        selImageList = ArrayList()
        adapter = object :ImagePickerAdapter(this, selImageList, maxImgCount) {

        }
        adapter.refresh()
        imgPushIconRecyclerView.layoutManager = GridLayoutManager(this, 3)
        imgPushIconRecyclerView.setHasFixedSize(true)
        imgPushIconRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    @Suppress("SameParameterValue")
    private fun initImagePicker() {
        // ImagePicker is a shared instance, so these settings and its selection persist beyond
        // this screen. resetActivity clears the selection.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()
        imagePicker.isShowCamera = true//显示拍照按钮
        imagePicker.isCrop = false//不裁剪
        imagePicker.selectLimit = maxImgCount//选中数量限制
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
    }

    /**
     * The "default_add" tile opens the picker. Any other tile carries its position as a string and
     * opens the preview and delete screen at that index.
     */
    override fun onItemClick(view: View?, data: String?) {
        if (data == "default_add") {
            // Nothing opens unless BaseUtil.checkPermission passes.
            if (!BaseUtil.checkPermission(this)) {
                return;
            }
            val realImageList = ArrayList<ImageItem>()
            selImageList.forEach {
                if (it.path.toLowerCase(Locale.getDefault()).startsWith("http")) {
                    realImageList.add(it)
                }
            }
            // Only images already on the server count against the cap. With 2 remote images the
            // picker allows 5 − 2 = 3 more.
            ImagePicker.getInstance().selectLimit = maxImgCount - realImageList.size
            val intent = Intent(this, ImageGridActivity::class.java)
            startActivityForResult(intent, 100)
        }else if(data != null){
            val intent = Intent(this, ImagePreviewDelActivity::class.java)
            // The adapter's realSelImage list goes to the preview, and data must parse as an Int,
            // or toInt throws.
            intent.putExtra("extra_image_items", adapter.realSelImage as Serializable)
            intent.putExtra("selected_image_position", data.toInt())
            startActivityForResult(intent, 101)
        }
    }


    override fun onClick(v: View?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            @Suppress("UNCHECKED_CAST")
            val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            selImageList.addAll(selImageList.size - 1, images)
            @Suppress("UNCHECKED_CAST")
            val imagesSet = ListUtil.removeDuplicateWithOrder(selImageList) as ArrayList<ImageItem>
            selImageList = imagesSet
            adapter.refresh()
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK && data != null && requestCode == 101) {
            @Suppress("UNCHECKED_CAST")
            val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
            // Request 101 is the preview. The list is rebuilt from what survived deletion: the
            // placeholder is added first, and addAll at index size-1 = 0 puts the images ahead of
            // it.
            selImageList.clear()
            val defaultAddItem = ImageItem()
            defaultAddItem.path = "default_add"
            selImageList.add(defaultAddItem)
            selImageList.addAll(selImageList.size - 1, images)
            adapter.refresh()
        }
    }

    /**
     * Called after the upload logic finishes. It pairs each returned URL with the local path at
     * the same index and then submits the record.
     */
    override fun notifyImageUpSuccess(urls: List<String>?, localPath: List<String>?) {
        hideWaitDialog()
        val buffer = StringBuffer()
        var index = 0
        if (urls != null) {
            urls.forEach {
                // Each image becomes "fileName,url;" with the file name taken after the last "/".
                // For example, path "/sdcard/a.jpg" with URL u1 gives "a.jpg,u1;".
                buffer.append(localPath?.get(index)?.substring(localPath[index]?.lastIndexOf("/")?.plus(1)!!)).append(',').append(it).append(';')
                index++
            }
            // Nothing is submitted when urls is null, and the wait dialog stays hidden.
            showWaitDialog(getString(R.string.loading_insert_dereliction))
            // keptImageList gathers the original images whose path is still on screen. Removing
            // them leaves only the originals the user deleted, and their att_IDs are sent as
            // ImgFilesDel.
            if (pushCargoRegistration.text == "保存") {
                val keptImageList = ArrayList<Image>()
                selImageList.forEach { imageItem->
                    val findImage = updateLabelList?.filter {
                        it.path == imageItem.path
                    }
                    if (findImage != null) {
                        keptImageList.addAll(findImage)
                    }
                }
                updateLabelList?.removeAll(keptImageList)
                // After removing the kept images, updateLabelList holds only the deleted
                // originals, and their att_IDs go out as ImgFilesDel.
                requestUpdateLostGoodsInfo(buffer.toString(),updateImageFileDelInfo(updateLabelList))
            }else{
                requestInsertDerelictionAPP(buffer.toString())
            }
        }
    }

    /**
     * Upload failure stops the submit. Only the message is shown and no record is posted.
     */
    override fun notifyImageUpFalied(msg: String?) {
        hideWaitDialog()
        AppContext.showToast(msg)
    }

    /**
     * Fills the station popup with at most 10 results and shows it under the field.
     */
    override fun onStationSearchSuccess(dataList: MutableList<MutableMap<String, String>>?, kewords: String?) {
        val nameList: List<String> = ArrayList()
        var index = 0
        for (item in dataList!!) {
            val name = MapUtils.getMapValue(item, "StationName")
            (nameList as ArrayList).add(name)
            // index is checked before it is incremented, so the loop breaks after the 10th name
            // has been added.
            if (index++ > 8) {
                break
            }
        }
        // The data is trimmed to the same first 10 rows, so row positions in the popup match the
        // names list.
        if (dataList.size > 10) {
            mStationNamePpWindow.setMapData(dataList.subList(0, 10), nameList)
        } else {
            mStationNamePpWindow.setMapData(dataList, nameList)
        }
        mStationNamePpWindow.width = inputLastStation.width
        // The popup takes the field's width and a fixed 100 dp height.
        mStationNamePpWindow.height = DensityUtil.dip2px(this, 100f)
        mStationNamePpWindow.autoShowPopupWindow(inputLastStation)
    }

    /**
     * A failed search does nothing, so the popup keeps whatever results it last had.
     */
    override fun onStationSearchFailed(msg: String?) {

    }

    /**
     * typeCode tells which field the reply belongs to. Unknown codes are ignored, and a null list
     * throws on the !! dereference.
     */
    override fun onDicByCodeDicSuccess(dataList: MutableList<MutableMap<String, String>>?, typeCode: String?) {
        if (PACKAGE_CODE == typeCode) {
            val nameList: List<String> = ArrayList()
            for (item in dataList!!) {
                val name = MapUtils.getMapValue(item, "ItemText")
                (nameList as ArrayList).add(name)
                // Setting the data and showing the popup happen on every pass of the loop, and the
                // last pass leaves it with the full list. An empty list never shows the popup.
                mPackageSortSelectPpWindow.setMapData(dataList, nameList)
                mPackageSortSelectPpWindow.width = inputPackageSort.width
                mPackageSortSelectPpWindow.height = DensityUtil.dip2px(this, 100f)
                mPackageSortSelectPpWindow.autoShowPopupWindow(inputPackageSort)
            }
        }else if(GOODS_CATEGORY_CODE == typeCode){
            val nameList: List<String> = ArrayList()
            for (item in dataList!!) {
                val name = MapUtils.getMapValue(item, "ItemText")
                (nameList as ArrayList).add(name)
                // Same per-item refill for the goods category popup, and the last pass leaves it
                // with all names.
                mGoodsSortSelectPpWindow.setMapData(dataList, nameList)
                mGoodsSortSelectPpWindow.width = inputGoodsSort.width
                mGoodsSortSelectPpWindow.height = DensityUtil.dip2px(this, 100f)
                mGoodsSortSelectPpWindow.autoShowPopupWindow(inputGoodsSort)
            }
        }
    }

    /**
     * A failed lookup is ignored. The focus-loss handlers then see empty popup data and clear the
     * field.
     */
    override fun onDicByCodeDicFailed(msg: String?) {

    }
}
