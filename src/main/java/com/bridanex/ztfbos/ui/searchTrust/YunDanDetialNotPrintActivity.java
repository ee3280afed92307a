/*
 * Detail screen with two tabs, a detail page and a follow page, both built from one record map
 * passed as the "map" intent extra. initView reads the extra, fills the fragment list, then sets a
 * pager adapter over that list and links the tab bar to the pager. Because the adapter reads the
 * list as it stands, the list has to be filled before the adapter is set.
 */
package com.bridanex.ztfbos.ui.searchTrust;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.repentrust.FollowFragment;
import com.bridanex.ztfbos.repentrust.YunDanDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class YunDanDetialNotPrintActivity extends BaseActivity{
    @BindView(R.id.tablayout)
    TabLayout mTab;
    @BindView(R.id.detial_view_pager)
    ViewPager viewPager;
    @BindView(R.id.print)
    LinearLayout print;

    /**
     * The record received from the caller. It is null or empty when the caller passed only an "id"
     * extra.
     */
    HashMap<String, String> map;//用来传递信息
    /**
     * Backing list for the pager adapter. The list position is both the page index and the tab
     * order.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    BaseFragment yunDanDetialFragment;
    BaseFragment followFragment;
    String id;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    @Override
    public void initView() {
        setContentView(R.layout.activity_yun_dan_detial);
        setTitle("运单查询");
        ButterKnife.bind(this);

        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        if (map == null || map.size() == 0) {
            // The id is read only when no usable map came in.
            id = getIntent().getStringExtra("id");
        }
        initFragment();

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // The pager shows the same fragment instances that initFragment created, so there
                // are two pages: detail first, then follow.
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab labels come from each fragment's getTitle, and setupWithViewPager uses them
                // for the tab texts.
                return fragments.get(position).getTitle();
            }

        });
        mTab.setupWithViewPager(viewPager);
    }

    private void initFragment() {
        yunDanDetialFragment = new YunDanDetailFragment();
        Bundle bundle = new Bundle();
        // One bundle is shared by both fragments, so they receive the same map. When the caller
        // sent only an id, that map is null.
        bundle.putSerializable("map", map);
        yunDanDetialFragment.setArguments(bundle);

        followFragment = new FollowFragment();
        followFragment.setArguments(bundle);


        fragments.add(yunDanDetialFragment);
        fragments.add(followFragment);

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
