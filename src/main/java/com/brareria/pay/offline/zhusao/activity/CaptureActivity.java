/*
 * Screen that takes a customer's payment code and passes the order on for a code-based consume. It
 * reads the order from the incoming Intent. On confirm it stores the trimmed code as authcode in
 * the order's extra parameters, opens ConsumeActivity with the order and the scan-code action
 * type, and closes itself.
 */
package com.brareria.pay.offline.zhusao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.brareria.pay.R;
import com.brareria.pay.common.activity.ConsumeActivity;
import com.brareria.pay.common.activity.PayBaseActivity;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.PayUtil;
import com.brareria.pay.common.utils.ToastUtil;

/**
 * 主扫：取得顾客的付款码后，以付款码消费（ConsumeActivity 的 type 4）
 */
public class CaptureActivity extends PayBaseActivity {

    private ComPayOrder payOrder;
    private EditText authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_capture);
        initToolbar((Toolbar) findViewById(R.id.tool_bar), R.string.gather_code);
        // May be null when the extra is missing; onCode then refuses to proceed.
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
        authCode = findViewById(R.id.et_auth_code);
        findViewById(R.id.confirm).setOnClickListener(v -> onCode(authCode.getText().toString().trim()));
    }

    /** 付款码（扫描或输入） */
    private void onCode(String code) {
        if (TextUtils.isEmpty(code) || payOrder == null) {
            ToastUtil.shortToast("请扫描或输入付款码");
            return;
        }
        JSONObject extra = new JSONObject();
        extra.put("authcode", code);
        // Replaces any earlier extra parameters; for the code 1234 the value becomes
        // {"authcode":"1234"}.
        payOrder.setPayextraparams(extra.toJSONString());
        Intent intent = new Intent(this, ConsumeActivity.class);
        intent.putExtra("comPayOrder", payOrder);
        intent.putExtra("type", PayUtil.ACTION_TYPE_CONSUMESCANCODE);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack once the consume screen opens.
        finish();
    }
}
