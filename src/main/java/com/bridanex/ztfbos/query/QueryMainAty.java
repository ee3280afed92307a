/*
 * Shows a two-item grid of query modules and opens the chosen module's screen only when the user's
 * permission list allows it. initData fills three parallel lists (titles, icons, target activity
 * classes), and one grid position indexes all three plus the item array, so their order must stay
 * aligned. initView builds the grid from the first two lists, loads the permission list from the
 * PID extra, and sends each click through the permission check before starting the matching
 * activity.
 */
package com.bridanex.ztfbos.query;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.main.SecondGridAdapter;
import com.bridanex.ztfbos.ui.query.QueryArrivalPortAty;
import com.bridanex.ztfbos.ui.query.QueryLeavePortAty;
import com.bridanex.ztfbos.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 查单的主activity
 */

public class QueryMainAty extends BaseActivity {

    private List<String> listTitle = new ArrayList<String>();
    private List<Integer> listIco = new ArrayList<Integer>();
    private List<Class> listClass = new ArrayList<Class>();
    private ArrayList<Map<String, String>> permission;
    int have = 0;  //判断是否有该模块的访问权限
    String BarItemID = "0";
    /**
     * Required BarItemID for each grid position: position 0 needs "24" and position 1 needs "25".
     * It must keep the same length and order as listClass.
     */
    String[] item = new String[]{"24", "25"};  //控制权限id

    @Override
    public void initData() {

        listTitle.add("进港指导");
        listTitle.add("出港指导");

        listIco.add(R.mipmap.ico_query_in);
        listIco.add(R.mipmap.ico_query_out);

        listClass.add(QueryArrivalPortAty.class);
        listClass.add(QueryLeavePortAty.class);

    }

    @Override
    public String getPermissionsId() {
        return "40";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        setContentView(R.layout.aty_query_main);
        setTitle("查单");


        GridView gv_query = (GridView) findViewById(R.id.gv_query);

        gv_query.setAdapter(new SecondGridAdapter(this, listTitle, listIco));

        // 权限
        Intent intent = getIntent();
        String id_ = intent.getStringExtra("PID");
        // Permissions are loaded once here, so every later click is checked against this one list
        // rather than a fresh lookup.
        permission = Utils.permission(id_);

        // throttleFirst passes the first click and drops any further clicks for one second after
        // it, so a quick double tap starts only one activity.
        RxAdapterView.itemClicks(gv_query)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (listClass.get(integer) == null) {
                            return;
                        }
                        if (permission.size() == 0) {
                            AppContext.showToastShort("没有该模块访问权限！");
                            return;
                        }
                        // have is a field shared across clicks, so it must be reset before each
                        // scan or an earlier grant would carry over.
                        have = 0;
                        // Scans every entry against the position's required ID. For example, a
                        // click on position 1 needs an entry whose BarItemID is "25", and a match
                        // also copies that ID into BarItemID.
                        for (Map<String, String> map : permission) {
                            if (map.get("BarItemID").equals(item[integer])) {
                                have = 1;
                                BarItemID = map.get("BarItemID");

                            }
                        }
                        if (have == 0) {
                            AppContext.showToastShort("没有该模块访问权限！");
                            return;
                        }
                        Intent intent = new Intent(QueryMainAty.this, listClass.get(integer));
                        startActivity(intent);
                    }
                });

    }

    @Override
    public void onClick(View view) {

    }
}
