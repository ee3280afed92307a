/*
 * Drives the truck-number inbound flow against the TestBackend rule. A shared helper signs in user
 * 10001, builds the truck list, waits for its two rows and starts the scan screen from the second
 * row's begin button. One test seeds the local intercept table and scans a piece of an intercepted
 * waybill. It then checks the popup, the backend's intercept and forecast rows, the local status,
 * both counters and the missed-piece list. The other test opens the camera scanner from the scan
 * screen and checks what a decoded 10-digit number stores locally.
 */
package com.bridanex.ztfbos.ui;

import static com.bridanex.ztfbos.ui.InboundTestSupport.await;
import static com.bridanex.ztfbos.ui.InboundTestSupport.clickRow;
import static com.bridanex.ztfbos.ui.InboundTestSupport.confirmDialog;
import static com.bridanex.ztfbos.ui.InboundTestSupport.rowText;
import static com.bridanex.ztfbos.ui.InboundTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.mscan.ScanActivity;
import com.bridanex.ztfbos.util.DBUtil;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Inbound by truck number; a parcel on the local intercept list is warned and intercepted; the missed pieces are listed. */
@RunWith(RobolectricTestRunner.class)
public class InWithTrucksActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** 按车次号入库: 开始 on the truck 浙B67890 from 杭州分拨中心 opens its scan screen. */
    private Intent beginTheHangzhouTruck() throws Exception {
        backend.signIn("10001");
        InWithTrucksActivity trucks = Robolectric.buildActivity(InWithTrucksActivity.class).setup().get();
        RecyclerView rows = trucks.findViewById(R.id.recycler);
        // await runs the main looper and sleeps 50 ms up to 100 times, so the list must reach
        // exactly two rows within about five seconds or an AssertionError ends the test.
        await(() -> rows.getAdapter().getItemCount() == 2);
        // Position 1 is the second of the two rows; the later checks expect its forecast to be
        // F202612170002.
        clickRow(rows, 1, R.id.btn_begin);
        Intent next = shadowOf(trucks).getNextStartedActivity();
        assertEquals(TrucksInScanActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void scanningATrucksInterceptedParcelWarnsInterceptsAndCountsIt() throws Exception {
        Intent next = beginTheHangzhouTruck();

        // the intercept list as the sync service (ServiceUpdate) stores it
        Map<String, String> intercept = new HashMap<>();
        intercept.put("ConsignID", "300000000003");
        intercept.put("Status", "0");
        // The row goes into the local table before the scan screen is built, so it is there before
        // any number is scanned.
        DBUtil.getInstance(RuntimeEnvironment.getApplication()).Insertnum(Collections.singletonList(intercept));

        TrucksInScanActivity scan = Robolectric.buildActivity(TrucksInScanActivity.class, next).setup().get();
        EditText number = scan.findViewById(R.id.edit_scan_no);
        // The 15-digit number is the intercepted 12-digit waybill 300000000003 followed by piece
        // 001; the test expects that prefix to match the entry.
        number.setText("300000000003001");
        number.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> "该单号需要进行货物拦截".equals(Popup.message()));
        confirmDialog();

        JsonObject held = stored(backend.stub, "intercepts", "ConsignID", "300000000003");
        JsonObject truck = stored(backend.stub, "forecasts", "ForecastID", "F202612170002");
        // held and truck are fetched once; each pass of await re-reads their fields, waiting for
        // intercept Status 1 and forecast ScanType 1 together.
        await(() -> "1".equals(held.get("Status").getAsString()) && truck.get("ScanType").getAsInt() == 1);
        assertEquals("1", DBUtil.getInstance(scan).IshaveIntercept1("300000000003").get("Status"));
        assertEquals("已入库总件数:1", ((TextView) scan.findViewById(R.id.tv_in_sum_real)).getText().toString());
        // One piece in and two not: the assertions expect three pieces on this truck.
        assertEquals("未入库总件数:2", ((TextView) scan.findViewById(R.id.tv_in_sum_not)).getText().toString());

        // 遗失: the missed-scan query lists the truck's pieces not scanned in
        scan.findViewById(R.id.btn_lose).performClick();
        TrucksInNotScanActivity missed = Robolectric.buildActivity(TrucksInNotScanActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        RecyclerView missedRows = missed.findViewById(R.id.recycler);
        // The two unscanned pieces, with piece 002 in the first row.
        assertEquals(2, missedRows.getAdapter().getItemCount());
        assertEquals("货物单号:300000000003002", rowText(missedRows, 0, R.id.tv_waybill_no));
    }

    @Test
    public void aNumberScannedFromTheTrucksScannerIsStoredItselfBesideItsFirstPiece() throws Exception {
        TrucksInScanActivity scan = Robolectric.buildActivity(TrucksInScanActivity.class, beginTheHangzhouTruck()).setup().get();

        // 扫描: with the camera allowed, the button opens the camera scanner for this truck
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.findViewById(R.id.btn_scan).performClick();
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), camera.getComponent().getClassName());
        InboundTestSupport.silent();
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, camera).setup().get();
        // The number is handed straight to handleDecode; the test then expects it stored under the
        // truck's forecast.
        scanner.handleDecode("3000000003"); // a 10-digit waybill number

        // stored for the truck: the waybill itself and its first piece 3000000003001
        DBUtil db = DBUtil.getInstance(scanner);
        // Waits on the piece row: 3000000003 plus 001 gives 3000000003001, looked up under
        // forecast F202612170002 and 1002.
        await(() -> !db.SelectScanNoByTrain("F202612170002", "1002", "3000000003001").isEmpty());
        // After that wait, the waybill number itself must come back as the single stored match.
        assertEquals(Collections.singletonList("3000000003"), db.SelectScanNoByTrain("F202612170002", "1002", "3000000003"));
    }
}
