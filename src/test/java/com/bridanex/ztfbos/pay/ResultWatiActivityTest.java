/*
 * Creates a QR order through the pay screen, then starts ResultWatiActivity on its own and
 * controls the stored order's Status to drive the page's repeated queries. The first answer finds
 * the order still processing, so the page must stay open. After the last chargeRecords row is set
 * to 2 and the main looper is advanced 15 seconds, the page must finish and the pay screen must
 * start PayFailedAcitivity.
 */
package com.bridanex.ztfbos.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.util.HttpUtil;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The QR payment's wait page (own start): it asks the server for the last order; an order still
 * processing (Status 0) keeps the page waiting for the next query, and a failed one (Status 2)
 * closes it and the pay screen shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultWatiActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void anOrderStillProcessingWaitsAndAFailedOneEndsOnThePayFailedScreen() throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent start = new Intent().putExtra("money", "100").putExtra(PayLogic.OPER_KEY, PayLogic.OPER_TYPE_CHONGZHI);
        ComfirPayActivity pay = Robolectric.buildActivity(ComfirPayActivity.class, start).setup().get();
        Idle.until("pay types shown", () -> pay.mPayType == PayLogic.PAY_TYPE_MOPS);
        pay.findViewById(R.id.pay_click_4).performClick();   // 微信扫码
        pay.findViewById(R.id.money_ok).performClick();
        Idle.until("order created", () -> shadowOf(pay).peekNextStartedActivity() != null);
        // The pay page intent is consumed here, so the later peek can only see the failure screen.
        shadowOf(pay).getNextStartedActivity();

        ResultWatiActivity wait = Robolectric.buildActivity(ResultWatiActivity.class).setup().get();
        // HttpUtil's static OkHttpClient is reached by reflection so the test can wait on its
        // dispatcher. Zero running calls means the status query has returned.
        Dispatcher http = ((OkHttpClient) ReflectionHelpers.getStaticField(HttpUtil.class, "client")).dispatcher();
        Idle.until("order status answered", () -> http.runningCallsCount() == 0);
        // Idling the main looper runs any callback the answer posted before the page's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("still processing", wait.isFinishing());

        JsonArray orders = backend.stub.data().getAsJsonArray("chargeRecords");
        // The last row is taken as the order this test created.
        orders.get(orders.size() - 1).getAsJsonObject().addProperty("Status", "2");   // 刷卡失败
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));            // the timer asks again
        Idle.until("order status answered", wait::isFinishing);
        Idle.until("failure shown", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PayFailedAcitivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
