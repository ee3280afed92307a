/*
 * Shows one waybill in three tabs (detail, follow and route), with a print button that sends the
 * same waybill to the print popup. The waybill map arrives as the "map" intent extra and is put in
 * one Bundle given to all three fragments; when it is absent or empty, an "id" extra is read
 * instead. initFragment must fill the fragment list before the pager adapter is set and the tabs
 * are linked, because both read that list.
 */
package com.bridanex.ztfbos.repentrust;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.view.popupwindow.impl.RepairEntrusPpwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YunDanDetailActivity extends BaseActivity {
    ViewPager viewPager;
    TabLayout mTab;
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    BaseFragment yunDanDetialFragment;
    BaseFragment followFragment;
    BaseFragment routeFragment;
    LinearLayout print;
    RepairEntrusPpwindow ppwindow;
    HashMap<String, String> map;
    String id;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_yun_dan_detial);
        mTab = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.detial_view_pager);
        print = findViewById(R.id.print);
        setTitle("运单查询");
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        if (map == null || map.size() == 0) {
            id = getIntent().getStringExtra("id");
        }
        ppwindow = new RepairEntrusPpwindow(this);
        print.setOnClickListener(v -> {
            ArrayList<Map<String, String>> arrayList = new ArrayList<>();
            // The popup takes a list, so the single waybill is wrapped in a one-element list.
            arrayList.add(map);
            ppwindow.setData(arrayList);
            ppwindow.showPopupWindow();
        });
        initFragment();
        // With this behavior only the visible tab's fragment is resumed; each tab's title comes
        // from its fragment's getTitle.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return fragments.get(position).getTitle();
            }

        });
        //关联tablayout
        mTab.setupWithViewPager(viewPager);
    }

    private void initFragment() {
        yunDanDetialFragment = new YunDanDetailFragment();
        Bundle bundle = new Bundle();
        // The same Bundle, and so the same map, is given to all three fragments.
        bundle.putSerializable("map", map);
        yunDanDetialFragment.setArguments(bundle);
        followFragment = new FollowFragment();
        followFragment.setArguments(bundle);
        routeFragment = new RouteFragment();
        routeFragment.setArguments(bundle);
        fragments.add(yunDanDetialFragment);
        fragments.add(followFragment);
        fragments.add(routeFragment);
    }

    @Override
    public void initData() {

    }
    @Override
    protected void onDestroy() {
        ppwindow = null;
        super.onDestroy();
    }

    @Override
    public String getPermissionsId() {
        return "";
    }
}
