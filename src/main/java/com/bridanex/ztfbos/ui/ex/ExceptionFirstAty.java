/*
 * Shows a grid of two exception screens, one for entering an exception and one for intercepting
 * goods, and opens the tapped one only if the user holds the matching permission. initData fills
 * three parallel lists that share one index: titles, icons and target activities. The click
 * handler uses that index to find the required BarItemID in item. It then searches the permission
 * maps that Utils.permission returned for the PID passed in the intent; with no match, or an empty
 * permission list, it shows a toast instead.
 */
package com.bridanex.ztfbos.ui.ex;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.main.SecondGridAdapter;
import com.bridanex.ztfbos.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 异常Aty
 */
public class ExceptionFirstAty extends BaseActivity {
    private GridView exceptionfirst_gv;
    private List<String> listTitle = new ArrayList<>();
    private List<Integer> listIco = new ArrayList<>();
    private List<Class> listClass = new ArrayList<>();
    private ArrayList<Map<String, String>> permission;
    int have = 0;
    String BarItemID = "0";
    /**
     * BarItemID values required for grid positions 0 and 1, so item[i] must stay aligned with the
     * i-th entries of listTitle, listIco and listClass.
     */
    String[] item = {"26", "27"};

    @Override
    public void initView() {
        setContentView(R.layout.activity_exception_first_aty);
        setTitle("异常");
        exceptionfirst_gv = (GridView) findViewById(R.id.exceptionfirst_gv);
        // The adapter is given the same list instances that initData fills, so whatever those
        // lists hold is what the grid displays.
        SecondGridAdapter adapter = new SecondGridAdapter(this, listTitle, listIco);
        exceptionfirst_gv.setAdapter(adapter);
        String pid = getIntent().getStringExtra("PID");
        permission = Utils.permission(pid);
        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // opens one screen rather than two.
        RxAdapterView.itemClicks(exceptionfirst_gv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (listClass.get(integer) != null) {
                            if (permission.size() == 0) {
                                AppContext.showToastShort("没有该模块访问权限！");
                            } else {
                                // Reset on every click; otherwise a grant found on an earlier
                                // click would let a later, unpermitted item through.
                                have = 0;
                                for (Map<String, String> map : permission) {
                                    if (map.get("BarItemID").equals(item[integer])) {
                                        have = 1;
                                        BarItemID = map.get("BarItemID");
                                    }
                                }
                                if (have == 0) {
                                    AppContext.showToastShort("没有该模块访问权限！");
                                } else {
                                    Intent intent = new Intent(ExceptionFirstAty.this, listClass.get(integer));
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initData() {
        listTitle.add("录入异常");
        listTitle.add("货物拦截");
        listIco.add(R.drawable.ico_main_ex);
        listIco.add(R.drawable.ico_lanjie);
        listClass.add(ExceptionNewAty.class);
        listClass.add(InterceptAty.class);
    }

    @Override
    public String getPermissionsId() {
        return "60";
    }
}
