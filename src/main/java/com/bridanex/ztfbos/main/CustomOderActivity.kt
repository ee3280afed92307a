/*
 * Shows a station's customer ordering code image and lets the user save and share it. initData
 * fetches an access token in the background, then posts the current station ID as the scene to a
 * code endpoint, whose reply is either an error object or image bytes. Image bytes go to
 * loadImageOder, which saves them to the gallery and shows them with Glide. A failure hides the
 * image and shows the error_refresh icon, whose click reruns initData. The toolbar share icon
 * opens a confirm popup before ShareUtil.shareToWeChat runs.
 */
package com.bridanex.ztfbos.main

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.brareria.mpos.newland.util.LogUtil
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.GlideApp
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.util.BitmapUtil
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.ShareUtil
import com.bridanex.ztfbos.util.ToastUtils
import com.bridanex.ztfbos.util.async.task.BackForeTask
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow
import okhttp3.Call
import okhttp3.Response
import java.nio.charset.Charset

/**
 * 客户下单码界面
 */
class CustomOderActivity : BaseActivity() {

    /**
     * Built fresh on every share click before its button handlers can run, so the lateinit field
     * is set by the time they dismiss it.
     */
    private lateinit var mConfirmWindow: InfoPopupWindow

    override fun initView() {
        setContentView(R.layout.activity_custom_oder_acitivity)
        setTitle("客户下单码")
        // 分享按钮
        findViewById<ImageView>(R.id.toolbar_draftico).setImageResource(R.mipmap.share_white)
        findViewById<ImageView>(R.id.toolbar_draftico).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.toolbar_draftico).setOnClickListener({
            // 确认是否保存图片并打开微信
            mConfirmWindow = InfoPopupWindow(this)
                    .setContentGravity(Gravity.CENTER)
                    .setContent("是否保存图片并打开微信?")
                    .setRightBtText("保存")
                    .setLeftBtText("取消")
                    .setRightBtTextColor(Color.RED)
                    .setLeftBtTextColor(Color.BLUE)
                    .setRightBtClick({ view ->
                        ShareUtil.shareToWeChat(this)
                        mConfirmWindow.dismiss()
                    })
                    .setLeftBtClick({ view -> mConfirmWindow.dismiss() })
            mConfirmWindow.showPopupWindow()
        })
        // 错误重新刷新
        findViewById<ImageView>(R.id.error_refresh).setOnClickListener({ initData() })
        // Station name and the TelPhoneCD property, separated by a space.
        findViewById<TextView>(R.id.text_name_of_branches).text = AppContext.getInstance().userInfo.stationName + " " + AppContext.getInstance().getProperty("TelPhoneCD")
    }

    override fun onClick(v: View) {

    }

    override fun initData() {
        val activity = this
        // Loading state is shown before the token request; the success and error branches below
        // hide the wait dialog again.
        set_isVisible(true)
        showWaitDialog()
        object : BackForeTask(true){
            var access_token: String = ""
            override fun onBack() {
                // Runs on the background side of BackForeTask; the host comes from the WeixinApi
                // property, with a fixed default when that is unset.
                val response = HttpUtil.get((AppContext.getInstance().getProperty("WeixinApi") ?: "https://api.weixin.qq.com") + "/cgi-bin/token?grant_type=client_credential&appid=YOUR_APP_ID&secret=YOUR_APP_SECRET")
                val jsonObject = JSONObject.parse(response) as JSONObject
                access_token = jsonObject.getString("access_token")
                val expires_in = jsonObject.getString("expires_in")
                val errcode = jsonObject.getString("errcode")
                LogUtil.e(CustomOderActivity::class.java.simpleName, expires_in + "    " + errcode)
            }

            override fun onFore() {
                // An empty token means the token call gave nothing usable: switch to the error
                // view and stop without calling the code endpoint.
                if (access_token.isEmpty()) {
                    activity.runOnUiThread({
                        activity.findViewById<ImageView>(R.id.img_wechat_oder).setVisibility(View.GONE)
                        findViewById<ImageView>(R.id.error_refresh).setVisibility(View.VISIBLE)
                    })
                    activity.hideWaitDialog()
                    ToastUtils.showShortToast(activity, getString(R.string.hint_http_error))
                    return
                }
                // The station ID is the scene value in the request body.
                val map = "{\"scene\":\"" + AppContext.getInstance().userInfo.stationID + "\"}"
                HttpUtil.post((AppContext.getInstance().getProperty("WeixinApi") ?: "https://api.weixin.qq.com") + "/wxa/getwxacodeunlimit?access_token=" + access_token,
                        map,
                        object : Callback<ByteArray>() {
                            override fun parseResponse(response: Response?): ByteArray? {
                                // A reply that parses as a key/value map is an error object and
                                // goes to the map overload of onError; otherwise the raw body
                                // bytes are returned as the image.
                                val json = JSONUtils.parseKeyAndValueToMap(HttpUtil.getResponeBody(response, Charset.forName("UTF-8")))
                                if (json != null) {
                                    onError(json)
                                } else {
                                    if (response != null)
                                        return response.body()?.bytes()
                                }
                                return null

                            }

                            override fun onResponse(response: ByteArray?) {
                                super.onResponse(response)
                                // A null result, from the error path in parseResponse, leaves the
                                // view as onError set it.
                                if (response != null) {
                                    activity.hideWaitDialog()
                                    activity.findViewById<ImageView>(R.id.img_wechat_oder).setVisibility(View.VISIBLE)
                                    activity.findViewById<ImageView>(R.id.error_refresh).setVisibility(View.GONE)
                                    loadImageOder(response)
                                }
                            }

                            override fun onError(e: Exception?) {

                            }

                            // Called from parseResponse, so view changes are posted with
                            // runOnUiThread; the toast shows the server's errmsg.
                            fun onError(map: Map<String, String>) {
                                activity.runOnUiThread({
                                    activity.findViewById<ImageView>(R.id.img_wechat_oder).visibility = View.GONE
                                    findViewById<ImageView>(R.id.error_refresh).setVisibility(View.VISIBLE)
                                })
                                activity.hideWaitDialog()
                                ToastUtils.showShortToast(activity, map["errmsg"])
                            }

                            // Transport failure: same error view as above, with the generic
                            // network error text.
                            override fun onError(call: Call?, e: Exception?) {
                                super.onError(call, e)
                                activity.runOnUiThread {
                                    activity.findViewById<ImageView>(R.id.img_wechat_oder).visibility = View.GONE
                                    findViewById<ImageView>(R.id.error_refresh).visibility = View.VISIBLE
                                }
                                activity.hideWaitDialog()
                                ToastUtils.showShortToast(activity, getString(R.string.hint_http_error))
                            }

                        }, 5)

            }

        }


    }

    /**
     * The background step decodes the bytes and saves the bitmap to the gallery; the foreground
     * step loads the same bytes into img_wechat_oder.
     */
    internal fun loadImageOder(byteArray: ByteArray) {
        object : BackForeTask(true) {
            override fun onBack() {
                val bitmap = BitmapUtil.parse(byteArray)
                BitmapUtil.saveImageToGallery(this@CustomOderActivity, bitmap)
            }

            override fun onFore() {
                GlideApp.with(this@CustomOderActivity)
                        .load(byteArray)
                        .into(this@CustomOderActivity.findViewById<View>(R.id.img_wechat_oder) as ImageView)
            }
        }

    }

    /**
     * Hides the wait dialog in case a request is still running when the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideWaitDialog()
    }

    override fun getPermissionsId(): String? {
        return ""
    }
}
