/*
 * Shows the message of a failed withdrawal and lets the user close the payment flow. The message
 * comes from the "desc" extra. The toolbar's 完成 text finishes this screen and asks AppManager to
 * finish ComfirPayActivity too, so both close together.
 */
package com.bridanex.ztfbos.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.pay.ComfirPayActivity;

public class SettleMentFailedAcitivity extends BaseActivity {
    TextView pay_desc;
    String msg;

    @Override
    public void initView() {
        setContentView(R.layout.activity_settlement_failed_acitivity);
        setTitle("提现结果");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView finish = (TextView) findViewById(R.id.right_text);
        finish.setVisibility(View.VISIBLE);
        finish.setText("完成");
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
            }
        });

        msg = getIntent().getStringExtra("desc");
        // With no desc extra, pay_desc is never bound and the layout keeps its own text.
        if (!TextUtils.isEmpty(msg)) {
            pay_desc = (TextView) findViewById(R.id.pay_desc);
            pay_desc.setText(msg);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }
}
