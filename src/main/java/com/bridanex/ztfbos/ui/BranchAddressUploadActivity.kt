/*
 * Builds a screen that reports the current station's location with photos: the AMap client fills
 * the longitude, latitude and address views, and the camera adds up to three photos to a grid. The
 * upload button checks those views and the photo list, then sends the photos through
 * ImageUploadLogic. This activity is registered as an observer of that logic, so the upload result
 * comes back to notifyImageUpSuccess or notifyImageUpFalied. On success the returned keys are
 * joined with the location and user details into JSON and posted to the server, and a result of 1
 * closes the screen. selImageList is shared with the grid adapter and keeps a "default_add"
 * placeholder as its last item.
 */
package com.bridanex.ztfbos.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.control.ImageUploadLogic
import com.bridanex.ztfbos.control.ImageUploadObserver
import com.bridanex.ztfbos.extended.SourceResult
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.ListUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.common.BaseUtil
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.view.imagepicker.ImagePicker
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem
import com.bridanex.ztfbos.view.imagepicker.ui.ImageCropActivity
import com.bridanex.ztfbos.view.imagepicker.ui.ImagePreviewDelActivity
import com.bridanex.ztfbos.widget.imagepicker.GlideImageLoader
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter

import java.io.Serializable

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/**
 * @文件 :BranchAddressUploadActivity
 * @Description : 网点地址上传页面
 */
