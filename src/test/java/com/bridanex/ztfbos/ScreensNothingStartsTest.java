package com.bridanex.ztfbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bridanex.ztfbos.bean.ExceptionInfo;
import com.bridanex.ztfbos.business.CommonDao;
import com.bridanex.ztfbos.capture.CaptureActivity;
import com.bridanex.ztfbos.ex.ExceptionNewAty;
import com.bridanex.ztfbos.print.BtConfigActivity;
import com.bridanex.ztfbos.print.PrintServiceActivity;
import com.bridanex.ztfbos.print.RepariMainActivity;
import com.bridanex.ztfbos.sign.SignDao;
import com.bridanex.ztfbos.test.InTest;
import com.bridanex.ztfbos.test.JavaToKotlin;
import com.bridanex.ztfbos.test.OutTest;
import com.bridanex.ztfbos.test.SignUploadTest;
import com.bridanex.ztfbos.test.TaskTest;
import com.bridanex.ztfbos.test.TestFbRecyclerView;
import com.bridanex.ztfbos.ui.CommodityVerificationAty;
import com.bridanex.ztfbos.ui.InConfirmAty;
import com.bridanex.ztfbos.ui.MyOrderActivity;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.bridanex.ztfbos.view.imagepicker.ui.ImageGridActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The screens nothing in the app starts: each started by its class,
 * as the Android host can, doing the one thing it offers against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensNothingStartsTest {
    @Rule public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The toast a test screen shows with the raw answer of its request. */
    private static String answerToast() throws Exception {
        Idle.until("answer shown", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- older or unfinished screens ----

    @Test
    public void inConfirmConfirmsTheArrivedTruck() throws Exception {
        InConfirmAty confirm = start(InConfirmAty.class);
        ((EditText) confirm.findViewById(R.id.et_in_confirm_forecast)).setText("F202612170002");
        confirm.findViewById(R.id.ll_in_confirm_confirm).performClick();
        Idle.until("truck confirmed", () -> "到车确认成功！".equals(Popup.message()));
        assertTrue(Idle.row(backend, "forecasts", "ForecastID", "F202612170002").has("ConfirmTime"));
        assertEquals("张三", Idle.row(backend, "forecasts", "ForecastID", "F202612170002").get("ConfirmUserName").getAsString());
    }

    @Test
    public void exceptionNewStoresTheExceptionOfTheChosenTypeAndProject() throws Exception {
        // the exception codes the log-in downloads into the local database
        CommonDao.updateEx(JSON.parseArray(backend.stub.data().getAsJsonArray("exceptionCodes").toString(), ExceptionInfo.class));
        ExceptionNewAty ex = start(ExceptionNewAty.class);
        Spinner type = ex.findViewById(R.id.sp_ex_type);
        type.setSelection(1);
        ShadowLooper.idleMainLooper();
        Spinner project = ex.findViewById(R.id.sp_ex_prj);
        assertEquals("外包装破损", project.getAdapter().getItem(1));
        project.setSelection(1);
        ((EditText) ex.findViewById(R.id.et_ex_tm)).setText("300000000001");
        ((EditText) ex.findViewById(R.id.et_ex_memo)).setText("外箱一角压坏");
        ex.findViewById(R.id.ll_ex_save).performClick();
        Idle.until("exception stored", () -> Idle.row(backend, "exceptions", "ConsignID", "300000000001") != null);
        JsonObject stored = Idle.row(backend, "exceptions", "ConsignID", "300000000001");
        assertEquals("破损", stored.get("AbnormityType").getAsString());
        assertEquals("外包装破损", stored.get("ExceptionProject").getAsString());
    }

    @Test
    public void myOrderRegistersTheExceptionByTheRules() throws Exception {
        MyOrderActivity reg = start(MyOrderActivity.class);
        int rules = backend.stub.data().getAsJsonArray("exceptionRules").size();
        Idle.until("rules loaded", () -> reg.getMRuleList().size() == rules);
        ((EditText) reg.findViewById(R.id.ex_input_number)).setText("300000000002");
        ((TextView) reg.findViewById(R.id.reg_ex_type)).setText("破损");
        ((TextView) reg.findViewById(R.id.reg_ex_project)).setText("外包装破损");
        ((EditText) reg.findViewById(R.id.reg_ex_desc)).setText("箱角压坏");
        ((TextView) reg.findViewById(R.id.ex_desc_select)).setText("箱角压坏");
        reg.findViewById(R.id.reg_ex_bt).performClick();
        Idle.until("exception stored", () -> Idle.row(backend, "exceptions", "ConsignID", "300000000002") != null);
        assertEquals("2001", Idle.row(backend, "exceptions", "ConsignID", "300000000002").get("ReceiverStationID").getAsString());
    }

    @Test
    public void commodityVerificationOpensTheScanner() {
        CommodityVerificationAty verify = start(CommodityVerificationAty.class);
        Toolbar toolbar = verify.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_scan, 0);
        assertEquals(CaptureActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- printer demos: pick the bonded printer, print the waybill, log the print ----

    private String printOnDemo(Class<? extends Activity> screen, Intent intent) throws Exception {
        BluetoothDevice printer = printer("JLP351");
        PipedInputStream sink = BondedPrinter.bond(printer);
        Activity demo = Robolectric.buildActivity(screen, intent).setup().get();
        pick(demo, printer, "JLP351");
        demo.findViewById(R.id.ButtonExpressBill).performClick();
        return new String(printed(sink), Charset.forName("GBK"));
    }

    /** Bluetooth on, and the printer of this name in reach. */
    private static BluetoothDevice printer(String name) {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setName(name);
        return printer;
    }

    /** 选择打印机: the picker answers with this printer, and the demo connects to it. */
    private static void pick(Activity demo, BluetoothDevice printer, String name) {
        demo.findViewById(R.id.BTButton).performClick();
        Intent pick = shadowOf(demo).getNextStartedActivity();
        assertEquals(BtConfigActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(demo).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("Bluetooth Device Adrress", printer.getAddress()).putExtra("Bluetooth Device Name", name));
    }

    /** What reached the printer, once the print is logged. */
    private byte[] printed(PipedInputStream sink) throws Exception {
        Idle.until("print logged", () -> backend.stub.data().has("printLogs") && backend.stub.data().getAsJsonArray("printLogs").size() > 0);
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        return sent;
    }

    private static Intent demo(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Intent repairDemo() {
        return demo(RepariMainActivity.class)
                .putStringArrayListExtra(RepariMainActivity.PRINT_IDS_KEY, new ArrayList<>(Collections.singletonList("100000000001")))
                .putExtra(RepariMainActivity.PRINT_TYPE_KEY, 2).putExtra(RepariMainActivity.PRINT_SINGLE_INDEX, 1);
    }

    @Test
    public void printDemoMainPrintsTheWaybill() throws Exception {
        Class<com.bridanex.ztfbos.print.MainActivity> main = com.bridanex.ztfbos.print.MainActivity.class;
        assertTrue(printOnDemo(main, demo(main).putExtra("num", "100000000001")).contains("100000000001"));
    }

    @Test
    public void printServiceDemoPrintsTheWaybill() throws Exception {
        assertTrue(printOnDemo(PrintServiceActivity.class, demo(PrintServiceActivity.class).putExtra("num", "100000000001"))
                .contains("100000000001"));
    }

    @Test
    public void repairPrintDemoPrintsTheWaybills() throws Exception {
        assertTrue(printOnDemo(RepariMainActivity.class, repairDemo()).contains("100000000001"));
        assertEquals("100000000001", backend.stub.data().getAsJsonArray("printLogs").get(0).getAsJsonObject().get("ConsignID").getAsString());
    }

    @Test
    public void repairPrintDemoLogsOnlyEachPrintsOwnCountsWhenPrintedTwice() throws Exception {
        BluetoothDevice printer = printer("JLP351");
        BondedPrinter.bond(printer);
        Activity demo = Robolectric.buildActivity(RepariMainActivity.class,
                repairDemo().putExtra(RepariMainActivity.PRINT_TYPE_KEY, 1)).setup().get();
        pick(demo, printer, "JLP351");
        for (int print = 1; print <= 2; print++) {
            demo.findViewById(R.id.ButtonExpressBill).performClick();
            int logged = print;
            Idle.until("print logged", () -> backend.stub.data().has("printLogs")
                    && backend.stub.data().getAsJsonArray("printLogs").size() == logged);
        }
        JsonArray logs = backend.stub.data().getAsJsonArray("printLogs");
        assertEquals(logs.get(0).getAsJsonObject().get("Count"), logs.get(1).getAsJsonObject().get("Count"));
    }

    @Test
    public void repairPrintDemoHoldsOneLinkReceiverHoweverOftenItConnectsAndNoneOnceClosed() throws Exception {
        BluetoothDevice printer = printer("JLP351");
        ActivityController<RepariMainActivity> demo = Robolectric.buildActivity(RepariMainActivity.class, demo(RepariMainActivity.class)).setup();
        for (int connection = 0; connection < 2; connection++) {
            ShadowBluetoothDevice.reset(); // each connection opens a fresh socket
            BondedPrinter.bond(printer);
            pick(demo.get(), printer, "JLP351");
            assertEquals(View.VISIBLE, demo.get().findViewById(R.id.ButtonExpressBill).getVisibility());
        }
        assertEquals(1, linkReceivers());
        demo.destroy();
        assertEquals(0, linkReceivers());
    }

    private static long linkReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)).count();
    }

    @Test
    public void repairPrintDemoLeavesGplModeAloneOnASur888PrinterFoundByDiscovery() throws Exception {
        BluetoothDevice printer = printer("SUR888-01");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        PipedInputStream sink = BondedPrinter.bond(printer);
        Activity demo = Robolectric.buildActivity(RepariMainActivity.class, repairDemo()).setup().get();
        pick(demo, printer, "SUR888-01");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        ShadowLooper.idleMainLooper();
        demo.findViewById(R.id.ButtonExpressBill).performClick();
        String bytes = new String(printed(sink), StandardCharsets.ISO_8859_1);
        assertTrue(bytes.contains("100000000001"));
        assertFalse("GPL mode entered", bytes.contains("\u001a\u0000\u0001\u00e8\u0003")); // intoGPL(1000)
    }

    // ---- test screens ----

    @Test
    public void testActivityUploadsThePickedPhotoAndKeepsIt() throws Exception {
        TestActivity test = start(TestActivity.class);
        RecyclerView photos = test.findViewById(R.id.recyclerView);
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 480, 800);
        photos.getChildAt(0).performClick();
        Intent picker = shadowOf(test).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(test).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, Idle.pickedPhoto(test));
        test.findViewById(R.id.upClick).performClick();
        Idle.until("photo kept", () -> SignDao.checkPicbyID("110000200172").size() == 1);
        assertTrue(backend.stub.data().getAsJsonArray("uploadedFiles").get(0).getAsString().contains("/UpFile/testuser"));
    }

    @Test
    public void inTestPostsTheInboundScans() throws Exception {
        start(InTest.class).findViewById(R.id.btn_request).performClick();
        assertEquals("[{\"ConsignCode\":\"888000001234\"},{\"ConsignCode\":\"888000001235\"}]", answerToast());
    }

    @Test
    public void outTestConfirmsADepartureOfAnUnknownTruck() throws Exception {
        start(OutTest.class).findViewById(R.id.btn_request).performClick();
        assertEquals("0", answerToast());
    }

    @Test
    public void taskTestLogsInToTheWarehouseServerAtItsFixedHost() throws Exception {
        start(TaskTest.class);
        assertEquals("{\"Status\":\"4\"}", answerToast());
    }

    @Test
    public void signUploadTestSendsItsPictureFile() throws Exception {
        start(SignUploadTest.class).findViewById(R.id.btn_request).performClick();
        assertEquals("图片数据为空", answerToast());
    }

    @Test
    public void javaToKotlinShowsItsLayout() {
        assertNotNull(start(JavaToKotlin.class).findViewById(R.id.upClick));
    }

    @Test
    public void testFbRecyclerViewFillsItsList() {
        TestFbRecyclerView list = start(TestFbRecyclerView.class);
        assertEquals(16, list.getList().size());
        RecyclerView rows = list.findViewById(R.id.fb_recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertTrue(rows.getChildCount() > 0);
    }
}
