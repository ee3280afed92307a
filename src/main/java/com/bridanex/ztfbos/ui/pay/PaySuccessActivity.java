/*
 * Payment-success screen: it reads the order id and amount from the intent extras, shows the
 * amount, order number and the user's station name, and adds a toolbar Done action that closes
 * this screen and the confirmation screen.
 */
package com.bridanex.ztfbos.ui.pay;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.MoneyUtils;

public class PaySuccessActivity extends BaseActivity {
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.oder_nuber)
    TextView oder_nuber;
    @BindView(R.id.oder_postion)
    TextView oder_postion;
    @Override
    public void onClick(View v) {

    }

    String money, id;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_success);
        setTitle("支付结果");
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");

        // The amount extra is divided by 100 before display, so "150000" passes 1500.0 to
        // moneySplit, followed by the 元 suffix.
        double data =Double.parseDouble(money)/100;

        tv_money.setText(MoneyUtils.moneySplit(data) + " 元");
        oder_nuber.setText(id);
        oder_postion.setText(AppContext.getInstance().getUserInfo().getStationName());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("完成");
        toolbar_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySuccessActivity.this.finish();
                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return null;
    }
}
