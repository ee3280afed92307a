/*
 * Shows a fixed vertical menu of three entries, each a MenuItemBean carrying a label, icon and
 * target activity class, rendered by MenuItemFactory. initView attaches an adapter backed by
 * itemBeanList, and initData adds the three entries to that same list and notifies the adapter to
 * draw them.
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

/**
 * @ClassName: LostGoodsAty
 * @Description: 无主货管理
*/
class LostGoodsAty : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: AssemblyRecyclerAdapter? = null
    /**
     * The adapter is built on this list itself, so entries added in initData appear once
     * notifyDataSetChanged runs.
     */
    private val itemBeanList: MutableList<MenuItemBean> = ArrayList()
    override fun onClick(view: View) {

    }

    override fun initView() {
        // Uses the activity_project_customer_order layout, which supplies project_recyclerView.
        setContentView(R.layout.activity_project_customer_order)
        setTitle("无主货管理")
        recyclerView = findViewById(R.id.project_recyclerView) as RecyclerView?
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = manager
        adapter = AssemblyRecyclerAdapter(itemBeanList)
        adapter?.addItemFactory(MenuItemFactory())
        recyclerView?.adapter = adapter
    }

    override fun initData() {
        // Entries are added in the order they appear on screen.
        itemBeanList.add(MenuItemBean().parse(getString(R.string.lost_goods_registration), false, R.mipmap.ic_no_main_cargo_registration, "", LostGoodsRegistrationActivity::class.java))
        itemBeanList.add(MenuItemBean().parse(getString(R.string.no_main_claim), false, R.mipmap.ic_lost_goods_claim, "", LostGoodsClaimAty::class.java))
        itemBeanList.add(MenuItemBean().parse(getString(R.string.no_main_update), false, R.mipmap.ic_lost_goods_print, "", LostGoodsPrintAty::class.java))
        adapter?.notifyDataSetChanged()
    }

    override fun getPermissionsId(): String {
        return ""
    }
}
