/*
 * Payment-failure result screen: it sets the layout and title, shows the message passed in the
 * "desc" extra, and adds a toolbar Done action that closes both this screen and the confirmation
 * screen.
 */
package com.bridanex.ztfbos.ui.pay;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;

public class PayFailedAcitivity extends BaseActivity{

    TextView pay_desc;

    String msg;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_failed_acitivity);
        setTitle("支付结果");
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text= (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("完成");
        // The Done action finishes this screen and also asks AppManager to finish
        // ComfirPayActivity, so both screens leave together.
        toolbar_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayFailedAcitivity.this.finish();
                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
            }
        });
        msg=getIntent().getStringExtra("desc");

        // The description view is only looked up and filled when the extra is non-empty, so a
        // missing or blank message keeps the layout's own text.
        if(!TextUtils.isEmpty(msg)){
            pay_desc= (TextView) findViewById(R.id.pay_desc);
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
