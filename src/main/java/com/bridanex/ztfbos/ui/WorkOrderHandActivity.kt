/*
 * Work order handling screen: it sets only its layout and title, and it loads no data and handles
 * no clicks.
 */
package com.bridanex.ztfbos.ui

import android.view.View
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity

class WorkOrderHandActivity : BaseActivity() {
    override fun getPermissionsId() = ""

    override fun getLayoutId() = R.layout.activity_work_order_hand

    override fun initView() {
        setTitle("工单处理")
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }
}
