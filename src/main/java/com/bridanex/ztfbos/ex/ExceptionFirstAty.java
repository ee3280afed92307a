/*
 * Shows a grid of three entries, each with a title and an icon, and opens the activity linked to
 * the tapped cell. The lists listTitle, listIco and listClass run in parallel: index i in each
 * describes the same cell. The adapter holds the title and icon lists, and the click handler reads
 * listClass at the tapped position. For that reason, all three lists must be filled in the same
 * order.
 */
package com.bridanex.ztfbos.ex;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.main.SecondGridAdapter;
import com.bridanex.ztfbos.ui.InterceptAty;
import com.bridanex.ztfbos.util.IntentUtils;
import com.bridanex.ztfbos.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExceptionFirstAty extends BaseActivity {
    private GridView exceptionFirstGv;
    private List<String> listTitle = new ArrayList<>();
    private List<Integer> listIco = new ArrayList<>();
    private List<Class> listClass = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_exception_first_aty);
        setTitle(getString(R.string.abnormal));
        exceptionFirstGv = (GridView) findViewById(R.id.exceptionfirst_gv);
        SecondGridAdapter adapter = new SecondGridAdapter(this, listTitle, listIco);
        exceptionFirstGv.setAdapter(adapter);
        getIntent().getStringExtra("PID");

        // throttleFirst passes on the first tap and drops any further taps for one second, so a
        // quick double tap starts the target only once. The tap position is used directly as an
        // index into listClass.
        RxAdapterView.itemClicks(exceptionFirstGv).throttleFirst(1, TimeUnit.SECONDS).subscribe(position -> {
            Intent intent = new Intent(this, listClass.get(position));
            LogUtil.e(ExceptionFirstAty.class.getSimpleName(),listClass.get(position).toString());
            IntentUtils.startActivity(this,intent);
        });

    }

    @Override
    public void initData() {
        listTitle.add(getString(R.string.entry_exception));
        listTitle.add(getString(R.string.cargo_interception));
        listTitle.add(getString(R.string.exception_handling));

        listIco.add(R.mipmap.ico_main_ex);
        listIco.add(R.mipmap.ico_lanjie);
        listIco.add(R.mipmap.ico_deal_ex);

        // The position of each class must match its title and icon above, because a click at
        // position i opens listClass.get(i).
        listClass.add(ExRegActivity.class);
        listClass.add(InterceptAty.class);
        listClass.add(ExceptionDealListActivity.class);
    }

    @Override
    public String getPermissionsId() {
        // The permission identifier that BaseActivity reads through this override.
        return "60";
    }

    @Override
    public void onClick(View v) {

    }

}
