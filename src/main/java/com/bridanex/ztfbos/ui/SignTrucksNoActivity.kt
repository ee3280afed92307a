/*
 * Shows a driver check-in screen for one station, lists the vehicle trips a server returns for
 * that station, lets the driver pick trips, and posts a check-in for each picked trip. The main
 * list and the horizontal list of picked trips share TrucksMessage objects and are kept in step by
 * matching ForecastID in both item click handlers and in the select-all handler. Requests go
 * through HttpUtil.post: the query runs once from initData and again on search, and the check-in
 * runs from the sign button, sometimes after a confirm dialog. A Timer ticks every second and
 * routes each tick through a Handler so the clock view is updated on the thread that created the
 * Handler.
 */
package com.bridanex.ztfbos.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.TrucksMessage
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.factory.SignTrucksCheckedFactory
import com.bridanex.ztfbos.factory.SignTrucksFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class SignTrucksNoActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var stationId: String = ""
    private var stationName: String = ""
    private var address: String = ""
    /**
     * Check-in kind read from the intent extra "OperType"; it defaults to 1 when the extra is
     * absent, and it picks the title, the button text and whether an empty selection is allowed.
     */
    private var operType: Int = 1

    /**
     * Backing list of the main adapter; it is cleared and refilled on each non-empty query result,
     * so a selection on old entries does not carry over to the new objects.
     */
    private val trucksList: MutableList<TrucksMessage> = mutableListOf()
    private var trucksAdapter: AssemblyRecyclerAdapter? = null

    /**
     * Trips picked for check-in, kept unique by ForecastID rather than by object identity; it
     * backs the horizontal adapter and is the sole source of the check-in payload.
     */
    private val trucksCheckedList: MutableList<TrucksMessage> = mutableListOf()
    private var checkAdapter: AssemblyRecyclerAdapter? = null


    // 星期
    private val weeks = listOf("天", "一", "二", "三", "四", "五", "六")
    /**
     * Formats only the time of day for the ticking clock; the date and weekday are written once in
     * initData.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
    private var timer: Timer? = null

    /**
     * Built on the thread that creates the activity, so messages sent from the Timer thread run
     * handleMessage there, where touching the view is allowed.
     */
    @SuppressLint("SetTextI18n")
    private val timeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            findViewById<AppCompatTextView>(R.id.tv_time).text = timeFormat.format(Calendar.getInstance().time)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_trucks_no
    }

    override fun getPermissionsId(): String {
        return ""
    }

    /**
     * Stopping the timer and dropping queued messages keeps ticks from reaching views after the
     * activity is gone.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        timeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initView() {

        // 营业部ID
        stationId = intent.getStringExtra("StationId")
        // 营业部名
        stationName = intent.getStringExtra("StationName")
        // 营业部地址
        address = intent.getStringExtra("Address")

        // 打卡类型 1.交件打卡 2.接件打卡 3.离场打卡
        operType = intent.getIntExtra("OperType", 1)

        // No else branch: a value other than 1, 2 or 3 leaves the title and button text at their
        // layout defaults.
        when (operType) {
            1 -> {
                setTitle("交件打卡")
                findViewById<AppCompatButton>(R.id.btn_sign).text = "交件打卡"
            }
            2 -> {
                setTitle("接件打卡")
                findViewById<AppCompatButton>(R.id.btn_sign).text = "接件打卡"
            }
            3 -> {
                setTitle("离场打卡")
                findViewById<AppCompatButton>(R.id.btn_sign).text = "离场打卡"
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_location_1).text = stationName
        findViewById<AppCompatTextView>(R.id.tv_address).text = address

        // 打卡
        findViewById<AppCompatButton>(R.id.btn_sign).setOnClickListener(this)

        // 直编车次列表
        findViewById<RecyclerView>(R.id.recycler_trucks).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        trucksAdapter = AssemblyRecyclerAdapter(trucksList).apply {
            addItemFactory(SignTrucksFactory(object : SignTrucksFactory.OnItemClickListener {
                override fun onItemClick(position: Int, item: Any) {
                    // 选中状态
                    val isChecked = (trucksAdapter!!.dataList[position] as TrucksMessage).isChecked
                    (trucksAdapter!!.dataList[position] as TrucksMessage).isChecked = !isChecked
                    trucksAdapter?.notifyItemChanged(position)

                    val trucks = (trucksAdapter!!.dataList[position] as TrucksMessage)

                    // Checking adds the trip unless one with the same ForecastID is already
                    // picked; unchecking removes every picked entry with that ForecastID and
                    // clears select-all.
                    if (trucks.isChecked) {
                        if (trucksCheckedList.none { it.ForecastID == trucks.ForecastID }) trucksCheckedList.add(trucks)
                    } else {
                        trucksCheckedList.removeAll { it.ForecastID == trucks.ForecastID }

                        // The listener is detached before isChecked is set so onCheckedChanged
                        // does not run and uncheck every trip; it is attached again right after.
                        findViewById<CheckBox>(R.id.check_trucks_all).setOnCheckedChangeListener(null)
                        findViewById<CheckBox>(R.id.check_trucks_all).isChecked = false
                        findViewById<CheckBox>(R.id.check_trucks_all).setOnCheckedChangeListener(this@SignTrucksNoActivity)
                    }

                    // The picked list may have changed on either branch, so the horizontal list is
                    // redrawn in full.
                    checkAdapter?.notifyDataSetChanged()
                }
            }))
        }

        findViewById<RecyclerView>(R.id.recycler_trucks).adapter = trucksAdapter

        // 直编车次选中列表
        findViewById<RecyclerView>(R.id.recycler_trucks_checked).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        checkAdapter = AssemblyRecyclerAdapter(trucksCheckedList).apply {
            addItemFactory(SignTrucksCheckedFactory(object : SignTrucksCheckedFactory.OnItemClickListener {
                override fun onItemClick(position: Int, item: Any) {
                    // 从主列表同时判断选中状态
                    for (trucks in trucksList) {
                        // Every main-list entry with the tapped trip's ForecastID is unchecked,
                        // and select-all is cleared the same way as above without firing its
                        // handler.
                        if (trucks.ForecastID == trucksCheckedList[position].ForecastID) {
                            trucks.isChecked = false
                            findViewById<CheckBox>(R.id.check_trucks_all).setOnCheckedChangeListener(null)
                            findViewById<CheckBox>(R.id.check_trucks_all).isChecked = false
                            findViewById<CheckBox>(R.id.check_trucks_all).setOnCheckedChangeListener(this@SignTrucksNoActivity)
                        }
                    }

                    trucksAdapter?.notifyDataSetChanged()

                    // Removal comes after the loop because the loop reads
                    // trucksCheckedList[position]; removing first would shift the index to a
                    // different trip.
                    trucksCheckedList.removeAt(position)
                    checkAdapter?.notifyDataSetChanged()
                }

            }))
        }

        findViewById<RecyclerView>(R.id.recycler_trucks_checked).adapter = checkAdapter

        // 全选
        findViewById<CheckBox>(R.id.check_trucks_all).setOnCheckedChangeListener(this)

        // 输入车次号
        findViewById<AppCompatEditText>(R.id.edit_trucks_no).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the search action runs the query and hides the keyboard; other editor
                // actions do nothing here.
                selectHandoverCargo(findViewById<AppCompatEditText>(R.id.edit_trucks_no).text.toString())

                // 隐藏软键盘
                val imm: InputMethodManager = applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            // Returning false leaves the editor action unconsumed in every case.
            false
        }

        // 搜索
        findViewById<AppCompatButton>(R.id.btn_search).setOnClickListener {
            selectHandoverCargo(findViewById<AppCompatEditText>(R.id.edit_trucks_no).text.toString())
        }

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Calendar months start at 0, hence the +1; DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday),
        // so subtracting 1 indexes weeks from 0 to 6.
        val calendar: Calendar = Calendar.getInstance()

        // 日期
        findViewById<AppCompatTextView>(R.id.tv_date).text = calendar.get(Calendar.YEAR).toString() + "年" +
                (calendar.get(Calendar.MONTH) + 1).toString() + "月" +
                calendar.get(Calendar.DATE).toString() + "日"

        // 星期
        findViewById<AppCompatTextView>(R.id.tv_week).text = "星期" +
                weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]

        // 时间
        timer?.cancel()
        // Any earlier timer is cancelled first so repeated initData calls do not stack tickers;
        // the first tick fires at once, then one every 1000 ms.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message and leaves
                // the view update to timeHandler.
                timeHandler.sendMessage(timeHandler.obtainMessage())
            }
        }, 0, 1000)

        // 获取直编交货信息
        selectHandoverCargo("")

    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 打卡
            R.id.btn_sign -> {

                // 交件打卡或接件打卡，判断车次的选择情况
                when (operType) {
                    // Kinds 1 and 2 need at least one picked trip; kind 3 may go ahead with none.
                    1, 2 -> {
                        // 必须选中车次
                        if (trucksCheckedList.isEmpty()) {
                            DialogHelp.getMessageDialog(this, "未选择打卡车次！").show()
                            return
                        }
                    }
                }

                // 是否有重复打卡的车次
                var isTrucksAgain = false

                // If any picked trip has ClockStatus "已打卡", the request waits for the confirm
                // dialog; otherwise it is sent at once.
                for (trucks in trucksCheckedList) {
                    if (trucks.ClockStatus == "已打卡") {
                        isTrucksAgain = true
                    }
                }

                // 有重复打卡的车次
                if (isTrucksAgain) {
                    // showAlert calls checkMacheID only when the user confirms, so cancelling
                    // sends nothing.
                    showAlert()
                } else {
                    checkMacheID()
                }

            }

        }
    }

    /**
     * 司机打卡接口
     */
    private fun checkMacheID() {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()

        // 离场打卡，选中车次为空时，只传营业部的信息
        if (operType == 3 && trucksCheckedList.isEmpty()) {
            // Kind 3 with no picked trip sends a single item holding only device, user and station
            // fields, with no trip fields.
            val jsonObjectItem = JSONObject()
            jsonObjectItem.put("SN", AppContext.getInstance().getProperty("SN"))							 // 设备唯一标识
            jsonObjectItem.put("Source", "2")																 // 设备类型
            jsonObjectItem.put("OperType", operType)													     // 操作状态	2 接件打卡 1 交件打卡 3 离场打卡
            jsonObjectItem.put("OperMan", AppContext.getInstance().getUserInfo().getUserName())              // 打卡人姓名
            jsonObjectItem.put("OperCode", AppContext.getInstance().getUserInfo().getUserID())               // 打卡人ID
            jsonObjectItem.put("OperManStation", AppContext.getInstance().getUserInfo().getStationName())    // 打卡人站点名称
            jsonObjectItem.put("OperManStationID", AppContext.getInstance().getUserInfo().getStationID())    // 打卡人站点ID
            jsonObjectItem.put("CheckInStation", stationName)                                                    // 打卡站点
            jsonObjectItem.put("CheckInStationID", stationId)                                                   // 打卡站点ID

            jsonArray.put(jsonObjectItem)
        } else {
            // Otherwise one item per picked trip, each repeating the same device, user and station
            // fields plus that trip's fields; StartTime goes through GetDate first.
            for (trucks in trucksCheckedList) {
                val jsonObjectItem = JSONObject()
                jsonObjectItem.put("SN", AppContext.getInstance().getProperty("SN"))							 		// 设备唯一标识
                jsonObjectItem.put("Source", "2")																	// 设备类型
                jsonObjectItem.put("OperType", operType)													 		// 操作状态	2 接件打卡 1 交件打卡 3 离场打卡
                jsonObjectItem.put("OperMan", AppContext.getInstance().getUserInfo().getUserName())              		// 打卡人姓名
                jsonObjectItem.put("OperCode", AppContext.getInstance().getUserInfo().getUserID())               		// 打卡人ID
                jsonObjectItem.put("OperManStation", AppContext.getInstance().getUserInfo().getStationName())    		// 打卡人站点名称
                jsonObjectItem.put("OperManStationID", AppContext.getInstance().getUserInfo().getStationID())    		// 打卡人站点ID
                jsonObjectItem.put("CheckInStation", stationName)                                                   	// 打卡站点
                jsonObjectItem.put("CheckInStationID", stationId)                                                   	// 打卡站点ID

                jsonObjectItem.put("ForecastCode", trucks.ForecastID)                                                 	// 车次号
                jsonObjectItem.put("LicensePlateNumber", trucks.TransToolsCode)                                      	// 车牌号
                jsonObjectItem.put("FaCheTime", GetDate(trucks.StartTime))                                              // 发车时间
                jsonObjectItem.put("CarType", trucks.TruckTypeCodeC)                                                 	// 班车类型

                jsonArray.put(jsonObjectItem)
            }
        }

        var params = ""
        try {
            // The items go under the single key PDACheckInObjectList; if put throws, params stays
            // "" and that empty body is still posted.
            jsonObject.put("PDACheckInObjectList", jsonArray)

            params = jsonObject.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback: StringCallback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)

                hideWaitDialog()

                // An empty body toasts an error and leaves the screen open; anything else is
                // parsed by parseCheckState.
                if (response.isEmpty()) {
                    AppContext.showToast("打卡异常")
                } else {
                    parseCheckState(response)
                }
            }
        }

        showWaitDialog()
        // The wait dialog opened here is closed in onResponse before the body is checked.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertOp_PDACheckIn", params, callback)

    }

    /**
     * 司机打卡接口回调
     */
    private fun parseCheckState(response: String) {
        try {
            val jsonObject = JSONObject(response)

            // Status "1" toasts success and closes the screen; "0" toasts the server's Msg; any
            // other value or a missing Status does nothing visible.
            val state = jsonObject.optString("Status")
            if (state == "1") {
                AppContext.showToast("打卡成功")
                finish()
            } else if (state == "0") {
                AppContext.showToast(jsonObject.optString("Msg"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 获取直编交货车次信息
     */
    private fun selectHandoverCargo(searchMsg: String) {
        val jsonObject = JSONObject()
        var params = ""
        try {
            // The user's own station is sent as the start and the station from the intent as the
            // next one; an empty SearchLike is sent on the first load from initData.
            jsonObject.put("StartStationID", AppContext.getInstance().getUserInfo().getStationID())
            jsonObject.put("NextStationID", stationId)
            jsonObject.put("SearchLike", searchMsg)
            jsonObject.put("OperType", operType)

            params = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback: StringCallback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)

                hideWaitDialog()

                // An empty body clears the list, so a search with no reply also empties the
                // screen.
                if (response.isEmpty()) {
                    AppContext.showToast("未获取到车次信息！")
                    trucksList.clear()
                    trucksAdapter?.notifyDataSetChanged()
                } else {
                    parseCargoList(response)
                }
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SelectHandoverCargo", params, callback)

    }

    private fun parseCargoList(response: String) {
        try {
            // The TypeToken keeps the generic element type at runtime so Gson builds TrucksMessage
            // items, not plain maps.
            val type: Type = object : TypeToken<List<TrucksMessage?>?>() {}.type
            val list: List<TrucksMessage> = gson.fromJson(response, type)

            // An empty parsed list only toasts, leaving the previous trips on screen, unlike the
            // empty-body case in the callback.
            if (list.isNotEmpty()) {
                trucksList.clear()
                trucksList.addAll(list)
                trucksAdapter?.notifyDataSetChanged()
            } else {
                AppContext.showToast("未获取到车次信息！")
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

    }

    /**
     * 今日已打卡的提示框
     */
    private fun showAlert() {
        // The confirm callback ignores its argument and sends the same payload as the direct path.
        DialogHelp.getConfirmDialog(this, "您今天已打过卡，是否重新打卡") { _ ->
            checkMacheID()
        }.show()
    }

    /**
     * 转化时间格式
     */
    private fun GetDate(jsonDate: String): String {
        // Strips the "/Date(" and ")/" wrapper, keeps the first 10 digits as seconds, and
        // multiplies by 1000 for Date's milliseconds. Example: "/Date(1234567890123)/" gives
        // "1234567890123", then "1234567890", then 1234567890000 ms, formatted as yyyy-MM-dd
        // HH:mm:ss in the device time zone.
        val stripped = jsonDate.replace("/Date(", "").replace(")/", "")
        // Taking 10 digits drops the millisecond part of a 13-digit value; a longer or shorter
        // number would be cut at a different place.
        val dateTime = stripped.substring(0, 10)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(dateTime.toLong() * 1000))
    }

    /**
     * 全选
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Sets every main-list trip to the box state, then syncs the picked list by ForecastID:
        // with no match it adds the trip only when checking, and with matches it removes them all
        // only when unchecking.
        for (trucks in trucksList) {
            trucks.isChecked = isChecked

            val isHasTrucksNo: MutableList<TrucksMessage> = mutableListOf();

            for (trucksChecked in trucksCheckedList) {
                if (trucks.ForecastID == trucksChecked.ForecastID) {
                    isHasTrucksNo.add(trucksChecked)
                }
            }

            // This check keeps duplicates out when select-all runs over trips that were already
            // picked one by one.
            if (isHasTrucksNo.isEmpty()) {
                if (isChecked) {
                    trucksCheckedList.add(trucks)
                }
            } else {
                if (!isChecked) {
                    trucksCheckedList.removeAll(isHasTrucksNo)
                }
            }
        }

        // Both lists are redrawn once after the loop rather than per trip.
        trucksAdapter?.notifyDataSetChanged()
        checkAdapter?.notifyDataSetChanged()
    }
}
