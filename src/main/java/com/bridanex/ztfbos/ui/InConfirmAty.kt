/*
 * Drives an arrival-confirmation screen. The user enters or scans a vehicle plate, up to four seal
 * codes and a forecast id, then confirms with the server. Each seal code is validated and looked
 * up through ConfirmInLoadForecastID to get the server's forecast id. After that id is reconciled
 * with the field, the code is stored in listQianfeng as a one-entry map from code to whether it
 * was scanned, and QianFengAdapter renders that shared list. Confirming posts the forecast id to
 * GetSendGoodsType, then posts ConfirmIn with comma-joined codes and flags, and on success opens
 * PutStorageActivity. Any edit to the plate clears the seals and the forecast field, so the plate
 * must come first.
 */
package com.bridanex.ztfbos.ui

import android.app.Activity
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

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.util.AllCapTransformationMethod
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import kotlinx.android.synthetic.main.aty_in_confirm.*

import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

class InConfirmAty : BaseActivity(), TextView.OnEditorActionListener,
    View.OnFocusChangeListener, TextWatcher {

    /**
     * Each element is a single-entry map from a seal code to whether it came from a scan.
     * saveQianfeng adds entries, the delete dialogs remove them, and onTextChanged clears the
     * whole list.
     */
    private val listQianfeng = ArrayList<Map<String, Boolean>>()
    /**
     * Request codes passed to CaptureActivity, so that onActivityResult can route the scanned text
     * to the matching field.
     */
    private val REQUEST_CAR = 101
    private val REQUEST_QIANFENG = 102
    private val REQUEST_FORECAST = 103

    /**
     * 是否是扫描的车牌
     */
    private var mIsScanCar: Boolean = false
    /**
     * Read from the forecast field on confirm, or copied from the server by syncForecastId; it is
     * sent in both confirm requests and passed to PutStorageActivity.
     */
    private var mForecastId: String? = null
    private var mCar: String? = null
    private var mIsScanQianfeng: Boolean = false
    private var mQianfeng: String? = null
    /**
     * Reset to null at the start of every lookup response, so a failed or unparsable response
     * always leaves it null.
     */
    private var mForecastIdServer: String? = null
    /**
     * Set just before the seal lookup is posted and cleared as soon as afterGetForecastId runs.
     */
    private var mPendingQianfeng: String? = null
    private var adapter: QianFengAdapter? = null

    override fun initView() {
        setContentView(R.layout.aty_in_confirm)
        setTitle(getString(R.string.kao_tai_confirm))

        //车牌
        et_in_confirm_car.onFocusChangeListener = this
        // Any key other than Tab or Enter counts as manual typing and drops the scanned flag,
        // while Tab and Enter leave it as set. Returning false lets the key still reach the field.
        et_in_confirm_car.setOnKeyListener({ view, keyCode, _ ->
            if (keyCode != KeyEvent.KEYCODE_TAB && keyCode != KeyEvent.KEYCODE_ENTER) mIsScanCar = false
            false
        })
        // The activity's own TextWatcher wipes the seal list, the seal field and the forecast
        // field on every plate change, including text set from a scan.
        et_in_confirm_car.addTextChangedListener(this)
        iv_in_confirm_car.setOnClickListener(this)
        //铅封
        et_in_confirm_qianfeng.setOnKeyListener({ view, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_TAB && keyCode != KeyEvent.KEYCODE_ENTER) mIsScanQianfeng = false
            false
        })
        et_in_confirm_qianfeng.setOnEditorActionListener(this)
        et_in_confirm_qianfeng.onFocusChangeListener = this
        // The seal field is displayed in capitals, but its underlying text keeps the case that was
        // typed.
        et_in_confirm_qianfeng.transformationMethod = AllCapTransformationMethod()
        iv_in_confirm_qianfeng.setOnClickListener(this)

        iv_in_confirm_forecast.setOnClickListener(this)

        ll_in_confirm_confirm.setOnClickListener(this)
    }

    override fun initData() {
        adapter = QianFengAdapter(this)
        lv_in_confirm_qianfeng.adapter = adapter
    }

    /**
     * All three scan icons open the same CaptureActivity and differ only in request code; the
     * confirm button starts the two-request confirmation chain.
     */
    override fun onClick(v: View) {
        val intent = Intent(this, CaptureActivity::class.java)
        when (v.id) {
            R.id.iv_in_confirm_car -> startActivityForResult(intent, REQUEST_CAR)
            R.id.iv_in_confirm_forecast -> startActivityForResult(intent, REQUEST_FORECAST)
            R.id.iv_in_confirm_qianfeng -> startActivityForResult(intent, REQUEST_QIANFENG)
            R.id.ll_in_confirm_confirm -> getLineType()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are read, and data is then required to be non-null.
            val result =data!!.getStringExtra("result")
            when (requestCode) {
                REQUEST_CAR -> {
                    mIsScanCar = true
                    // Setting the plate text fires onTextChanged, so any seals and forecast id
                    // already entered are cleared.
                    et_in_confirm_car.setText(result)
                }
                REQUEST_QIANFENG -> {
                    mIsScanQianfeng = true
                    et_in_confirm_qianfeng.setText(result)
                    // A scanned seal is checked at once instead of waiting for focus loss or an
                    // IME action.
                    checkQianfeng()
                }
                REQUEST_FORECAST -> et_in_confirm_forecast.setText(result)
            }
        }
    }

    /**
     * 获取线路类型，之后进行到车确认
     */
    private fun getLineType() {
        mForecastId = et_in_confirm_forecast.text.toString()
        if (StringUtils.isBlank(mForecastId)) {
            AppContext.showToastShort("请先输入车次号！")
            return
        }

        val json = try {
            val obj = JSONObject()
            obj.put("ForecastID", mForecastId)
            obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        // The raw response string is handed to afterGetLineType without parsing. The wait dialog
        // is hidden first, because the next request shows its own.
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                afterGetLineType(response)
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetSendGoodsType", json, callback)
    }

    private fun afterGetLineType(response: String) {
        if (StringUtils.isBlank(response)) {
            AppContext.showToastShort(getString(R.string.inConfirmGetTypeFail))
            return
        }

        mCar = et_in_confirm_car.text.toString()
            .uppercase(Locale.getDefault())
        // Plate and at least one seal are required only when the response is exactly "425". Any
        // other non-blank response proceeds, even with an empty plate or an empty list.
        if ("425" == response) {
            if (StringUtils.isBlank(mCar) || listQianfeng.size == 0) {
                AppContext.showToastShort(getString(R.string.inConfirmMustInputCodes))
                return
            }
        }

        val codesBuilder = StringBuffer()
        val flagsBuilder = StringBuffer()
        val codes = ArrayList<String>()
        val flags = ArrayList<Boolean?>()
        // Each map has exactly one key, so codes grows by one per item, and its last element is
        // that item's key for the flag lookup, keeping codes and flags aligned by index. For
        // example, [{A1:true},{B2:false}] yields "A1,B2" and "1,0".
        for (item in listQianfeng) {
            codes.addAll(setOfArrayList(item.keys))
            flags.add(item[codes[codes.size - 1]])
        }
        for (item in codes) {
            codesBuilder.append(item + ",")
        }
        // Trims the trailing comma. An empty list leaves both strings empty.
        if (codesBuilder.isNotEmpty()) {
            codesBuilder.setLength(codesBuilder.length - 1)
        }
        for (item in flags) {
            flagsBuilder.append((if (item!!) 1 else 0).toString() + ",")
        }
        if (flagsBuilder.isNotEmpty()) {
            flagsBuilder.setLength(flagsBuilder.length - 1)
        }

        val json = try {
            val obj = JSONObject()
            obj.put("ForecastID", mForecastId)
            obj.put("NextStationID", AppContext.getInstance().getUserInfo().stationID)
            obj.put("NextStation", AppContext.getInstance().getUserInfo().stationName)
            obj.put("UserName", AppContext.getInstance().getUserInfo().userName)
            obj.put("QianFengCode", codesBuilder.toString())
            obj.put("QianFengCodeFlag", flagsBuilder.toString())
            obj.put("TransToolsCode", mCar)
            obj.put("IfScan", if (mIsScanCar) 1 else 0)
            obj.put("IsPDA", 2)
            obj.toString()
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
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmIn", json, callback)
    }

    private fun afterConfirm(response: String) {
        // Only the exact response "1" counts as success. The success dialog's callback moves on to
        // the storage screen.
        if ("1" == response) {
            DialogHelp.getMessageDialog(this, "到车确认成功！") {
                startInIn()
            }
                .show()
        } else {
            DialogHelp.getMessageDialog(this, getString(R.string.inConfirmFail)).show()
        }
    }

    private fun startInIn() {
        val intent = Intent(this, PutStorageActivity::class.java)
        intent.putExtra("ForecastId", mForecastId)
        startActivity(intent)
        AppManager.getAppManager().finishActivity()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false leaves the editor's default handling of the action in place.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            checkQianfeng()
        }
        return false
    }

    /**
     * 检查铅封号
     */
    private fun checkQianfeng() {
        // Only a lowercase f is changed here. Other letters are checked and stored as typed, even
        // though the field shows them in capitals.
        mQianfeng = et_in_confirm_qianfeng.text.toString().replace("f", "F")
        if (StringUtils.isBlank(mQianfeng)) {
            return
        }
        // A seal whose lookup is still running is not looked up again.
        if (mQianfeng == mPendingQianfeng) {
            return
        }
        if (!BusinessUtil.checkQianFeng(mQianfeng)) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidQianFengCode))
            return
        }

        // A valid plate is required before any lookup, because the lookup request sends the plate
        // together with the seal.
        mCar = et_in_confirm_car.text.toString()
            .uppercase(Locale.getDefault())
        if (StringUtils.isBlank(mCar)) {
            AppContext.showToastShort(getString(R.string.inConfirmMustInputTransToolsCode))
            return
        }
        if (!BusinessUtil.checkPlate(mCar)) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode))
            return
        }

        // A code already in the list is not looked up again. Instead, each matching entry offers a
        // dialog to delete it.
        var isContain = false
        for (item in listQianfeng) {
            val list = ArrayList<String>()
            list.addAll(setOfArrayList(item.keys))
            if (list.contains(mQianfeng!!)) {
                isContain = true
                DialogHelp.getConfirmDialog(this,
                    "$mQianfeng" + "该铅封号已扫描，是否删除？") {
                    listQianfeng.remove(item)
                    adapter!!.notifyDataSetChanged()
                }.show()
            }
        }

        if (!isContain) {
            // Four seals is the cap. A new code at that count is refused with a toast, while
            // repeated codes can still be deleted above.
            if (listQianfeng.size == 4) {
                AppContext.showToastShort(getString(R.string.outLoadQianfengCount))
            } else {
                startGetForecastId()
            }
        }
    }

    /**
     * Copies the keys into a list so callers can read the single key by index.
     */
    private fun setOfArrayList(set: Set<String>): ArrayList<String> {
        val list = ArrayList<String>()
        for (item in set) {
            list.add(item)
        }
        return list
    }

    private fun startGetForecastId() {
        // On a JSONException the request body becomes an empty string.
        val json = try {
            val obj = JSONObject()
            obj.put("TransToolsCode", mCar)
            obj.put("QianFengCode", mQianfeng)
            obj.toString()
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

        // The code is marked pending before posting, so a second trigger for the same code while
        // the request runs is ignored.
        mPendingQianfeng = mQianfeng
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmInLoadForecastID", json, callback)
    }

    private fun afterGetForecastId(response: String) {
        mPendingQianfeng = null
        mForecastIdServer = null
        val error: String
        if (response.isNotEmpty()) {
            // Three outcomes are possible. If the body parses and has ForecastID, error holds the
            // message used when that value is blank or "null". A parse failure or a missing key
            // gives the format message. An empty body gives the connection message.
            error = try {
                val obj = JSONObject(response)
                mForecastIdServer = obj.getString("ForecastID")
                "服务器返回空"
            } catch (e: JSONException) {
                e.printStackTrace()
                "返回格式异常"
            }
        } else {
            error = "无法连接服务器"
        }

        // Without a usable server id, the user may still keep the seal. The forecast field is left
        // untouched in that case.
        if (StringUtils.isBlank(mForecastIdServer) || "null" == mForecastIdServer) {
            DialogHelp.getConfirmDialog(this,
                "获取车次号失败<br>失败原因：" + error + "<br>是否保存该铅封号？ ") {
                saveQianfeng()
            }.show()
            return
        }

        mForecastId = et_in_confirm_forecast.text.toString()
        // An empty forecast field is filled from the server id first, so the comparison below
        // matches and the seal is saved without a prompt.
        if (StringUtils.isBlank(mForecastId)) {
            syncForecastId()
        }

        // When the two ids differ, accepting the dialog overwrites the field with the server id
        // and then saves the seal. Declining leaves the seal unsaved in its field.
        if (mForecastIdServer != mForecastId) {
            DialogHelp.getConfirmDialog(this,
                "当前车次号：" + mForecastId + "<br>获取车次号：" +
                        mForecastIdServer + "<br>不一致！<br>是否保存该铅封号？") {
                syncForecastId()
                saveQianfeng()
            }.show()
        } else {
            saveQianfeng()
        }
    }

    /**
     * 同步车次号
     */
    private fun syncForecastId() {
        // Only the plate field has the TextWatcher, so setting the forecast text here does not
        // clear the seal list.
        et_in_confirm_forecast.setText(mForecastIdServer)
        mForecastId = mForecastIdServer
    }

    /**
     * 保存铅封号
     */
    private fun saveQianfeng() {
        val map = HashMap<String, Boolean>()
        // The stored flag comes from mIsScanQianfeng, which any key other than Tab or Enter in the
        // seal field resets to false.
        map[mQianfeng!!] = mIsScanQianfeng
        listQianfeng.add(map)
        adapter!!.notifyDataSetChanged()
        et_in_confirm_qianfeng.setText("")
    }

    /**
     * The adapter reads listQianfeng directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private inner class QianFengAdapter(context: Context) : BaseAdapter() {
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

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows reuse the ViewHolder kept in their tag; newly inflated rows get one
            // attached.
            val view = convertView ?: inflater.inflate(R.layout.list_in_confrim_qianfeng, parent, false).apply { tag = ViewHolder(this) }
            val holder = view.tag as ViewHolder

            val item = listQianfeng[position]

            val list = ArrayList<String>()
            list.addAll(setOfArrayList(item.keys))
            // Scanned seals show one icon and typed seals the other, depending on the entry's
            // single Boolean value.
            if (item.getValue(list[0])) {
                holder.iv_ico.setImageResource(R.mipmap.ico_in_confirm_gun)
            } else {
                holder.iv_ico.setImageResource(R.mipmap.ico_sign_sign_btn)
            }

            holder.tv_num.text = list[0]

            // The listener captures position and reads the entry only when clicked. The delete
            // then removes whatever entry sits at that position.
            holder.iv_del.setOnClickListener(View.OnClickListener { v ->
                val list = ArrayList<String>()
                list.addAll(setOfArrayList(listQianfeng[position].keys))
                val number = list[0]
                DialogHelp.getConfirmDialog(this@InConfirmAty,
                    "$number" + " 是否删除该条数据") {
                    listQianfeng.removeAt(position)
                    adapter?.notifyDataSetChanged()
                }.show()

            })
            return view
        }


        private inner class ViewHolder(view: View) {
            val iv_ico = view.findViewById<View>(R.id.iv_in_confirm_list_ico) as ImageView
            val tv_num = view.findViewById<View>(R.id.tv_in_confirm_list_qianfeng) as TextView
            val iv_del = view.findViewById<View>(R.id.iv_in_confirm_list_del) as ImageView
        }
    }

    /**
     * Leaving the plate field only warns when the plate is invalid. Leaving the seal field runs
     * the full seal check and lookup.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v.id) {
            R.id.et_in_confirm_car -> if (!hasFocus) {
                if (!StringUtils.isBlank(et_in_confirm_car.text.toString())) {
                    val car = et_in_confirm_car.text.toString()
                        .uppercase(Locale.getDefault())
                    if (!BusinessUtil.checkPlate(car)) {
                        AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode))
                    }
                }
            }
            R.id.et_in_confirm_qianfeng -> if (!hasFocus) {
                checkQianfeng()
            }
        }
    }

    /**
     * Clearing the seal field and list here means a plate change, typed or scanned, discards all
     * seals collected for the previous plate.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        et_in_confirm_qianfeng.setText("")
        et_in_confirm_forecast.setText("")
        listQianfeng.clear()
        adapter!!.notifyDataSetChanged()
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun getPermissionsId(): String {
        return "132"
    }
}
