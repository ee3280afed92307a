package com.brareria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.pay.common.activity.ConsumeActivity;
import com.brareria.pay.common.activity.JieSuanhuWalletnumSDKPayActivity;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.PayUtil;
import com.brareria.pay.offline.YinlianFLActivity;
import com.brareria.pay.offline.beisao.PassiveScanActivity;
import com.brareria.pay.offline.zhusao.activity.CaptureActivity;
import com.brareria.pay.online.AlipayActivity;
import com.brareria.pay.online.AlipayAppActivity;
import com.brareria.pay.online.WXAppActivity;
import com.brareria.pay.online.YinLianQuickpassActivity;
import com.brareria.pay.online.YinlianOLActivity;
import com.brareria.wallet.wxapi.WXPayEntryActivity;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The payment module's other screens (Alipay, WeChat, UnionPay, settlement wallet, passive scan,
 * payment code), each opened by its PayUtil start with the order it passes: the gateway stand-in
 * issues each an unpaid order, and each screen goes on to its own unpaid end.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulePayScreensTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private String error;
    private String result;
    private final PayResultHandler.Callback callback = new PayResultHandler.Callback() {
        @Override
        public void getResult(String paymentjournal) {
            result = paymentjournal;
        }

        @Override
        public void getError(String message) {
            error = message;
        }
    };
    private Activity screen;

    private static ComPayOrder order(String subType) {
        ComPayOrder order = new ComPayOrder();
        order.setOrdernumber("CZ0001");
        order.setAmount("100");
        order.setBody("充值");
        order.setSubpaymenttypeid(subType);
        return order;
    }

    /** Opens the screen the host started (as screen) and returns the order the gateway issued to it. */
    private JsonObject open(Activity host, Class<? extends Activity> type) throws Exception {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        int before = orders().size();
        screen = Robolectric.buildActivity(type, next).setup().get();
        Idle.until(type.getSimpleName() + " got its order", () -> orders().size() > before);
        return orders().get(before).getAsJsonObject();
    }

    private JsonArray orders() {
        synchronized (backend.stub.data()) {
            JsonObject data = backend.stub.data();
            return data.has("gatewayOrders") ? data.getAsJsonArray("gatewayOrders").deepCopy() : new JsonArray();
        }
    }

    private static String dialogShown() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void eachPayScreenReachesItsOwnUnpaidEnd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 支付宝 app: the pay code goes to the Alipay SDK, which (Robolectric's clock under 3 s reads as a
        // repeated call) answers before going online; the screen shows that failure and reports it
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        PayUtil.payAlipayApp(host, order(""), callback);
        open(host, AlipayAppActivity.class);
        Idle.until("Alipay's answer shown", () -> "重复请求".equals(dialogShown()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 确定
        Idle.until("failure reported", () -> "重复请求".equals(error));
        // 支付宝 / 银联 online: the order's cashier page opens in the screen's page
        PayUtil.payZhifubao(host, order("12"), PayUtil.PAY_TYPE_ONLINE, callback);
        JsonObject alipay = open(host, AlipayActivity.class);
        WebView page = screen.findViewById(R.id.web_view);
        Idle.until("Alipay cashier", () -> alipay.get("qrcode").getAsString().equals(shadowOf(page).getLastLoadedUrl()));
        PayUtil.payYinlian(host, order(""), PayUtil.PAY_TYPE_ONLINE, callback);
        JsonObject unionPay = open(host, YinlianOLActivity.class);
        WebView unionPage = screen.findViewById(R.id.web_view);
        Idle.until("UnionPay cashier", () -> unionPay.get("compayurl").getAsString().equals(shadowOf(unionPage).getLastLoadedUrl()));
        // 云闪付: the UnionPay plugin is not installed, so the screen offers to install it
        PayUtil.payQuickpassApp(host, order(""), callback);
        open(host, YinLianQuickpassActivity.class);
        Idle.until("plugin prompt", () -> "检测银联支付控件apk，是否安装？".equals(dialogShown()));
        // 银联 / 微信 QR codes: the code is shown and the order query answers unpaid (待支付)
        PayUtil.payYinlian(host, order(""), PayUtil.PAY_TYPE_OFFLINE, callback);
        open(host, YinlianFLActivity.class);
        ImageView unionQr = screen.findViewById(R.id.code_qr);
        Idle.until("UnionPay code", () -> unionQr.getDrawable() != null);
        PayUtil.payWeixin(host, order("13"), PayUtil.PAY_TYPE_OFFLINE, callback);
        JsonObject weixin = open(host, PassiveScanActivity.class);
        ImageView weixinQr = screen.findViewById(R.id.code_qr);
        Idle.until("WeChat code", () -> weixinQr.getDrawable() != null);
        ComPayOrder asked = order("13");
        asked.setOrdernumber(weixin.get("ordernumber").getAsString());
        error = null;
        PayUtil.queryOrder(asked, callback);
        Idle.until("query answered", () -> error != null);
        assertEquals("待支付", error);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);   // 是否要取消支付？ 确定: the order goes back unpaid
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("order given back", () -> result != null);
        assertNull(new Gson().fromJson(result, ComPayOrder.class).getRespcode());
        // 微信 app: no WeChat appid in the order
        PayUtil.payWXApp(host, order(""), callback);
        Robolectric.buildActivity(WXAppActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals("参数错误", error);
        // WeChat's answer page opens on WeChat's intent; on another it waits
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();

        // 结算户钱包: the gateway's token opens the wallet on its order; the payer has no wallet there
        PayUtil.payJSHApp(host, order(""), "", "", "", callback);
        Idle.until("wallet opened", () -> shadowOf(host).peekNextStartedActivity() != null);
        JsonObject token = orders().get(orders().size() - 1).getAsJsonObject();
        Intent wallet = shadowOf(host).getNextStartedActivity();
        assertEquals(token.get("tokenid").getAsString(), wallet.getStringExtra("tokenid"));
        screen = Robolectric.buildActivity(JieSuanhuWalletnumSDKPayActivity.class, wallet).setup().get();
        TextView number = screen.findViewById(R.id.ordernumber);
        Idle.until("wallet order shown", () -> token.get("ordernumber").getAsString().equals(number.getText().toString()));
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_check_number)).setText("8888");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("没有获取到结算户", ShadowToast.getTextOfLatestToast());

        // 付款码: the typed code goes on to the reader's screen as a code payment (type 4)
        PayUtil.payZhifubao(host, order("16"), PayUtil.PAY_TYPE_OFFLINE, callback);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) capture.findViewById(R.id.et_auth_code)).setText("284512345678901234");
        capture.findViewById(R.id.confirm).performClick();
        Intent consume = shadowOf(capture).getNextStartedActivity();
        assertEquals(ConsumeActivity.class.getName(), consume.getComponent().getClassName());
        assertEquals(PayUtil.ACTION_TYPE_CONSUMESCANCODE, consume.getIntExtra("type", 0));
        assertTrue(((ComPayOrder) consume.getSerializableExtra("comPayOrder")).getPayextraparams().contains("284512345678901234"));
    }
}
