/*
 * Tests the waybill interception screen against the TestBackend rule; before each test, user 10001
 * is signed in and a new screen is built. lookUp types a number and presses search. confirm
 * presses submit and accepts the dialog. It then waits for the backend row to gain InterceptTime
 * and for the input field to be enabled again. The tests cover a whole-waybill interception, one
 * by listed pieces and a refusal.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 货物拦截 — a waybill is looked up and its interception confirmed, whole or by pieces. */
@RunWith(RobolectricTestRunner.class)
public class InterceptAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private InterceptAty activity;

    @Before
    public void start() {
        backend.signIn("10001");
        activity = Robolectric.buildActivity(InterceptAty.class, new Intent()).setup().get();
    }

    private void lookUp(String waybill) {
        ((EditText) activity.findViewById(R.id.intercept_ed)).setText(waybill);
        activity.findViewById(R.id.intercept_btn).performClick();
    }

    private void confirm(String waybill) throws InterruptedException {
        activity.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Idle.until("interception stored", () -> Idle.row(backend, "waybills", "WaybillID", waybill).has("InterceptTime"));
        // The second wait ties confirm's return to the screen's reset as well as to the stored
        // row.
        Idle.until("screen cleared", () -> activity.findViewById(R.id.intercept_ed).isEnabled());
    }

    @Test
    public void interceptsWholeWaybill() throws Exception {
        // The data object's monitor is held while the row is renamed, so code locking the same
        // object never sees it half-changed.
        synchronized (backend.stub.data()) { // a waybill under a new-format number (F + 11 digits)
            // The existing row for 300000000004 is renamed, so the lookup below finds it only
            // under the new number.
            Idle.row(backend, "waybills", "WaybillID", "300000000004").addProperty("WaybillID", "F00000000004");
        }
        lookUp("F00000000004");
        Idle.until("interception shown", () -> activity.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        assertEquals("需拦截件数：2", ((TextView) activity.findViewById(R.id.textTaskWaybillNum)).getText().toString());
        confirm("F00000000004");
        // The whole-waybill path is expected to store InterceptIfAll as 1.
        assertEquals("1", Idle.row(backend, "waybills", "WaybillID", "F00000000004").get("InterceptIfAll").getAsString());
    }

    @Test
    public void interceptsTheListedPiecesOfAWaybill() throws Exception {
        lookUp("300000000005");
        Idle.until("pieces asked", () -> activity.findViewById(R.id.constraintLayoutSectionIntercept).getVisibility() == View.VISIBLE);
        EditText piece = activity.findViewById(R.id.editInputSubNumber);
        for (String sub : new String[]{"300000000005001", "300000000005002"}) {
            piece.setText(sub);
            // Each piece is entered by the IME next action; after both, the counter reads 2.
            piece.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        }
        assertEquals("2", ((TextView) activity.findViewById(R.id.textSubNumberCount)).getText().toString());
        confirm("300000000005");
        // Splitting, sorting in a TreeSet and re-joining makes the check independent of stored
        // order; for example 300000000005002,300000000005001 becomes
        // 300000000005001,300000000005002.
        assertEquals("300000000005001,300000000005002",
                String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(
                        Idle.row(backend, "waybills", "WaybillID", "300000000005").get("InterceptConsignCodes").getAsString().split(",")))));
    }

    @Test
    public void refusesAWaybillNotToIntercept() throws Exception {
        lookUp("300000000001");
        Idle.until("refusal shown", () -> "该运单不是拦截运单".equals(ShadowToast.getTextOfLatestToast()));
        // A refused number leaves submit hidden and the backend row without InterceptTime.
        assertEquals(View.GONE, activity.findViewById(R.id.submit_btn).getVisibility());
        assertFalse(Idle.row(backend, "waybills", "WaybillID", "300000000001").has("InterceptTime"));
    }
}
