/*
 * Shows a two-entry grid of charge queries, delivery cost and international quote, and opens the
 * matching activity when an entry is tapped. The title, icon and class lists are filled in the
 * same index order, so grid position i opens listClass entry i. Taps are throttled to one per
 * second.
 */
package com.bridanex.ztfbos.ui.charge;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.main.SecondGridAdapter;
import com.bridanex.ztfbos.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ChargeActivity extends BaseActivity{
    private ArrayList<Map<String, String>> permission;
    private List<String> listTitle = new ArrayList<>();
    private List<Integer> listIco = new ArrayList<>();
    private List<Class> listClass = new ArrayList<>();
    int have = 0;
    String BarItemID = "0";
    String[] item = {"28", "29"};

    @Override
    public void initView() {
        setContentView(R.layout.aty_charge);
        setTitle("费用查询");

        GridView gridView = (GridView) findViewById(R.id.charge_gv);
        // The adapter holds the title and icon lists themselves, which initData fills.
        SecondGridAdapter adapter = new SecondGridAdapter(this,listTitle, listIco);
        gridView.setAdapter(adapter);

        //获取权限
        String pid = getIntent().getStringExtra("PID");
        // Permission rows are looked up from the PID extra of the launching intent.
        permission = Utils.permission(pid);

        // throttleFirst passes only the first click in each one-second window and drops the rest.
        RxAdapterView.itemClicks(gridView)
                .throttleFirst(1,TimeUnit.SECONDS)//1秒内只允许点击一次
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The null check guards only null entries; a position past the list end
                        // would still throw.
                        if(listClass.get(integer)!=null) {
                            Intent intent = new Intent(ChargeActivity.this, listClass.get(integer));
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        //交货成本
        listTitle.add("交货成本");
        //国际报价
        listTitle.add("国际报价");

        listIco.add(R.drawable.ico_charge_de);
        listIco.add(R.drawable.ico_charge_iner);

        //交货成本
        listClass.add(DelicostActivity.class);
        //国际报价
        listClass.add(InterOfferActivity.class);
    }

    @Override
    public String getPermissionsId() {
        // Permission ID this screen reports to the base activity.
        return "80";
    }

    @Override
    public void onClick(View view) {

    }
}
