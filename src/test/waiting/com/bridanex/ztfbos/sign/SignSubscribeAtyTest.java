package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** Job 35: 预约送货 — the lookup shows the consignee, the second tap books the delivery. */
@RunWith(RobolectricTestRunner.class)
public class SignSubscribeAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void looksUpConsigneeThenBooksDelivery() throws Exception {
        backend.signIn("10001");
        SignSubscribeAty activity = Robolectric.buildActivity(SignSubscribeAty.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.sub_ed_con)).setText("300000000001");
        activity.findViewById(R.id.sub_tv).performClick();
        TextView name = activity.findViewById(R.id.sub_tv_name);
        Idle.until("consignee shown", () -> name.getText().length() > 0);
        assertEquals("13900000002", ((TextView) activity.findViewById(R.id.sub_tv_phone)).getText().toString());
        activity.findViewById(R.id.sub_tv).performClick();
        Idle.until("booking stored", () -> Idle.row(backend, "waybills", "WaybillID", "300000000001").has("OrderSendTime"));
        assertEquals("", ((EditText) activity.findViewById(R.id.sub_ed_con)).getText().toString());
    }
}
