/*
 * Withdrawal-failure result screen. initView sets the layout and title and shows a toolbar "done"
 * text. Tapping it finishes this screen and asks AppManager to finish any ComfirPayActivity. A
 * non-empty "desc" extra is shown in the description view.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.pay.ComfirPayActivity;

public class SettleMentFailedAcitivity extends BaseActivity {
    TextView pay_desc;
    String msg;
    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settlement_failed_acitivity);
        setTitle("提现结果");
        // Fills the inherited mToolbar from this layout.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("完成");
        toolbar_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
            }
        });
        msg=getIntent().getStringExtra("desc");
        // With a missing or empty "desc", as when CashMoneyActivity opens this screen, the
        // description view keeps its layout text.
        if(!TextUtils.isEmpty(msg)){
            pay_desc=(TextView)findViewById(R.id.pay_desc);
            pay_desc.setText(msg);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }
}
