/*
 * Shows the settlement account balance passed in the Intent's "map" extra and guards entry to
 * CashMoneyActivity. A tap on the withdraw view passes only when the map exists, BindingStatus is
 * "1", and CurrentBalance plus YE is above zero. If so, the whole map is forwarded. Otherwise a
 * toast explains why. The activity observes the CashPackLogic singleton, but only
 * onSettlementSuccess acts, by closing the screen.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.control.CahsPackObserver;
import com.bridanex.ztfbos.ui.control.CashPackLogic;
import com.bridanex.ztfbos.util.common.MapUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SettlementActivity extends BaseActivity implements CahsPackObserver {
    @BindView(R.id.yu_e_tv)
    TextView yuETv;
    @BindView(R.id.tixian_click)
    TextView tiXian;
    HashMap<String, String> mData;
    /**
     * Groups thousands and fixes two decimals. For example, 1234.5 is shown as "1,234.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    @OnClick({R.id.tixian_click})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tixian_click:
                Intent intent = new Intent(this, CashMoneyActivity.class);
                // The Intent is built first but only started once every check passes.
                if (mData == null) {
                    AppContext.showToast("提现数据异常请重启app");
                    return;
                }
                // Any binding status other than "1" blocks withdrawal and shows the map's own
                // "msg" text.
                if (MapUtils.getMapValue(mData, "BindingStatus").equals("1")) {
                    Double currentBalance = Double.parseDouble(MapUtils.getMapValue(mData, "CurrentBalance", "0"));
                    Double yuE = Double.parseDouble(MapUtils.getMapValue(mData, "YE", "0"));
                    // Missing amounts count as "0". For example, CurrentBalance 0 with YE 0 gives
                    // the insufficient-assets toast, while -5 with 10 sums to 5 and passes.
                    if ((currentBalance + yuE) > 0) {
                        // CashMoneyActivity receives the same map under the same "map" key.
                        intent.putExtra("map", mData);
                        startActivity(intent);
                    } else {
                        AppContext.showToast("总资产金额不足,不能提现!");
                    }

                } else {
                    AppContext.showToast(MapUtils.getMapValue(mData, "msg"));
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settlement);
        ButterKnife.bind(this);
        setTitle("结算户余额");
        mData = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        yuETv.setText(decimalFormat.format(Double.parseDouble(MapUtils.getMapValue(mData, "CurrentBalance", "0"))) + "元");
        // Registered here and removed in finish() and onDestroy(), so the singleton stops calling back into a
        // closed screen.
        CashPackLogic.getInstance().addObserver(this);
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
    public void onCashPackInfoSuccess(Map<String, String> map) {

    }

    @Override
    public void onCashPackInfoFailed(String erro) {

    }

    @Override
    public void onSettlementSuccess(Map<String, String> map) {
        // Closing here also removes the observer, through the finish override.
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

    @Override
    protected void onDestroy() {
        CashPackLogic.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
