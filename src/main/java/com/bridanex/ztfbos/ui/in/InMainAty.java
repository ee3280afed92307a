/*
 * Shows the inbound menu as a grid of four entries and opens the chosen screen only if the user
 * holds the matching permission. initData fills three parallel lists (titles, icons and target
 * activities) by position, and item gives each position's required BarItemID. Clicks are throttled
 * to one per second. Each click searches the permission list, built once from the PID extra, for
 * the required id.
 */
package com.bridanex.ztfbos.ui.in;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.main.SecondGridAdapter;
import com.bridanex.ztfbos.ui.mscan.ScanActivity;
import com.bridanex.ztfbos.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 入库
 *
 */
public class InMainAty extends BaseActivity {

    /**
     * Permission entries for the caller's PID, each matched by its "BarItemID" value.
     */
    private ArrayList<Map<String, String>> permission;
    private List<String> listTitle = new ArrayList<>();
    private List<Integer> listIco = new ArrayList<>();
    private List<Class> listClass = new ArrayList<>();

    /**
     * Set to 1 when a matching permission is found; it is reset before each search.
     */
    int have = 0;
    String BarItemID = "0";
    /**
     * Required BarItemID for each grid position, in the same order as listTitle, listIco and
     * listClass.
     */
    String[] item = {"13", "14", "15","37"};


    @Override
    public void initView() {
        setContentView(R.layout.aty_in_main);
        setTitle("入库");
        GridView gridView = (GridView) findViewById(R.id.gv_in);
        SecondGridAdapter adapter = new SecondGridAdapter(this, listTitle, listIco);
        gridView.setAdapter(adapter);

        String pid = getIntent().getStringExtra("PID");

        permission = Utils.permission(pid);

        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap opens only one screen.
        RxAdapterView.itemClicks(gridView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(final Integer i) {

                        if (listClass.get(i) != null) {


                            if (permission.size() == 0) {
                                AppContext.showToastShort("没有该模块访问权限！");
                            } else {
                                have = 0;
                                for (Map<String, String> map : permission) {
                                    // Example: tapping position 2 looks for an entry whose
                                    // BarItemID is "15".
                                    if (map.get("BarItemID").equals(item[i])) {
                                        have = 1;
                                        BarItemID = map.get("BarItemID");
                                    }
                                }
                                if (have == 0) {
                                    AppContext.showToastShort("没有该模块访问权限！");
                                } else {
                                    // Only the "预制票" entry gets the "wherefrom" extra "6"; the
                                    // others start with a bare intent.
                                    if (listTitle.get(i).equals("预制票")) {
                                        Intent intent = new Intent(InMainAty.this, listClass.get(i));
                                        intent.putExtra("wherefrom", "6");

                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(InMainAty.this, listClass.get(i));
                                        startActivity(intent);
                                    }


                                }
                            }
                        }

                    }
                });
    }

    /**
     * Order matters: index i in each of these lists must match item[i].
     */
    @Override
    public void initData() {

        listTitle.add("到车确认");
        listTitle.add("到车入库");
        listTitle.add("货差对比");
        listTitle.add("预制票");


        listIco.add(R.drawable.ico_in_confirm);//"到车确认"
        listIco.add(R.drawable.ico_in_in);//"到车入库"
        listIco.add(R.drawable.ico_in_compare);//"货差对比"
        listIco.add(R.drawable.ic_numscan);//扫载体

        listClass.add(InConfirmAty.class);
        listClass.add(PutStorageActivity.class);
        listClass.add(StorContrActivity.class);
        listClass.add(ScanActivity.class);//扫载体

    }

    @Override
    public String getPermissionsId() {
        return "20";
    }

    @Override
    public void onClick(View v) {

    }
}
