/*
 * Drives the order list and order detail screens under Robolectric against the TestBackend stub
 * server, signed in as user 10001. The list test filters by status tab, by typed search after its
 * delay and by a date range. It then lays out the recycler so that a row exists to click, and
 * checks the intent that row starts. The detail tests build EntrusTDetailAty from the same row map
 * the server returns, through detail() and order(), and act through its buttons, dialogs and
 * popup. They then read the order back from the server to confirm the change was stored and not
 * only shown.
 */
package com.bridanex.ztfbos.entrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;
import com.bridanex.ztfbos.ui.entering.EnteringAty;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.Map;

/**
 * 委托管理: the orders by status tab, search text and date; the detail books an accepted order,
 * hands a booked one to a colleague, shows its address on the map, marks a pickup failed, and 建单
 * opens 录单 with the order.
 */
@RunWith(RobolectricTestRunner.class)
public class EntrusTDetailAtyTest {
    /**
     * Each test gets a fresh backend, and every test calls signIn before it builds a screen or
     * reads an order.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    // 录单 reads the region database, which charge.NDBUtil copies into a folder made for the test.
    private final java.io.File regionDb = WaybillStand.regionDbFolder();

    /**
     * Deletes the region database folder after each test, so the copy made for one test is not
     * left behind for the next.
     */
    @After
    public void removeRegionDb() {
        WaybillStand.remove(regionDb);
    }

    @Test
    public void tabsSearchAndDateFilterTheOrdersAndARowOpensItsDetail() throws Exception {
        backend.signIn("10001");
        EntrustAty list = Robolectric.buildActivity(EntrustAty.class).setup().get();
        XRecyclerView recycler = list.findViewById(R.id.entrust_recyclerView);
        EntrustAdapter rows = (EntrustAdapter) recycler.getAdapter();
        // Idle.until polls while the list loads. Four is the promoter's full count with no tab,
        // search or date applied, and every filter below is measured against it.
        Idle.until("the promoter's orders", () -> rows.getItemCount() == 4);
        list.findViewById(R.id.entrust_liner_nosingle).performClick();
        Idle.until("not made into a waybill", () -> rows.getItemCount() == 2);
        list.findViewById(R.id.entrust_liner_cancel).performClick();
        Idle.until("cancelled", () -> rows.getItemCount() == 1);
        assertEquals("已取消", rows.getDataList().get(0).get("OrderStatusStr"));
        list.findViewById(R.id.entrust_liner_all).performClick();
        Idle.until("all again", () -> rows.getItemCount() == 4);

        // The search runs 800 ms after the last keystroke.
        ((EditText) list.findViewById(R.id.entrust_ed_condition)).setText("赵六");
        // Setting the text only schedules the search. Advancing the main looper by a whole second
        // passes the 800 ms delay, so the request actually goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Idle.until("searched", () -> rows.getItemCount() == 1);
        assertEquals("DD20240302001", rows.getDataList().get(0).get("OrderID"));
        ((EditText) list.findViewById(R.id.entrust_ed_condition)).setText("");
        // An empty search also waits out the delay, and it brings back all four orders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Idle.until("search cleared", () -> rows.getItemCount() == 4);
        ((TextView) list.findViewById(R.id.entrust_ed_date)).setText("2024-03-02至2024-03-03");
        list.findViewById(R.id.entrust_btn_search).performClick();
        Idle.until("ordered on those days", () -> rows.getItemCount() == 2);

        // Measuring and laying out at a fixed 480 by 1600 size makes the recycler create its row
        // views, so getChildAt(0) has a row to click.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        recycler.getChildAt(0).findViewById(R.id.item_entrust_liner).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EntrusTDetailAty.class.getName(), next.getComponent().getClassName());
        // The detail receives the whole row map under the "map" extra. Matching OrderID ties the
        // started screen to the first filtered row.
        assertEquals(rows.getDataList().get(0).get("OrderID"), ((Map<?, ?>) next.getSerializableExtra("map")).get("OrderID"));
    }

    @Test
    public void bookingAnAcceptedOrderStoresItAndEnablesPickupFailureAndEntry() throws Exception {
        backend.signIn("10001");
        // The order starts accepted: 预约 is enabled and 揽件失败 is not, and the booking below reverses
        // both.
        EntrusTDetailAty screen = detail("DD20240301001");
        TextView subscribe = screen.findViewById(R.id.entrustdetail_tv_subscribe);
        TextView state = screen.findViewById(R.id.entrustdetail_tv_state);
        assertTrue(subscribe.isEnabled());
        assertFalse(screen.findViewById(R.id.entrustdetail_tv_defeated).isEnabled());

        // Booking asks for confirmation first. Only btn_confirm sends the request, and the state
        // label changes once the response arrives.
        subscribe.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Idle.until("booked", () -> "已预约".equals(state.getText().toString()));

        assertFalse(subscribe.isEnabled());
        assertTrue(screen.findViewById(R.id.entrustdetail_tv_defeated).isEnabled());
        assertTrue(screen.findViewById(R.id.entrustdetail_tv_make).isEnabled());
        // order() reads the server's copy, so this checks the stored status.
        assertEquals("已预约", order("DD20240301001").get("OrderStatusStr"));
    }

