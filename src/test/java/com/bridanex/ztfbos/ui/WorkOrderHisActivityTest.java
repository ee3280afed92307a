/*
 * Loads the history screen for account 10001. Once the RecyclerView has laid out its row, it
 * checks that single order's fields.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The history lists only the orders of the user's unit, with subject names for the codes. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderHisActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsTheUnitsOrdersWithSubjectNames() throws Exception {
        backend.signIn("10001");
        WorkOrderHisActivity his = Robolectric.buildActivity(WorkOrderHisActivity.class).setup().get();
        RecyclerView recycler = his.findViewById(R.id.recycler);
        // The adapter may still be null while loading, so it is checked before counting. One row
        // means only the unit's order came back.
        Idle.until("history loaded", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1);
        // Without measure and layout the RecyclerView has no child views; this gives getChildAt(0)
        // a row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        View row = recycler.getChildAt(0);
        assertEquals("880000000001", ((TextView) row.findViewById(R.id.tv_waybill_content)).getText().toString());
        // Type and item show names rather than codes, so the screen has resolved the codes to
        // subject names.
        assertEquals("货物投诉", ((TextView) row.findViewById(R.id.tv_complaint_type_content)).getText().toString());
        assertEquals("货物破损", ((TextView) row.findViewById(R.id.tv_complaint_project_content)).getText().toString());
        assertEquals("已处理", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
    }
}
