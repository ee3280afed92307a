/*
 * Drives the recharge amount screen with a signed-in station. Pressing confirm before any amount
 * is picked starts nothing and toasts a prompt. After the three_money tile is picked, the confirm
 * press starts ComfirPayActivity carrying the amount as a string and the recharge operation type
 * under PayLogic.OPER_KEY.
 */
package com.bridanex.ztfbos.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.control.PayLogic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 充值 — a chosen amount opens the pay screen as a recharge of that amount; none chosen opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class PayMoneyActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void theChosenAmountGoesToThePayScreen() {
        backend.signIn("10001");
        PayMoneyActivity activity = Robolectric.buildActivity(PayMoneyActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.money_ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The toast is only posted once the main looper runs, so the looper is idled before the
        // latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.three_money).performClick();
        activity.findViewById(R.id.money_ok).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComfirPayActivity.class.getName(), pay.getComponent().getClassName());
        // The three_money tile is expected to yield 3000, passed as a string extra rather than a
        // number.
        assertEquals("3000", pay.getStringExtra("money"));
        assertEquals(PayLogic.OPER_TYPE_CHONGZHI, pay.getStringExtra(PayLogic.OPER_KEY));
    }
}
