/*
 * Shows one exception record passed in as a string map and, while it is still undisposed, lets the
 * user type a result, attach up to five images and submit the disposal. initView reads the map,
 * picks editable or read-only mode from DisposeType, and fills the fields through setData. On
 * save, picked images go to ImageUploadLogic, which calls back notifyImageUpSuccess; that builds
 * the file string and then calls dealEx. With no images, dealEx runs at once with an empty string.
 * selImageList is shared with the picker adapter and rebuilt in onActivityResult.
 */
package com.bridanex.ztfbos.ex

import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.control.ImageUploadLogic
import com.bridanex.ztfbos.control.ImageUploadObserver
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.ListUtil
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
import com.bridanex.ztfbos.view.popupwindow.impl.ImageShowPopuWindow
import com.bridanex.ztfbos.widget.imagepicker.GlideImageLoader
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter

import kotlinx.android.synthetic.main.activity_deal_ex_detial.*

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

import java.io.Serializable

class DealExDetialActivity : BaseActivity(), ImagePickerAdapter.OnRecyclerViewItemClickListener, ImageUploadObserver {


    /**
     * Set only in initWidget, which runs only in undisposed mode, so touching it in read-only mode
     * throws UninitializedPropertyAccessException.
     */
    public lateinit var adapter: ImagePickerAdapter


    private var selImageList: ArrayList<ImageItem> = ArrayList<ImageItem>()
    /**
     * Used as both the picker's selection limit and the adapter's maximum, so the two agree.
     */
    private val maxImgCount = 5
    private var upImageLogic = ImageUploadLogic()

    /**
     * Parsed from DisposeType: 0 means still undisposed and editable, and any other number means
     * read-only. A non-numeric value makes toInt throw.
     */
    private var haveDeal = 0
    public lateinit var map: HashMap<String, String>
    public override fun initView() {

        setContentView(R.layout.activity_deal_ex_detial)
        setTitle("异常处理")

        // The starting Intent must carry a HashMap<String, String> under "map", or this cast
        // fails.
        map =  intent.getSerializableExtra("map") as HashMap<String, String>


        haveDeal = MapUtils.getMapValue(map, "DisposeType", "0").toInt()

        // Registers this activity so upload results reach notifyImageUpSuccess or
        // notifyImageUpFalied.
        upImageLogic.addObserver(this)

        if (haveDeal == 0){

            save_ex_bt.visibility = View.VISIBLE
            rv_sign_pic.visibility = View.VISIBLE
            deal_files.visibility = View.GONE

            image_files.setMovementMethod(LinkMovementMethod.getInstance());
            val files = getStyleText(MapUtils.getMapValue(map, "NAME", ""), MapUtils.getMapValue(map, "PATH", ""))
            image_files.setText(files)

            initImagePicker()
            initWidget()


        }else{
            save_ex_bt.visibility = View.GONE
            rv_sign_pic.visibility = View.GONE

            deal_files.setMovementMethod(LinkMovementMethod.getInstance());
            val handlefiles = getStyleText(MapUtils.getMapValue(map, "HandlePicName", ""), MapUtils.getMapValue(map, "HandlePicPath", ""))
            deal_files.setText(handlefiles)


            image_files.setMovementMethod(LinkMovementMethod.getInstance());
            val files = getStyleText(MapUtils.getMapValue(map, "NAME", ""), MapUtils.getMapValue(map, "PATH", ""))
            image_files.setText(files)

        }

        // Runs after the mode branch because setData reads haveDeal to decide whether to attach
        // the input watcher or lock the fields.
        setData()
        save_ex_bt.setOnClickListener {

            if (deal_result.text.toString().length == 0) {

                AppContext.showToast("请输入处理结果")
                return@setOnClickListener
            }

            // the last item is the "add" placeholder, so only upload when real images were picked
            if (selImageList.size - 1 <= 0) {
                showWaitDialog("正在处理异常")
                dealEx(deal_result.text.toString(), "")
                return@setOnClickListener
            } else {
                showWaitDialog("正在上传图片")
                // Uploads a copy with the trailing placeholder removed, so the list the adapter
                // shows keeps its last entry.
                val nList = ArrayList<ImageItem>()
                nList.addAll(selImageList)
                nList.removeAt(selImageList.size - 1)
                // The upload is tagged with the record ID, and on success the flow continues in
                // notifyImageUpSuccess.
                upImageLogic.upImage(nList, "ExDealID:" + MapUtils.getMapValue(map, "ID"))

            }

        }

    }

