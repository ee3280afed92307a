package com.bridanex.ztfbos.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.control.PayObserver;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pay an order — the pay types come from the server, the order is created, the Huifu pay
 * page (微信支付's pay_info, the H5 type's pay_url) opens, and the result query finds the order unpaid:
 * nothing is reported paid; once the stored order is paid the query leads to the success screen;
 * 账户余额 for a 到付 order.
 */
@RunWith(RobolectricTestRunner.class)
public class ComfirPayActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void aWeixinPaymentStaysUnpaid() throws Exception {
        ComfirPayActivity pay = openPay(PayLogic.OPER_TYPE_CHONGZHI, "pay_name_0", "POS刷卡");
        assertEquals(PayLogic.PAY_TYPE_MOPS, pay.mPayType);   // the server's default (IfDel 1)
        RongHeResultActivity result = payOnPage(pay, R.id.pay_click_1, "8");   // 微信支付
        result.findViewById(R.id.webButton).performClick();   // 查询支付结果
        Idle.until("status answered", () -> !result.getSearchStatus());
        assertFalse(result.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        String number = PayLogic.getInstance().getLastOderNumber();
        assertEquals("0", Idle.row(backend, "chargeRecords", "Ordernumber", number).get("Status").getAsString());
    }

    /** The order paid (set by the test: the stand-in never pays): the result query opens the success screen. */
    @Test
    public void aPaidOrderLeadsToTheSuccessScreen() throws Exception {
        ComfirPayActivity pay = openPay(PayLogic.OPER_TYPE_CHONGZHI, "pay_name_0", "POS刷卡");
        RongHeResultActivity result = payOnPage(pay, R.id.pay_click_4, "3");   // 微信扫码（汇付H5）
        String number = PayLogic.getInstance().getLastOderNumber();
        synchronized (backend.stub.data()) {
            Idle.row(backend, "chargeRecords", "Ordernumber", number).addProperty("Status", "1");
        }
        result.findViewById(R.id.webButton).performClick();
        Idle.until("success screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(number, success.getStringExtra("id"));
        assertTrue(result.isFinishing());
        assertTrue(pay.isFinishing());
    }

    /** 账户余额 (offered for 到付 only): after the deduction the caller is told "系统扣款" and the screen closes. */
    @Test
    public void aDaofuOrderIsPaidFromTheAccountBalance() throws Exception {
        ComfirPayActivity pay = openPay(PayLogic.OPER_TYPE_DAOFU, "pay_name_3", "账户余额");
        List<String> told = new ArrayList<>();
        PayObserver caller = new PayObserver() {   // as the sign screen that opened it
            public void notifyPaySuccess(String msg) { told.add(msg); }
            public void notifyPayFalied(String msg) { }
            public void notifyGetPayOder(String msg) { }
        };
        PayLogic.getInstance().addObserver(caller);
        pay.findViewById(R.id.pay_click_3).performClick();
        assertEquals(PayLogic.PAY_TYPE_SYSTEM, pay.mPayType);
        pay.findViewById(R.id.money_ok).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PayLogic.getInstance().removeObserver(caller);
        assertEquals(Collections.singletonList("系统扣款"), told);
        assertTrue(pay.isFinishing());
    }

    /** The pay screen as 充值/签收 start it, its pay types shown. */
    private ComfirPayActivity openPay(String operType, String nameId, String name) throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent start = new Intent().putExtra("money", "100").putExtra(PayLogic.OPER_KEY, operType).putExtra("id", "YD100200300");
        ComfirPayActivity pay = Robolectric.buildActivity(ComfirPayActivity.class, start).setup().get();
        TextView type = pay.findViewById(pay.getResources().getIdentifier(nameId, "id", pay.getPackageName()));
        Idle.until("pay types shown", () -> type.getText().length() > 0);
        assertEquals(name, type.getText().toString());
        return pay;
    }

    /** The chosen Huifu type: the order created, its pay page (number and amount) shown in RongHeResultActivity. */
    private RongHeResultActivity payOnPage(ComfirPayActivity pay, int typeRow, String payType) throws Exception {
        pay.findViewById(typeRow).performClick();
        pay.findViewById(R.id.money_ok).performClick();
        Idle.until("pay page opened", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(RongHeResultActivity.class.getName(), web.getComponent().getClassName());
        String number = PayLogic.getInstance().getLastOderNumber();
        JsonObject order = Idle.row(backend, "chargeRecords", "Ordernumber", number);
        assertEquals(payType, order.get("PayType").getAsString());
        assertEquals("100.00", order.get("BankMoney").getAsString());
        RongHeResultActivity result = Robolectric.buildActivity(RongHeResultActivity.class, web).setup().get();
        String page = shadowOf((WebView) result.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains(number) && page.contains("100.00"));
        return result;
    }
}
