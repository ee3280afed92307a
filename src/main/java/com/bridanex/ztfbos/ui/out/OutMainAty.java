/*
 * Shows the outbound menu as a grid and opens the screen for a tapped cell only when the user
 * passes the station and permission checks. Three parallel lists filled in initData hold each
 * cell's title, icon and target class, and they are indexed by grid position. The permission list
 * is loaded from the "PID" intent extra. The grid position also selects the BarItemID from item
 * that must appear in that permission list.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.main.MainGridAdapter;
import com.bridanex.ztfbos.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class OutMainAty extends BaseActivity {

    private List<String> listTitle = new ArrayList<>();
    private List<Integer> listIco = new ArrayList<>();
    private List<Class> listClass = new ArrayList<>();
    private ArrayList<Map<String,String>> permission;
    /**
     * A field rather than a local variable, so it is reset to 0 at the start of every permission
     * check.
     */
    int have=0;
    String BarItemID="0";
    /**
     * Indexed by grid position 0–6. For example, tapping "发车确认" (position 4) requires a permission
     * entry whose BarItemID is "20".
     */
    String[] item = new String[]{"16","17","18","19","20","21","22"};

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_main);
        setTitle("出库");

        final GridView gridView = (GridView) findViewById(R.id.gv_out);
        MainGridAdapter adapter = new MainGridAdapter(this, listTitle, listIco);
        gridView.setAdapter(adapter);
        String pid =  getIntent().getStringExtra("PID");
        permission = Utils.permission(pid);
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap cannot launch the same screen twice.
        RxAdapterView.itemClicks(gridView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Positions 7 and 8 have a null class and a blank title, so tapping them does
                // nothing.
                if (listClass.get(integer) != null) {
                    //送货出库仅限网点用户
                    if (AppContext.getInstance().getUserInfo().getStationType().equals("")) {
                        // When the user has no station type, the station property name must be
                        // "网点" for "送货出库". Otherwise the station type must be "3". Every other
                        // cell skips this check.
                        if (!AppContext.getInstance().getUserInfo().getStationPropertyName().equals("网点") && listTitle.get(integer).equals("送货出库")) {
                            AppContext.showToastShort("非网点用户没有该权限！");
                            return;
                        }
                    } else {
                        if (!AppContext.getInstance().getUserInfo().getStationType().equals("3") && listTitle.get(integer).equals("送货出库")) {
                            AppContext.showToastShort("非网点用户没有该权限！");
                            return;
                        }
                    }
                    //权限比对
                    if(permission.size()==0){
                        AppContext.showToastShort("没有该模块访问权限！");
                    }else {
                        have=0;
                        for (Map<String,String> r:permission
                                ) {
                            // The loop does not stop at the first match. A single matching entry
                            // is enough to allow access.
                            if (r.get("BarItemID").equals(item[integer])) {
                                have = 1;
                                BarItemID=r.get("BarItemID");
                            }
                        }
                        if (have == 0) {
                            AppContext.showToastShort("没有该模块访问权限！");
                        } else {
                            Intent intent = new Intent(OutMainAty.this, listClass.get(integer));
                            // OutTaskAty serves positions 3, 4 and 6, and receives the tapped
                            // position so it can tell which cell opened it.
                            intent.putExtra("LastAty", integer);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The three lists must stay the same length and order, because the click handler indexes
        // all of them, plus item, with the same position.
        listTitle.add("始发出库");
        listTitle.add("节点出库");
        listTitle.add("配货出库");
        listTitle.add("出库任务");
        listTitle.add("发车确认");
        listTitle.add("送货出库");
        listTitle.add("数据恢复");
        listTitle.add("");
        listTitle.add("");
        listIco.add(R.drawable.ico_main_out);
        listIco.add(R.drawable.ico_main_out);
        listIco.add(R.drawable.ico_main_out);
        listIco.add(R.drawable.ico_out_task);
        listIco.add(R.drawable.ico_out_load);
        listIco.add(R.drawable.ico_out_delivery);
        listIco.add(R.drawable.ico_out_restore);
        listIco.add(R.drawable.ico_main_empty);
        listIco.add(R.drawable.ico_main_empty);
        listClass.add(OutFirstAty.class);
        listClass.add(OutMidAty.class);
        listClass.add(OutThirdAty.class);
        listClass.add(OutTaskAty.class);
        listClass.add(OutTaskAty.class);
        listClass.add(OutDelivery.class);
        listClass.add(OutTaskAty.class);
        listClass.add(null);
        listClass.add(null);
    }

    @Override
    public String getPermissionsId() {
        return "30";
    }

    @Override
    public void onClick(View v) {

    }
}
