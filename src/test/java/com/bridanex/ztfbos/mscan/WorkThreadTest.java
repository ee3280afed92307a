/*
 * Tests the background upload loop under Robolectric. Each case seeds one unsent row into the
 * local database through DBUtil. It then clears the static WorkThread.workThread so that getThread
 * builds a fresh thread, and polls the TestBackend's JSON data with Idle.until until the row shows
 * up. The @After step detaches the thread from the application and clears the static field again,
 * so no thread carries over into the next case.
 */
package com.bridanex.ztfbos.mscan;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.util.DBUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload thread that the home screen starts sends unsent inbound scans to InsertInConsign and marks them sent. */
@RunWith(RobolectricTestRunner.class)
public class WorkThreadTest {

    /**
     * A new TestBackend per case; its data() object holds what the server has received, and both
     * cases call signIn on it before seeding.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopThread() {
        // Detaches the running thread from the application, so it no longer reacts once the case
        // is over.
        WorkThread.getThread(app).unregister(app);
        // Cleared so that the next case's getThread builds a new thread instead of handing back
        // this one.
        WorkThread.workThread = null;
    }

    @Test
    public void unsentScanIsUploadedAndMarkedSent() throws Exception {
        backend.signIn("10001");
        DBUtil db = DBUtil.getInstance(app);
        StorageBean scan = new StorageBean();
        scan.setState("0");
        scan.setGoodsNumber("300000000777001");
        scan.setTrainNum("F202612179999");
        scan.setPrieviousID("2002");
        scan.setPriveiousName("上一站");
        scan.setStationID("2001");
        scan.setIsScan("1");
        scan.setTime("2026-12-17 03:00:00");
        scan.setStamp(System.currentTimeMillis());
        db.InsertStorage(scan);

        // Cleared before getThread so that the thread started here is a new one and finds the row
        // just inserted.
        WorkThread.workThread = null;
        WorkThread.getThread(app);

        // Two separate waits: the server must hold the code first, and only then must the local
        // row stop counting as unsent.
        Idle.until("the scan reaches the server", () -> stored("300000000777001"));
        Idle.until("the row is marked sent", () -> db.SelectStorGroupstate("2001").isEmpty());
        assertTrue(stored("300000000777001"));
    }

    /** A delivery still unsent an hour after it was scanned (the device was offline) is sent too. */
    @Test
    public void deliveryLeftUnsentForOverAnHourIsUploaded() throws Exception {
        backend.signIn("10001");
        Constant.Mysend = 0; // static: an earlier case's delivery upload may have left it set
        synchronized (backend.stub.data()) { // the seed has no 派送单 yet
            backend.stub.data().add("sendBills", JsonParser.parseString("[{\"SendBillCode\":\"PS20019999\"}]"));
        }
        Delivery delivery = new Delivery();
        delivery.setSendBillCode("PS20019999");
        delivery.setConsignCode("300000000778001");
        delivery.setStationID("2001");
        delivery.setState("0");
        delivery.setIsScan("1");
        delivery.setOperTime("2026-12-17 03:00:00");
        // Two hours back (2 × 3,600,000 ms = 7,200,000 ms), which puts the stamp past the one-hour
        // mark the doc comment describes.
        delivery.setStamp(System.currentTimeMillis() - 2 * 3600000L);
        DBUtil.getInstance(app).InsertDelivery(delivery);

        WorkThread.workThread = null;
        WorkThread.getThread(app);

        // Only the first entry of "deliveries" is checked, since this case seeds a single
        // delivery.
        Idle.until("the delivery reaches the server", () -> backend.stub.data().has("deliveries")
                && "300000000778001".equals(backend.stub.data().getAsJsonArray("deliveries").get(0).getAsJsonObject().get("ConsignCode").getAsString()));
    }

    /**
     * Returns false while the server has no "inConsigns" array yet. At the first entry whose
     * ConsignCode matches, it returns whether that entry's StationID is "2001", so a match filed
     * under another station gives false even if a later entry would match.
     */
    private boolean stored(String code) {
        if (backend.stub.data().getAsJsonArray("inConsigns") == null) {
            return false;
        }
        for (JsonElement e : backend.stub.data().getAsJsonArray("inConsigns")) {
            if (code.equals(e.getAsJsonObject().get("ConsignCode").getAsString())) {
                return "2001".equals(e.getAsJsonObject().get("StationID").getAsString());
            }
        }
        return false;
    }
}
