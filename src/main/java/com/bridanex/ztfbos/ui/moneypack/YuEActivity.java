/*
 * Shows the prepaid balance, the "YE" value from the Intent's "map" extra, formatted with grouping
 * and two decimals plus a yuan suffix. The screen is read-only and has no actions.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.common.MapUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class YuEActivity extends BaseActivity {
    @BindView(R.id.yu_e_tv)
    TextView yuETv;
    HashMap<String, String> mData;
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    @Override
    public void initView() {
        setContentView(R.layout.activity_yu_e);
        ButterKnife.bind(this);
        setTitle("预付款余额");
        mData = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        // A missing YE defaults to "0", which is shown as "0.00元". A non-numeric value makes
        // parseDouble throw.
        Double yuE = Double.parseDouble(MapUtils.getMapValue(mData, "YE", "0"));
        yuETv.setText(decimalFormat.format(yuE) + "元");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {

    }
}
