/*
 * A grid menu that opens the inbound and outbound lookup screens, gated by the user's permissions.
 * initData fills three index-aligned lists of title, icon and target class, and the grid's adapter
 * is given the same title and icon lists. The permission list comes from Utils.permission using
 * the PID passed in the intent. A tap at position i opens listClass[i] only when some permission
 * entry's BarItemID equals item[i]; otherwise it shows a "no access" toast.
 */
package com.bridanex.ztfbos.ui.query;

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
 * 查单主界面
 */
public class QueryMainAty extends BaseActivity {

    /**
     * listTitle, listIco and listClass are parallel: position i in the grid reads entry i of each.
     */
    private List<String> listTitle = new ArrayList<String>();
    private List<Integer> listIco = new ArrayList<Integer>();
    private List<Class> listClass = new ArrayList<Class>();
    private ArrayList<Map<String, String>> permission;

    /**
     * Reset to 0 on every tap and set to 1 when a matching permission is found.
     */
    int have = 0;
    /**
     * Holds the BarItemID of the last matching permission entry; the loop's local of the same name
     * shadows it, hence the qualified assignment.
     */
    String BarItemID = "0";
    /**
     * Required BarItemID per grid position: tapping position 1 needs an entry whose BarItemID is
     * "24".
     */
    String[] item = new String[]{"23","24","25"};

    @Override
    public void initView() {
        setContentView(R.layout.aty_query_main);
        setTitle("查单");

        GridView gv_query = findViewById(R.id.gv_query);
        // The adapter receives the same list objects that initData fills, not copies made here.
        SecondGridAdapter adapter = new SecondGridAdapter(this, listTitle, listIco);
        gv_query.setAdapter(adapter);

        String PID = getIntent().getStringExtra("PID");
        permission = Utils.permission(PID);


        RxAdapterView.itemClicks(gv_query)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (listClass.get(integer) != null) {
                            // An empty permission list is rejected before the loop, with the same
                            // toast as a failed match.
                            if (permission.size() == 0) {
                                AppContext.showToastShort("没有该模块访问权限！");
                            }else{
                                have = 0;
                                // The whole list is scanned with no early exit, so with duplicate
                                // matches the last one wins the recorded BarItemID.
                                for(Map<String,String> map: permission){
                                    String BarItemID = map.get("BarItemID");

                                    if(BarItemID.equals(item[integer])){
                                        have = 1;
                                        QueryMainAty.this.BarItemID = map.get("BarItemID");
                                    }
                                }
                                if(have == 0){
                                    AppContext.showToastShort("没有该模块访问权限！");
                                }else{
                                    Intent intent = new Intent(QueryMainAty.this, listClass.get(integer));
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void initData() {
        // Order matters: index 0 maps to the inbound screen and index 1 to the outbound screen in
        // all three lists.
        listTitle.add("进港指导");
        listTitle.add("出港指导");
        listIco.add(R.drawable.ico_query_in);
        listIco.add(R.drawable.ico_query_out);
        listClass.add(QueryArrivalPortAty.class);
        listClass.add(QueryLeavePortAty.class);
    }


    @Override
    public String getPermissionsId() {
        return "40";
    }

    @Override
    public void onClick(View v) {

    }
}
