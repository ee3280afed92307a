package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 39: 货物拦截 — a whole-waybill interception is confirmed and stored. */
@RunWith(RobolectricTestRunner.class)
public class InterceptAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void interceptsWholeWaybill() throws Exception {
        backend.signIn("10001");
        InterceptAty activity = Robolectric.buildActivity(InterceptAty.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.intercept_ed)).setText("300000000004");
        activity.findViewById(R.id.intercept_btn).performClick();
        Idle.until("interception shown", () -> activity.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        assertEquals("需拦截件数：2", ((TextView) activity.findViewById(R.id.textTaskWaybillNum)).getText().toString());
        activity.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Idle.until("interception stored", () -> Idle.row(backend, "waybills", "WaybillID", "300000000004").has("InterceptTime"));
        assertEquals("1", Idle.row(backend, "waybills", "WaybillID", "300000000004").get("InterceptIfAll").getAsString());
        assertEquals(true, ((EditText) activity.findViewById(R.id.intercept_ed)).isEnabled());
    }
}
