/*
 * Shows the commodity verification screen: it sets the layout and title and calls BaseActivity's
 * showScan, with no click or data handling.
 */
package com.bridanex.ztfbos.ui

import android.view.View

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity

class CommodityVerificationAty : BaseActivity() {

    override fun getPermissionsId(): String = "276"

    override fun initView() {
        setContentView(R.layout.activity_commodity_verification)
        setTitle("商品核验")
        showScan()
    }

    override fun initData() {
    }

    override fun onClick(view: View) {
    }
}
