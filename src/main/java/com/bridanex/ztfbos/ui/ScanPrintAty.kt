/*
 * Runs a scan-and-print screen: the user types or scans a barcode, picks a range of ticketing days
 * and a shipping customer, and the barcode is posted to the server; a reply with status 1 or 2
 * returns an order number whose label data is then fetched and printed on a Bluetooth printer.
 * Three printer families are supported: JQPrinter, zkBluetoothPrinter and the static PrinterHelper
 * port. Each connect method closes the other two before opening its own. Bluetooth discovery fills
 * dataList, and a broadcast receiver auto-connects once to the stored address while
 * connectDefualtTimes is still 0. The print chain runs clickConfirm, printBarcode,
 * requestBarcodeInfo, startPrint (falling back to startPrintYZP), printExpress, then upPrintRecod,
 * and isPrinting blocks a second run until one of its exit paths clears it.
 */
package com.bridanex.ztfbos.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.zicox.cpcl.ConnectStateEnum
import com.example.zicox.cpcl.IprinterListen
import com.example.zicox.cpcl.zkBluetoothPrinter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.brareria.mpos.newland.util.LogUtil
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.base.BaseApplication
import com.bridanex.ztfbos.bean.CommodityInfoBean
import com.bridanex.ztfbos.bean.ShippingCustomerBean
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.dialog.BottomSheetClickListener
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.factory.ScanPrintItemFactory
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.print.BlueToothListActivity
import com.bridanex.ztfbos.print.ClsUtils
import com.bridanex.ztfbos.print.HMPrintTemplateLogic
import com.bridanex.ztfbos.print.PrintLogic
import com.bridanex.ztfbos.print.PrintTemplateLogic
import com.bridanex.ztfbos.print.ZKPrintTemplateLogic
import com.bridanex.ztfbos.print.printer.JQPrinter
import com.bridanex.ztfbos.print.printer.Printer_define
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.ToastUtils
import com.bridanex.ztfbos.util.async.task.BackForeTask
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import cpcl.PrinterHelper

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_scan_print.*

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/**
 * 扫描打印
 */
class ScanPrintAty : BaseActivity() {


    /**
     * Holds the result of haveSuErPrint for the connected device; it is passed as the last
     * argument to PrintTemplateLogic.print and PrintLogic.print.
     */
    var isSrPrint: Boolean = false
    var adapter: AssemblyRecyclerAdapter? = null
    /**
     * Computed by startPrint and startPrintYZP from the order-number suffix and checkPrintSetting,
     * then handed to the HM, template and plain print routines.
     */
    private var haveQianShou = false
    /**
     * Filled from the SelectProjectCustomerManage reply; this class only ever appends to it, and
     * the bottom menu reads it.
     */
    val shippingList: ArrayList<ShippingCustomerBean> = ArrayList()
    /**
     * Backing list shared by reference with the AssemblyRecyclerAdapter built in
     * initCommodityInfoSheetDialog; it is cleared only when a page-1 reply arrives.
     */
    val commodityInfoList: ArrayList<CommodityInfoBean> = ArrayList()
    private var showCommodityInfoSheetDialog: BottomSheetDialog? = null
    var showBottomShippingCustomerSheetDialog: BottomSheetDialog? = null
    var showBottomPrintListDialog: BottomSheetDialog? = null
    /**
     * Name and code of the selected shipping customer; the code must be non-empty before barcode
     * or commodity requests are sent.
     */
    var shippingCustome = ""
    var shippingCustomeCode = ""
    private var xRecyclerView: XRecyclerView? = null
    /**
     * Sent as DataType in requestCommodityInfo and passed to CommodityInfoBean.parse, so the
     * parsed rows follow the chosen tab.
     */
    var dataType = "1"//1-未扫描；2-全部
    /**
     * onActivityResult compares against this to tell the enable-Bluetooth result apart from the
     * scanner result.
     */
    private val REQUEST_BT_ENABLE_SCAN_PRINT = 123
    /**
     * Snapshot of bonded devices taken in initBluetooth; it is only logged.
     */
    private var setBluetoothDevice: Set<BluetoothDevice>? = null
    val REQUEST_BT_ADDR = 1
    /**
     * Property key under which the connected printer's address is stored; the discovery receiver
     * reads the same key as a literal string.
     */
    val PRINT_KEY = "PRINT_KEY"
    /**
     * Collects the GoodsCount value of every label row received by startPrint or startPrintYZP.
     */
    var mPrintCount: ArrayList<String?> = arrayListOf()
    /**
     * Only one printer family is meant to be open at once: connectPrint, connectPrintZK and
     * connectPrintHM each close the other two before opening their own.
     */
    var printer: JQPrinter? = null
    private var zkPrinter: zkBluetoothPrinter? = null //zk蓝牙打印机
    /**
     * Device treated as currently connected; printExpress uses it to choose the print path, and
     * onResume and onDestroy use it too.
     */
    var connectBluetoothDevice: BluetoothDevice? = null
    /**
     * Set by clickConfirm and cleared on each early return, server error, empty reply and print
     * completion, so that taps, menu scans and zk scans are refused while a job runs.
     */
    private var isPrinting = false
    private var isContinuousSca = false //是否连续扫描
    /**
     * The discovery receiver auto-connects only while this is 0; closeAoutoConnet increments it,
     * and nothing in this class resets it.
     */
    var connectDefualtTimes = 0
    /**
     * Blocks joinPrint from starting a second connection until the current attempt finishes or
     * fails.
     */
    var closeDoubleClick = false
    var mApplication: BaseApplication? = null
    /**
     * Sent to the server as IsScan 1 or 0; it is set by camera results and zk scanner input and
     * cleared by the text watcher when the user types.
     */
    var isScan = false //手动输入Or扫描
    /**
     * While true, the text watcher leaves isScan alone, so setting scanned text in code does not
     * count as manual input.
     */
    private var isMenuScan = false
    /**
     * Numeric value of the order suffix after the first 12 characters, passed to the print
     * routines and uploaded as StartNum.
     */
    private var singleIndex: Int = 0
    /**
     * Overwritten by every printExpress call in the row loop, so the last row's result decides
     * whether the job counts as printed.
     */
    private var isPrintExpress: Boolean = false
    private var discoveryBroadcast: DiscoveryBluetoothBroadcast? = null
    /**
     * Set by pair to the device it tried to bond.
     */
    private var remoteDevice: BluetoothDevice? = null
    private var discoveryFilter: IntentFilter? = null
    /**
     * Supported printers found by discovery, kept to one entry per address by setBlueToothData;
     * the printer picker indexes into it.
     */
    var dataList: ArrayList<BluetoothDevice> = arrayListOf()
    /**
     * Request code used when opening the permission page for the camera.
     */
    private var REQUEST_CODE = 0
    private var mPermissionsChecker: PermissionsChecker? = null
    val permissions = Manifest.permission.CAMERA
    val location = Manifest.permission.ACCESS_COARSE_LOCATION


