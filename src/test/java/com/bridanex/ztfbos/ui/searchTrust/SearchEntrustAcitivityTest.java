package com.bridanex.ztfbos.ui.searchTrust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 订单跟踪: the station's waybills page in, a row opens its detail; a number (sub-number too) opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchEntrustAcitivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsTheStationsWaybillsAndOpensTheOneSearchedBySubNumber() throws Exception {
        backend.signIn("10001");
        // Rows without a StartStationID add nothing to the count.
        int stored = 0;
        for (JsonElement e : backend.stub.data().getAsJsonArray("waybills")) {
            JsonElement station = e.getAsJsonObject().get("StartStationID");
            stored += station != null && "2001".equals(station.getAsString()) ? 1 : 0;
        }
        // The lambda below can capture only a final value, so the count is copied.
        final int count = stored;
        SearchEntrustAcitivity screen = Robolectric.buildActivity(SearchEntrustAcitivity.class).setup().get();
        // The list fills from an HTTP answer on the main looper, so its size is awaited.
        Idle.until("the station's waybills listed", () -> screen.mDataAdapter.getItemCount() == count);

        // A row's number opens the detail (two tabs: detail and tracking) of that row.
        screen.repair_entrust_recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // A RecyclerView creates its row views only once it is measured and laid out; before this,
        // getChildCount is zero.
        screen.repair_entrust_recyclerView.layout(0, 0, 480, 1600);
        View number = null;
        // Stops at the first laid-out child that contains the number view; if none does, number
        // stays null and the click below throws.
        for (int i = 0; number == null && i < screen.repair_entrust_recyclerView.getChildCount(); i++) {
            number = screen.repair_entrust_recyclerView.getChildAt(i).findViewById(R.id.item_repair_tracking_number);
        }
        number.performClick();
        Intent row = shadowOf(screen).getNextStartedActivity();
        assertEquals(YunDanDetialNotPrintActivity.class.getName(), row.getComponent().getClassName());
        // Compares with data row 0, so the clicked child is taken to be the first row.
        assertEquals(screen.mDataAdapter.getDataList().get(0).get("ConsignCode"),
                ((Map<?, ?>) row.getSerializableExtra("map")).get("ConsignCode"));
        // Building the detail screen from the started intent checks that it sets up from that map.
        Robolectric.buildActivity(YunDanDetialNotPrintActivity.class, row).setup();

        // An unknown number finds nothing.
        screen.repair_entrust_ed_condition.setText("999999999999");
        screen.search_btn.performClick();
        Idle.until("nothing found", () -> "没有查到相关信息".equals(ShadowToast.getTextOfLatestToast()));
        // After the unknown number, no screen has been started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // A sub-number: per the assertion below, it opens the waybill whose ConsignCode is its
        // first twelve digits, "100000000002".
        screen.repair_entrust_ed_condition.setText("100000000002001");
        screen.search_btn.performClick();
        // peek leaves the intent in place for the getNextStartedActivity that reads it next.
        Idle.until("the detail opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YunDanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100000000002", ((Map<?, ?>) next.getSerializableExtra("map")).get("ConsignCode"));
    }
}
