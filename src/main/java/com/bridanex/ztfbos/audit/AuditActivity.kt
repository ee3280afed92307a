/*
 * Hosts two AuditListFragment pages, titled not-audited and audited, in a ViewPager linked to a
 * TabLayout, and sends the search box text to the visible page. initView builds the fragments
 * first, and only then does the adapter read items and titles from fragmentList. The page listener
 * and the search button keep mCurrenFrament pointed at the page on screen. On destroy, the shared
 * AuditActLogic instance is removed.
 */
package com.bridanex.ztfbos.audit

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.base.BaseFragment

class AuditActivity : BaseActivity() {
    /**
     * Index equals pager position; entries can be replaced by fragments the FragmentManager
     * restores, see instantiateItem.
     */
    var fragmentList = arrayListOf<BaseFragment>()
    lateinit var mCurrenFrament: BaseFragment

    override fun initView() {
        setContentView(R.layout.activity_audit)
        setTitle("活动审核")
        //初始化fragment
        initFragment()
        // Must come after initFragment, because the lateinit field needs a non-empty list.
        mCurrenFrament = fragmentList[0]
        findViewById<ViewPager>(R.id.audit_list_pager).adapter =
            object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return fragmentList.size
                }

                override fun getItem(position: Int): Fragment {
                    return fragmentList[position]
                }

                // After recreation, the FragmentManager can return a restored fragment instead of
                // the one in the list. That fragment gets the stored title and replaces the list
                // entry, so titles and search reach the live fragment.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val fragment = super.instantiateItem(container, position) as BaseFragment
                    if (fragment !== fragmentList[position]) {
                        (fragment as AuditListFragment).setTitle(fragmentList[position].title)
                        fragmentList[position] = fragment
                    }
                    return fragment
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return fragmentList[position].title
                }
            }
        findViewById<TabLayout>(R.id.audit_tablayout).setupWithViewPager(findViewById(R.id.audit_list_pager))
        findViewById<ViewPager>(R.id.audit_list_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mCurrenFrament = fragmentList[position]
            }
        })
        initClick()
    }

    override fun initData() {

    }

    override fun getPermissionsId(): String {
        return "490"
    }

    private fun initClick(){
        findViewById<Button>(R.id.search_btn).setOnClickListener{
            // Re-read from the pager, because instantiateItem may have replaced the list entry
            // after mCurrenFrament was assigned.
            mCurrenFrament = fragmentList[findViewById<ViewPager>(R.id.audit_list_pager).currentItem]
            mCurrenFrament.notifyMessage(findViewById<EditText>(R.id.audit_ed_condition).text.toString())
        }

    }

    override fun onClick(v: View?) {

    }

    private fun initFragment() {
        // Each page receives a where argument, 1 for the first and 2 for the second, through its
        // arguments bundle.
        val bundle1 = Bundle()
        bundle1.putInt("where", 1)
        val bundle2 = Bundle()
        bundle2.putInt("where", 2)
        val fragment1 = AuditListFragment()
        val fragment2 = AuditListFragment()
        fragment1.title = "未审核"
        fragment2.title = "已审核"
        fragment1.arguments = bundle1
        fragment2.arguments = bundle2
        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
    }

    /**
     * Removes the AuditActLogic entry from Singlton when this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AuditActLogic.remove()
    }
}
