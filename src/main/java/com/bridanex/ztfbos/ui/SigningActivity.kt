/*
 * Runs a handover clock-in screen on AMap location and geofencing. Station punch ranges are
 * fetched from the server and each is registered as a geofence, while location fixes arrive every
 * second to refresh the clock, coordinates and address. Geofence broadcasts set nowFence, and
 * resetLocationUi turns it into stationId and stationName. The three buttons open
 * SignTrucksNoActivity with that station and an OperType of 1 to 3, but only while nowFence is
 * set. Each resume reloads the check-in records and groups them by OperType under label rows in
 * the recycler list; onDestroy releases what initLocation creates.
 */
package com.bridanex.ztfbos.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.SignHistoryMessage
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.factory.SigningItemFactory
import com.bridanex.ztfbos.factory.SigningLabelItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_signing.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SigningActivity : BaseActivity(), AMapLocationListener, GeoFenceListener {
    /**
     * The same action string is given to createPendingIntent and added to the receiver's filter;
     * both must match or fence events never reach mGeoFenceReceiver.
     */
    private val GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast"

    // 定位、地理围栏
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mGeoFenceClient: GeoFenceClient? = null
    private var createdFenceCount = 0
    /**
     * Filled by resetLocationUi from the current fence and reset to empty when outside any fence;
     * onClick passes both on as extras.
     */
    private var stationId = ""
    private var stationName = ""
    /**
     * The fence from the last accepted geofence broadcast; null means out of range, and onClick
     * refuses to proceed while it is null.
     */
    private var nowFence: GeoFence? = null
    /**
     * Filled in addGeoFences and never cleared, so a station received again overwrites its own
     * key.
     */
    private val fenceStations = HashMap<String, Pair<String, String>>()
    /**
     * Indexed by DAY_OF_WEEK - 1: Calendar.SUNDAY is 1 and gives "天", SATURDAY is 7 and gives "六".
     */
    private val weeks = listOf("天", "一", "二", "三", "四", "五", "六")

    // 打卡记录
    private var adapter: AssemblyRecyclerAdapter? = null
    private val signHistoryList: MutableList<Any?> = ArrayList()
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    override fun getLayoutId(): Int = R.layout.activity_signing
    override fun getPermissionsId(): String = ""

    override fun initData() {
        val cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the + 1; in March MONTH is 2 and the label reads
        // "3月".
        val date = cal[Calendar.YEAR].toString() + "年" + (cal[Calendar.MONTH] + 1) + "月" +
                cal[Calendar.DATE] + "日"
        tv_date.text = date
        tv_week.text = "星期" + weeks[cal[Calendar.DAY_OF_WEEK] - 1]

        val time = timeFormat.format(cal.time)
        tv_time.text = time

        // The response arrives asynchronously, and addGeoFences reaches mGeoFenceClient through a
        // safe call, so no fence is added if the client does not exist by then.
        getBasRouteCardRange()
    }

    override fun initView() {
        setTitle("交接件打卡")
        // region 定位、地理围栏相关
        btn_sign_1.setOnClickListener(this)
        btn_sign_2.setOnClickListener(this)
        btn_sign_3.setOnClickListener(this)
        initLocation()
        // Shown until the first geofence broadcast calls resetLocationUi.
        tv_location_1.text = "未在打卡范围内"
        // endregion

        // region 打卡记录相关
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recycler_sign_his.layoutManager = manager
        // The adapter wraps signHistoryList itself; parseCheckIn edits that list in place and then
        // calls notifyDataSetChanged. The list mixes String labels and SignHistoryMessage items,
        // so two item factories are registered.
        adapter = AssemblyRecyclerAdapter(signHistoryList)
        adapter!!.addItemFactory(SigningItemFactory())
        adapter!!.addItemFactory(SigningLabelItemFactory())
        recycler_sign_his.adapter = adapter
        //endregion
    }

    /**
     * 初始化定位、地理围栏服务
     */
    private fun initLocation() {
        // 定位服务
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient!!.setLocationListener(this)
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationPurpose =
            AMapLocationClientOption.AMapLocationPurpose.Transport
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 1000 ms gives a fix roughly every second, and each fix also updates tv_time, so the
        // clock label ticks with location updates.
        mLocationOption!!.interval = 1000
        mLocationClient!!.setLocationOption(mLocationOption)
        // Stopping first means startLocation always begins from a stopped client with the option
        // just set.
        mLocationClient!!.stopLocation()
        mLocationClient!!.startLocation()
        // 地理围栏服务
        mGeoFenceClient = GeoFenceClient(applicationContext)
        mGeoFenceClient!!.setGeoFenceListener(this)
        // Fence events are delivered as broadcasts carrying GEOFENCE_BROADCAST_ACTION.
        mGeoFenceClient!!.createPendingIntent(GEOFENCE_BROADCAST_ACTION)
        // 注册广播，监听围栏action
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(GEOFENCE_BROADCAST_ACTION)
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(mGeoFenceReceiver, filter)
    }

    /**
     * 定位回调
     *
     * @param aMapLocation
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        setLocation(aMapLocation)
    }

    private fun setLocation(aMapLocation: AMapLocation?) {
        run {
            val cal = Calendar.getInstance()
            val time = timeFormat.format(cal.time)
            tv_time.text = time

            if (aMapLocation != null) {
                // On a nonzero error code only a log line is written, so the previous coordinates
                // and address stay on screen.
                if (aMapLocation.errorCode == 0) {// 0 - 定位成功
                    tv_longitude.text = aMapLocation.longitude.toString()
                    tv_latitude.text = aMapLocation.latitude.toString()
                    tv_address.text = aMapLocation.address
                } else {
                    LogUtil.i(
                        "SigningActivity",
                        "onLocationChanged: location Error ErrorCode: " + aMapLocation.errorCode
                                + " ErrorInfo: " + aMapLocation.errorInfo
                    )
                }
            }
        }
    }

    /**
     * 添加地理围栏
     *
     * @param response
     */
    private fun addGeoFences(response: String) {
        try {
            val arr = JSONArray(response)
            if (arr.length() > 0) {
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    // Missing coordinates default to 0.0, and a missing PunchRadius gives 0 from
                    // optInt, so such a station still gets a fence, with radius 0.
                    val longitude = obj.optDouble("PositioningLongitude", 0.0)
                    val latitude = obj.optDouble("LocationDimension", 0.0)
                    val radius = obj.optInt("PunchRadius")
                    val stationID = obj.optString("StationID")
                    val stationName = obj.optString("StationName")
                    // 坐标系
                    val po = DPoint()
                    po.longitude = longitude
                    po.latitude = latitude
                    // The custom id joins id and name with "-", and resetLocationUi looks it up
                    // in fenceStations to get the id and name back.
                    fenceStations["$stationID-$stationName"] = Pair(stationID, stationName)
                    // The radius is passed in metres as a Float; the custom id comes back on the
                    // GeoFence in later broadcasts.
                    mGeoFenceClient?.addGeoFence(po, radius.toFloat(), "$stationID-$stationName")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    //地理围栏监听回调
    override fun onGeoFenceCreateFinished(geoFenceList: List<GeoFence>?, errorCode: Int, customId: String?) {
        if (errorCode == 0) {
            // createdFenceCount only counts successful creations for this log line.
            LogUtil.i("SigningActivity", "onGeoFenceCreateFinished: 设置围栏成功 " + ++createdFenceCount)
        } else {
            LogUtil.i(
                "SigningActivity",
                "onGeoFenceCreateFinished: 设置围栏失败-$customId"
            )
        }
    }

    //接收围栏监听广播
    private val mGeoFenceReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == GEOFENCE_BROADCAST_ACTION) {
                val bundle = intent?.extras
                // A missing bundle or event key gives null or 0; only event values 1 and 4 keep a
                // fence, and any other value sets nowFence to null, showing out of range.
                val status = bundle?.getInt("event")
                nowFence = when (status) {
                    1 -> bundle?.getParcelable<GeoFence>("fence")
                    4 -> bundle?.getParcelable<GeoFence>("fence")
                    else -> null
                }
                resetLocationUi()
            }
        }
    }

    private fun resetLocationUi() {
        if (nowFence == null) {
            stationId = ""
            stationName = ""
            tv_location_1.text = "未在打卡范围内"
        } else {
            // If customId is null, ids stays empty and nothing is updated, yet nowFence is
            // non-null, so onClick proceeds with the previous station values.
            var ids: Array<String> = arrayOf()
            val customId: String? = nowFence!!.customId
            if (customId != null) {
                // This looks up the "$stationID-$stationName" id built in addGeoFences, and only
                // splits it when it is unknown. For example, "12-North" gives ["12", "North"].
                ids = fenceStations[customId]?.let { arrayOf(it.first, it.second) }
                    ?: customId.split("-").toTypedArray()
            }

            // An unknown id whose station id or name contains "-" yields more than two parts, as
            // "12-A-B" does. The id is then ignored, so stationId, stationName and the label keep
            // their previous values.
            if (ids.size == 2) {
                stationId = ids[0]
                stationName = ids[1]
                tv_location_1.text = stationName
            }
        }
    }

    /**
     * Posts an empty JSON object; the response is expected to be a JSON array of stations, which
     * addGeoFences parses.
     */
    private fun getBasRouteCardRange() {
        val obj = JSONObject()
        val callback: StringCallback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty body shows a toast and adds no fences, so nowFence can never be set and
                // clicking is always refused.
                if (response.isNotEmpty()) {
                    addGeoFences(response)
                } else {
                    AppContext.showToast("没有获取到打卡范围")
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetBas_Route_CardRange", obj.toString(), callback)
    }

    override fun onClick(v: View?) {

        // The gate relies on nowFence, not on stationId, so it passes whenever a fence event was
        // accepted.
        if (nowFence == null) {
            AppContext.showToast("当前不在打卡范围");
            return
        }

        val intent = Intent(this, SignTrucksNoActivity::class.java)
        intent.putExtra("StationId", stationId)
        intent.putExtra("StationName", stationName)
        // The address of the latest successful fix; it is empty if no fix has arrived yet.
        intent.putExtra("Address", tv_address.text)

        // Any other view id leaves OperType out of the intent.
        when (v?.id) {
            R.id.btn_sign_1 -> intent.putExtra("OperType", 1)
            R.id.btn_sign_2 -> intent.putExtra("OperType", 2)
            R.id.btn_sign_3 -> intent.putExtra("OperType", 3)
            else -> {
            }
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after creation and each return from
        // SignTrucksNoActivity, so the record list is refetched each time.
        getOpPDACheckIn()
    }

    private fun getOpPDACheckIn() {
        val obj = JSONObject()
        var postJson: String = ""
        try {
            // The body is {"OperManStationID": ...} from the logged-in user; if building it
            // throws, an empty string is posted instead.
            obj.put("OperManStationID", AppContext.getInstance().userInfo.stationID)
            postJson = obj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            postJson = ""
        }
        val callback: StringCallback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // A blank response is skipped, leaving the previously shown records in place.
                if (!response.isBlank()) {
                    parseCheckIn(response)
                }
            }
        }

        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Base_server/GetOp_PDACheckIn",
            postJson,
            callback
        )
    }

    private fun parseCheckIn(response: String) {
        try {
            // TypeToken keeps the generic List<SignHistoryMessage> type that Gson needs to build
            // typed elements.
            val gsonType = object : TypeToken<List<SignHistoryMessage>>() {}.type
            val list: ArrayList<SignHistoryMessage> = gson.fromJson(response, gsonType)

            // Groups by OperType while keeping server order within each group; other types are
            // dropped. For types [2, 1, 2] the list becomes "交件打卡", the type-1 item, "接件打卡", then
            // both type-2 items.
            val shms1: MutableList<SignHistoryMessage> = ArrayList()
            val shms2: MutableList<SignHistoryMessage> = ArrayList()
            val shms3: MutableList<SignHistoryMessage> = ArrayList()
            for (message in list) {
                when (message.OperType) {
                    1 -> shms1.add(message)
                    2 -> shms2.add(message)
                    3 -> shms3.add(message)
                    else -> {}
                }
            }
            // Cleared only after parsing succeeded, so a parse exception leaves the old records
            // showing.
            signHistoryList.clear()
            if (shms1.size > 0) {
                signHistoryList.add("交件打卡")
                signHistoryList.addAll(shms1)
            }
            if (shms2.size > 0) {
                signHistoryList.add("接件打卡")
                signHistoryList.addAll(shms2)
            }
            if (shms3.size > 0) {
                signHistoryList.add("离场打卡")
                signHistoryList.addAll(shms3)
            }
            adapter?.notifyDataSetChanged()

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Removes the fences and stops and destroys the location client before unregistering the
        // receiver, all before super.onDestroy.
        mGeoFenceClient?.removeGeoFence()
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        unregisterReceiver(mGeoFenceReceiver)
        super.onDestroy()
    }
}