    /**
     * Builds the screen, wires every listener, selects today as the default day, starts loading
     * shipping customers, and asks for location permission if it is missing.
     */
    override fun initView() {
        setContentView(R.layout.activity_scan_print)
        setTitle("扫描打印")
        mToolbar.inflateMenu(R.menu.menu_scan)
        // The toolbar scan item launches CaptureActivity with request code 1 only when nothing is
        // printing, camera permission is granted and the camera is usable; otherwise it opens the
        // permission page.
        mToolbar.setOnMenuItemClickListener { item ->
            if (isPrinting) {
                AppContext.showToast("请稍候，正在打印中...")
                return@setOnMenuItemClickListener false
            }
            // mPermissionsChecker is assigned further down in initView, but this listener only
            // runs on a later tap, by which time it is set.
            if (!mPermissionsChecker!!.lacksPermissions(permissions) && TDevice.isCameraCanUse()) {
                // Marks the coming setText in onActivityResult as scanner input so the text
                // watcher does not clear isScan.
                isMenuScan=true
                //有相机权限执行的操作
                val openCameraIntent = Intent(
                    AppManager.getAppManager().currentActivity(),
                    CaptureActivity::class.java
                )
                startActivityForResult(openCameraIntent, 1)
            } else {
                //无相机权限执行的操作
                AppContext.showToastShort("缺少相机权限，请更改设置！")
                //打开权限设置页
                PermissionsActivity.startActivityForResult(
                    this, REQUEST_CODE,
                    permissions
                )
            }
            return@setOnMenuItemClickListener false
        }
        mApplication = application as BaseApplication
        // Today starts selected so ticketingDate returns a range before the user touches the day
        // buttons.
        textToday.setTextColor(ContextCompat.getColor(this, R.color.white))
        textToday.isSelected = true
        requestProjectCustomer() //获取发货客户
        textToday.setOnClickListener { switchButtonStatu(textToday) }
        textYesterday.setOnClickListener { switchButtonStatu(textYesterday) }
        textTheDayBeforeYesterday.setOnClickListener {
            switchButtonStatu(
                textTheDayBeforeYesterday
            )
        }
        textViewProductInformation.setOnClickListener { showCommodityInfoBottomSheetDialog() }
        // The customer menu opens only after customers have loaded; an empty list shows the
        // data-error hint instead.
        textShipMenu.setOnClickListener { if (shippingList.isNotEmpty()) showBottomMenu() else AppContext.showToast(getString(R.string.hint_data_error)) }
        editNum.addTextChangedListener(object : TextWatcher {
            //输入框文字改变后触发事件
            override fun afterTextChanged(s: Editable?) {
                // Any edit made while isMenuScan is false counts as manual typing, so the next
                // request is sent with IsScan 0.
                if (!isMenuScan) isScan = false
                LogUtil.e("javaClass", "afterTextChanged---$isScan---$isMenuScan")
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                LogUtil.e("javaClass", "beforeTextChanged")
            }

            //输入框文字改变时触发事件
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                LogUtil.e("javaClass", "onTextChanged")
            }
        })
        textSelectPrintName.setOnClickListener { showBottomPrint() }
        buttonConfirm.setOnClickListener { clickConfirm() }
        // Checked by default; startPrint only sets haveQianShou when this box is checked.
        checkPrintSetting.isChecked = true
        // When continuous scanning is on and the last code came from a scan, a successful print
        // relaunches the camera.
        checkMoreScan.setOnCheckedChangeListener { buttonView, isChecked ->
            isContinuousSca = isChecked
        }
        // Created here and reused by the toolbar listener for the camera check.
        mPermissionsChecker = PermissionsChecker(this) //初始化权限检测
        // Missing location permission opens the permission page with request code 0.
        if (mPermissionsChecker!!.lacksPermissions(location)) {
            //无定位权限执行的操作
            AppContext.showToastShort("缺少蓝牙相关权限，请更改设置！")
            //打开权限设置页
            PermissionsActivity.startActivityForResult(
                this, 0,
                location
            )
        }
    }

    /**
     * Called on every return to the screen, so discovery is restarted each time unless the
     * connected device is a zk printer.
     */
    override fun onResume() {
        super.onResume()
        // Example: with an HM printer connected, haveZKPrint is false and discovery runs again;
        // with a ZTP3 imaging device connected, it is skipped.
        if (connectBluetoothDevice != null) {
            if (!haveZKPrint(connectBluetoothDevice!!)) initBluetooth()
        } else initBluetooth()
    }


    /**
     * 点击打印机
     */
    private fun clickConfirm() {
        // Refuses a second job while one is running; the flag is raised before validation and
        // lowered again on each rejection below.
        if (isPrinting) {
            AppContext.showToast("请稍候，正在打印中...")
            return
        }
        isPrinting = true
        // Hides the print-started notice from the previous job; it is shown again only after
        // printExpress succeeds.
        textStartPrint.visibility = View.GONE
        if (editNum.text.isEmpty()) {
            isPrinting = false
            ToastUtils.showShortToast(this, "请输入条码！")
            return
        }
        // Barcodes longer than 50 characters are rejected before any request is made.
        if (editNum.text.length > 50) {
            isPrinting = false
            ToastUtils.showShortToast(this, "请输入正确的条码！最多50位")
            return
        }
        printBarcode() //打印条码
    }

    /**
     * 蓝牙初始化
     */
    private fun initBluetooth() {
        // blueAdapter is re-read from BluetoothAdapter.getDefaultAdapter on every access; null
        // means the device has no Bluetooth.
        if (blueAdapter == null) {
            AppContext.showToast("本机没有找到蓝牙硬件或驱动！")
        } else {
            // 如果 本地蓝牙没有开启，则开启，否则，直接开始扫描
            if (blueAdapter?.isEnabled!!) {
                // 扫描设备
                // 获取已经绑定的设备，并添加到arraylist
                setBluetoothDevice = blueAdapter?.bondedDevices
                // The bonded set is only logged; dataList is filled by the receiver as discovery
                // reports devices.
                if (setBluetoothDevice != null) {
                    for (device in setBluetoothDevice!!) {
                        com.bridanex.ztfbos.util.LogUtil.e(
                            "blue", (device.name ?: "null") + "=====" + device.address
                        )
                    }
                }
                // A receiver left over from an earlier call is removed first so that repeated
                // onResume calls do not register it twice; IllegalArgumentException means it was
                // no longer registered and is ignored.
                if (discoveryBroadcast != null) {
                    try {
                        unregisterReceiver(discoveryBroadcast)
                    } catch (e: IllegalArgumentException) {
                    }
                }
                // 实例化一个广播接收器
                discoveryBroadcast = DiscoveryBluetoothBroadcast(this)
                // 配置一个action过滤器
                discoveryFilter = IntentFilter()
                // The receiver gets device-found events plus discovery start and finish; only the
                // found event does any work.
                discoveryFilter?.addAction(BluetoothDevice.ACTION_FOUND)
                discoveryFilter?.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                discoveryFilter?.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                // 注册广播接收器，连接到系统，
                // 系统会在蓝牙开启，关闭，扫描的时候发送特定的广播给注册者
                registerReceiver(discoveryBroadcast, discoveryFilter)
                // 开始扫描,请确保；本机蓝牙已经开启
                blueAdapter?.startDiscovery()
            } else {
                // 本地蓝牙未开启，开启后会得到 onActivityResult 返回，参考回调方法
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BT_ENABLE_SCAN_PRINT)
            }
        }
    }

    /**
     * 获取蓝牙适配器对象
     */
    private val blueAdapter: BluetoothAdapter?
        get() = BluetoothAdapter.getDefaultAdapter()


    /**
     * 蓝牙搜索广播接收器
     */
    class DiscoveryBluetoothBroadcast(scanPrint: ScanPrintAty) : BroadcastReceiver() {
        // Keeps a reference to the activity so the receiver can call its printer checks, update
        // dataList and start connections.
        val activity: ScanPrintAty = scanPrint

        // For each found device, adds it to dataList if it is a supported printer, then
        // auto-connects when its address matches the stored printer address.
        override fun onReceive(context: Context?, intent: Intent) {
            // The literal string is the value of BluetoothDevice.ACTION_FOUND.
            when (intent.action) {
                "android.bluetooth.device.action.FOUND" -> {
                    // 如果从系统获得一个可用的设备，则进行处理，
                    // 取出这个设备，添加到列表中即可
                    val device: BluetoothDevice? =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    // All three bond states add supported printers to the list in the same way;
                    // only the bonded case also refreshes isSrPrint.
                    when (device!!.bondState) {
                        BluetoothDevice.BOND_NONE -> {
                            if (device != null && device.name != null) {
                                com.bridanex.ztfbos.util.LogUtil.e("onReceive: " + device.name + "被发现")
                                if (activity.haveCRLG(device)) activity.setBlueToothData(device)
                            }
                        }
                        BluetoothDevice.BOND_BONDING -> {
                            if (device != null && device.name != null) {
                                com.bridanex.ztfbos.util.LogUtil.e("onReceive: " + device.name + "正在绑定")
                                if (activity.haveCRLG(device)) activity.setBlueToothData(device)
                            }
                        }
                        BluetoothDevice.BOND_BONDED -> {
                            if (device != null && device.name != null) {
                                com.bridanex.ztfbos.util.LogUtil.e("onReceive: " + device.name + "已绑定")
                                if (activity.haveCRLG(device)) activity.setBlueToothData(device)
                                // isSrPrint is recomputed only when the bonded device reported is
                                // the connected one.
                                if (device.address == activity.connectBluetoothDevice?.address)
                                    activity.isSrPrint = activity.haveSuErPrint(device.name)
                            }
                        }
                        else -> {

                        }
                    }

                    // Address saved by a previous successful connection, or an empty string after
                    // checkPrinterSN rejects a printer.
                    val address: String? =
                        AppContext.getInstance().getProperty("PRINT_KEY")//蓝牙地址，要连接的设备地址
                    if (!TextUtils.isEmpty(address) && activity.blueAdapter != null) {
                        // Auto-connect happens only while the counter is still 0, so at most one
                        // automatic attempt succeeds or fails before manual selection takes over.
                        if (activity.connectDefualtTimes == 0) {
                            if (address == device.address) {
                                val remoteDevice = activity.blueAdapter!!.getRemoteDevice(address)
                                // When the pairing call reports true, the device is routed by
                                // family: zk first, then HM, and otherwise the JQ path.
                                if (BlueToothListActivity.pair(remoteDevice.address, "0000")) {
                                    if (activity.haveZKPrint(remoteDevice))
                                        activity.connectPrintZK(remoteDevice)
                                    else if (activity.haveHMPrint(remoteDevice))
                                        activity.connectPrintHM(remoteDevice)
                                    else activity.connectPrint(remoteDevice)
                                } else {
                                    // A failed pairing bumps the counter so later discovery events
                                    // do not retry the automatic connection.
                                    activity.closeAoutoConnet()
                                    AppContext.showToast("匹配失败！请手动到蓝牙界面进行设备匹配")
                                }
                            }
                        }
                    }
                }
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                }
                BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * 添加蓝牙
     * @param blueToothData
     */
    private fun setBlueToothData(blueToothData: BluetoothDevice?) {
        // 判断这个device是否已经在列表中
        var sign = false
        // Devices are matched by address, so a device reported again replaces its old entry
        // instead of adding a duplicate.
        var position = 0
        for (i in dataList.indices) {
            val dataBlueToothData = dataList[i]
            //address唯一标识
            if (dataBlueToothData.address == blueToothData?.address) {
                sign = true
                position = i
                break
            }
        }

        if (sign) {//在设备列表中
            // Example: if dataList holds A and B and B is reported again, index 1 is overwritten
            // and the size stays 2.
            dataList[position] = blueToothData!!
        } else {//不在设备列表中
            dataList.add(blueToothData!!)
        }

    }

    /**
     * 是否是支持的蓝牙打印机
     */
    fun haveCRLG(device: BluetoothDevice): Boolean {
        // Accepts a device when its name starts with CRLG, SUR888 or JLP, or when it passes the zk
        // or HM check; device.name must be non-null, and the receiver checks that before calling.
        return (device.name.startsWith("CRLG")
                || haveSuErPrint(device.name)
                || device.name.startsWith("JLP")
                || haveZKPrint(device)
                || haveHMPrint(device))
    }

    /**
     * 是否是速儿打印机
     */
    private fun haveSuErPrint(printName: String): Boolean {
        // Matched only by name prefix; the result feeds isSrPrint.
        return printName.startsWith("SUR888")
    }

    /**
     * 是否是知空打印机
     */
    private fun haveZKPrint(device: BluetoothDevice): Boolean {
        // Needs both the ZTP3 name prefix and the imaging major device class, so a ZTP3-named
        // device of another class falls to the JQ path.
        return (device.name.startsWith("ZTP3") &&
                device.bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.IMAGING) //1536
    }

    /**
     * 是否是海鸣打印机
     */
    private fun haveHMPrint(device: BluetoothDevice): Boolean {
        // Needs both the HM name prefix and the imaging major device class.
        return (device.name.startsWith("HM") &&
                device.bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.IMAGING) //1536
    }

    /**
     * 切换打印机
     */
    private fun showBottomPrint() {
        // Nothing happens without an adapter; a disabled adapter triggers the enable request,
        // whose result reruns initBluetooth.
        if (blueAdapter != null) {
            if (blueAdapter!!.isEnabled) {
                when {
                    // An empty list means discovery has not yet found a supported printer, so the
                    // user is asked to wait.
                    dataList.isEmpty() -> AppContext.showToast("请稍后正在搜索蓝牙打印机！")
                    else -> {
                        showBottomPrintListDialog= DialogHelp.showBottomPrintListDialog(this, dataList, object :
                            BottomSheetClickListener {
                            @SuppressLint("LogNotTimber")
                            override fun selectIndexData(bean: Any?) {
                                // The dialog reports the tapped row as an Int index into dataList.
                                val position: Int = bean as Int
                                LogUtil.e("showBottomPrint" + position + "---" + dataList[position].name)
                                joinPrint(position)
                                showBottomPrintListDialog?.dismiss()

                            }
                        })
                        showBottomPrintListDialog?.show()
                    }
                }
            } else {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(
                    enableBtIntent,
                    REQUEST_BT_ENABLE_SCAN_PRINT
                )
            }
        }
    }

    /**
     * 点击列表连接打印机
     */
    private fun joinPrint(position: Int) {
        // The flag is cleared in connectPrint's onFore, in the zk NoConnect callback, and in the
        // pairing-failure branch below.
        if (closeDoubleClick) return
        closeDoubleClick = true
        val device=dataList[position]
        showWaitDialog("正在连接蓝牙")
        // The connection attempt is posted to run 1000 ms later on the view's thread while the
        // wait dialog is shown.
        textSelectPrintName?.postDelayed({
            // Calls this class's pair, which cancels discovery and bonds with the given PIN
            // argument before the family-specific connect.
            if (pair(device.address, "0000")) {
                if (haveZKPrint(device!!))
                    connectPrintZK(device)
                else if (haveHMPrint(device))
                    connectPrintHM(device)
                else connectPrint(device)
            } else {
                AppContext.showToast("匹配失败！请手动到蓝牙界面进行设备匹配")
                hideWaitDialog()
                // A manual pairing failure also turns off the receiver's auto-connect.
                closeAoutoConnet()
                closeDoubleClick = false
            }
        }, 1000)
    }

    /**
     * 连接打印机
     */
    private fun connectPrint(device: BluetoothDevice?) {
        // Any existing JQPrinter is closed and a new JLP351-model instance is created, whether or
        // not the close succeeded.
        if (printer != null) {
            if (printer!!.close())
                printer = JQPrinter(Printer_define.PRINTER_MODEL.JLP351)
            else {
                printer = null
                printer = JQPrinter(Printer_define.PRINTER_MODEL.JLP351)
            }
        } else printer = JQPrinter(Printer_define.PRINTER_MODEL.JLP351)


        // The zk connection and the HM port are shut so only the JQ printer stays open.
        if (zkPrinter != null) { //关闭知空打印机
            zkPrinter?.disconnect()
            zkPrinter = null
        }
        PrinterHelper.portClose() //关闭海鸣打印机


        // onBack records a failure in printerOpen and erro, and onFore reads them to decide
        // between an error toast and finishing the connection.
        object : BackForeTask(true) {
            var printerOpen = true
            var erro: String = ""

            override fun onBack() {
                // Opening by the device address must succeed before the wake-up command is tried.
                if (!printer!!.open(device!!.address)) {
                    closeAoutoConnet()
                    printerOpen = false
                    erro = "打印机打开失败，请稍后重试"
                    return
                }

                //唤醒打印机
                if (!printer!!.wakeUp()) {
                    closeAoutoConnet()
                    printerOpen = false
                    erro = "打印机唤醒失败，请手动唤醒打印机"
                    return
                }
            }

            override fun onFore() {
                closeDoubleClick = false
                if (!printerOpen) {
                    AppContext.showToast(erro)
                    hideWaitDialog()
                    return
                }
                hideWaitDialog()
                // After the first successful connection the auto-connect counter is bumped;
                // discovery is started again because the pair method in this class cancels it
                // before bonding.
                if (connectDefualtTimes == 0) {
                    closeAoutoConnet()
                    if (blueAdapter != null) blueAdapter!!.startDiscovery()
                }
                connectBluetoothDevice = device
                // The connected device's name decides isSrPrint; a null name counts as no match.
                isSrPrint = haveSuErPrint(device?.name ?: "")
                // Saving the address lets the receiver reconnect to this printer automatically
                // next time.
                AppContext.getInstance().setProperty(PRINT_KEY, device!!.address)
                com.bridanex.ztfbos.util.LogUtil.e(device.name)
                textSelectPrintName.text = device.name
            }
        }
    }

    /**
     * 连接知空打印机
     */
    private fun connectPrintZK(device: BluetoothDevice?) {

        // Any previous zk connection is dropped before a new zkBluetoothPrinter is created.
        zkPrinter?.disconnect()

        if (printer != null) {
            printer?.close()
            printer = null
        }

        // The HM port is closed too, so only the zk printer stays open.
        PrinterHelper.portClose() //关闭海鸣打印机

        zkPrinter = zkBluetoothPrinter(object : IprinterListen {
            // Data coming from the zk device is treated as a scanned barcode and runs the normal
            // confirm flow on the UI thread.
            override fun onReceiveData(buffer: ByteArray?, len: Int) {
                runOnUiThread {
                    val ret = ByteArray(len)
                    if (len > 0) {
                        var i = 0
                        // Copies the first len bytes; for len 3 the loop runs with i at 1, 2 and 3
                        // and fills ret[0] to ret[2].
                        while (i++ < len) {
                            ret[i - 1] = buffer!![i - 1]
                        }
                    }
                    val code = String(ret)
                    // isMenuScan is raised around setText so the text watcher keeps isScan true,
                    // then lowered before confirming.
                    isMenuScan = true
                    isScan = true//扫描枪
                    editNum.setText(code)
                    editNum.setSelection(editNum.text.length)//将光标移至文字末尾
                    isMenuScan = false
                    clickConfirm()
                }
            }

            // Connected stores the device and its address and shows its name; NoConnect clears the
            // device, resets the label and lets joinPrint run again.
            override fun onBluetoothState(cse: ConnectStateEnum?) {
                runOnUiThread {
                    if (cse == ConnectStateEnum.Connected) {
                        hideWaitDialog()
                        connectBluetoothDevice = device
                        AppContext.getInstance().setProperty(PRINT_KEY, device?.address)
                        textSelectPrintName.text = device?.name
                    } else if (cse == ConnectStateEnum.NoConnect) {
                        hideWaitDialog()
                        closeDoubleClick = false
                        connectBluetoothDevice = null
                        textSelectPrintName.text = "请选择"
                    }

                }
            }
        })

        // The connect call is posted 1000 ms later on the Handler bound to the current thread's
        // looper.
        Handler().postDelayed({
            zkPrinter?.connect(device?.address) //连接知空打印机
        }, 1000)
    }

    /**
     * 连接海鸣打印机
     */
    private fun connectPrintHM(device: BluetoothDevice?) {

        // The JQ printer, the zk connection and the HM port are all closed before reconnecting.
        if (printer != null) {
            printer?.close()
            printer = null
        }

        if (zkPrinter != null) { //关闭知空打印机
            zkPrinter?.disconnect()
            zkPrinter = null
        }

        PrinterHelper.portClose() //关闭海鸣打印机

        // ConnectPrinterAction is built with the device and this activity and invoked on a new
        // thread.
        thread(start = true) {
            ConnectPrinterAction(device!!,this)()
        }
    }

    /**
     * 校验打印机SN是否激活
     */
    internal fun checkPrinterSN(name: String, sn: String) {
        // Posts the printer name and serial number; a non-empty reply other than "1" clears the
        // connection, the stored address and the HM port.
        var bodyRequest = ""
        try {
            val json = JSONObject()
            json.put("FacilityName", name)
            json.put("SerialNumber", sn)
            bodyRequest = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (response.isNotEmpty()) {
                    // Example: a reply of "0" unlinks the printer, while an empty reply changes
                    // nothing.
                    if ("1" != response) {
                        AppContext.showToast("该打印机未激活，请激活后使用")
                        textSelectPrintName.text = "请选择"
                        connectBluetoothDevice = null
                        AppContext.getInstance().setProperty("PRINT_KEY", "")
                        PrinterHelper.portClose()
                    }
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/PrinterExist", bodyRequest, callback)
    }

    /**
     * 蓝牙配对
     */
    private fun pair(strAddr: String?, strPsw: String?): Boolean {
        // Returns true when the bonding calls raise no exception; an invalid address is only
        // logged before getRemoteDevice is called.
        var result = false
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Discovery is cancelled before bonding; connectPrint starts it again after a successful
        // first connection.
        bluetoothAdapter.cancelDiscovery()
        if (!bluetoothAdapter.isEnabled) {
            bluetoothAdapter.enable()
        }
        if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) { // 检查蓝牙地址是否有效
            com.bridanex.ztfbos.util.LogUtil.d("mylog", "devAdd un effient!")
        }
        val device = bluetoothAdapter.getRemoteDevice(strAddr)
        // An unbonded device gets the PIN set before the bond is created, while a bonded one gets
        // the two calls in the reverse order; either way remoteDevice is updated on success.
        if (device.bondState != BluetoothDevice.BOND_BONDED) {
            try {
                com.bridanex.ztfbos.util.LogUtil.d("mylog", "NOT BOND_BONDED")
                ClsUtils.setPin(device.javaClass, device, strPsw) // 手机和蓝牙采集器配对
                ClsUtils.createBond(device.javaClass, device)
                remoteDevice = device // 配对完毕就把这个设备对象传给全局的remoteDevice
                result = true
            } catch (e: Exception) {
                com.bridanex.ztfbos.util.LogUtil.d("mylog", "setPiN failed!")
                e.printStackTrace()
            }


        } else {
            com.bridanex.ztfbos.util.LogUtil.d("mylog", "HAS BOND_BONDED")
            try {
                ClsUtils.createBond(device.javaClass, device)
                ClsUtils.setPin(device.javaClass, device, strPsw) // 手机和蓝牙采集器配对
                remoteDevice = device // 如果绑定成功，就直接把这个设备赋值给全局的remoteDevice
                result = true
            } catch (e: Exception) {
                com.bridanex.ztfbos.util.LogUtil.d("mylog", "setPiN failed!")
                e.printStackTrace()
            }

        }
        return result
    }

    /**
     * 扫描
     */
    @SuppressLint("SetTextI18n")
    private fun printBarcode() {
        // Shows the log area and echoes the entered barcode before the server lookup.
        scrollPrintLog.visibility = View.VISIBLE
        textScanResult.text = "扫描结果：" + editNum.text
        requestBarcodeInfo()
    }

    /**
     * 扫码
     */
    private fun requestBarcodeInfo() {
        // At least one day button and a shipping customer are required; each rejection clears
        // isPrinting because clickConfirm has already set it.
        if (!textToday.isSelected && !textYesterday.isSelected && !textTheDayBeforeYesterday.isSelected) {
            ToastUtils.showShortToast(this, "请选择制票日期！")
            isPrinting = false
            return
        }
        if (shippingCustomeCode.isEmpty()) {
            ToastUtils.showShortToast(this, "请选择发货客户！")
            isPrinting = false
            return
        }
        // The selected days become a start and end time, formatted as yyyy-MM-dd HH:mm:ss for the
        // request.
        val time = ticketingDate()

        var bodyRequest = ""
        try {
            val json = JSONObject()
            json.put("SN", editNum.text.toString())
            json.put("SignSource", "2")
            json.put("PDASN", AppContext.getInstance().getProperty("SN"))
            // Tells the server whether the code came from a scanner or camera rather than typing.
            json.put("IsScan", if (isScan) 1 else 0)//是否是扫描（扫描枪、扫码输入）
            json.put("OperMan",AppContext.getInstance().userInfo.userName)
            json.put("StartBillDate",TimeUtil.getTimeFormat(time.first, "yyyy-MM-dd HH:mm:ss"))
            json.put("EndBillDate",TimeUtil.getTimeFormat(time.second, "yyyy-MM-dd HH:mm:ss"))
            json.put("ProjectCustomerCode", shippingCustomeCode)
            json.put("StartStationID", AppContext.getInstance().userInfo.stationID)
            bodyRequest = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // The reply is a flat JSON object whose Status chooses the branch and whose Msg
                // holds either a reason or the order number.
                val map = JSONUtils.parseKeyAndValueToMap(response)
                if (map != null) {
                    val status = map["Status"]
                    val msg = map["Msg"]
                    when (status) {
//                        1 首次扫描：自动生成子单号，正常打印
//                        2 重复扫描：该条码已首次扫描，可重复打印
//                        0 ：无权限或其他情况，不需要打印（提示原因）
                        "0" -> runOnUiThread {
                            textScanLog.text = msg
                            isPrinting = false
                        }
                        "1" -> runOnUiThread {
                            textScanLog.text = "首次扫描，自动分配子单号：$msg"
                            startPrint(msg)
                        }
                        "2" -> runOnUiThread {
                            textScanLog.text = "重复扫描，原子单号：$msg"
                            startPrint(msg)
                        }
                        else -> runOnUiThread {
                            isPrinting = false
                        }
                    }
                } else {
                    runOnUiThread {
                        isPrinting = false
                        AppContext.showToast(getString(R.string.hint_data_error))
                    }
                }
            }
            // A network failure only clears the wait dialog and the printing flag.
            override fun onError(call: Call, e: Exception) {
                super.onError(call, e)
                hideWaitDialog()
                isPrinting = false
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SureScanPrint", bodyRequest, callback)

    }

    /**
     * 开始打印数据
     */
    private fun startPrint(order: String?) {
        // A null or empty order number ends the job with the data-error hint.
        if (order === null || order!!.isEmpty()) {
            AppContext.showToast(getString(R.string.hint_data_error))
            isPrinting = false
            return
        }
        // The first 12 characters form the consign ID and the rest is the per-piece suffix.
        if (order!!.length < 12) {
            AppContext.showToast("单号错误！")
            isPrinting = false
            return
        } //12位字符串之后的单号
        // Example: "123456789012003" gives consignId "123456789012", subCount "003", subTrue "00",
        // endString "3" and singleIndex 3.
        var subCount = order.substring(12, order.length)
        val subTrue = subCount.subSequence(0, subCount.length - 1)
        val endString = subCount.subSequence(subCount.length - 1, subCount.length) //末尾一位数字
        // 单号为零的情况下签收联是否勾选
        haveQianShou = (endString == "1" && BusinessUtil.checkAllZero(subTrue.toString())
                && checkPrintSetting.isChecked)
        // The whole suffix, including its last digit, is parsed as the piece index; a non-numeric
        // suffix makes toInt throw.
        singleIndex = subCount.toInt()  //当前打印是第几单
        val consignId: String = order.substring(0, 12)
        var bodyRequest = ""
        try {
            val json = JSONObject()
            // Here the consign ID is wrapped in single quotes; startPrintYZP sends it without
            // them.
            json.put("ConsignID","'$consignId'")
            bodyRequest = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                val mapList = JSONUtils.parseKeyAndValueToMapList(response)
                // Each returned row is printed in turn, and isPrintExpress keeps only the last
                // row's result.
                if (mapList != null && !mapList.isEmpty()) {
                    for (map in mapList) {
                        mPrintCount.add(map["GoodsCount"])
                        try {
                            isPrintExpress = printExpress(map)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppContext.showToast("打印数据异常，请稍后重试")
                        }

                    }
                    // On success the print notice is shown, the camera is relaunched in
                    // continuous-scan mode, the flag is cleared and the print log is uploaded.
                    if (isPrintExpress) {
                        textStartPrint.visibility = View.VISIBLE
                        if (isContinuousSca && isScan) {//连续扫描
                            isMenuScan = true
                            val openCameraIntent = Intent(
                                AppManager.getAppManager().currentActivity(),
                                CaptureActivity::class.java
                            )
                            startActivityForResult(openCameraIntent, 1)
                        }
                        isPrinting=false
                        upPrintRecod(consignId)
                    }else isPrinting = false
                } else {
                    isPrinting = false
                    startPrintYZP(order) //普通驿站账号获取打印数据
                }
                hideWaitDialog()
            }
            // A failed request also falls back to the YZP endpoint, leaving isPrinting set until
            // that request finishes.
            override fun onError(call: Call, e: Exception) {
                super.onError(call, e)
                hideWaitDialog()
                startPrintYZP(order) //普通驿站账号获取打印数据
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetPrintLabelData", bodyRequest, callback)

    }
    /**
     * 开始打印数据
     */
    private fun startPrintYZP(order: String?) {
        // Repeats startPrint's suffix parsing and row printing against the YZP endpoint, but has
        // no further fallback: an empty reply or an error just reports failure.
        if (order === null || order!!.isEmpty()) {
            AppContext.showToast(getString(R.string.hint_data_error))
            isPrinting = false
            return
        }
        if (order!!.length < 12) {
            AppContext.showToast("单号错误！")
            isPrinting = false
            return
        } //12位字符串之后的单号
        var subCount = order.substring(12, order.length)
        val subTrue = subCount.subSequence(0, subCount.length - 1)
        val endString = subCount.subSequence(subCount.length - 1, subCount.length) //末尾一位数字
        // 单号为零的情况下签收联是否勾选
        haveQianShou = (endString == "1" && BusinessUtil.checkAllZero(subTrue.toString())
                && checkPrintSetting.isChecked)
        singleIndex = subCount.toInt()  //当前打印是第几单
        LogUtil.e("javaClass",singleIndex.toString())
        val consignId: String = order.substring(0, 12)
        var bodyRequest = ""
        try {
            val json = JSONObject()
            // The consign ID is sent without quotes here.
            json.put("ConsignID", consignId)
            bodyRequest = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                val mapList = JSONUtils.parseKeyAndValueToMapList(response)
                if (mapList != null && !mapList.isEmpty()) {
                    for (map in mapList) {
                        mPrintCount.add(map["GoodsCount"])
                        try {
                            isPrintExpress = printExpress(map)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppContext.showToast("打印数据异常，请稍后重试")
                        }

                    }
                    if (isPrintExpress) {
                        textStartPrint.visibility = View.VISIBLE
                        if (isContinuousSca && isScan) {//连续扫描
                            isMenuScan = true
                            val openCameraIntent = Intent(
                                AppManager.getAppManager().currentActivity(),
                                CaptureActivity::class.java
                            )
                            startActivityForResult(openCameraIntent, 1)
                        }
                        isPrinting=false
                        upPrintRecod(consignId)
                    }else isPrinting = false
                } else {
                    // This is the end of the chain, so the failure is shown to the user and the
                    // job ends.
                    AppContext.showToast("获取打印数据失败,请稍后重试")
                    isPrinting = false
                }
                hideWaitDialog()
            }
            override fun onError(call: Call, e: Exception) {
                super.onError(call, e)
                AppContext.showToast("获取打印数据失败,请稍后重试")
                isPrinting = false
                hideWaitDialog()
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetPrintLabelDataYZP", bodyRequest, callback)

    }


    /**
     * 打印快递单
     */
    private fun printExpress(map: Map<String, String>?): Boolean {
        // A null or empty row cannot be printed.
        if (map === null || map.isEmpty()) {
            AppContext.showToast("无打印数据，请确认单号是否正确！")
            return false
        }
        // With no JQ or zk instance, only an HM device is allowed through; a null device falls
        // through to the printer == null check below.
        if (printer == null && zkPrinter == null) {
            if (connectBluetoothDevice != null && !haveHMPrint(connectBluetoothDevice!!)) {
                AppContext.showToast("请连接蓝牙打印机再操作！")
                return false
            } //打印机为空，并且连接的蓝牙打印机不是海鸣时，请连接打印机操作
        }
        val type = map["Author"]
        var result = true
        // Dispatch order is zk, then HM (which uses the static PrinterHelper and needs no
        // instance), then the JQ printer, where an Author value of "3" selects PrintTemplateLogic
        // and anything else selects PrintLogic.
        if (zkPrinter != null && connectBluetoothDevice != null && haveZKPrint(connectBluetoothDevice!!))
            result = zkPrinter != null && ZKPrintTemplateLogic.print(zkPrinter!!, map, this, singleIndex)
        else if (connectBluetoothDevice != null && haveHMPrint(connectBluetoothDevice!!))
            result = HMPrintTemplateLogic.print(map, this, haveQianShou, true, 0, 0, singleIndex, 0)
        else if (printer == null) {
            // Reached when no zk or HM device matched and no JQ printer exists, for example with
            // no device connected.
            AppContext.showToast("打印机初始化失败！")
            return false
        }
        else if(!StringUtils.isNullOrEmpty(type) && type=="3")
            result = PrintTemplateLogic.print(printer!!, map, this, haveQianShou, true, 0, 0, singleIndex, 2, isSrPrint)
        else result = PrintLogic.print(printer!!, map, this, haveQianShou, true, 0, 0, singleIndex, 2, isSrPrint)
        return result
    }
    /**
     * 上传打印记录
     */
    private fun upPrintRecod(mConsignId: String?) {
        // Records one printed piece starting at singleIndex for the given consign ID, along with
        // the station and operator.
        val json = JSONObject()
        try {
            json.put("ConsignID", mConsignId)
            json.put("Count", 1)
            json.put("StartNum", singleIndex)
            json.put("StationID", AppContext.getInstance().userInfo.stationID)
            json.put("StationName", AppContext.getInstance().userInfo.stationName)
            json.put("OperMan", AppContext.getInstance().getUserInfo().userName)
            json.put("PrintType","")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sent without a wait dialog; UploadPrintRecordCallback handles the reply.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/WritePrintLog", json.toString(), UploadPrintRecordCallback())
    }

    /**
     * 获取发货客户
     */
    private fun requestProjectCustomer() {
        // Each returned row becomes a customer entry; the first one is preselected by code, while
        // shippingCustome keeps its earlier value until the menu is used.
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                val mapList = JSONUtils.parseKeyAndValueToMapList(response)
                if (mapList != null) {
                    for (map in mapList) {
                        shippingList.add(ShippingCustomerBean(
                                map["ProjectCustomerName"],
                                map["ProjectCustomerCode"])
                        )
                    }
                    if (shippingList.isEmpty()) AppContext.showToast(getString(R.string.hint_data_error))
                    else {
                        textShipMenu.text = shippingList[0].ProjectCustomerName
                        shippingCustomeCode = shippingList[0].ProjectCustomerCode
                    }
                } else AppContext.showToast(getString(R.string.hint_data_error))
            }
        }
        showWaitDialog()
        // Sent with an empty body; the server returns the customer list without filters.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/SelectProjectCustomerManage", "", callback)
    }

    /**
     * 获取商品信息
     */
    private fun requestCommodityInfo(pageNumber: Int) {
        // Same day and customer preconditions as requestBarcodeInfo, but nothing is printing here,
        // so only a toast is shown.
        if (!textToday.isSelected && !textYesterday.isSelected && !textTheDayBeforeYesterday.isSelected) {
            ToastUtils.showShortToast(this, "请选择制票日期！")
            return
        }
        if (shippingCustomeCode.isEmpty()) {
            ToastUtils.showShortToast(this, "请选择发货客户！")
            return
        }
        val time = ticketingDate()
        var bodyRequest = ""
        try {
            val json = JSONObject()
            // Pages hold 15 rows; the page number is sent as a string.
            json.put("page", pageNumber.toString() + "")
            json.put("pagecount", "15")
            json.put("StartBillDate",TimeUtil.getTimeFormat(time.first, "yyyy-MM-dd HH:mm:ss"))
            json.put("EndBillDate",TimeUtil.getTimeFormat(time.second, "yyyy-MM-dd HH:mm:ss"))
            json.put("ProjectCustomerCode", shippingCustomeCode)
            json.put("DataType", dataType)
            json.put("StartStationID", AppContext.getInstance().userInfo.stationID)
            bodyRequest = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Ends the pull-to-refresh spinner before the rows are processed.
                xRecyclerView?.refreshComplete()
                hideWaitDialog()
                val mapList = JSONUtils.parseKeyAndValueToMapList(response)
                // Only a page-1 reply clears old rows, so a refresh replaces the list instead of
                // appending to it.
                if (commodityInfoList.isNotEmpty() && 1 == pageNumber) commodityInfoList.clear()
                if (mapList != null) {
                    for (map in mapList) {
                        commodityInfoList.add(CommodityInfoBean().parse(map,dataType)) //调用parse，通过CommodityInfoBean对象来调用
                    }
                    if (commodityInfoList.isEmpty()) isPrinting = false
                } else isPrinting = false
                adapter?.notifyDataSetChanged()
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetScanPrint", bodyRequest, callback)
    }

    /**
     * 获取制票日期
     */
    private fun ticketingDate(): Pair<Long, Long> {
        // Builds a range relative to the current moment, not to midnight, from the three day
        // buttons; with none selected both values stay 0, but callers reject that case first.
        var startDate: Long = 0
        var endDate: Long = 0
        // Example: all three selected gives now minus 172800000 ms (48 hours) up to now; today and
        // yesterday give now minus 86400000 ms (24 hours) up to now.
        if (textTheDayBeforeYesterday.isSelected && textToday.isSelected && textYesterday.isSelected) {
            startDate = System.currentTimeMillis() - 172800000
            endDate = System.currentTimeMillis()
        }
        if (!textTheDayBeforeYesterday.isSelected && textYesterday.isSelected && textToday.isSelected) {
            startDate = System.currentTimeMillis() - 86400000
            endDate = System.currentTimeMillis()
        }
        if (textTheDayBeforeYesterday.isSelected && textYesterday.isSelected && !textToday.isSelected) {
            startDate = System.currentTimeMillis() - 172800000
            endDate = System.currentTimeMillis() - 86400000
        }
        // Today alone gives a zero-length range at the current instant; yesterday alone or the day
        // before alone each give a single instant 24 or 48 hours back.
        if (!textTheDayBeforeYesterday.isSelected && !textYesterday.isSelected && textToday.isSelected) {
            startDate = System.currentTimeMillis()
            endDate = System.currentTimeMillis()
        }
        if (!textTheDayBeforeYesterday.isSelected && !textToday.isSelected && textYesterday.isSelected) {
            startDate = System.currentTimeMillis() - 86400000
            endDate = (System.currentTimeMillis() - 86400000)
        }
        if (textTheDayBeforeYesterday.isSelected && !textToday.isSelected && !textYesterday.isSelected) {
            startDate = System.currentTimeMillis() - 172800000
            endDate = (System.currentTimeMillis() - 172800000)
        }
        return Pair(startDate, endDate)
    }

    /**
     * 显示商品列表
     */
    private fun showCommodityInfoBottomSheetDialog() {
        //是否显示底部信息弹窗
        if (showCommodityInfoSheetDialog == null) {
            // The dialog is built only once; choosing a tab sets dataType and reloads page 1, and
            // later calls just reshow it.
            initCommodityInfoSheetDialog(object : BottomSheetClickListener {
                override fun selectIndexData(bean: Any?) {
                    // The tab is identified by comparing the passed string with the no_scan and
                    // all_scan resources.
                    if (bean.toString() == getString(R.string.no_scan)) {//未扫描
                        this@ScanPrintAty.dataType = "1"
                        requestCommodityInfo(1)
                    } else if (bean.toString() == getString(R.string.all_scan)) {//全部
                        this@ScanPrintAty.dataType = "2"
                        requestCommodityInfo(1)
                    }
                }
            })
            showCommodityInfoSheetDialog?.show()
        } else showCommodityInfoSheetDialog?.show()
        // Refreshes the list in case commodityInfoList changed while the dialog was hidden.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 初始化底部商品信息对话框
     */
    private fun initCommodityInfoSheetDialog(bottomSheetClickListener: BottomSheetClickListener?): BottomSheetDialog? {
        val context = this
        // Stores the new dialog in the field itself; the returned value is the same object.
        showCommodityInfoSheetDialog = BottomSheetDialog(this)
        showCommodityInfoSheetDialog?.setContentView(R.layout.dialog_commodity_info)
        xRecyclerView = showCommodityInfoSheetDialog?.findViewById<View>(R.id.recyclerView) as XRecyclerView?
        xRecyclerView?.isLoadingMoreEnabled = false
        xRecyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                requestCommodityInfo(1)
            }

            override fun onLoadMore() {

            }
        })
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val close = showCommodityInfoSheetDialog?.findViewById<View>(R.id.imgClose) as ImageView?
        close?.setOnClickListener(View.OnClickListener { showCommodityInfoSheetDialog?.dismiss() })
        val textNoScan = showCommodityInfoSheetDialog?.findViewById<View>(R.id.textNoScan) as TextView?
        val textAllScan = showCommodityInfoSheetDialog?.findViewById<View>(R.id.textAllScan) as TextView?
        textNoScan?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        textNoScan?.setOnClickListener(View.OnClickListener {
            bottomSheetClickListener?.selectIndexData(getString(R.string.no_scan))
            textNoScan?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            textAllScan?.setTextColor(ContextCompat.getColor(context, R.color.black))
        })
        textAllScan?.setTextColor(ContextCompat.getColor(context, R.color.black))
        textAllScan?.setOnClickListener(View.OnClickListener {
            bottomSheetClickListener?.selectIndexData(getString(R.string.all_scan))
            textNoScan?.setTextColor(ContextCompat.getColor(context, R.color.black))
            textAllScan?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        })
        // The adapter reads commodityInfoList directly, so changes made in requestCommodityInfo
        // appear after notifyDataSetChanged.
        adapter = AssemblyRecyclerAdapter(commodityInfoList) //通过AssemblyRecyclerAdapter的构造方法，就设置好了数据源
        val mScanPrintItemFactory=ScanPrintItemFactory() //item格式
        adapter?.addItemFactory(mScanPrintItemFactory)
        xRecyclerView?.layoutManager = mLayoutManager //布局管理器
        xRecyclerView?.adapter = adapter
        return showCommodityInfoSheetDialog
    }

    /**
     * 打开底部发货客户菜单
     */
    private fun showBottomMenu() {
        // Choosing a customer updates both the name and the code that later requests send.
        showBottomShippingCustomerSheetDialog=
                DialogHelp.showBottomShippingCustomerSheetDialog(this, shippingList, object : BottomSheetClickListener {
            override fun selectIndexData(bean: Any?) {
                val projectCustomer = bean as ShippingCustomerBean
                shippingCustome = projectCustomer.ProjectCustomerName //发货客户名称
                shippingCustomeCode = projectCustomer.ProjectCustomerCode //发货客户代码
                textShipMenu.text = shippingCustome
                LogUtil.e("菜单点击--$shippingCustome---$shippingCustomeCode")
                showBottomShippingCustomerSheetDialog?.dismiss()
            }
        })
        showBottomShippingCustomerSheetDialog?.show()
    }

    /**
     * 切换按钮状态
     */
    private fun switchButtonStatu(v: TextView) {
        // Toggles the tapped day button and its text color.
        if (v.isSelected) {
            v.isSelected = false
            v.setTextColor(ContextCompat.getColor(this, R.color.black))
        } else {
            v.isSelected = true
            v.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        var choose = false
        // Selecting today and the day before also selects yesterday, so ticketingDate never sees a
        // gap; example: tap the day before while today is on and all three end up selected.
        if (textToday.isSelected && textTheDayBeforeYesterday.isSelected) choose = true
        if (choose) {
            textYesterday.isSelected = choose
            textYesterday.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The enable-Bluetooth result reruns initBluetooth on success and shows a toast on
        // refusal.
        if (requestCode == REQUEST_BT_ENABLE_SCAN_PRINT) {
            when (resultCode) {
                Activity.RESULT_OK -> initBluetooth()
                Activity.RESULT_CANCELED -> if (resultCode == Activity.RESULT_CANCELED) Toast.makeText(
                    this,
                    "不允许蓝牙开启", Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // A successful result from any other request reads the result extra as a barcode;
            // isScan is set first and isMenuScan is still true, so the text watcher keeps it, and
            // confirm runs after the flag is lowered.
            if (resultCode == Activity.RESULT_OK) {
                isScan = true
                val result = data!!.getStringExtra("result")
                //将扫描出的信息显示出来
                editNum.setText(result)
                editNum.setSelection(editNum.text.length) //将光标移至文字末尾
                isMenuScan = false
                clickConfirm() //条码搜索
            } else isMenuScan = false
        }
    }


    override fun onDestroy() {
        // Unregistering throws IllegalArgumentException if the receiver was never registered,
        // which is ignored.
        try {
            //注销蓝牙搜索广播
            unregisterReceiver(discoveryBroadcast)
        } catch (e: IllegalArgumentException) {

        }
        super.onDestroy()
        // Only the first matching family is closed; because the connect methods keep a single
        // family open, that is normally the active one.
        if (printer != null) {
            if (!printer!!.close())
                Toast.makeText(this, "打印机关闭失败", Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(this, "打印机关闭成功", Toast.LENGTH_SHORT).show()
            printer = null
        } else if (zkPrinter != null && connectBluetoothDevice != null && haveZKPrint(connectBluetoothDevice!!)) {//关闭知空打印机
            zkPrinter?.disconnect()
            zkPrinter = null
            connectBluetoothDevice = null
        } else if (connectBluetoothDevice != null && haveHMPrint(connectBluetoothDevice!!))//关闭海鸣串口
            PrinterHelper.portClose()
    }

    /**
     * Any value above 0 stops the discovery receiver from auto-connecting for the rest of this
     * activity's life.
     */
    fun closeAoutoConnet() {
        ++connectDefualtTimes
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {

    }




    /*这是指定是为敏感操作行为定义唯一表示标志ID，
    当你使用时不能和这个项目中的其他标志ID冲突。*/
    override fun getPermissionsId(): String {
        return "5251"
    }


}
