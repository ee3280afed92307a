package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.pay.ComfirPayActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 32: 签收 — look the waybill up, add a photo, sign; money due goes to the pay screen first. */
@RunWith(RobolectricTestRunner.class)
public class SignSignAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private SignSignAty activity;

    @Before
    public void start() throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(SignSignAty.class, new Intent()).setup().get();
    }

    /** Searches the number, then adds one photo through the picker as the add tile does. */
    private void lookUpWithPhoto(String waybill) throws Exception {
        ((EditText) activity.findViewById(R.id.et_sign_tm)).setText(waybill);
        activity.findViewById(R.id.ll_sign_sign).performClick();
        Idle.until("detail shown", () -> activity.findViewById(R.id.ll_sign_detail).getVisibility() == View.VISIBLE);
        activity.onItemClick(null, "default_add");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, 1004, Idle.pickedPhoto(activity));
        Thread.sleep(2100); // the sign button ignores a second tap within 2 s
        activity.findViewById(R.id.ll_sign_sign).performClick();
    }

    @Test
    public void signsWaybillAndStoresItsPhoto() throws Exception {
        lookUpWithPhoto("300000000001");
        Idle.until("photo path stored", () -> {
            JsonObject w = Idle.row(backend, "waybills", "WaybillID", "300000000001");
            return w.has("SignPics") && w.getAsJsonArray("SignPics").size() == 1;
        });
        JsonObject w = Idle.row(backend, "waybills", "WaybillID", "300000000001");
        assertEquals("李四", w.get("SignInName").getAsString());
        assertTrue(w.has("SignTime"));
    }

    @Test
    public void unpaidCashOnDeliveryOpensThePayScreen() throws Exception {
        lookUpWithPhoto("300000000002");
        Idle.until("pay screen", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ComfirPayActivity.class.getName());
        });
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("100.0", pay.getStringExtra("money"));
        assertEquals(PayLogic.OPER_TYPE_COD, pay.getStringExtra(PayLogic.OPER_KEY));
        assertTrue(!Idle.row(backend, "waybills", "WaybillID", "300000000002").has("SignTime"));
    }
}
