/*
 * Robolectric tests drive the delivery-booking screen against the TestBackend rule. The helper
 * opens the screen, types a waybill number and taps its one button. The same button first looks up
 * the consignee and, tapped again, books the delivery. Each test then polls with Idle.until,
 * because the lookup and the booking answer arrive asynchronously, and checks the screen, a toast
 * or the backend's stored waybill row.
 */
package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowToast;

/** 预约送货 — the lookup shows the consignee, the second tap books the delivery. */
@RunWith(RobolectricTestRunner.class)
public class SignSubscribeAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The launch intent comes from SignSignAtyTest.tapSignMenu with menu position 3. The click
     * only starts the lookup, so callers must wait for its result.
     */
    private SignSubscribeAty search(String waybill) throws Exception {
        SignSubscribeAty activity = Robolectric.buildActivity(SignSubscribeAty.class, SignSignAtyTest.tapSignMenu(backend, 3)).setup().get();
        ((EditText) activity.findViewById(R.id.sub_ed_con)).setText(waybill);
        activity.findViewById(R.id.sub_tv).performClick();
        return activity;
    }

    @Test
    public void looksUpConsigneeThenBooksDelivery() throws Exception {
        SignSubscribeAty activity = search("300000000001");
        TextView name = activity.findViewById(R.id.sub_tv_name);
        Idle.until("consignee shown", () -> name.getText().length() > 0);
        assertEquals("13900000002", ((TextView) activity.findViewById(R.id.sub_tv_phone)).getText().toString());
        // With a consignee now shown, this second tap on sub_tv books the delivery instead of
        // repeating the lookup.
        activity.findViewById(R.id.sub_tv).performClick();
        // the booked screen clears the number for the next one
        Idle.until("booking answered", () -> ((EditText) activity.findViewById(R.id.sub_ed_con)).getText().length() == 0);
        // The booking is proven on the backend side: the stored row for this WaybillID gains an
        // OrderSendTime field.
        assertEquals(true, Idle.row(backend, "waybills", "WaybillID", "300000000001").has("OrderSendTime"));
    }

    @Test
    public void unknownNumberFindsNoConsignee() throws Exception {
        SignSubscribeAty activity = search("399999999999");
        // For an unknown number the refusal comes only as a toast, and the name field stays empty.
        Idle.until("refusal shown", () -> "无查询记录!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) activity.findViewById(R.id.sub_tv_name)).getText().toString());
    }
}
