package com.brareria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.brareria.pay.common.activity.ConsumeActivity;
import com.brareria.pay.common.activity.JieSuanhuWalletnumSDKPayActivity;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.PayUtil;
import com.brareria.pay.offline.zhusao.activity.CaptureActivity;
import com.brareria.wallet.wxapi.WXPayEntryActivity;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The payment module's other screens (Alipay, WeChat, UnionPay, settlement wallet, passive scan,
 * payment code), each opened by its PayUtil start with the order it passes: none takes money from
 * the gateway stand-in — each reports its failure to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulePayScreensTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private boolean failed;
    private String error;
    private String result;
    private final PayResultHandler.Callback callback = new PayResultHandler.Callback() {
        @Override
        public void getResult(String paymentjournal) {
            result = paymentjournal;
        }

        @Override
        public void getError(String message) {
            failed = true;
            error = message;
        }
    };

    private static ComPayOrder order(String subType) {
        ComPayOrder order = new ComPayOrder();
        order.setOrdernumber("CZ0001");
        order.setAmount("100");
        order.setBody("充值");
        order.setSubpaymenttypeid(subType);
        return order;
    }

    /** Opens what the host started and confirms its failure dialog; the callback must have the failure. */
    private void refused(Activity host) throws Exception {
        Intent next = shadowOf(host).getNextStartedActivity();
        failed = false;
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        Idle.until(next.getComponent().getShortClassName() + " refused", () -> failed
                || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        if (!failed) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 确定
            Idle.until(next.getComponent().getShortClassName() + " reported", () -> failed);
        }
        assertNull(result);
    }

    @Test
    public void eachPayScreenStartsAndNoneIsPaid() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayUtil.payZhifubao(host, order("12"), PayUtil.PAY_TYPE_ONLINE, callback);
        refused(host);                                                   // AlipayActivity
        PayUtil.payAlipayApp(host, order(""), callback);
        refused(host);                                                   // AlipayAppActivity
        PayUtil.payWXApp(host, order(""), callback);
        refused(host);                                                   // WXAppActivity: no WeChat appid
        assertEquals("参数错误", error);
        PayUtil.payQuickpassApp(host, order(""), callback);
        refused(host);                                                   // YinLianQuickpassActivity
        PayUtil.payYinlian(host, order(""), PayUtil.PAY_TYPE_ONLINE, callback);
        refused(host);                                                   // YinlianOLActivity
        PayUtil.payYinlian(host, order(""), PayUtil.PAY_TYPE_OFFLINE, callback);
        refused(host);                                                   // YinlianFLActivity
        PayUtil.payWeixin(host, order("13"), PayUtil.PAY_TYPE_OFFLINE, callback);
        refused(host);                                                   // PassiveScanActivity
        // 结算户钱包, with what payJSHApp passes once the gateway gave a token: the order is not found
        Robolectric.buildActivity(JieSuanhuWalletnumSDKPayActivity.class, new Intent().putExtra("comPayOrder", order(""))
                .putExtra("tokenid", "T1").putExtra("appid", "").putExtra("session", "").putExtra("key", "")).setup();
        Idle.until("wallet order refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(result);
        // WeChat's answer page opens on WeChat's intent; on another it waits
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();

        // 付款码: the typed code goes on to the reader's screen as a code payment (type 4)
        PayUtil.payZhifubao(host, order("16"), PayUtil.PAY_TYPE_OFFLINE, callback);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) capture.findViewById(R.id.et_auth_code)).setText("284512345678901234");
        capture.findViewById(R.id.confirm).performClick();
        Intent consume = shadowOf(capture).getNextStartedActivity();
        assertEquals(ConsumeActivity.class.getName(), consume.getComponent().getClassName());
        assertEquals(4, consume.getIntExtra("type", 0));
        assertTrue(((ComPayOrder) consume.getSerializableExtra("comPayOrder")).getPayextraparams().contains("284512345678901234"));
    }
}
