/*
 * Shows the settlement balance passed in through the intent extra "map" and gates the withdrawal
 * button, which opens CashMoneyActivity with that same map. The screen registers itself as an
 * observer of the CashPackLogic singleton. It closes when a settlement success is reported, and
 * its other observer callbacks do nothing.
 */
package com.bridanex.ztfbos.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.CahsPackObserver;
import com.bridanex.ztfbos.control.CashPackLogic;
import com.bridanex.ztfbos.util.common.MapUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SettlementActivity extends BaseActivity implements CahsPackObserver {

    TextView yuETv;
    TextView tiXian;
    HashMap<String, String> mData;

    @Override
    public String getPermissionsId() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Two decimals with grouping, so 12345.6 shows as 12,345.60.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    @Override
    public void initView() {
        setContentView(R.layout.activity_settlement);
        yuETv = (TextView) findViewById(R.id.yu_e_tv);
        tiXian = (TextView) this.findViewById( R.id.tixian_click);
        findViewById(R.id.tixian_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettlementActivity.this, CashMoneyActivity.class);
                // Withdrawal needs the intent data, a BindingStatus of "1", and a positive sum of
                // CurrentBalance and YE, each of which defaults to 0 when absent. For example, 0
                // and 50 give 50, so the withdrawal screen opens. An unbound account instead shows
                // the text in the map's msg field.
                if (mData == null) {
                    AppContext.showToast("提现数据异常请重启app");
                } else {
                    String status = MapUtils.getMapValue(mData, "BindingStatus");
                    if ("1".equals(status)) {
                        Double CurrentBalance = Double.parseDouble(MapUtils.getMapValue(mData, "CurrentBalance", "0"));
                        Double YE = Double.parseDouble(MapUtils.getMapValue(mData, "YE", "0"));
                        if ((CurrentBalance + YE) > 0) {
                            intent.putExtra("map", mData);
                            startActivity(intent);
                        } else {
                            AppContext.showToast("总资产金额不足,不能提现!");
                        }
                    } else {
                        String msg = MapUtils.getMapValue(mData, "msg");
                        AppContext.showToast(msg);
                    }
                }
            }
        });
        setTitle("结算户余额");
        // mData is read after the click listener is attached, but the listener reads it only on a
        // click, by which time it is set.
        mData = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        yuETv.setText(decimalFormat.format(Double.parseDouble(MapUtils.getMapValue(mData, "CurrentBalance", "0"))) + "元");
        // Registered here and removed in finish() or onDestroy(), so the observer lives as long as the screen.
        CashPackLogic.getInstance().addObserver(SettlementActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        CashPackLogic.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCashPackInfoSuccess(Map<String, String> map) {
    }

    @Override
    public void onCashPackInfoFailed(String error) {
    }

    @Override
    public void onSettlementSuccess(Map<String, String> map) {
        // Ends the screen once CashPackLogic reports a settlement success.
        finish();
    }

    @Override
    public void onSettlementFalied() {

    }
    @Override
    public void finish() {
        super.finish();
        CashPackLogic.getInstance().removeObserver(this);
    }
}
