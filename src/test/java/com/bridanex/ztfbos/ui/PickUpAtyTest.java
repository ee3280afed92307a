/*
 * Drives the pick-up list and its detail screen against the TestBackend stub. The first case signs
 * in, waits for the list to load and clicks a row. It then starts the detail activity from the
 * captured intent and sends a code through the dialog. The second case removes the stub's pickups
 * data and waits for the loading dialog to close.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/** 取件: the station's pick-up orders list; a row's detail sends back the pick-up code (not an empty one). */
@RunWith(RobolectricTestRunner.class)
public class PickUpAtyTest {
    /**
     * JUnit makes a new test instance, and so a new backend, for each test. signIn must run before
     * any activity is built.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void theCourierSendsBackThePickUpCodeOfAListedOrder() throws Exception {
        backend.signIn("10001");
        PickUpAty list = Robolectric.buildActivity(PickUpAty.class).setup().get();
        ListView listView = list.findViewById(R.id.pickup_list);
        // The list loads asynchronously and two rows are seeded. Waiting on the count keeps the
        // click from landing on an empty adapter.
        Idle.until("the station's pick-up orders", () -> listView.getAdapter().getCount() == 2);
        // Row 0 is the order checked below as GG20240301. Its view is built on the spot because
        // the click only needs some view to hand the listener.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();

        PickdetailAty detail = Robolectric.buildActivity(PickdetailAty.class, next).setup().get();
        assertEquals("GG20240301", ((TextView) detail.findViewById(R.id.pickdetail_tv_OrderID)).getText().toString());
        View send = detail.findViewById(R.id.pickdetail_btn);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the field still empty must not send anything. The toast asking for a
        // code shows the empty code was refused.
        dialog.findViewById(R.id.dialog_condit_conf).performClick();
        Idle.until("a code is asked for", () -> "请输入取件码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.dialog_ed)).setText("5566");
        dialog.findViewById(R.id.dialog_condit_conf).performClick();
        // The send button is hidden once the code is accepted, which makes it the signal to stop
        // waiting.
        Idle.until("the code sent back", () -> send.getVisibility() == View.GONE);
        // Reads the stored row with ID 1 back from the stub to show that 5566 reached the server.
        assertEquals("5566", Idle.row(backend, "pickups", "ID", "1").get("GotCode").getAsString());
    }

    @Test
    public void aFailedOrderListTakesTheWaitDialogDown() throws Exception {
        backend.signIn("10001");
        backend.stub.data().remove("pickups");   // the order list answers an error
        Robolectric.buildActivity(PickUpAty.class).setup();
        Dialog wait = ShadowDialog.getLatestDialog();   // shown as the list loads
        // The test fails if the error path leaves the wait dialog showing.
        Idle.until("the wait dialog is taken down", () -> !wait.isShowing());
    }
}
