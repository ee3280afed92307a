/*
 * Seeds three recharge rows into the backend's chargeRecords array, opens the record list with
 * operation type "1", and checks that only one row shows. CZ2 differs from CZ1 only by Status 0,
 * and CZ3 differs only by StationID. A list holding just CZ1 therefore shows that both the
 * paid-status filter and the station filter apply.
 */
package com.bridanex.ztfbos.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.control.PayLogic;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 充值记录 — this station's effective (paid) recharges of the default date range. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsTodaysPaidRechargesOfTheStation() throws Exception {
        backend.signIn("10001");
        // Stamping each row with the current time keeps it inside the screen's default date range,
        // whatever day the test runs.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        record("CZ1", "2001", "1", now);
        record("CZ2", "2001", "0", now);   // unpaid
        record("CZ3", "2002", "1", now);   // another station
        PayRecordActivity activity = Robolectric.buildActivity(PayRecordActivity.class,
                new Intent().putExtra(PayLogic.OPER_KEY, "1")).setup().get();
        // The records load asynchronously, so the exact count is only checked after the adapter
        // holds at least one row.
        Idle.until("records loaded", () -> activity.dataAdatper.getDataList().size() > 0);
        assertEquals(1, activity.dataAdatper.getDataList().size());
        assertEquals("CZ1", activity.dataAdatper.getDataList().get(0).get("Ordernumber"));
        Idle.besideLabels(activity, R.id.money_value, R.id.state_value);
    }

    private void record(String number, String station, String status, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("Ordernumber", number);
        row.addProperty("OperType", PayLogic.OPER_TYPE_CHONGZHI);
        row.addProperty("BankMoney", "100.00");
        row.addProperty("StationID", station);
        row.addProperty("OperTimeStr", time);
        row.addProperty("Status", status);
        // The array is changed while holding the lock on the backend's data object, so the backend
        // cannot read it halfway through the append.
        synchronized (backend.stub.data()) {
            backend.stub.data().getAsJsonArray("chargeRecords").add(row);
        }
    }
}
