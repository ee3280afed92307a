/*
 * Shows a fixed two-entry menu whose items open ScanPrintAty and BarCodeInputActivity, with
 * MenuItemFactory rendering each MenuItemBean. initView builds the RecyclerView and an adapter
 * bound to itemBeanList. initData fills that same list, so the adapter sees the entries without
 * being rebuilt and only needs notifyDataSetChanged.
 */
package com.bridanex.ztfbos.ui

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.MenuItemBean
import com.bridanex.ztfbos.factory.MenuItemFactory

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

class ProjectCustomerOrderAty : BaseActivity() {

    private val itemBeanList = ArrayList<MenuItemBean>()
    private var adapter: AssemblyRecyclerAdapter? = null
    private var recyclerView: RecyclerView? = null

    override fun getPermissionsId(): String = "510"

    override fun initView() {
        setContentView(R.layout.activity_project_customer_order)
        title = "项目客户订单"
        recyclerView = findViewById(R.id.rv_filter)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = AssemblyRecyclerAdapter(itemBeanList)
        adapter?.addItemFactory(MenuItemFactory())
        recyclerView?.adapter = adapter
    }

    /**
     * The order of the adds is the display order: scan printing first, then the
     * BarCodeInputActivity entry.
     */
    override fun initData() {
        val menuItemScanPrint = MenuItemBean()
            .parse(getString(R.string.scan_print), false, R.mipmap.ic_scan_print, "", ScanPrintAty::class.java)
        itemBeanList.add(menuItemScanPrint)
        val menuItemBarCodeInput = MenuItemBean()
            .parse("机头码录入", false, R.mipmap.ic_pars_add, "", BarCodeInputActivity::class.java)
        itemBeanList.add(menuItemBarCodeInput)
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View) {
    }
}
