/*
 * Two Robolectric tests run against the TestBackend stub, each after signing in as user 10001. One
 * opens BarCodeScanActivity with a ProjectOrder in the "order" extra and types a code. It checks
 * that the stub's first projectOrders entry gains a HeadCode and that the screen finishes. The
 * other searches BarCodeInputActivity by a date range, taps the single listed line and checks that
 * the ProjectOrder handed to the next screen is that line.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The station's order lines are found by date; the head code typed for a line is uploaded (its first five characters). */
@RunWith(RobolectricTestRunner.class)
public class BarCodeScanActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void uploadsTheHeadCodeOfTheOrderLine() throws Exception {
        backend.signIn("10001");
        // BarCodeScanActivity reads the line it works on from the "order" extra, so the order is
        // built here and not fetched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarCodeScanActivity.class)
                .putExtra("order", new ProjectOrder(501, "PO20260001", "XS20260001", "KT35GW", "空调室内机"));
        BarCodeScanActivity activity = Robolectric.buildActivity(BarCodeScanActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.ed_good_code)).setText("AB123XYZ");
        activity.findViewById(R.id.btn_add).performClick();

        // This is the JSON object held in the stub's data, not a snapshot, so the poll below sees
        // HeadCode as soon as the upload stores it.
        JsonObject order = backend.stub.data().getAsJsonArray("projectOrders").get(0).getAsJsonObject();
        Idle.until("head code stored", () -> order.has("HeadCode"));
        // The typed "AB123XYZ" is cut to its first five characters, "AB123".
        assertEquals("AB123", order.get("HeadCode").getAsString());
        Idle.until("screen closed", activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findsTheStationsOrderLinesOfTheDaysChosen() throws Exception {
        backend.signIn("10001");
        BarCodeInputActivity input = Robolectric.buildActivity(BarCodeInputActivity.class).setup().get();
        ((TextView) input.findViewById(R.id.tv_date)).setText("2026-12-01至2026-12-15");
        input.findViewById(R.id.btn_search).performClick();
        RecyclerView lines = input.findViewById(R.id.recycler);
        Idle.until("order lines listed", () -> lines.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without these calls. The 480x800 size just gives the row
        // room.
        lines.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 480, 800);
        lines.getChildAt(0).performClick();
        // The tapped line goes on to the next screen as a ProjectOrder under "order".
        ProjectOrder order = shadowOf(input).getNextStartedActivity().getParcelableExtra("order");
        assertEquals("PO20260001", order.getOrderNo());
    }
}
