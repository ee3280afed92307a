/*
 * Shows the result of a successful withdrawal: the amount, the order number and the station name
 * from the current user info. The id and money extras are read on creation, and money must parse
 * as a double. The toolbar's 完成 text finishes this screen and asks AppManager to finish
 * ComfirPayActivity too, closing the payment flow in one tap.
 */
package com.bridanex.ztfbos.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.pay.ComfirPayActivity;
import com.bridanex.ztfbos.util.MoneyUtils;

public class SettleMentSuccessActivity extends BaseActivity {
    TextView tv_money, oder_nuber, oder_postion;
    String id, money;

    @Override
    public void initView() {
        setContentView(R.layout.activity_settlement_success);
        tv_money = (TextView) findViewById(R.id.tv_money);
        oder_nuber = (TextView) findViewById(R.id.oder_nuber);
        oder_postion = (TextView) findViewById(R.id.oder_postion);
        setTitle("提现结果");
        id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        // A missing or non-numeric money extra makes Double.parseDouble throw here, before the
        // order number and station are filled.
        tv_money.setText(MoneyUtils.moneySplit(Double.parseDouble(money)) + " 元");
        oder_nuber.setText(id);
        // Takes the station name from the user info held by AppContext, not from the intent.
        oder_postion.setText(AppContext.getInstance().getUserInfo().getStationName());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView right_text = (TextView) findViewById(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("完成");
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String getPermissionsId() {
        return null;
    }
}
