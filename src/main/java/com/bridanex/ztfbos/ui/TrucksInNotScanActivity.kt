/*
 * Lists each goods piece of a truck arrival that has not been scanned in yet. initData reads the
 * forecast ID, the total count of pieces not yet in storage, the master records and the scans
 * grouped by master number from the "bundle" extra, then calls createNotInData. createNotInData
 * checks every piece number of every master record against the scans, and adds a row for each
 * piece that has no scan. Each row is a map with the keys ConSignCode and GoodsCategory. The rows
 * go into listData, which the adapter built in initView wraps.
 */
package com.bridanex.ztfbos.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.StorageBean
import com.bridanex.ztfbos.extended.TrucksScanMaster
import com.bridanex.ztfbos.factory.TrucksNotInItemFactory
import kotlinx.android.synthetic.main.activity_trucks_in_not_scan.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

//整车入库-未扫描件
class TrucksInNotScanActivity : BaseActivity() {

    private var forecastId = ""
    private var adapter: AssemblyRecyclerAdapter? = null
    private var masterList: ArrayList<TrucksScanMaster>? = null
    /**
     * Scanned pieces, keyed by master number, with each key matched to TrucksScanMaster.masterNo.
     */
    private var allScanMap: HashMap<String, ArrayList<StorageBean>>? = null
    /**
     * Shown only in the header, as passed in; the row list is not counted from it.
     */
    private var sumNotIn: Long = 0
    /**
     * The same list object backs the adapter, so rows added here show once notifyDataSetChanged
     * runs.
     */
    private val listData = mutableListOf<HashMap<String, String>>()

    override fun initView() {
        setTitle("漏扫查询")

        val manager = LinearLayoutManager(this)
        recycler.layoutManager = manager

        adapter = AssemblyRecyclerAdapter(listData).apply {
            addItemFactory(TrucksNotInItemFactory())
        }
        recycler.adapter = adapter
    }

    override fun initData() {
        intent.getBundleExtra("bundle").apply {
            forecastId = getString("ForecastID") ?: ""
            sumNotIn = getLong("NotInSum")
            masterList = getParcelableArrayList<TrucksScanMaster>("MasterArr")
            @Suppress("UNCHECKED_CAST")
            allScanMap = getSerializable("AllScan") as HashMap<String, ArrayList<StorageBean>>?
        }
        tv_trucks_no.text = "车次号:$forecastId"
        tv_not_in_sum.text = "未入库总件数:$sumNotIn"

        createNotInData()
    }

    //计算未入库单件
    private fun createNotInData() {
        masterList?.apply {
            for (item in this@apply) {
                // Master numbers that start with "H" are skipped and never listed.
                if (item.masterNo.startsWith("H")) continue
                if (item.inCount >= item.goodsCount) continue//已入库
                // Piece numbers run from 1 to goodsCount inclusive, so a goodsCount of 0 gives no
                // rows.
                for (j in 1..item.goodsCount) {
                    //已扫描的条码号
                    val scanList: ArrayList<StorageBean>? = allScanMap?.get(item.masterNo)?.filter {
                        // The piece number is taken as every character from index 12 of
                        // goodsNumber to its end, parsed as a Long and compared with j.
                        it.goodsNumber.substring(12).toLong() == j
                    }?.toCollection(ArrayList())
                    // The list is null when this master has no scans at all, and empty when none
                    // of its scans match piece j; both cases count as not scanned.
                    if (scanList == null || scanList.isEmpty()) {
                        //未扫描
                        val masterNo = item.masterNo
                        // Pads the piece number to three digits after the master number, so j=7
                        // gives "…007", j=42 gives "…042" and j=120 gives "…120".
                        val curCode = when {
                            j > 99 -> "$masterNo$j"
                            j > 9 -> "${masterNo}0$j"
                            else -> "${masterNo}00$j"
                        }
                        val map = hashMapOf<String, String>().apply {
                            put("ConSignCode", curCode)
                            put("GoodsCategory", item.goodsCategory)
                        }
                        listData.add(map)
                    }
                }
            }
        }
        // Refreshes once, after every row has been added.
        adapter?.notifyDataSetChanged()
    }

    override fun getPermissionsId() = ""

    override fun getLayoutId() = R.layout.activity_trucks_in_not_scan

    override fun onClick(v: View) {

    }
}
