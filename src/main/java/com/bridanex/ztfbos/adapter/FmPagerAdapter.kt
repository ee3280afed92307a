/*
 * Supplies a two-page pager where each page is a LostGoodsClaimFragment built from its position,
 * titled unclaimed for page 0 and claimed otherwise.
 */
package com.bridanex.ztfbos.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridanex.ztfbos.fragment.LostGoodsClaimFragment

class FmPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return LostGoodsClaimFragment.newInstance(position)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // With a count of 2, only position 1 reaches the claimed title.
        return if (position == 0) "未认领" else "已认领"
    }

    override fun getCount(): Int {
        return 2
    }
}
