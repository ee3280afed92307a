/*
 * Work order menu grid. initData fills three parallel lists: titles, icons and target activity
 * classes, where the same index means the same entry. initView gives the grid adapter the title
 * and icon lists. It then handles item clicks by position: position 1 shows a toast, and any other
 * position opens listClass at that index.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.view.View
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.main.SecondGridAdapter
import kotlinx.android.synthetic.main.activity_work_order_main.*
import java.util.concurrent.TimeUnit

class WorkOrderMainActivity : BaseActivity() {
    private val listTitle = ArrayList<String>()
    private val listIco = ArrayList<Int>()
    private val listClass = ArrayList<Class<*>>()

    override fun getPermissionsId() = ""

    override fun getLayoutId() = R.layout.activity_work_order_main

    override fun initView() {
        setTitle("工单管理")
        // The adapter receives the same list objects that initData fills later.
        val adapter = SecondGridAdapter(this, listTitle, listIco)
        gv_wo.adapter = adapter
        // throttleFirst accepts the first click and ignores further clicks for one second, so a
        // fast double tap opens one screen.
        RxAdapterView.itemClicks(gv_wo).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                when (it) {
                    // Position 1 is the "工单处理" entry; it shows a toast instead of opening
                    // WorkOrderHandActivity.
                    1 -> {
                        AppContext.showToast("请您前往工单系统处理")
                    }
                    else -> {
                        val activity = listClass[it]
                        startActivity(Intent(this, activity))
                    }
                }
            }
    }

    override fun initData() {
        listTitle.add("工单录入")
        listTitle.add("工单处理")
        listTitle.add("工单历史")

        listIco.add(R.mipmap.ico_wo_in)
        listIco.add(R.mipmap.ico_wo_hand)
        listIco.add(R.mipmap.ico_wo_his)

        listClass.add(WorkOrderInActivity::class.java)
        listClass.add(WorkOrderHandActivity::class.java)
        listClass.add(WorkOrderHisActivity::class.java)
    }

    override fun onClick(v: View) {
    }
}
