/*
 * Reaches the entry screen through the work-order menu and waits for its complaint subjects to
 * load. It then fills the form, submits it and reads the stub's workOrders data. pick opens a
 * field's popup and clicks an item in it through PopupHelperKt. A well-formed waybill creates an
 * order and closes the screen. A badly formed one is stopped with a toast before anything is
 * stored.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.PopupHelperKt;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 工单录入 — a complaint order entered on the handheld is created on the order server. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderInActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** 工单管理 → 工单录入, with the complaint types loaded from the order server. */
    private WorkOrderInActivity openEntry() throws Exception {
        backend.signIn("10001");
        WorkOrderMainActivity main = Robolectric.buildActivity(WorkOrderMainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv_wo);
        // The grid's item 0 starts the entry screen, as the class assert shows. No view is needed
        // for the click.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkOrderInActivity.class.getName(), next.getComponent().getClassName());
        WorkOrderInActivity entry = Robolectric.buildActivity(WorkOrderInActivity.class, next).setup().get();
        // orderSubjectInfo is private, so it is read by reflection. It is non-null once the
        // complaint types have arrived.
        Idle.until("complaint types loaded", () -> ReflectionHelpers.getField(entry, "orderSubjectInfo") != null);
        return entry;
    }

    /** Picks the item at this position in the list the field pops up. */
    private static void pick(WorkOrderInActivity entry, int field, int position) {
        entry.findViewById(field).performClick();
        // Runs the click's posted work so the popup is showing before it is used.
        ShadowLooper.idleMainLooper();
        // The assert fails unless performItemClick on the popup just shown reports the click as
        // handled.
        assertTrue(PopupHelperKt.getPopup().performItemClick(position));
    }

    @Test
    public void createsTheComplaintOrderOnTheOrderServer() throws Exception {
        WorkOrderInActivity entry = openEntry();
        ((EditText) entry.findViewById(R.id.et_waybill)).setText("880000000003");
        // Position 1 of the types and position 0 of its items give the codes TS02 and TS0201
        // asserted below.
        pick(entry, R.id.et_complaint_type, 1);
        pick(entry, R.id.et_complaint_project, 0);
        ((EditText) entry.findViewById(R.id.et_content)).setText("外箱受潮");
        entry.findViewById(R.id.btn_insert).performClick();

        // Idle.row stays null until the stub holds the order, so it serves as the wait condition.
        Idle.until("order created", () -> Idle.row(backend, "workOrders", "ConsignCode", "880000000003") != null);
        JsonObject order = Idle.row(backend, "workOrders", "ConsignCode", "880000000003");
        assertEquals("TS02", order.get("FirstOrderSubjectCode").getAsString());
        assertEquals("TS0201", order.get("SecondOrderSubjectCode").getAsString());
        // The requester name and unit code are not typed on the form, so the screen supplies them
        // itself.
        assertEquals("张三", order.get("PleaseUserName").getAsString());
        assertEquals("2001", order.get("CreateUnitCode").getAsString());
        Idle.until("screen closed", entry::isFinishing);
    }

    @Test
    public void aWaybillNumberOfNoKnownFormIsRefused() throws Exception {
        WorkOrderInActivity entry = openEntry();
        ((EditText) entry.findViewById(R.id.et_waybill)).setText("12345");
        entry.findViewById(R.id.btn_insert).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确运单号", ShadowToast.getTextOfLatestToast());
        // There are still only the two seeded orders, so the refused number never reached the
        // server.
        assertEquals(2, backend.stub.data().getAsJsonArray("workOrders").size());
        assertFalse(entry.isFinishing());
    }
}
