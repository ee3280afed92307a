package com.bridanex.ztfbos.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.control.PayLogic;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 49: pay an order — the pay types come from the server, the order is created, the Huifu H5
 * page opens, and the result query finds the order unpaid: nothing is reported paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ComfirPayActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void anH5PaymentStaysUnpaid() throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent start = new Intent().putExtra("money", "100").putExtra(PayLogic.OPER_KEY, PayLogic.OPER_TYPE_CHONGZHI);
        ComfirPayActivity pay = Robolectric.buildActivity(ComfirPayActivity.class, start).setup().get();
        TextView firstType = pay.findViewById(R.id.pay_name_0);
        Idle.until("pay types shown", () -> firstType.getText().length() > 0);
        assertEquals("POS刷卡", firstType.getText().toString());
        assertEquals(PayLogic.PAY_TYPE_MOPS, pay.mPayType);   // the server's default (IfDel 1)

        pay.findViewById(R.id.pay_click_4).performClick();   // 微信扫码（汇付H5）, PayType 3
        pay.findViewById(R.id.money_ok).performClick();
        Idle.until("H5 page opened", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(RongHeResultActivity.class.getName(), web.getComponent().getClassName());
        String number = PayLogic.getInstance().getLastOderNumber();
        assertTrue(web.getStringExtra("url").endsWith("/huifu/cashier?order=" + number));
        JsonObject order = Idle.row(backend, "chargeRecords", "Ordernumber", number);
        assertEquals("3", order.get("PayType").getAsString());
        assertEquals("100.00", order.get("BankMoney").getAsString());

        RongHeResultActivity result = Robolectric.buildActivity(RongHeResultActivity.class, web).setup().get();
        result.findViewById(R.id.webButton).performClick();   // 查询支付结果
        Idle.until("status answered", () -> !result.getSearchStatus());
        assertFalse(result.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", Idle.row(backend, "chargeRecords", "Ordernumber", number).get("Status").getAsString());
    }
}
