/*
 * Runs the inbound scan screen for one truck trip and departure station: it loads earlier scans
 * from the local database, takes new numbers from the text field, and uploads when scanning ends.
 * A number goes through getMasterCount, then scanIntercept, then saveGoodsNum and addMaster.
 * getMasterCount validates it and finds the master in the database or through a ConsignCount
 * request. scanIntercept runs the interception and duplicate checks, and saveGoodsNum writes the
 * database row. addMaster updates the shared listData, allScanMap and isInSum before reLoadView
 * redraws the counters. selectAllScan rebuilds that state from the database at start, on station
 * change and after any returned activity. Ending the scan sends a THREADFLAG broadcast and waits
 * up to 35 seconds for a CloseWaitDialog event before offering a retry.
 */
package com.bridanex.ztfbos.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.StorageBean
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.CloseWaitDialog
import com.bridanex.ztfbos.extended.TrucksInData
import com.bridanex.ztfbos.extended.TrucksScanMaster
import com.bridanex.ztfbos.factory.TrucksInScanItemFactory
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.mscan.ScanActivity
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.DBUtil
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.util.showListPopup
import java.util.Locale
import kotlinx.android.synthetic.main.activity_trucks_in_scan.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

class TrucksInScanActivity : BaseActivity(), View.OnClickListener{
    /**
     * Created in initView; onClick dereferences it with !!, so initView must run before the scan
     * button can be used.
     */
    private var mPermissionsChecker: PermissionsChecker? = null
    /**
     * Request code for the permission screen; onActivityResult ignores request codes and always
     * reloads, so this value only tags the request.
     */
    private var REQUEST_CODE = 0 // 请求码
    private var adapter : AssemblyRecyclerAdapter? = null
    /**
     * Backing list of the recycler adapter, one row per master number; it is changed in place and
     * never replaced because the adapter holds this same list, and reLoadView then notifies the
     * adapter.
     */
    private val listData: ArrayList<TrucksScanMaster> = ArrayList()
    /**
     * Trip and station currently shown; it is replaced when another station is picked, and its
     * ForecastID and StartStationID key the trip queries and uploads.
     */
    private var trucksData : TrucksInData? = null
    private var stationList : ArrayList<TrucksInData>? = null
    private var waitDialog: Dialog? = null
    /**
     * Pieces counted as scanned in, without H masters, so the not-in label shows TotalGoodsNum
     * minus this value, e.g. 50 expected and 42 in gives 8.
     */
    private var isInSum : Long = 0
    /**
     * Master number to the child scans recorded under it; H masters map to an empty list, and
     * scanIntercept reads both the lists and the keys to spot repeats.
     */
    private val allScanMap : HashMap<String, ArrayList<StorageBean>> = HashMap()
    //是否通过相机
    private var isscan = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_trucks_in_scan
    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_scan-> { // 扫描
                // A missing permission or an unusable camera each route to the permission screen
                // instead of the scanner.
                if (mPermissionsChecker!!.lacksPermissions(*PutStorageActivity.PERMISSIONS) || !TDevice.isCameraCanUse()) {
                    AppContext.showToastShort("缺少相机权限，请更改设置！")
                    PermissionsActivity.startActivityForResult(this, REQUEST_CODE, *PutStorageActivity.PERMISSIONS)
                } else {
                    val intent = Intent(this, ScanActivity::class.java)
                    intent.putExtra("wherefrom", "7")
                    intent.putExtra("TrucksData", trucksData)
                    intent.putExtra("IsInSum", isInSum)
                    // Request code 1; on return, onActivityResult rebuilds all counts from the
                    // database.
                    startActivityForResult(intent, 1)
                }
            }
            R.id.btn_end-> endScan() // 结束
            R.id.btn_lose-> { // 遗失
                val intent = Intent(this, TrucksInNotScanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("ForecastID", trucksData?.ForecastID)
                // NotInSum is left out of the bundle when trucksData is null.
                trucksData?.let { data -> bundle.putLong("NotInSum", data.TotalGoodsNum - isInSum) }
                // Passes the current in-memory rows and child map, so the lost-goods screen sees
                // scans made in this session.
                bundle.putParcelableArrayList("MasterArr", listData)
                bundle.putSerializable("AllScan", allScanMap)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }
            R.id.tv_station_select-> { // 显示下拉列表
                if (stationList != null) {
                    // Picking a station swaps trucksData and rebuilds rows and counts from the
                    // database for that station.
                    showListPopup(this, stationList!!, v) { pos ->
                        trucksData = stationList!![pos]
                        val view = findViewById<AppCompatTextView>(R.id.tv_station_select)
                        view.text = trucksData?.StartStationName
                        selectAllScan()
                    }
                }
            }
        }
    }

    override fun initView() {
        setTitle("入库扫描")
        // Toolbar back goes through endScan like the hardware back key, so pending records are
        // offered for upload before leaving.
        mToolbar.setNavigationOnClickListener { endScan() }
        toolbarText.visibility = View.VISIBLE
        toolbarText.text = "货差对比"
        toolbarText.setOnClickListener {
            val intent = Intent(this, GoodsComparedListActivity::class.java)
            intent.putExtra("ForecastID", trucksData?.ForecastID)
            startActivity(intent)
        }
        mPermissionsChecker = PermissionsChecker(this)

        val layoutManager = LinearLayoutManager(this)
        recycler_scan.layoutManager = layoutManager
        adapter = AssemblyRecyclerAdapter(listData)
        adapter?.addItemFactory(TrucksInScanItemFactory())
        recycler_scan.adapter = adapter

        btn_scan.setOnClickListener(this)
        btn_end.setOnClickListener(this)
        btn_lose.setOnClickListener(this)
        tv_station_select.setOnClickListener(this)

        // Only IME_ACTION_SEND starts a lookup, but returning true consumes every editor action
        // from this field.
        edit_scan_no.setOnEditorActionListener{ v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Upper-cased with Locale.ROOT so the result does not depend on the device
                // language before validation and comparisons.
                val scanNo = v.text.toString().uppercase(Locale.ROOT)
                getMasterCount(scanNo)
            }
            true
        }
    }

    override fun initData() {
        val bundle = intent.getBundleExtra("bundle")
        trucksData = bundle?.getParcelable("TrucksData")
        stationList = bundle?.getParcelableArrayList("StationList")

        // These starting labels show zero scanned; selectAllScan right after replaces them with
        // database counts through reLoadView.
        tv_forecast_id.text = "车次号:${trucksData?.ForecastID}"
        tv_station_select.text = trucksData?.StartStationName
        tv_in_sum.text = "应入库总件数:${trucksData?.TotalGoodsNum}"
        tv_in_sum_real.text = "已入库总件数:0"
        tv_in_sum_not.text = "未入库总件数:${trucksData?.TotalGoodsNum}"

        selectAllScan()
    }

    private fun reLoadView() {
        tv_in_sum.text = "应入库总件数:${trucksData?.TotalGoodsNum}"
        tv_in_sum_real.text = "已入库总件数:$isInSum"
        // When trucksData is null the let block is skipped and the label prints null.
        tv_in_sum_not.text = "未入库总件数:${trucksData?.let { it.TotalGoodsNum - isInSum }}"
        adapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds listData, allScanMap and isInSum from the database for the current trip and
     * station. H masters get inCount 1 and an empty allScanMap entry but stay out of isInSum.
     */
    private fun selectAllScan() {
        listData.clear()
        allScanMap.clear()
        isInSum = 0
        // One row per master already scanned for this trip and station.
        val list = DBUtil.getInstance(this).SelectTrucksInGroupByMaster(trucksData?.ForecastID, trucksData?.StartStationID)
        if (list.size > 0) {
            listData.addAll(list)
            listData.forEach {
                if (it.masterNo.startsWith("H")) {
                    it.inCount = 1
                    allScanMap[it.masterNo] = ArrayList()
                } else {
                    // Children are loaded per master, so inCount equals the child row count, e.g.
                    // three rows give inCount 3 and add 3 to isInSum.
                    val l = DBUtil.getInstance(this).SelectTrucksInChild(trucksData?.ForecastID, trucksData?.StartStationID, it.masterNo)
                    allScanMap[it.masterNo] = l
                    it.inCount = if (l.isEmpty()) 0 else l.size.toLong()
                    isInSum += it.inCount
                }
            }
        }
        reLoadView()
    }

    private fun getMasterCount(scanno: String) {
        // Empty input only shows a toast; nothing is looked up or saved.
        if (scanno.isEmpty()) {
            AppContext.showToast("请先输入或扫描货单号")
            return
        }
        // A number is accepted if any one of the four BusinessUtil format checks passes.
        if (!BusinessUtil.checkConsignID(scanno) && !BusinessUtil.checkSub(scanno)
                && !BusinessUtil.checkReturn(scanno) && !BusinessUtil.checkNewConsignID(scanno)) {
            AppContext.showToastShort("无效的货物单号！")
            return
        }
        //8位单号跳过查询直接加入
        if (scanno.length == 8) {
            val bean = StorageBean()
            bean.goodsNumber = scanno
            bean.masterNo = scanno
            // With no lookup, count 0 and an empty category are used, and addMaster copies them
            // into a new list row.
            bean.goodsCount = 0
            bean.goodsCategory = ""
            scanIntercept(bean)
        } else {
            var master = scanno
            // A 15-character number keeps its first 12 characters as the master; any other length,
            // such as 12, is used whole.
            if (scanno.length == 15) {
                master = scanno.substring(0, 12)
            }
            //判断主单中是否有相同的主单号
            val list = DBUtil.getInstance(this).SelectMasterIsScan(trucksData?.ForecastID, trucksData?.StartStationID, master)
            // A master already scanned here is reused from the database with its count and
            // category, only goodsNumber being set to the new number, so no server call is made.
            if (list.size > 0) {
                val bean = list[0]
                bean.goodsNumber = scanno
                scanIntercept(bean)
            } else {
                var json = ""
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("ConsignID", master)
                    json = jsonObject.toString()
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                // The wait dialog shown here is hidden at the start of onResponse.
                showWaitDialog()
                val cb: Callback<String> = object : StringCallback() {
                    override fun onResponse(js: String) {
                        super.onResponse(js)
                        hideWaitDialog()
                        val bean = StorageBean()
                        bean.masterNo = master
                        bean.goodsNumber = scanno
                        // An empty reply is treated as count 0 and no category. A non-empty reply
                        // that is not valid JSON is treated the same way.
                        if (js.isEmpty()) {
                            bean.goodsCount = 0
                            bean.goodsCategory = ""
                        } else {
                            try {
                                val jb = JSONObject(js)
                                // optLong and optString give 0 and empty text when a key is
                                // missing.
                                bean.goodsCount = jb.optLong("GoodsCount")
                                bean.goodsCategory = jb.optString("GoodsCategory")
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                                bean.goodsCount = 0
                                bean.goodsCategory = ""
                            }
                        }
                        // Continues to the same interception and duplicate checks as the other two
                        // branches.
                        scanIntercept(bean)
                    }
                }
                HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ConsignCount", json, cb)
            }
        }
    }

    //拦截提示
    private fun scanIntercept(insertStorage: StorageBean) {
        // Interception state is read from the local database by master number. Status 0 asks for
        // confirmation and reports the interception to the server, and Status 1 only informs. Both
        // save the scan from the dialog's callback.
        val result = DBUtil.getInstance(this)
                .IshaveIntercept1(insertStorage.masterNo)
        val Odd = result["Odd"]
        val Status = result["Status"]
        if (Odd != null && Status == "0") {
            DialogHelp.getConfirmDialog(this, "该单号需要进行货物拦截") {
                requestSureOpGoodsInterCept(insertStorage.masterNo)
                saveGoodsNum(insertStorage)
            }.show()
        } else if (Odd != null && Status == "1") {
            DialogHelp.getMessageDialog(this, "该单号已被拦截") {
                saveGoodsNum(insertStorage)
            }.show()
        } else {
            // Without interception, rst is narrowed to children of this master that carry the same
            // goods number.
            var rst = allScanMap[insertStorage.masterNo]
            if (!rst.isNullOrEmpty()) {
                // The scan counts as new only if no such child exists and the number is not itself
                // a master key; an H master scanned again matches its own key because its
                // goodsNumber equals its masterNo.
                rst = rst.filter { it.goodsNumber == insertStorage.goodsNumber } as ArrayList<StorageBean>
            }
            //如果扫描的主单号下有相同的小单号, 在判断列表中是否有全部扫描到, 如果有提示重复
            if (rst.isNullOrEmpty() && !allScanMap.containsKey(insertStorage.goodsNumber)) {
                //再次判断是否为拦截单
                if (Odd != null && "0" == Status) {
                    DialogHelp.getConfirmDialog(this, "该单号需要进行货物拦截"){
                        requestSureOpGoodsInterCept(insertStorage.masterNo)
                        saveGoodsNum(insertStorage)
                    }.show()
                } else if (Odd != null && "1" == Status) {
                    DialogHelp.getMessageDialog(this, "该单号已被拦截"){
                        saveGoodsNum(insertStorage)
                    }.show()
                } else saveGoodsNum(insertStorage)
            } else {
                // Repeat scans are not saved again: confirming only updates the stored row through
                // UpdateScanNoState and clears the field, so counts stay the same, and the empty
                // second lambda makes cancel do nothing.
                DialogHelp.getConfirmDialog(this, "货物单号：${insertStorage.goodsNumber}\n是否再次入库？", {
                    DBUtil.getInstance(this).UpdateScanNoState(trucksData?.ForecastID, trucksData?.StartStationID, insertStorage.goodsNumber)
                    edit_scan_no.setText("")
                    edit_scan_no.postDelayed({ edit_scan_no.requestFocus() }, 100)
                },{}).show()
            }
        }
    }

    /**
     * Reports the interception with the operator's station, user name, device SN and isscan sent
     * as IsScan.
     */
    private fun requestSureOpGoodsInterCept(ConsignID: String) {
        var json = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ConsignID", ConsignID)
            jsonObject.put("OperStationName", AppContext.getInstance().getProperty("StationName"))
            jsonObject.put("OperStationID", AppContext.getInstance().getProperty("StationID"))
            jsonObject.put("OperMan", AppContext.getInstance().getProperty("UserName"))
            jsonObject.put("SignSource", "2")
            jsonObject.put("IsScan", """$isscan""")
            jsonObject.put("SN", AppContext.getInstance().getProperty("SN"))
            json = jsonObject.toString()
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        showWaitDialog()
        val cb: Callback<String> = object : StringCallback() {
            override fun onResponse(js: String) {
                super.onResponse(js)
                hideWaitDialog()
                // A reply that cannot be parsed into a map shows an error toast and stops there.
                val result = JSONUtils.parseKeyAndValueToMap(js) ?: return AppContext.showToast("数据返回异常")
                if ("1" == result["Status"]) {
                    // Status 1 from the server is written to the local record for this consignment
                    // through updateoddr; Status 0 only shows a toast, and any other value does
                    // nothing.
                    DBUtil.getInstance(this@TrucksInScanActivity)
                            .updateoddr("1", arrayOf(ConsignID))
                    AppContext.showToast("货物拦截成功")
                } else if ("0" == result["Status"]) {
                    AppContext.showToast("该单号不需要拦截")
                }
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SureOP_GoodsInterCept", json, cb)
    }

    /**
     * Stamps the bean with the trip, the departure station as previous station and the user's
     * station, writes it to the database, then updates the in-memory lists.
     */
    private fun saveGoodsNum(insertStorage: StorageBean) {
        insertStorage.state = "0"
        insertStorage.time = ScanActivity.Mytime()
        insertStorage.isScan = "0"
        insertStorage.prieviousID = trucksData?.StartStationID
        insertStorage.priveiousName = trucksData?.StartStationName
        insertStorage.stationID = AppContext.getInstance().userInfo.stationID
        insertStorage.stamp = System.currentTimeMillis()
        insertStorage.trainNum = trucksData?.ForecastID
        DBUtil.getInstance(this).InsertStorage(insertStorage, true)
        addMaster(insertStorage)
        edit_scan_no.setText("")
        // Clears the field and hands focus back to it after 100 ms, ready for the next number.
        edit_scan_no.postDelayed({ edit_scan_no.requestFocus() }, 100)
    }

    //添加主单号和子单
    private fun addMaster(insertStorage: StorageBean) {
        val masterNo = insertStorage.masterNo
        //H开头的单号不计入总件数
        if (masterNo.startsWith("H")) {
            // H rows get inCount 1 and count 0 but leave isInSum unchanged, matching how
            // selectAllScan rebuilds them.
            val master = TrucksScanMaster(insertStorage.masterNo, 0, "", 1)
            listData.add(master)
            allScanMap[master.masterNo] = ArrayList()

            //首次入库时更新扫描类型
            if (isInSum == 0L) requestUpdateInType()
        } else {
            //记录数组位置
            val pos = listData.indexOfLast { insertStorage.masterNo == it.masterNo }
            //判断主单中是否有相同的主单号
            val sameMasters = listData.filter { insertStorage.masterNo == it.masterNo }
            if (sameMasters.isNullOrEmpty()) {
                val master = TrucksScanMaster(insertStorage.masterNo, insertStorage.goodsCount, insertStorage.goodsCategory, 1)
                listData.add(master)
                //12位单号末尾补001
                if (insertStorage.goodsNumber.length == 12) {
                    // The suffix is added after InsertStorage has run, so it affects the entry
                    // kept in allScanMap, e.g. a 12-character number becomes 15 characters ending
                    // in 001.
                    insertStorage.goodsNumber += "001"
                }
                allScanMap[master.masterNo] = arrayListOf(insertStorage)
                // The check runs before the increment, so only the first counted piece of the trip
                // triggers requestUpdateInType.
                if (isInSum == 0L) requestUpdateInType()
                isInSum += 1
            } else {
                //主单号已存在时, 子单号不重复才计数
                val seek = allScanMap[insertStorage.masterNo]
                var repeat = false
                // Duplicate child numbers under an existing master are not counted, e.g. scanning
                // the same number twice adds 1, not 2.
                seek?.forEach { if (insertStorage.goodsNumber == it.goodsNumber) repeat = true }
                if (!repeat) {
                    seek?.add(insertStorage)
                    val inCount = listData[pos].inCount
                    listData[pos].inCount = inCount + 1
                    isInSum += 1
                }
            }
        }
        reLoadView()
    }

    /**
     * Sends ScanType 1 with the departure station, the user's station as next station, the trip
     * and the current time; the reply is only used to hide the wait dialog.
     */
    private fun requestUpdateInType() {
        var params = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ScanType", "1")
            jsonObject.put("StartStationID", trucksData?.StartStationID)
            jsonObject.put("NextStationID", AppContext.getInstance().userInfo.stationID)
            jsonObject.put("ForecastID", trucksData?.ForecastID)
            jsonObject.put("StartScanTime", ScanActivity.Mytime())
            params = jsonObject.toString()
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        showWaitDialog()
        val cb: Callback<String> = object : StringCallback() {
            override fun onResponse(js: String) {
                super.onResponse(js)
                hideWaitDialog()
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdateScan", params, cb)
    }

    private fun endScan() {
        // Any record returned by SelectStoreAllstate leads to the confirm-and-upload path; an
        // empty result closes the screen at once.
        if (DBUtil.getInstance(this).SelectStoreAllstate().size > 0) {
            DialogHelp.getConfirmDialog(this, "是否结束扫描？") {
                //进行上传操作
                showUpWaitAlert()
            }.show()
        } else {
            AppManager.getAppManager().finishActivity()
        }
    }

    //上传等待框
    private fun showUpWaitAlert() {
        val intent = Intent()
        intent.action = "THREADFLAG"
        // A retry reuses the existing dialog, dismissing it before showing it again.
        if (waitDialog == null) {
            waitDialog = DialogHelp.getWaitDialog(this, "正在上传数据\n请稍后...")
        } else {
            waitDialog!!.dismiss()
        }
        waitDialog?.show()
        val handler = Handler()
        // If no CloseWaitDialog event has dismissed the dialog within 35 seconds, the subscription
        // is dropped and the user can retry the upload or leave.
        handler.postDelayed(Runnable {
            if (waitDialog != null) {
                if (waitDialog!!.isShowing) {
                    waitDialog!!.dismiss()
                    EventBus.getDefault().unregister(this)
                    DialogHelp.getCustomizeDialog(this, "数据上传失败，点击确定重新上传、取消则返回扫描页！", "退出扫描页", {
                        //重新上传操作
                        showUpWaitAlert()
                    }, { AppManager.getAppManager().finishActivity() }).show()
                }
            }
        }, 35000)
        // Registering before the broadcast is sent lets a CloseWaitDialog event posted in response
        // reach onCloseWait.
        EventBus.getDefault().register(this)
        AppContext.context().sendBroadcast(intent)
    }

    @Subscribe
    fun onCloseWait(closeWaitDialog: CloseWaitDialog) {
        if (waitDialog != null) {
            if (waitDialog!!.isShowing) {
                waitDialog!!.dismiss()
                EventBus.getDefault().unregister(this)
                AppManager.getAppManager().finishActivity()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back event goes to endScan; repeat events from a held key go to the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            endScan()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rebuilds from the database for every returning activity, whatever the request or result
        // code.
        selectAllScan()
    }

}
