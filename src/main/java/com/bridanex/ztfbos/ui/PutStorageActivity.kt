/*
 * Collects goods numbers for one arrival-to-storage session in a list shown by a RecyclerView.
 * Numbers arrive two ways: typed and handled in onEditorAction, or returned as a list from the
 * scan screen in onActivityResult. A typed number goes through format checks, a duplicate check
 * and an intercept lookup before save stores it locally and puts it at the top of the list. Every
 * way out goes through confirmExit: the toolbar navigation, the end button and the back key.
 */
package com.bridanex.ztfbos.ui

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.StorageBean
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.StationInfoItem
import com.bridanex.ztfbos.factory.PutStorageItemFactory
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.mscan.ScanActivity
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.DBUtil
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.constant.Constant
import kotlinx.android.synthetic.main.activity_put_storage.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import java.util.Locale

/**
 * 到车入库：从上一站（extra "station"）或到车确认的车次（extra "ForecastId"）入库。货物单号手输或扫描
 * （ScanActivity 模式 1），存入本地 MyStorage，退出时发 THREADFLAG 由上传线程上传（InsertInConsign）。
 */
class PutStorageActivity : BaseActivity(), TextView.OnEditorActionListener {

    companion object {
        @JvmField
        val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    private var station: StationInfoItem? = null
    private var forecastId: String? = null
    /**
     * The adapter and PutStorageItemFactory both use this list, so change it in place and then
     * notify the adapter.
     */
    private val list = ArrayList<StorageBean>()
    private var adapter: AssemblyRecyclerAdapter? = null

    override fun getPermissionsId(): String = "142"

    override fun initView() {
        setContentView(R.layout.activity_put_storage)
        setTitle("到车入库")
        mToolbar.inflateMenu(R.menu.menu_scan)
        mToolbar.setOnMenuItemClickListener {
            // If the camera permission is missing or the camera cannot be used, the permission
            // screen opens instead of the scanner.
            if (PermissionsChecker(this).lacksPermissions(*PERMISSIONS) || !TDevice.isCameraCanUse()) {
                AppContext.showToastShort("缺少相机权限，请更改设置！")
                PermissionsActivity.startActivityForResult(this, 0, *PERMISSIONS)
            } else {
                val intent = Intent(this, ScanActivity::class.java)
                intent.putExtra("wherefrom", "1")
                // The station may be null when the screen was opened with ForecastId instead.
                intent.putExtra("lastStation", station)
                startActivityForResult(intent, 1)
            }
            // Returning false reports the menu click as not consumed.
            false
        }
        mToolbar.setNavigationOnClickListener { confirmExit() }
        btn_put_storage_end.setOnClickListener(this)
        edit_put_storage_no.setOnEditorActionListener(this)

        recycler_put_storage.layoutManager = LinearLayoutManager(this)
        adapter = AssemblyRecyclerAdapter(list)
        adapter?.addItemFactory(PutStorageItemFactory(list))
        recycler_put_storage.adapter = adapter
    }

    override fun initData() {
        station = intent.getParcelableExtra("station")
        forecastId = intent.getStringExtra("ForecastId")
        // If both extras are given, the station wins. If neither is given, the header shows an
        // empty trip number.
        text_put_storage_station.text =
            if (station != null) "上一站：${station!!.stationName}（${station!!.stationID}）" else "车次号：${forecastId ?: ""}"
        showCount()
    }

    private fun showCount() {
        text_put_storage_count.text = "已入库：${list.size}"
    }

    /** 手输单号：回车后校验、查重、拦截提示，然后存入本地待上传。 */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The editor can deliver both a key down and a key up for one Enter. Only the down event,
        // or an action with no event, gets past this line, so one Enter saves a number once.
        // Returning true consumes both.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) return true
        // The number is upper-cased with Locale.ROOT, so the format checks and the duplicate check
        // see one spelling whatever case was typed.
        val number = v.text.toString().trim().uppercase(Locale.ROOT)
        if (number.isEmpty()) {
            AppContext.showToast("请输入或扫描货物单号！")
        } else if (!(BusinessUtil.checkConsignID(number) || BusinessUtil.checkSub(number)
                    || BusinessUtil.checkReturn(number) || BusinessUtil.checkNewConsignID(number))) {
            AppContext.showToastShort("无效的货物单号！")
        } else if (list.any { it.goodsNumber == number }) {
            AppContext.showToast("已存在此单号")
        } else {
            // 拦截表按主单号查：13 位取前 10 位，15 位取前 12 位（与扫描页相同）
            val odd = when (number.length) { 13 -> number.substring(0, 10); 15 -> number.substring(0, 12); else -> number }
            val intercept = DBUtil.getInstance(this).IshaveIntercept1(odd)
            // A number counts as intercepted when the returned map has an "Odd" entry, and Status
            // "1" picks the already-intercepted message. Here save runs only from the dialog's
            // callback.
            if (intercept["Odd"] != null) {
                DialogHelp.getMessageDialog(this, if (intercept["Status"] == "1") "该单号已被拦截" else "该单号需要进行货物拦截") { save(number) }.show()
            } else {
                save(number)
            }
        }
        return true
    }

    /**
     * trainNum and the previous-station fields are copied from whichever of forecastId and station
     * was given; the other fields stay null.
     */
    private fun save(number: String) {
        val bean = StorageBean()
        bean.goodsNumber = number
        bean.state = "0"
        bean.isScan = "0"
        bean.time = ScanActivity.Mytime()
        bean.stamp = System.currentTimeMillis()
        bean.stationID = AppContext.getInstance().userInfo.stationID
        bean.trainNum = forecastId
        bean.prieviousID = station?.stationID
        bean.priveiousName = station?.stationName
        DBUtil.getInstance(this).InsertStorage(bean, true)
        // Typed numbers go in at index 0 so the newest is on top, while scanned lists are added at
        // the end.
        list.add(0, bean)
        adapter?.notifyDataSetChanged()
        showCount()
        // Clearing the field gets it ready for the next number.
        edit_put_storage_no.setText("")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so any child screen that returns SCANRESULT_OK with data has
        // its list merged.
        if (resultCode == Constant.SCANRESULT_OK && data != null) {
            @Suppress("UNCHECKED_CAST")
            val scanned = data.getSerializableExtra("storageBeanList") as? List<StorageBean>
            if (!scanned.isNullOrEmpty()) {
                // Scanned beans are added as they are, without the format, duplicate and intercept
                // checks that typed numbers go through.
                list.addAll(scanned)
                adapter?.notifyDataSetChanged()
            }
            // The count is refreshed after every OK result, even an empty one.
            showCount()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_put_storage_end) confirmExit()
    }

    private fun confirmExit() {
        DialogHelp.getConfirmDialog(this, "保存并退出？") {
            val intent = Intent()
            intent.action = "THREADFLAG"
            // The broadcast carries only the THREADFLAG action and is sent through the application
            // context. Rows were already written in save, so nothing here writes them. The current
            // activity is then finished through AppManager.
            AppContext.context().sendBroadcast(intent)
            AppManager.getAppManager().finishActivity()
        }.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Checking repeatCount 0 means holding back opens only one dialog. Returning true stops
        // the default back handling from closing the screen without confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
