/*
 * Opens BlueToothListActivity with the same extras as the waybill print popup, lays out its device
 * list and clicks the row naming a bonded printer. It then reads what the printer's socket
 * received through the pipe BondedPrinter returns. The default run checks that the waybill number
 * reaches the printer and that a printLogs row records it with PrintType 4. The second run first
 * sets the app's PrintType setting to PRINT_TYPE_HM and expects CPCL text commands.
 */
package com.bridanex.ztfbos.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridanex.ztfbos.BondedPrinter;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

/** The print list started as the waybill screens' print popup starts it prints on the picked printer. */
@RunWith(RobolectricTestRunner.class)
public class BlueToothListActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    /**
     * The single waybill printed; both the socket output and the print log are matched against
     * this number.
     */
    private static final String WAYBILL = "11600000001";

    /** Starts the list with RepairEntrusPpwindow's extras, picks the bonded printer; what its socket got. */
    private String printOn(String name) throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bt.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName(name);
        // BondedPrinter.bond hands back the read end of the device's output, so everything the
        // activity prints can be read back here.
        PipedInputStream sink = BondedPrinter.bond(device);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlueToothListActivity.class);
        intent.putExtra("PRINT_IDS_KEY", new ArrayList<>(Collections.singletonList(WAYBILL)));
        intent.putExtra("PRINT_TYPE_KEY", 2);
        intent.putExtra("PRINT_INDEX_START", 0);
        intent.putExtra("PRINT_INDEX_END", 0);
        intent.putExtra("PRINT_SINGLE_INDEX", 1);
        intent.putExtra("PRINT_HAVE_BIAO_QIAN", true);
        intent.putExtra("PRINT_HAVE_QIAN_SHOU", false);
        BlueToothListActivity activity = Robolectric.buildActivity(BlueToothListActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.blue_recycler);
        // A RecyclerView only creates its rows during measure and layout, so the list gets a fixed
        // 480x800 size before its children are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textBlueName);
            // Only the row whose name text equals the printer name exactly is clicked.
            if (text != null && name.contentEquals(text.getText())) list.getChildAt(i).performClick();
        }
        // printLogs only appears in the backend data once the print has been logged; that point is
        // taken as the moment the pipe holds the whole job.
        Idle.until("print log written", () -> backend.stub.data().has("printLogs"));
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        // The output is decoded as GBK, so the Chinese text and the waybill number can be matched
        // as strings.
        return new String(sent, Charset.forName("GBK"));
    }

    @Test
    public void printsTheWaybillOnTheJqPrinterAndLogsIt() throws Exception {
        String sent = printOn("JLP351");
        assertTrue(sent, sent.contains(WAYBILL));
        JsonObject log = backend.stub.data().getAsJsonArray("printLogs").get(0).getAsJsonObject();
        assertEquals(WAYBILL, log.get("ConsignID").getAsString());
        assertEquals("4", log.get("PrintType").getAsString());
    }

    @Test
    public void printTypeSettingHmSendsCpclPages() throws Exception {
        AppContext.set("PrintType", BlueToothListActivity.PRINT_TYPE_HM);
        String sent = printOn("JLP351");
        assertTrue(sent, sent.startsWith("! ") && sent.contains("TEXT") && sent.contains(WAYBILL));
    }
}
