/*
 * Opens the scan screen through the project-customer menu, then feeds serials through its number
 * field and confirm button. The print case prepares Robolectric Bluetooth shadows so that a bonded
 * device saved under PRINT_KEY is found by discovery. It then reads the bytes sent to that device
 * and the print log the stub stores. The other case scans an unknown serial and checks the
 * server's message, with no printLogs entry appearing. Order matters: signing in and permissions
 * come first, the printer is bonded and saved before the screen opens, and the discovery broadcast
 * comes after.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.BondedPrinter;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PipedInputStream;
import java.nio.charset.Charset;

/** 扫描打印 — a scanned serial of the project customer's goods gets its sub waybill, printed and logged. */
@RunWith(RobolectricTestRunner.class)
public class ScanPrintAtyTest {
    @Rule public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        backend.signIn("10001");
        // Permissions are granted up front so the camera and Bluetooth paths are not held at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    /** 项目客户订单 → 扫描打印, as the user taps it; the customer list is loaded (first one chosen). */
    private ScanPrintAty openFromMenu() throws Exception {
        ProjectCustomerOrderAty menu = Robolectric.buildActivity(ProjectCustomerOrderAty.class).setup().get();
        RecyclerView items = menu.findViewById(R.id.rv_filter);
        // A RecyclerView creates no child views until it is measured and laid out. The fixed
        // 480x800 specs give it room, so getChildAt(0) exists.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        items.getChildAt(0).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ScanPrintAty.class.getName(), next.getComponent().getClassName());
        ScanPrintAty scan = Robolectric.buildActivity(ScanPrintAty.class, next).setup().get();
        // The customer list loads after setup. The first customer's name appearing in textShipMenu
        // shows that one was chosen.
        Idle.until("customer chosen", () -> "某某电器有限公司".contentEquals(((TextView) scan.findViewById(R.id.textShipMenu)).getText()));
        return scan;
    }

    /**
     * Fills the number field and confirms. The answer arrives asynchronously, so callers wait on
     * it themselves.
     */
    private static void scan(ScanPrintAty scan, String serial) {
        ((EditText) scan.findViewById(R.id.editNum)).setText(serial);
        scan.findViewById(R.id.buttonConfirm).performClick();
    }

    @Test
    public void printsTheSubWaybillOfTheScannedSerialOnTheSavedPrinter() throws Exception {
        // the printer used last time (PRINT_KEY), bonded; discovery finds it and the screen connects
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        // The address of this shadowed device is saved as PRINT_KEY below.
        BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setName("JLP351");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // The returned PipedInputStream is the read end of a pipe, so bytes the screen writes to
        // the device can be read from sink.
        PipedInputStream sink = BondedPrinter.bond(printer);
        AppContext.getInstance().setProperty("PRINT_KEY", printer.getAddress());

        ScanPrintAty scan = openFromMenu();
        // The discovery result is sent only after the screen is open, so its receiver is
        // registered to get it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        TextView printerName = scan.findViewById(R.id.textSelectPrintName);
        Idle.until("printer connected", () -> "JLP351".contentEquals(printerName.getText()));

        scan(scan, "KT35GW000001");
        // printLogs exists in the stub only once a print is logged, so its presence ends the wait.
        Idle.until("print logged", () -> backend.stub.data().has("printLogs"));
        // The sub waybill 1000000000010001 is the consign ID 100000000001 followed by 0001,
        // matching the StartNum 1 asserted on the log.
        assertEquals("首次扫描，自动分配子单号：1000000000010001",
                ((TextView) scan.findViewById(R.id.textScanLog)).getText().toString());
        // The buffer is sized to what is already in the pipe, so one read takes the bytes written
        // so far.
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        // The bytes are decoded as GBK, and the consign ID must appear in them.
        assertTrue(new String(sent, Charset.forName("GBK")).contains("100000000001"));
        JsonObject log = backend.stub.data().getAsJsonArray("printLogs").get(0).getAsJsonObject();
        assertEquals("100000000001", log.get("ConsignID").getAsString());
        assertEquals(1, log.get("StartNum").getAsInt());
    }

    @Test
    public void anUnknownSerialShowsTheServersReasonAndPrintsNothing() throws Exception {
        ScanPrintAty scan = openFromMenu();
        scan(scan, "KT35GW999999");
        TextView log = scan.findViewById(R.id.textScanLog);
        // Any text in the log view means the server answered; the exact reason is asserted next.
        Idle.until("answered", () -> log.getText().length() > 0);
        assertEquals("未找到该条码的商品", log.getText().toString());
        // No printLogs key at all shows that nothing was printed for the refused serial.
        assertFalse(backend.stub.data().has("printLogs"));
    }
}
