/*
 * Shows the result of a completed payment: the amount and order id passed in the intent and the
 * logged-in user's station name. Its 完成 action closes this page and ComfirPayActivity, ending the
 * payment flow.
 */
package com.bridanex.ztfbos.pay;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.MoneyUtils;

public class PaySuccessActivity extends BaseActivity {
    TextView tv_money;
    TextView oder_nuber;
    TextView oder_postion;
    String money;
    String id;

    @Override
    public String getPermissionsId() {
        return null;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_success);
        tv_money=(TextView)findViewById(R.id.tv_money);
        oder_nuber=(TextView)findViewById(R.id.oder_nuber);
        oder_postion=(TextView)findViewById(R.id.oder_postion);

        setTitle("支付结果");
        id= getIntent().getStringExtra("id");
        money=getIntent().getStringExtra("money");
        // The money extra is in hundredths of a yuan: "1250" becomes 12.5 before moneySplit
        // formats it. A missing or non-numeric extra makes parseDouble throw here.
        tv_money.setText(MoneyUtils.moneySplit(Double.parseDouble(money)/100)+" 元");
        oder_nuber.setText(id);
        oder_postion.setText(AppContext.getInstance().getUserInfo().getStationName());

        mToolbar=(Toolbar)findViewById(R.id.tool_bar);
        TextView addTextView = (TextView) findViewById(R.id.action);
        addTextView.setVisibility(View.VISIBLE);
        addTextView.setText("完成");
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);//完成支付，结束支付流程
            }
        });
    }




    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
