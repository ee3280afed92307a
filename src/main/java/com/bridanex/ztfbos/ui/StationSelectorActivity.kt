/*
 * Shows the NearStation entries passed in the starting intent under "NearStations" and returns the
 * one tapped. The tapped item goes back to the caller under "Station" with result code 102, and
 * the screen then closes through AppManager. The adapter is built in initView, and its items are
 * added in initData with addAll rather than through the constructor.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.NearStation
import com.bridanex.ztfbos.factory.StationSelectorItemFactory
import kotlinx.android.synthetic.main.activity_station_selector.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import android.view.View

class StationSelectorActivity : BaseActivity() {

    /**
     * Null until initData reads the intent extras.
     */
    private var stationList: ArrayList<NearStation>? = null

    private var adapter: AssemblyRecyclerAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_station_selector
    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun initView() {
        setTitle("选择网点")

        val linearLayoutManager = LinearLayoutManager(this)
        station_recycler.layoutManager = linearLayoutManager

        // Rows come from the later adapter.addAll call, not from this constructor argument.
        adapter = AssemblyRecyclerAdapter(stationList)
        adapter?.addItemFactory(StationSelectorItemFactory(object : StationSelectorItemFactory.OnItemClickListener {
            override fun onItemClick(position: Int, itemData: NearStation) {
                val intent = Intent()
                intent.putExtra("Station", itemData)
                // The caller must check for result code 102, not RESULT_OK, to read the "Station"
                // extra.
                setResult(102, intent)
                AppManager.getAppManager().finishActivity()
            }
        }))

        station_recycler.adapter = adapter
    }

    override fun initData() {
        // Missing extras give null here.
        stationList = intent.extras?.getParcelableArrayList("NearStations")
        adapter?.addAll(stationList)
    }

    override fun onClick(v: View?) {
    }
}
