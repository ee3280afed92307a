/*
 * Hosts a tabbed pager. FmPagerAdapter supplies the pages through the support fragment manager,
 * and tab_layout is bound to the same viewpager by setupWithViewPager, so the tabs follow that
 * adapter's pages.
 */
package com.bridanex.ztfbos.ui

import android.view.View
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.adapter.FmPagerAdapter
import com.bridanex.ztfbos.base.BaseActivity
import kotlinx.android.synthetic.main.activity_lost_goods_claim.*

/**
 * @ClassName: LostGoodsClaimAty
 * @Description: 无主货认领
*/
class LostGoodsClaimAty : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_lost_goods_claim)
        setTitle(R.string.no_main_claim)
        val fragmentManager = this.supportFragmentManager
        val adapter = FmPagerAdapter(fragmentManager)

        viewpager.adapter = adapter
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun initData() {

    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun onClick(view: View) {
    }
}
