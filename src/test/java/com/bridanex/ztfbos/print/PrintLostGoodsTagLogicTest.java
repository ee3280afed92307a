/*
 * Wires a JLP351 JQPrinter directly to a Robolectric Bluetooth socket whose output feeds a pipe.
 * It then parses a lost-goods record from JSON with Gson and prints it through
 * PrintLostGoodsTagLogic.INSTANCE. The GBK-decoded bytes read from the pipe must include the
 * labelled lost-goods number and the goods description.
 */
package com.bridanex.ztfbos.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.bridanex.ztfbos.extended.UpdateLabelPrintDataItem;
import com.bridanex.ztfbos.print.printer.JQPrinter;
import com.bridanex.ztfbos.print.printer.Printer_define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/** A lost-goods tag read from the server's row reaches the JQ printer's socket with its number. */
@RunWith(RobolectricTestRunner.class)
public class PrintLostGoodsTagLogicTest {

    @Test
    public void tagOfTheRegisteredGoodsGoesToThePrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        String address = "00:11:22:33:44:55";
        // The socket is created for the address later passed to printer.open, and its output
        // stream is then replaced with the pipe's write end.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // A pipe writer blocks when the buffer is full. The 1 MiB buffer lets the whole tag be
        // written, since the test reads only after print returns on the same thread.
        PipedInputStream sink = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(sink));

        JQPrinter printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
        assertTrue(printer.open(address));
        // Dates are given as /Date(milliseconds)/ strings, one with a zone offset and one without.
        UpdateLabelPrintDataItem item = new Gson().fromJson("{\"DerelictionCode\":\"WZH0001\",\"IssueUnit\":\"上海浦东网点\","
                + "\"IssueDate\":\"/Date(1500000000000+0800)/\",\"IssuePerson\":\"张三\",\"LinkMan\":\"李四\","
                + "\"LinkPhone\":\"13900000002\",\"FrontStation\":\"上海分拨中心\",\"ArriveDate\":\"/Date(1500000000000)/\","
                + "\"GoodsBewrite\":\"蓝色纸箱\"}", UpdateLabelPrintDataItem.class);

        assertTrue(PrintLostGoodsTagLogic.INSTANCE.print(printer, item, app, false));

        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        String text = new String(sent, Charset.forName("GBK"));
        assertTrue(text, text.contains("无主货单号：WZH0001"));
        assertTrue(text, text.contains("蓝色纸箱"));
    }
}
