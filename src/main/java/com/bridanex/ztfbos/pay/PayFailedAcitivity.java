/*
 * Shows the payment failure screen. initView sets the layout, adds a "完成" toolbar action that
 * closes this screen and asks AppManager to finish ComfirPayActivity, and shows the "desc" extra
 * in pay_desc when it is non-empty.
 */
package com.bridanex.ztfbos.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;

public class PayFailedAcitivity extends BaseActivity {

    String msg;
    TextView pay_desc;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_failed_acitivity);
        setTitle("支付结果");
        // Assigns the base class field mToolbar from this layout's toolbar.
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView toolbar_sum_right = (TextView)findViewById(R.id.toolbar_sum_right);
        toolbar_sum_right.setVisibility(View.VISIBLE);
        toolbar_sum_right.setText("完成");
        toolbar_sum_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Both this activity and ComfirPayActivity are targeted, not just this one.
                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
            }
        });
        msg = getIntent().getStringExtra("desc");
        // With an empty or missing "desc", pay_desc is never looked up and the layout's own text
        // stays.
        if(!TextUtils.isEmpty(msg)){
            pay_desc = findViewById(R.id.pay_desc);
            pay_desc.setText(msg);
        }
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
