/*
 * Shows the result screen after a withdrawal. initView reads the order id and the amount from the
 * launching Intent, shows the amount through MoneyUtils.moneySplit with a yuan suffix, and shows
 * the station name from the current user info. The toolbar text action closes this screen and also
 * asks AppManager to finish ComfirPayActivity.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.pay.ComfirPayActivity;
import com.bridanex.ztfbos.util.MoneyUtils;

public class SettleMentSuccessActivity extends BaseActivity {
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.oder_nuber)
    TextView oder_nuber;
    @BindView(R.id.oder_postion)
    TextView oder_postion;
    String id;
    String money;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settlement_success);
        setTitle("提现结果");
        // Binding has to follow setContentView, because the annotated views only exist once the
        // layout has been inflated.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        // The "money" extra must be present and numeric. parseDouble throws otherwise, before any
        // view is filled.
        double doubleMoney = Double.parseDouble(money);
        tv_money.setText(MoneyUtils.moneySplit(doubleMoney) + " 元");
        oder_nuber.setText(id);
        oder_postion.setText(AppContext.getInstance().getUserInfo().getStationName());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("完成");
        toolbar_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing ComfirPayActivity as well means the back stack does not return to the
                // payment confirmation screen.
                SettleMentSuccessActivity.this.finish();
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
