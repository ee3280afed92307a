/*
 * Robolectric tests cover the 入库 menu against the TestBackend stub. The tap helper opens InMainAty
 * with PID "2", clicks a grid tile and returns the intent of the screen it starts. The first test
 * picks a previous station, then scans a waybill in ScanActivity mode "1" and checks the rows
 * stored in the local database. The second scans two pre-printed tickets in mode "6", ends the
 * scan and checks that both reach the stub's preprintedTickets.
 */
package com.bridanex.ztfbos.ui;

import static com.bridanex.ztfbos.ui.InboundTestSupport.await;
import static com.bridanex.ztfbos.ui.InboundTestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.extended.StationInfoItem;
import com.bridanex.ztfbos.mscan.ScanActivity;
import com.bridanex.ztfbos.util.DBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The 入库 menu (tile 2, PID "2"): inbound by previous station, pre-printed tickets. */
@RunWith(RobolectricTestRunner.class)
public class InMainAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The helper signs in as user 10001 each time. Because the next screen may start only after a
     * backend answer, it polls until one is started and then takes it.
     */
    private Intent tap(int position) throws InterruptedException {
        backend.signIn("10001");
        InMainAty menu = Robolectric.buildActivity(InMainAty.class, new Intent().putExtra("PID", "2")).setup().get();
        ((GridView) menu.findViewById(R.id.gv_in)).performItemClick(null, position, position);
        await(() -> shadowOf(menu).peekNextStartedActivity() != null);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void inboundByPreviousStationStoresTheScansWithTheChosenStation() throws Exception {
        Intent next = tap(1); // 按上一站入库: the station has two previous stations
        assertEquals(StationListInfoActivity.class.getName(), next.getComponent().getClassName());
        StationListInfoActivity stations = Robolectric.buildActivity(StationListInfoActivity.class, next).setup().get();
        RecyclerView rows = stations.findViewById(R.id.recyclerView);
        // The list holds the station's two previous stations. clickRow(rows, 1, 0) picks the
        // second, 杭州分拨中心, whose ID is 1002.
        await(() -> rows.getAdapter().getItemCount() == 2);
        clickRow(rows, 1, 0);
        Intent put = shadowOf(stations).getNextStartedActivity();
        assertEquals(PutStorageActivity.class.getName(), put.getComponent().getClassName());
        StationInfoItem station = put.getParcelableExtra("station");
        assertEquals("杭州分拨中心", station.getStationName());

        // PutStorageActivity's scan menu opens ScanActivity in mode 1 with the station
        InboundTestSupport.silent();
        // The scan intent is built by hand with mode "1" and the chosen station, as the
        // put-storage screen's scan menu would pass them.
        Intent scan = new Intent().putExtra("wherefrom", "1").putExtra("lastStation", station);
        ActivityController<ScanActivity> scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup();
        // handleDecode feeds a code as if the camera had read it.
        scanner.get().handleDecode("300000000003");
        List<StorageBean> waiting = DBUtil.getInstance(scanner.get()).SelectStoreAllstate();
        // The waybill's own row keeps the previous station's ID, 1002, and state "0". A piece row
        // such as 300000000003001 is stored beside it.
        StorageBean master = waiting.stream().filter(b -> b.getGoodsNumber().equals("300000000003")).findFirst().get();
        assertEquals("1002", master.getPrieviousID());
        assertEquals("0", master.getState());
        assertTrue(waiting.stream().anyMatch(b -> b.getGoodsNumber().equals("300000000003001")));
    }

    @Test
    public void preprintedTicketsScannedAreSubmittedAsUsed() throws Exception {
        Intent next = tap(4); // 预制票: the fifth tile has its own key
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        // Mode "6" is the pre-printed ticket mode of ScanActivity.
        assertEquals("6", next.getStringExtra("wherefrom"));
        InboundTestSupport.silent();
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, next).setup().get();
        scanner.handleDecode("880000000001");
        scanner.handleDecode("880000000002");
        // Ending the multi-scan asks 是否提交？ before sending.
        scanner.findViewById(R.id.ll_multi_scan_end).performClick();
        InboundTestSupport.confirmDialog(); // 是否提交？
        // The wait passes once both scanned tickets are stored in the stub.
        await(() -> backend.stub.data().has("preprintedTickets") && backend.stub.data().getAsJsonArray("preprintedTickets").size() == 2);
        // Each ticket is marked with the signed-in operator's name as LastOperator.
        assertEquals("张三", InboundTestSupport.stored(backend.stub, "preprintedTickets", "XDConsignID", "880000000002")
                .get("LastOperator").getAsString());
    }
}
