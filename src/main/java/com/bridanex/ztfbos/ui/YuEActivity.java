/*
 * Shows the prepayment balance (YE) from the intent extra "map" as a grouped two-decimal amount
 * followed by 元; the screen has no other behaviour.
 */
package com.bridanex.ztfbos.ui;

import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.common.MapUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class YuEActivity extends BaseActivity {

    TextView yuETv;
    HashMap<String, String> mData;
    @Override
    public String getPermissionsId() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    @Override
    public void initView() {
        setContentView(R.layout.activity_yu_e);
        yuETv = (TextView) findViewById(R.id.yu_e_tv);
        setTitle("预付款余额");
        mData = (HashMap<String, String> ) getIntent().getSerializableExtra("map");
        // A missing YE is read as "0", so the screen shows 0.00元; a value of 1234.5 shows as
        // 1,234.50元.
        Double yu_e = Double.parseDouble(MapUtils.getMapValue(mData,"YE","0"));
        yuETv.setText(decimalFormat.format(yu_e) + "元");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
    }
}
