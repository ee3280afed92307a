/*
 * Shows one waybill in two tabs, a detail fragment and a follow fragment, and prints it through
 * the same popup as the list screen. The record arrives as the "map" extra and reaches both
 * fragments through one shared Bundle. initFragment must run before the pager adapter is set,
 * because that adapter reads the fragments list for its count, pages and titles.
 */
package com.bridanex.ztfbos.ui.repentrust;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.view.popupwindow.impl.RepairEntrusPpwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YunDanDetialActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout mTab;
    @BindView(R.id.detial_view_pager)
    ViewPager viewPager;
    @BindView(R.id.print)
    LinearLayout print;

    BaseFragment yunDanDetialFragment, followFragment;
    ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    HashMap<String, String> map;
    String id;

    RepairEntrusPpwindow ppwindow;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_yun_dan_detial);
        setTitle("运单查询");
        ButterKnife.bind(this);
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        // "id" is read only when no usable map came in. In that case map stays null or empty and
        // is still what the fragments and print receive.
        if (map == null || map.size() == 0) {
            id = getIntent().getStringExtra("id");
        }
        ppwindow = new RepairEntrusPpwindow(this);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
                // The popup takes a list, so the single record is wrapped in a one-element list.
                data.add(map);
                ppwindow.setData(data);
                ppwindow.showPopupWindow();
            }
        });
        initFragment();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles come from each fragment's getTitle.
                return fragments.get(position).getTitle();
            }
        });
        // Called after the adapter is set so the tabs are built from its pages and titles.
        mTab.setupWithViewPager(viewPager);
    }

    private void initFragment() {
        yunDanDetialFragment = new YunDanDetialFragment();
        Bundle bundle = new Bundle();
        // The same Bundle instance is given to both fragments as their arguments.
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
        ppwindow = null;
        super.onDestroy();
    }
}
