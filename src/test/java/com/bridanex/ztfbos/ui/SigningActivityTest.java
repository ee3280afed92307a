/*
 * Covers the check-in screen's history list and its check-in flow against the stub's checkIns
 * data. enterFence broadcasts a fence-entry event the screen reacts to. checkIn taps a button,
 * runs the truck-selection activity that the tap starts, and returns the row the stub appended. A
 * second screen instance then reads the appended rows back in its history. Without a fence entry,
 * a check-in button only shows a toast.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.fence.GeoFence;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.extended.SignHistoryMessage;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 交接件打卡 — records grouped by type; inside a station's geofence, hand over a truck and leave. */
@RunWith(RobolectricTestRunner.class)
public class SigningActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void showsTheStationsCheckInsGroupedByType() throws Exception {
        backend.signIn("10001");
        SigningActivity signing = Robolectric.buildActivity(SigningActivity.class).setup().get();
        RecyclerView his = signing.findViewById(R.id.recycler_sign_his);
        AssemblyRecyclerAdapter adapter = (AssemblyRecyclerAdapter) his.getAdapter();
        // Four items: the history is flattened into a String header per type, followed by that
        // type's SignHistoryMessage rows. Here there are two groups of one record each.
        Idle.until("check-ins loaded", () -> adapter.getItemCount() == 4);
        assertEquals("交件打卡", adapter.getDataList().get(0));
        assertEquals("BC20261216001", ((SignHistoryMessage) adapter.getDataList().get(1)).getForecastCode());
        assertEquals("离场打卡", adapter.getDataList().get(2));
        // OperType 3 is the record under the 离场打卡 header, which ties that type code to its group.
        assertEquals(3, ((SignHistoryMessage) adapter.getDataList().get(3)).getOperType());
    }

    /** The broadcast AMap's GeoFenceClient sends on entering a fence made by the screen (customId "id-name"). */
    private static void enterFence(SigningActivity signing, String customId) {
        GeoFence fence = new GeoFence();
        fence.setCustomId(customId);
        fence.setStatus(GeoFence.STATUS_IN);
        // The action must match the one the screen's receiver listens for. STATUS_IN is set both
        // on the fence and in the bundle beside it.
        signing.sendBroadcast(new Intent("com.location.apis.geofencedemo.broadcast")
                .putExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, GeoFence.STATUS_IN).putExtra(GeoFence.BUNDLE_KEY_FENCE, fence));
        // Runs the queued broadcast on the main looper so the screen has reacted before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the check-in button, runs the truck screen it starts, signs with all trucks or none; the stored check-in. */
    private JsonObject checkIn(SigningActivity signing, int button, boolean allTrucks) throws Exception {
        // The array reference is kept, so the count after signing relies on the stub appending to
        // this same array.
        JsonArray checkIns = backend.stub.data().getAsJsonArray("checkIns");
        int before = checkIns.size();
        signing.findViewById(button).performClick();
        SignTrucksNoActivity trucks = Robolectric.buildActivity(SignTrucksNoActivity.class,
                shadowOf(signing).getNextStartedActivity()).setup().get();
        RecyclerView list = trucks.findViewById(R.id.recycler_trucks);
        // One truck is seeded; waiting for it keeps the select-all box from acting on an empty
        // list.
        Idle.until("trucks listed", () -> list.getAdapter().getItemCount() == 1);
        ((CheckBox) trucks.findViewById(R.id.check_trucks_all)).setChecked(allTrucks);
        trucks.findViewById(R.id.btn_sign).performClick();
        // The truck screen finishes once the check-in is stored, which ends the wait.
        Idle.until("checked in", trucks::isFinishing);
        assertEquals(before + 1, checkIns.size());
        // The new row sits at the old size: for example, with 2 rows before, the appended one is
        // at index 2.
        return checkIns.get(before).getAsJsonObject();
    }

    @Test
    public void handsOverTheStationsTruckAndLeavesInsideItsFence() throws Exception {
        backend.signIn("10001");
        SigningActivity signing = Robolectric.buildActivity(SigningActivity.class).setup().get();
        // The custom ID holds the station ID before the dash and its name after it. So 2002
        // becomes CheckInStationID, and 上海闵行网点 is the location shown.
        enterFence(signing, "2002-上海闵行网点");
        assertEquals("上海闵行网点", ((TextView) signing.findViewById(R.id.tv_location_1)).getText().toString());

        // With all trucks checked, the stored row carries the seeded truck's forecast code and
        // plate.
        JsonObject handOver = checkIn(signing, R.id.btn_sign_1, true);
        assertEquals(1, handOver.get("OperType").getAsInt());
        assertEquals("2002", handOver.get("CheckInStationID").getAsString());
        assertEquals("BC20261217001", handOver.get("ForecastCode").getAsString());
        assertEquals("沪A12345", handOver.get("LicensePlateNumber").getAsString());

        // With no truck checked, the leave row keeps an empty ForecastCode.
        JsonObject leave = checkIn(signing, R.id.btn_sign_3, false);
        assertEquals(3, leave.get("OperType").getAsInt());
        assertEquals("", leave.get("ForecastCode").getAsString());

        // opened again, the handover's row shows the truck's departure (the seeded StartTime)
        SigningActivity again = Robolectric.buildActivity(SigningActivity.class).setup().get();
        RecyclerView his = again.findViewById(R.id.recycler_sign_his);
        // Six items: the four seen in the first test plus the handover and leave rows, each placed
        // under its existing type header.
        Idle.until("check-ins loaded", () -> his.getAdapter().getItemCount() == 6);
        // The time is formatted in the JVM's default time zone, so the expectation follows
        // whatever zone the test runs in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1765929600000L)),
                InboundTestSupport.rowText(his, 2, R.id.text_trucks_time));
    }

    @Test
    public void outsideEveryFenceNoCheckInStarts() throws Exception {
        backend.signIn("10001");
        SigningActivity signing = Robolectric.buildActivity(SigningActivity.class).setup().get();
        // enterFence was never called, so the screen has no station for this check-in.
        signing.findViewById(R.id.btn_sign_2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("当前不在打卡范围", ShadowToast.getTextOfLatestToast());
        // null shows that the truck screen was never started.
        assertNull(shadowOf(signing).getNextStartedActivity());
    }
}
