package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.extended.ProjectOrder;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 55: the head code typed for an order line is uploaded (its first five characters) and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class BarCodeScanActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void uploadsTheHeadCodeOfTheOrderLine() throws Exception {
        backend.signIn("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarCodeScanActivity.class)
                .putExtra("order", new ProjectOrder(501, "PO20260001", "XS20260001", "KT35GW", "空调室内机"));
        BarCodeScanActivity activity = Robolectric.buildActivity(BarCodeScanActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.ed_good_code)).setText("AB123XYZ");
        activity.findViewById(R.id.btn_add).performClick();

        JsonObject order = backend.stub.data().getAsJsonArray("projectOrders").get(0).getAsJsonObject();
        Idle.until("head code stored", () -> order.has("HeadCode"));
        assertEquals("AB123", order.get("HeadCode").getAsString());
        Idle.until("screen closed", activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
