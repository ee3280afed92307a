/*
 * Tests the truck arrival (靠台) flow against the TestBackend rule. The first test opens the
 * forecast list from the inbound menu's first tile, finds the 沪D54321 row and opens its task with
 * forecast F202612170001. It enters and confirms a seal and checks the stored arrival. It then
 * accepts the success dialog and expects the put-in screen for station 1001. The second test
 * builds the task screen directly and enters the same seal twice.
 */
package com.bridanex.ztfbos.ui;

import static com.bridanex.ztfbos.ui.InboundTestSupport.await;
import static com.bridanex.ztfbos.ui.InboundTestSupport.confirmDialog;
import static com.bridanex.ztfbos.ui.InboundTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.extended.StationInfoItem;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A truck picked from the 靠台 forecast list is confirmed with its seal, then its goods are put in from its start station. */
@RunWith(RobolectricTestRunner.class)
public class KaoTaiTaskActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void confirmingATruckWithItsSealStoresTheArrivalAndOpensInboundFromItsStartStation() throws Exception {
        backend.signIn("10001");
        // 入库 tile 1 (到车确认) lists the trucks forecast to the station; a row opens its task
        InMainAty menu = Robolectric.buildActivity(InMainAty.class, new Intent().putExtra("PID", "2")).setup().get();
        ((GridView) menu.findViewById(R.id.gv_in)).performItemClick(null, 0, 0);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        await(() -> shadowOf(menu).peekNextStartedActivity() != null);
        KaoTaiConfirmActivity forecasts = Robolectric.buildActivity(KaoTaiConfirmActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = forecasts.findViewById(R.id.fb_recyclerView);
        // At least two forecast rows must load before the search; await fails after about five
        // seconds.
        await(() -> rows.getAdapter().getItemCount() >= 2);
        View truckRow = null;
        for (int i = 0; truckRow == null && i < rows.getAdapter().getItemCount(); i++) {
            View row = InboundTestSupport.row(rows, i, 0);
            TextView plate = row.findViewById(R.id.numberPlateNum);
            // row(rows, i, 0) lays the list out at 720 by 2400 and returns the whole row; rows
            // without a numberPlateNum view are skipped, and the loop stops at the first plate
            // containing 沪D54321.
            truckRow = plate != null && String.valueOf(plate.getText()).contains("沪D54321") ? row : null;
        }
        truckRow.performClick();
        Intent intent = shadowOf(forecasts).getNextStartedActivity();
        assertEquals("F202612170001", intent.getStringExtra("ForecastID"));
        KaoTaiTaskActivity activity = Robolectric.buildActivity(KaoTaiTaskActivity.class, intent).setup().get();

        EditText seal = activity.findViewById(R.id.editSealNum);
        seal.setText("F0000001");
        // The seal is submitted by an Enter key-up event rather than a button.
        seal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        activity.findViewById(R.id.kaoTaiConfirm).performClick();
        JsonObject truck = stored(backend.stub, "forecasts", "ForecastID", "F202612170001");
        // truck is fetched once and await re-checks it until ConfirmTime appears; the stored seal
        // must then equal the typed one.
        await(() -> truck.has("ConfirmTime"));
        assertEquals("F0000001", truck.get("ConfirmSeals").getAsString());

        confirmDialog(); // 到车确认成功 → CheckForecastID
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PutStorageActivity.class.getName(), next.getComponent().getClassName());
        StationInfoItem from = next.getParcelableExtra("station");
        // The put-in screen gets the truck's start station as a StationInfoItem, expected to be
        // station 1001.
        assertEquals("1001", from.getStationID());
    }

    /** A seal already in the list only offers its removal: it is not listed a second time. */
    @Test
    public void aSealEnteredTwiceIsListedOnce() throws Exception {
        backend.signIn("10001");
        // Plate and forecast ID are put on the intent directly, skipping the menu and the forecast
        // list.
        Intent intent = new Intent().putExtra("TransToolsCode", "沪D54321").putExtra("ForecastID", "F202612170001");
        KaoTaiTaskActivity activity = Robolectric.buildActivity(KaoTaiTaskActivity.class, intent).setup().get();
        EditText seal = activity.findViewById(R.id.editSealNum);
        for (int i = 0; i < 2; i++) {
            seal.setText("F0000001");
            seal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        // The second entry of F0000001 raises the delete question instead of adding a row, so the
        // list keeps one seal.
        assertEquals("F0000001该铅封号已扫描，是否删除？", Popup.message());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.seanNumList)).getAdapter().getItemCount());
    }
}