class BranchAddressUploadActivity() : BaseActivity(), AMapLocationListener ,
    ImagePickerAdapter.OnRecyclerViewItemClickListener ,
    ImageUploadObserver, Parcelable {

    override fun getLayoutId(): Int = R.layout.activity_branch_address_upload
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null


    override fun initView() {
        setTitle("网点地址上传")

        imagePicker = ImagePicker.getInstance()

        // Only a hint: the screen carries on loading over Wi-Fi.
        if(TDevice.getNetworkType() == TDevice.NETTYPE_WIFI){
            AppContext.showToast("请关闭WIFI,使用数据流量和GPS定位")
        }

        initLocation()

        // Registers this activity as the observer before any upload can start; finish removes it
        // again.
        initLogic()

        initImagePicker()

        initWidget()

        initItemClick()
    }

    override fun onClick(v: View?) {

    }

    override fun initData() {

    }

    private fun initLogic() {
        mUpImageLogic.addObserver(this)
    }

    /**
     * Unregisters the observer added in initLogic, so upload results no longer reach this activity
     * once it closes.
     */
    override fun finish() {
        super.finish()
        mUpImageLogic.removeObserver(this)
    }


    /**
     * Starts continuous high-accuracy fixes every 1000 ms. Each successful fix overwrites the
     * three location views through onLocationChanged.
     */
    private fun initLocation() {
        //初始化client
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient?.setLocationListener(this)
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        /**
         * Transport,//只跟踪活动
         * NoPower,//被动接收定位结果
         * Sport,//移动场景
         */
        mLocationOption?.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        mLocationOption?.interval = 1000

        mLocationClient?.setLocationOption(mLocationOption)
        // The client is stopped and then started, so it runs with the option set just above.
        mLocationClient?.stopLocation()
        mLocationClient?.startLocation()

    }


    private lateinit var imagePicker: ImagePicker
    lateinit var adapter : ImagePickerAdapter
    /**
     * Holds the real images followed by the trailing "default_add" placeholder, so its size is one
     * more than the number of photos.
     */
    private var selImageList: ArrayList<ImageItem> = arrayListOf() //当前选择的所有图片
    /**
     * Used both as the adapter's limit and as the picker's selection limit.
     */
    private val maxImgCount = 3
    internal val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)


    private fun initWidget() {
        selImageList = arrayListOf()
        // The adapter is given selImageList at construction; refresh is called after every change
        // to the list so the grid redraws.
        adapter = object : ImagePickerAdapter(this@BranchAddressUploadActivity, selImageList, maxImgCount) {}
        adapter.refresh()
        // Three columns, so the maximum of three photos fits on one row.
        findViewById<RecyclerView>(R.id.uploadImgRecyclerView).layoutManager = GridLayoutManager(this, 3) //这里的参数3代表每行3个
        findViewById<RecyclerView>(R.id.uploadImgRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.uploadImgRecyclerView).adapter = adapter//设置Adapter
        adapter.setOnItemClickListener(this)
    }

    private fun initImagePicker() {
        imagePicker.setImageLoader(GlideImageLoader())   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = false        //不进行裁剪
        imagePicker.setSelectLimit(maxImgCount)    //选中数量限制
        imagePicker.setOutPutX(1000)
    }

    private fun initItemClick() {
        findViewById<AppCompatButton>(R.id.buttonUpload).setOnClickListener {
            // The location views stay empty until the first fix with errorCode 0, so an upload is
            // blocked until then.
            if (findViewById<AppCompatTextView>(R.id.tv_longitude).text.isEmpty() ||
                findViewById<AppCompatTextView>(R.id.tv_latitude).text.isEmpty() ||
                findViewById<AppCompatTextView>(R.id.tv_address).text.isEmpty()
            ) {
                AppContext.showToast(getString(R.string.check_gps_info))
                return@setOnClickListener
            } else {
                // A size of 1 or less means at most the placeholder is present, that is, no real
                // photo yet.
                if (selImageList.size <= 1) {
                    AppContext.showToast(getString(R.string.select_branch_address_upload))
                    return@setOnClickListener
                }
                requestUploadImage()

            }
        }
    }


    /**
     * Uploads a copy of the list so that removing the placeholder does not change what the grid
     * shows. The wait dialog stays up until one of the observer callbacks hides it.
     */
    private fun requestUploadImage() {
        val needUpImgList: ArrayList<ImageItem> = arrayListOf()
        needUpImgList.addAll(selImageList)
        // The copy has the same size as selImageList, so this index is the copy's last item, the
        // placeholder.
        needUpImgList.removeAt(selImageList.size - 1) //最后一个为默认添加图片 移除
        showWaitDialog(getString(R.string.loading_upload_image))

        mUpImageLogic.upImage(needUpImgList, AppContext.getInstance().userInfo.stationID)
    }

    private fun setLocation(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            // A failed fix is only logged; the views keep the values from the last good fix.
            if (aMapLocation.errorCode == 0) { //定位成功回调信息，设置相关消息
                LogUtil.e("BranchAddressUploadActivity", "经度：" + aMapLocation.longitude + " 纬度：" + aMapLocation.latitude)
                findViewById<AppCompatTextView>(R.id.tv_longitude).text = aMapLocation.longitude.toString()
                findViewById<AppCompatTextView>(R.id.tv_latitude).text = aMapLocation.latitude.toString()
                findViewById<AppCompatTextView>(R.id.tv_address).text = aMapLocation.address
            } else { //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。 //定位失败
                LogUtil.e("BranchAddressUploadActivity", "onLocationChanged: location Error " + "ErrorCode: " + aMapLocation.errorCode + " ErrorInfo: " + aMapLocation.errorInfo)
            }
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        setLocation(aMapLocation)
    }

    /**
     * The location client is stopped and destroyed before the base class tears down the activity.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation() //停止定位
        mLocationClient?.onDestroy() //销毁定位客户端
        super.onDestroy()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the location option is written; the Parcel constructor reads it back as the only field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mLocationOption, flags)
    }

    /**
     * @Description : recyclerView的Item点击
     */
    override fun onItemClick(view: View?, position: String?) {
        // "default_add" marks the placeholder cell. Any other non-null value is parsed with
        // toInt() as the index of a real image.
        if (position == "default_add") { //点击添加图片
            // When the check fails, nothing else happens here and no photo is taken.
            if (!BaseUtil.checkPermission(this)) {
                return
            }
            // Opens the camera directly; the photo comes back in onActivityResult with
            // REQUEST_CODE_TAKE.
            imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE)
            return
        }
        position?.let {
            val intent = Intent(this@BranchAddressUploadActivity, ImagePreviewDelActivity::class.java)
            intent.putExtra("extra_image_items", adapter.realSelImage as Serializable)
            intent.putExtra("selected_image_position", position.toInt())
            // Request code 101 matches the preview branch in onActivityResult, which rebuilds the
            // list from what the preview returns.
            startActivityForResult(intent, 101)
        }

    }

    /**
     * 加载图片
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE_TAKE) {
            //发送广播通知图片增加了
            val context: Context = this
            ImagePicker.galleryAddPic(context, imagePicker.takeImageFile)
            val imageItem = ImageItem()
            imageItem.path = imagePicker.takeImageFile.absolutePath
            // Clearing first leaves only the new photo in selectedImages, so the addAll below
            // inserts just that one item.
            imagePicker.clearSelectedImages()
            imagePicker.addSelectedImageItem(0, imageItem, true)
            // isCrop is set to false in initImagePicker, so the else branch runs with the current
            // setup.
            if (imagePicker.isCrop) {
                val intent = Intent(context, ImageCropActivity::class.java)
                startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP) //单选需要裁剪，进入裁剪界面
            } else {
                // With the placeholder, a size below 4 means fewer than 3 photos. For example, a
                // size of 3 holds 2 photos; the new one goes in at index 2, giving 3 photos plus
                // the placeholder.
                if (selImageList.size < 4) {
                    // size - 1 is the placeholder's index, so new photos go in just before it and
                    // the placeholder stays last.
                    val position = selImageList.size - 1
                    selImageList.addAll(position, imagePicker.selectedImages)
                    // selImageList is replaced by the list that ListUtil.removeDuplicateWithOrder
                    // returns.
                    selImageList = ListUtil.removeDuplicateWithOrder(selImageList) as ArrayList<ImageItem>
                    adapter.refresh()
                } else {
                    AppContext.showToast("最多上传3张")
                }
            }

        }
        if (resultCode == ImagePicker.RESULT_CODE_BACK && data != null && requestCode == 101) {
            // The preview returns the images that are left after any deletions, and the list is
            // rebuilt from them.
            val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
            selImageList.clear()
            //先添加+图片
            val imageItem = ImageItem()
            imageItem.path = "default_add"
            selImageList.add(imageItem)
            //再添加除了+的所有图片
            selImageList.addAll(selImageList.size - 1, images)
            //刷新
            adapter.refresh()
        }
    }

    /**
     * 图片上传成功
     */
    override fun notifyImageUpSuccess(successArr: List<String>?, successPath: List<String>?) {
        // The dialog shown in requestUploadImage is closed first; a second dialog is opened only
        // if successArr is not null.
        hideWaitDialog()
        val stringBuffer = StringBuffer()
        if (successArr != null) {
            successArr.forEachIndexed { index, element ->
                // 本地文件名，无本地路径时为 null
                val fileName = successPath?.get(index)?.let { it.substring(it.lastIndexOf("/") + 1) }
                // Two uploads produce "a.jpg,K1;b.jpg,K2;", with one "name,key;" entry per
                // returned key.
                stringBuffer.append ( "${fileName},${element};" )
            }
            showWaitDialog(getString(R.string.loading_branch_address_upload))
            requestUploadBranchInfo(stringBuffer.toString())
        }
    }

    /**
     * 上传网点信息及图片回执
     */
    private fun requestUploadBranchInfo(uploadFiles: String){

        // If building the JSON throws, upData stays empty and the POST below is still sent with
        // it.
        var upData = ""

        try {
            val jo = JSONObject()
            jo.put("StationID", AppContext.getInstance().userInfo.stationID)
            jo.put("StationName", AppContext.getInstance().userInfo.stationName)
            jo.put("CreateUserID", AppContext.getInstance().userInfo.userID)
            jo.put("CreateUserName", AppContext.getInstance().userInfo.userName)
            jo.put("GDLongitude", findViewById<AppCompatTextView>(R.id.tv_longitude).text)
            jo.put("GDLatitude", findViewById<AppCompatTextView>(R.id.tv_latitude).text)
            jo.put("GDAddress", findViewById<AppCompatTextView>(R.id.tv_address).text)

            // An empty successArr gives an empty string, and then UploadPicKey is left out of the
            // JSON.
            if(uploadFiles.isNotEmpty()){
                jo.put("UploadPicKey", uploadFiles)
            }

            upData = jo.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertBas_StationAddressAudit", upData,object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // Both an empty body and a body that Gson cannot parse show the same server error
                // toast.
                if (response.isNotEmpty()) {
                    try {
                        val result = getGson().fromJson(response, SourceResult::class.java)
                        AppContext.showToast(result.msg)
                        // Any other result shows the server message and keeps the screen open, so
                        // the user can try again.
                        if (result.result == 1) {
                            finish()
                        }
                    } catch (e: java.lang.Exception) {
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
     * 图片上传失败
     */
    override fun notifyImageUpFalied(msg: String?) {
        hideWaitDialog()
        AppContext.showToast(msg)
    }

    var mPermissionsChecker : PermissionsChecker? = null
    /**
     * Each activity has its own upload logic instance, and the observer is registered on it in
     * initLogic.
     */
    private var mUpImageLogic: ImageUploadLogic = ImageUploadLogic()

    override fun getPermissionsId(): String? = "540"

    constructor(parcel: Parcel) : this() {
        mLocationOption = parcel.readParcelable(AMapLocationClientOption::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<BranchAddressUploadActivity> {
        override fun createFromParcel(parcel: Parcel): BranchAddressUploadActivity {
            return BranchAddressUploadActivity(parcel)
        }

        override fun newArray(size: Int): Array<BranchAddressUploadActivity?> {
            return arrayOfNulls(size)
        }
    }


}
