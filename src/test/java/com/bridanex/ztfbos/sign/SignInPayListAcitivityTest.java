package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 36: 签收支付记录 — the station's signed waybills with money, and their online payments. */
@RunWith(RobolectricTestRunner.class)
public class SignInPayListAcitivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsSignedWaybillWithItsPayment() throws Exception {
        backend.signIn("10001");
        SignInPayListAcitivity activity = Robolectric.buildActivity(SignInPayListAcitivity.class, new Intent()).setup().get();
        Idle.until("record loaded", () -> activity.dataAdapter.getDataList().size() > 0);
        assertEquals(1, activity.dataAdapter.getDataList().size());
        assertEquals("300000000006", activity.dataAdapter.getDataList().get(0).get("ConsignID"));
        assertEquals(1, activity.logic.total);
    }
}