    @Test
    public void aBookedOrderIsHandedOverShownOnTheMapAndMadeIntoAWaybill() throws Exception {
        backend.signIn("10001");
        EntrusTDetailAty screen = detail("DD20240302001");

        // 转单: the station's staff are offered; the one picked becomes the order's consignor.
        screen.toolbarText.performClick();
        // The staff list arrives from the server after the click. The poll therefore waits both
        // for a dialog and for the recycler inside it.
        Idle.until("staff offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        ViewGroup staff = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The staff recycler is laid out the same way as the order list, so its first row exists
        // to click.
        staff.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        staff.layout(0, 0, 480, 800);
        staff.getChildAt(0).findViewById(R.id.textShippingCustomer).performClick();
        // The toast shows the screen saw success, and the stored ConsignorName shows the server
        // changed the order.
        Idle.until("handed over", () -> "转单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三", order("DD20240302001").get("ConsignorName"));

        screen.findViewById(R.id.entrustdetail_img_jaddress).performClick();
        // The map screen gets the order's address as the Address extra.
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapAty.class.getName(), map.getComponent().getClassName());
        assertEquals("上海市浦东新区张江路100号", map.getStringExtra("Address"));

        // 建单: 录单 opens with the order filled in.
        screen.findViewById(R.id.entrustdetail_tv_make).performClick();
        Intent make = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnteringAty.class.getName(), make.getComponent().getClassName());
        // The where extra is checked as "1", and 录单 is then built from this same intent, so the
        // filling in of the order is tested end to end.
        assertEquals("1", make.getStringExtra("where"));
        EnteringAty entering = Robolectric.buildActivity(EnteringAty.class, make).setup().get();
        TextView orderId = entering.findViewById(R.id.entering_ed_wtwaybill);
        Idle.until("the order filled in", () -> "DD20240302001".equals(orderId.getText().toString()));
        assertEquals("赵六", ((TextView) entering.findViewById(R.id.entering_tv_fname)).getText().toString());
    }

    @Test
    public void aFailedPickupIsStoredAndTheOrderCanNoLongerBeHandedOver() throws Exception {
        backend.signIn("10001");
        EntrusTDetailAty screen = detail("DD20240302001");
        screen.findViewById(R.id.entrustdetail_tv_defeated).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After confirming, the reason is typed into a popup window, found as the application's
        // latest popup.
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reasons.getContentView().findViewById(R.id.select_input_value)).setText("禁用品");
        reasons.getContentView().findViewById(R.id.ok_bt).performClick();
        TextView state = screen.findViewById(R.id.entrustdetail_tv_state);
        Idle.until("marked failed", () -> "揽件失败".equals(state.getText().toString()));
        // A failed order has 建单 disabled. The server stores both the status and the typed text as
        // RejectReason.
        assertFalse(screen.findViewById(R.id.entrustdetail_tv_make).isEnabled());
        Map<String, String> stored = order("DD20240302001");
        assertEquals("揽件失败", stored.get("OrderStatusStr"));
        assertEquals("禁用品", stored.get("RejectReason"));

        // Opened again from the list, the failed order refuses a hand-over.
        EntrusTDetailAty again = detail("DD20240302001");
        again.toolbarText.performClick();
        Idle.until("hand-over refused", () -> "订单当前状态不能转单!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The detail of an order as the list opens it: the row the server lists for that number. */
    private static EntrusTDetailAty detail(String orderId) throws Exception {
        // The cast makes putExtra take the Serializable overload for the map, so the screen starts
        // with the same extra a clicked list row passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntrusTDetailAty.class)
                .putExtra("map", (Serializable) order(orderId));
        return Robolectric.buildActivity(EntrusTDetailAty.class, intent).setup().get();
    }

    /**
     * Reads one order synchronously from the waybill list endpoint, searching by its number as
     * promoter 10001 on page 1 with up to 10 rows. Reading the server directly lets the tests
     * check what was stored rather than what a screen displays.
     */
    private static Map<String, String> order(String orderId) {
        JsonObject body = new JsonObject();
        body.addProperty("page", 1);
        body.addProperty("pagecount", "10");
        body.addProperty("SearchKey", orderId);
        body.addProperty("PromoterID", "10001");
        body.addProperty("OrderStatus", "1");
        String stored = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectWaybillList", body.toString());
        // The response's rows value is parsed into a list of maps, and get(0) takes the first. A
        // number that matches no row fails here.
        return JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(stored).get("rows")).get(0);
    }
}
