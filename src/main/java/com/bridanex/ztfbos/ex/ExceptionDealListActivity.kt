/*
 * Hosts two DealListFragment tabs, processed (where 1) and unprocessed (where 0), in a ViewPager
 * linked to a TabLayout. Tab labels come from each fragment's title. The pager's behavior flag
 * resumes only the current fragment, so only the visible tab's onResume refresh runs.
 */
package com.bridanex.ztfbos.ex

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.base.BaseFragment

class ExceptionDealListActivity : BaseActivity() {
    /**
     * The order of this list sets the tab order, with processed first.
     */
    var mListFragment = ArrayList<BaseFragment>()

    override fun initView() {
        setContentView(R.layout.activity_exception_deal_list)
        setTitle("异常处理")
        // This must run before the pager adapter is set, because getCount and getItem read
        // mListFragment.
        initFragment()
        (findViewById<View>(R.id.deal_ex_veipager) as ViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return mListFragment.size
            }

            override fun getItem(position: Int): Fragment {
                return mListFragment[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                // The titles were set with setTitle in initFragment, so the tabs read "已处理" and
                // "未处理".
                return mListFragment[position].title
            }
        }
        (findViewById<View>(R.id.deal_ex_tab) as TabLayout).setupWithViewPager(findViewById<View>(R.id.deal_ex_veipager) as ViewPager)

    }

    /**
     * 初始化
     */
    private fun initFragment() {
        val dealFg = DealListFragment()
        val notDealFg = DealListFragment()
        val dealArgs = Bundle()
        // where is sent to the server as DisposeType: 1 lists processed records and 0 lists
        // unprocessed ones.
        dealArgs.putInt("where", 1)
        val notDealArgs = Bundle()
        notDealArgs.putInt("where", 0)
        dealFg.setTitle("已处理")
        dealFg.arguments = dealArgs
        notDealFg.setTitle("未处理")
        notDealFg.arguments = notDealArgs
        mListFragment.add(dealFg)
        mListFragment.add(notDealFg)
    }

    override fun getPermissionsId(): String {
        return "486"
    }

    override fun initData() {
    }

    override fun onClick(v: View) {

    }
}
