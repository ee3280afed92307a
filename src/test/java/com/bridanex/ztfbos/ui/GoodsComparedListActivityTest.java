/*
 * Robolectric tests cover the goods-difference menu against the TestBackend stub, after signing in
 * as user 10001. Each test first posts scanned-in codes to InsertInConsign synchronously, as the
 * upload thread would, so the stub knows what arrived. The first follows "sent but not arrived"
 * from the truck list to one truck's missing waybills. The second opens "arrived but not sent" and
 * finds a scanned code that no truck brought. Rows are read and tapped through the
 * InboundTestSupport helpers.
 */
package com.bridanex.ztfbos.ui;

import static com.bridanex.ztfbos.ui.InboundTestSupport.await;
import static com.bridanex.ztfbos.ui.InboundTestSupport.clickRow;
import static com.bridanex.ztfbos.ui.InboundTestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Goods difference; waybills sent to the station but not scanned in, per truck and per waybill; scanned in but not sent. */
@RunWith(RobolectricTestRunner.class)
public class GoodsComparedListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void sentButNotArrivedCountsTheTrucksWaybillsNotScannedIn() throws Exception {
        backend.signIn("10001");
        // one waybill of the first truck was scanned in and uploaded (as the upload thread sends it)
        HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertInConsign",
                "[{\"ForecastID\":\"F202612170001\",\"ConsignCode\":\"300000000001001\",\"StationID\":\"2001\"}]");

        // The menu is built only after the post, so every screen it opens sees the scanned code.
        GoodsComparedListActivity menu = Robolectric.buildActivity(GoodsComparedListActivity.class).setup().get();
        menu.findViewById(R.id.text_sent_not_arrived).performClick();
        // The menu opens StoreCounterActivity, which is then built from that same intent.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(StoreCounterActivity.class.getName(), next.getComponent().getClassName());

        StoreCounterActivity trucks = Robolectric.buildActivity(StoreCounterActivity.class, next).setup().get();
        RecyclerView rows = trucks.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The first truck, F202612170001, shows 1 missing waybill. Its code 300000000001001 counts
        // waybill 300000000001 as scanned in, which leaves 300000000002.
        assertEquals("F202612170001", rowText(rows, 0, R.id.text_goods_num_content));
        assertEquals("1", rowText(rows, 0, R.id.text_last_station_content));
        // Tapping the first row opens that truck's detail list.
        clickRow(rows, 0, 0);

        StorContrDetailActivity detail = Robolectric.buildActivity(StorContrDetailActivity.class,
                shadowOf(trucks).getNextStartedActivity()).setup().get();
        RecyclerView bills = detail.findViewById(R.id.recyclerView);
        await(() -> bills.getAdapter() != null);
        // The detail title repeats the count, and its only row is the waybill not scanned in.
        assertEquals("已发未到：1", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
        assertEquals("300000000002", rowText(bills, 0, R.id.text_goods_num_content));
    }

    @Test
    public void arrivedButNotSentListsAWaybillScannedInThatNoTruckBrought() throws Exception {
        backend.signIn("10001");
        // Two codes are posted under forecast F202612170001, but only waybill 300000000001 was
        // sent on that truck.
        HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertInConsign",
                "[{\"ForecastID\":\"F202612170001\",\"ConsignCode\":\"300000000001001\",\"StationID\":\"2001\"},"
                        + "{\"ForecastID\":\"F202612170001\",\"ConsignCode\":\"300000000005001\",\"StationID\":\"2001\"}]");

        GoodsComparedListActivity menu = Robolectric.buildActivity(GoodsComparedListActivity.class).setup().get();
        menu.findViewById(R.id.text_not_sent_arrived).performClick();
        NoSentArrivedListActivity list = Robolectric.buildActivity(NoSentArrivedListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null);
        // 300000000005001 was scanned in without any truck bringing it, so the list counts exactly
        // that one.
        assertEquals("未发到货: 1", ((TextView) list.findViewById(R.id.text_list_count)).getText().toString());
        assertEquals("货物单号：300000000005001", rowText(rows, 0, R.id.text_cargo_num));
    }
}