    /**
     * Posts the disposal as JSON. The response is parsed into a map, and only Msg equal to "ok"
     * counts as success and closes the screen. An empty response or empty Msg shows a server
     * error, and any other Msg is shown to the user. The wait dialog is hidden on every path.
     */
    private fun dealEx(disposeRemark: String,files: String){

        var jsonStr: String = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("IsPushCreateStation", if (yes_send.isChecked) "1" else "0")
            jsonObject.put("DisPoseRemark", disposeRemark)
            jsonObject.put("UploadPic", files)
            jsonObject.put("DisposeMan", AppContext.getInstance().getUserInfo().getUserName())
            jsonObject.put("DutyStationName1", AppContext.getInstance().getUserInfo().getStationName())
            jsonObject.put("DutyStationID1", AppContext.getInstance().getUserInfo().getStationID())
            jsonObject.put("DisposeSourceID", 2)
            jsonObject.put("ID", MapUtils.getMapValue(map, "ID"))

            jsonStr = jsonObject.toString()
        } catch (ex: JSONException) {
            ex.printStackTrace()
            jsonStr = ""
        }

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/DisposeException", jsonStr, object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (response.length > 0){
                    val map = JSONUtils.parseKeyAndValueToMap(response)
                    val msg = MapUtils.getMapValue(map, "Msg")
                    if (msg.length == 0){
                        AppContext.showToast("服务器异常")
                    }else{

                        if (msg == "ok"){
                            AppContext.showToast("处理成功")
                            finish()
                        }else{
                            AppContext.showToast(msg)
                        }
                    }
                }else{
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

    private fun setData(){

        deal_ex_oder_number.text = MapUtils.getMapValue(map, "ConsignID", "")
        deal_ex_number.text = MapUtils.getMapValue(map, "GoodsCount", "")
        deal_ex_type.text = MapUtils.getMapValue(map, "AbnormityType", "")
        deal_ex_project.text = MapUtils.getMapValue(map, "ExceptionProject", "")

        // A time row is shown only when its caption is present. The time is then formatted by
        // TimeUtil as year-month-day hour:minute:second.
        if (TextUtils.isEmpty(MapUtils.getMapValue(map, "StartTimeName", ""))){
            start_time_layout.visibility = View.GONE
            start_time_line.visibility = View.GONE
        }else{
            start_time_layout.visibility = View.VISIBLE
            start_time_line.visibility = View.VISIBLE
            start_time_title.text = MapUtils.getMapValue(map, "StartTimeName", "")
            start_time_value.text = TimeUtil.getTimeStmpByJavaScript(MapUtils.getMapValue(map, "StartTime", ""), "yyyy-MM-dd HH:mm:ss")
        }


        if (TextUtils.isEmpty(MapUtils.getMapValue(map, "EndTimeName", ""))){
            end_time_layout.visibility = View.GONE
            end_time_line.visibility = View.GONE
        }else{
            end_time_layout.visibility = View.VISIBLE
            end_time_line.visibility = View.VISIBLE
            end_time_title.text = MapUtils.getMapValue(map, "EndTimeName", "")
            end_time_value.text = TimeUtil.getTimeStmpByJavaScript(MapUtils.getMapValue(map, "EndTime", ""), "yyyy-MM-dd HH:mm:ss")
        }

        arriving_place.text = MapUtils.getMapValue(map, "FinalStationName", "")
        reg_station.text = MapUtils.getMapValue(map, "WriteCompany", "")
        ex_desc.text = MapUtils.getMapValue(map, "Degree", "")

        // Both radio buttons come from IsPushCreateStation. A value other than 0 or 1 leaves both
        // unchecked, and a non-numeric value throws.
        yes_send.isChecked = MapUtils.getMapValue(map, "IsPushCreateStation", "0").toInt() == 1
        not_send.isChecked = MapUtils.getMapValue(map, "IsPushCreateStation", "0").toInt() == 0


        if (haveDeal == 0){
            not_send.isEnabled = true
            yes_send.isEnabled = true
            // Gives live feedback on the required result field: the warning background while it is
            // empty, the ok background otherwise.
            deal_result.addTextChangedListener(object: TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().length == 0){
                        deal_result.setBackgroundResource(R.drawable.warn_input_bg)
                    }else{
                        deal_result.setBackgroundResource(R.drawable.ok_input_bg)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }else{
            // In read-only mode the earlier remark is shown and every input is disabled.
            not_send.isEnabled = false
            yes_send.isEnabled = false
            deal_result.setBackgroundResource(R.drawable.ok_input_bg)
            deal_result.setText(MapUtils.getMapValue(map, "DisposeRemark", ""))
            deal_result.isEnabled = false
        }

    }

    private fun initWidget() {
        selImageList = ArrayList<ImageItem>()

        // The adapter receives the same list instance, so changes made to selImageList appear
        // after refresh.
        adapter = object : ImagePickerAdapter(this@DealExDetialActivity, selImageList, maxImgCount) {

        }


        adapter.refresh()

        rv_sign_pic.layoutManager = GridLayoutManager(this, 3)
        rv_sign_pic.setHasFixedSize(true)
        rv_sign_pic.adapter = adapter

        adapter.setOnItemClickListener(this)
    }


    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(GlideImageLoader()) //设置图片加载器
        imagePicker.setShowCamera(true) //显示拍照按钮
        imagePicker.setCrop(false) //不裁剪
        imagePicker.setSelectLimit(maxImgCount) //选中数量限制
        imagePicker.setOutPutX(1000) //保存文件的宽度


    }

    override fun initData() {



    }

    override fun onClick(v: View?) {

    }

    /**
     * A "default_add" tag opens the picker under request 100, but only when the permission check
     * passes. Any other non-null value is an image position as a string; it opens the
     * preview/delete screen under request 101 with the real images.
     */
    override fun onItemClick(view: View?, data: String?) {
        if (data == "default_add") {

            val isPermiss =  BaseUtil.checkPermission(this)
            if (!isPermiss){
                return
            }


            val intent = Intent(this, ImageGridActivity::class.java)
            startActivityForResult(intent, 100)

        } else if (data != null) {

            val intent = Intent(this, ImagePreviewDelActivity::class.java);
            intent.putExtra("extra_image_items", adapter.getRealSelImage() as Serializable);
            intent.putExtra("selected_image_position", data.toInt());

            startActivityForResult(intent, 101);
        }
    }

    override fun getPermissionsId(): String {

        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 101 coming back from preview replaces the whole list with the images the user
        // kept.
        if (resultCode == ImagePicker.RESULT_CODE_BACK){
            var addImgList: ArrayList<ImageItem>? = null
            if (data != null && requestCode == 101) {
                addImgList = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
                selImageList.clear()
                selImageList.addAll(addImgList!!)
                adapter.refresh()

            }
        }else if (resultCode == ImagePicker.RESULT_CODE_ITEMS){
            var addImgList: ArrayList<ImageItem>? = null
            if (data != null && requestCode == 100) {

                addImgList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                // Inserts the new picks before the last element, then drops the last element. For
                // example, [a, P] plus [b, c] becomes [a, b, c, P], then [a, b, c]; duplicates are
                // then removed keeping first order. This needs at least one element in the list,
                // because an empty list gives index -1.
                selImageList.addAll(selImageList.size - 1, addImgList!!)
                selImageList.removeAt(selImageList.size - 1)

                selImageList = ListUtil.removeDuplicateWithOrder(selImageList) as ArrayList<ImageItem>
                adapter.refresh()
            }
        }
    }

    /**
     * Splits names and paths on "|" and pairs them by index. Each name becomes a clickable run,
     * names are joined by commas, and a click opens the image at the matching path in a popup.
     */
    private fun getStyleText(name: String, localpath: String): SpannableStringBuilder {

        var mBuilder = SpannableStringBuilder()
        val names = name.split("|")
        val linkList = localpath.split("|")

        var i = 0
        for (tempName in names) {
            mBuilder.append(tempName)
            // Copied into a val so each span's click handler keeps its own index instead of the
            // loop counter's final value.
            val index = i
            // The span covers just the name that was appended. For example, "a.jpg|b.jpg" gives
            // "a.jpg,b.jpg" with spans 0–5 and 6–11. An empty name string still yields one empty
            // entry and a zero-length span.
            mBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    val imageShowPopuWindow = ImageShowPopuWindow(this@DealExDetialActivity)
                    imageShowPopuWindow.setImageUrl(linkList.get(index))
                    imageShowPopuWindow.showPopupWindow()
                }
            },if (i == 0) 0 else mBuilder.length - tempName.length,mBuilder.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            if (names.size -1 != i){
                mBuilder.append(",")
            }

            i+=1
        }

        return  mBuilder

    }

    override fun notifyImageUpFalied(msg: String?) {
        hideWaitDialog()
        AppContext.showToast(msg)
    }

    /**
     * Builds one "name,url;" entry per uploaded image, pairing URLs with local paths by index. The
     * name is the part of the path after the last "/", so "/sdcard/x/p1.jpg" with URL U becomes
     * "p1.jpg,U;". The string then goes to dealEx as the file list.
     */
    override fun notifyImageUpSuccess(urlList: MutableList<String>?, localPathList: MutableList<String>?) {
        hideWaitDialog()
        var sb = StringBuffer()
        var i = 0
        for (url in urlList!!){
            val localPath = localPathList!!.get(i)
            val pos = localPathList.get(i).lastIndexOf("/") + 1
            val imageName = localPath.substring(pos)
            sb.append(imageName + "," + url + ";")
            i+=1
        }

        showWaitDialog("正在处理异常")
        dealEx(deal_result.text.toString(),sb.toString())
    }


}
