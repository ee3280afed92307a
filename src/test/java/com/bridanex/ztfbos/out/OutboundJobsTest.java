/*
 * Drives each outbound screen under Robolectric the way the outbound grid opens it. tap() builds
 * OutMainAty with PID "3", clicks one grid cell and returns the intent it started; start() checks
 * that this intent targets the expected class before building the screen. Work done off the main
 * thread is awaited with waitFor, which idles the main looper in 20 ms steps for up to 10 s.
 * Results are read from the TestBackend's JSON arrays through task() and scansOn(). Every case
 * signs in first, and the @After step stops any upload thread the case started.
 */
package com.bridanex.ztfbos.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.mscan.ScanActivity;
import com.bridanex.ztfbos.mscan.WorkThread;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.business.DownInfoTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The outbound jobs, each started as OutMainAty starts its screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutboundJobsTest {

    /**
     * A fresh TestBackend per case, so server-side arrays such as tasks, outScans and departures
     * start from the seed each time.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        // Runs before every case, so each screen opens signed in and with the SN property already
        // set.
        backend.signIn("10001");
        AppContext.getInstance().setProperty("SN", "PDA-TEST-01");
    }

    @After
    public void stopUploadThread() {
        // Only cases that called WorkThread.getThread leave this field set; cases that upload by
        // calling OutBusiness directly have nothing to stop here.
        if (WorkThread.workThread != null) {
            WorkThread.workThread.unregister(RuntimeEnvironment.getApplication());
            // Unregistered from EventBus too, so a finished case's thread no longer receives
            // events posted by later cases.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(WorkThread.workThread);
            // Cleared so that the next case's getThread starts a new thread.
            WorkThread.workThread = null;
        }
    }

    /**
     * Polls until the condition holds or 10,000 ms pass, which comes to at most about 500 rounds
     * of 20 ms plus idle time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs main-thread work that was posted after the condition became true; the
        // assert then makes a timeout fail the case instead of letting it go on silently.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The intent the 出库 grid's cell starts (the tile passes PID "3"). */
    private static Intent tap(int position) {
        OutMainAty main = Robolectric.buildActivity(OutMainAty.class,
                new Intent(RuntimeEnvironment.getApplication(), OutMainAty.class).putExtra("PID", "3")).setup().get();
        GridView grid = main.findViewById(R.id.gv_out);
        // The position is also passed as the item id, so the click looks like a real tap on that
        // cell.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the grid's cells are reordered and a position opens a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Confirms the dialog the screen shows (a wait dialog in front of it is waited out). */
    private static void confirmLatestDialog() throws InterruptedException {
        // Waits for a showing dialog that has btn_confirm, which skips a progress dialog that is
        // still in front.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the picker screen the caller started, taps its first row and hands its result back. */
    private static <T extends Activity> void pickFirst(Activity caller, Class<T> type, int listId) {
        // The picker is built from the intent the caller started, so it sees the same extras.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        T picker = start(type, intent);
        ListView rows = picker.findViewById(listId);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Hands the picker's result code and intent back to the caller, so the caller's result
        // handling fills in the picked value.
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The base data the log-in downloads (DownInfoTask): exception types, companies, couriers. */
    private static void downloadBaseData() throws InterruptedException {
        boolean[] done = {false};
        // The Handler's callback sets done when DownInfoTask posts its message; waitFor idles the
        // main looper so that message is delivered.
        new DownInfoTask().execute(new Handler(Looper.getMainLooper(), m -> done[0] = true));
        waitFor(() -> done[0]);
    }

    /**
     * Linear search over the server's tasks; returns the first one whose field equals value, or
     * null when none does.
     */
    private JsonObject task(String field, String value) {
        for (JsonElement e : backend.stub.data().getAsJsonArray("tasks")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Counts the server's outScans rows for one forecast number, and gives 0 while the array does
     * not exist yet.
     */
    private int scansOn(String forecastId) {
        int n = 0;
        if (!backend.stub.data().has("outScans")) return 0;
        for (JsonElement e : backend.stub.data().getAsJsonArray("outScans")) {
            if (forecastId.equals(e.getAsJsonObject().get("ForecastID").getAsString())) n++;
        }
        return n;
    }

    /**
     * A fixed wait of 50 rounds, about 1 s, for cases with no condition to poll on.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Sets the selection without animation for each matching item; if nothing matches, the spinner
     * keeps its current choice.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i, false);
        }
        // Idles so the spinner's selection listener, and whatever it posts, runs before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void originLoadingCreatesTheTaskScansComparesAndUploadsOnEnd() throws Exception {
        // This case needs the thread running, because ending the task relies on it to upload the
        // scans.
        WorkThread.getThread(RuntimeEnvironment.getApplication()); // the upload thread the home screen starts
        OutFirstAty aty = start(OutFirstAty.class, tap(0));
        Spinner type = aty.findViewById(R.id.sp_out_first_type);
        // Waits until the three line types have loaded into the spinner.
        waitFor(() -> type.getCount() == 3);
        settle(); // the answer to the placeholder type's first selection comes before the choice
        select(type, "干线");
        TextView line = aty.findViewById(R.id.tv_out_first_line);
        waitFor(() -> "浦东-杭州干线".equals(line.getText().toString()));
        // The next-station spinner is filled from the chosen line without any further input.
        assertEquals("杭州西湖网点", ((Spinner) aty.findViewById(R.id.sp_out_first_next)).getSelectedItem());

        Button gen = aty.findViewById(R.id.btn_out_first_gen);
        gen.performClick();
        confirmLatestDialog(); // 当前线路有1条任务未完成，是否继续添加？ (seeded task 902)
        // The button's text changes to the new forecast number once the server has created the
        // task.
        waitFor(() -> gen.getText().toString().startsWith("2001"));
        String forecast = gen.getText().toString();
        // The created task is found on the server by that number, and its type and next station
        // are checked.
        JsonObject created = task("ForecastID", forecast);
        assertEquals("始发出库", created.get("TaskType").getAsString());
        assertEquals("3001", created.get("NextStationID").getAsString());
        // the title bar's scan opens the loading scanner with the task (its answer counts the scans)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The menu scan needs CAMERA, which is granted just before.
        aty.mToolbar.getMenu().performIdentifierAction(R.id.menu_scan, 0);
        ShadowActivity.IntentForResult scanner = shadowOf(aty).getNextStartedActivityForResult();
        // The scanner gets the forecast number inside the "Bundle" extra.
        assertEquals(forecast, scanner.intent.getBundleExtra("Bundle").getString("ForecastID"));

        EditText barcode = aty.findViewById(R.id.et_out_first_tm);
        // A five-digit code is rejected with the invalid-consign toast before the valid code is
        // tried.
        barcode.setText("12345");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(aty.getString(R.string.isInvalidConsignID), ShadowToast.getTextOfLatestToast());
        barcode.setText("100000000001001");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView count = aty.findViewById(R.id.tv_out_first_count);
        assertEquals("实际件数2件，作废件数0件", count.getText().toString()); // the piece and its waybill

        // Weighing the scanned goods shows weight and volume in a popup, which must be confirmed
        // before going on.
        aty.findViewById(R.id.buttonAfterHeavy).performClick();
        waitFor(() -> "重量:6.25kg，体积:0.15m³".equals(Popup.message()));
        confirmLatestDialog();
        aty.findViewById(R.id.ll_out_first_count).performClick();
        // The scanned list opened from the count row shows the same two rows the counter reports.
        OutBarcodeAty scanned = start(OutBarcodeAty.class, shadowOf(aty).getNextStartedActivity());
        assertEquals(2, ((ListView) scanned.findViewById(R.id.lv_out_barcode)).getAdapter().getCount());
        AppManager.getAppManager().finishActivity(); // back, as the toolbar arrow does
        aty.findViewById(R.id.ll_goods_compare).performClick();
        OutGoodsCompareActivity compare = start(OutGoodsCompareActivity.class, shadowOf(aty).getNextStartedActivity());
        RecyclerView list = compare.findViewById(R.id.recycler);
        // The comparison list loads in the background, so the case waits until it has two items.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        AppManager.getAppManager().finishActivity();

        aty.findViewById(R.id.ll_out_first_end).performClick();
        // Ending the task shows an AlertDialog whose title reports how many pieces are still
        // unscanned.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog totals = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("扫描情况：未扫3件", ((TextView) totals.findViewById(R.id.textTitle)).getText().toString());
        // The positive button ends the task and finishes the screen; the upload thread then sends
        // both scans.
        totals.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(aty::isFinishing);
        assertEquals(2, scansOn(forecast));
        // The task's first detail turns to TaskState "1" once the end has reached the server.
        waitFor(() -> "1".equals(task("ForecastID", forecast).getAsJsonArray("Details").get(0).getAsJsonObject().get("TaskState").getAsString()));
    }

    /** 始发出库 with a new task on the 干线 line (its forecast number on the button). */
    private OutFirstAty trunkTaskOnOriginLoading() throws Exception {
        // The same setup as the first case but with no upload thread started, so scans stay local
        // until a case uploads them itself.
        OutFirstAty aty = start(OutFirstAty.class, tap(0));
        Spinner type = aty.findViewById(R.id.sp_out_first_type);
        waitFor(() -> type.getCount() == 3);
        settle();
        select(type, "干线");
        TextView line = aty.findViewById(R.id.tv_out_first_line);
        waitFor(() -> "浦东-杭州干线".equals(line.getText().toString()));
        Button gen = aty.findViewById(R.id.btn_out_first_gen);
        gen.performClick();
        confirmLatestDialog();
        waitFor(() -> gen.getText().toString().startsWith("2001"));
        return aty;
    }

    @Test
    public void aScanTheUploadTookWhileItsDeleteDialogWasOpenIsKept() throws Exception {
        OutFirstAty aty = trunkTaskOnOriginLoading();
        // The pair of forecast number and barcode is the key that OutFirstDao.selectBarcode looks
        // a scan up by.
        Pair<String, String> key = new Pair<>(((Button) aty.findViewById(R.id.btn_out_first_gen)).getText().toString(), "100000000001001");
        EditText barcode = aty.findViewById(R.id.et_out_first_tm);
        barcode.setText("100000000001001");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        barcode.setText("100000000001001");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE); // 单号已扫描，是否删除？
        OutFirstDao.getInstance().updateUploading(OutFirstDao.getInstance().selectBarcode(key)); // the upload thread meanwhile
        // Confirming the delete while the row is marked as uploading is refused with a message
        // instead.
        confirmLatestDialog();
        assertEquals("100000000001001单号正在上传，无法操作，请稍候再试！", Popup.message());
        // Status "2" is the value updateUploading left, and the refused delete leaves it
        // unchanged.
        assertEquals("2", OutFirstDao.getInstance().selectBarcode(key).get("Status"));
    }

    @Test
    public void aScanWhoseUploadFailedCanBeDeletedWhenScannedAgain() throws Exception {
        OutFirstAty aty = trunkTaskOnOriginLoading();
        EditText barcode = aty.findViewById(R.id.et_out_first_tm);
        barcode.setText("100000000001001");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        backend.stub.stop(); // the server cannot be reached (stopping again in the rule's after() is harmless)
        OutBusiness.getInstance().uploadBarcode(); // as the upload thread's loop does
        // selectUploadStatus reaching 0 means no row is still marked as uploading after the failed
        // attempt.
        Idle.until("the failed upload is over", () -> OutFirstDao.getInstance().selectUploadStatus() == 0);
        barcode.setText("100000000001001");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        // The scan is offered for deletion again, showing that a failed upload does not lock the
        // row.
        assertEquals("100000000001001单号已扫描，是否删除？", Popup.message());
    }

    @Test
    public void nodeLoadingTakesTheLineAndNextStationFromTheForecast() throws Exception {
        OutMidAty aty = start(OutMidAty.class, tap(1));
        EditText forecast = aty.findViewById(R.id.et_out_mid_forecast_id);
        // An unknown forecast number fails the check first, and the check-fail toast shows.
        forecast.setText("999924010101");
        forecast.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> aty.getString(R.string.outMidCheckFail).equals(ShadowToast.getTextOfLatestToast()));
        forecast.setText("100124010101");
        forecast.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView line = aty.findViewById(R.id.tv_out_mid_line);
        waitFor(() -> "上海分拨-杭州干线".equals(line.getText().toString()));
        assertEquals("杭州西湖网点", ((Spinner) aty.findViewById(R.id.sp_out_mid_next)).getSelectedItem());
        JsonObject created = task("ForecastID", "100124010101");
        assertEquals("节点出库", created.get("TaskType").getAsString());
        // The task is also stored locally; the list under Index "3" holds exactly that one task.
        assertEquals(1, OutFirstDao.getInstance().getTasks(Collections.singletonMap("Index", "3")).size());

        EditText barcode = aty.findViewById(R.id.et_out_mid_tm);
        barcode.setText("100000000002001");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("实际件数2件，作废件数0件", ((TextView) aty.findViewById(R.id.tv_out_mid_count)).getText().toString());
        // Called directly because this case starts no upload thread.
        OutBusiness.getInstance().uploadBarcode(); // as the upload thread's loop does
        waitFor(() -> scansOn("100124010101") == 2);
        // The first uploaded row carries OperType "2".
        assertEquals("2", backend.stub.data().getAsJsonArray("outScans").get(0).getAsJsonObject().get("OperType").getAsString());
    }

    @Test
    public void distributionLoadingCarriesTheChosenCompany() throws Exception {
        // Without this download the company spinner would have no default company to show.
        downloadBaseData(); // the companies, as after log-in
        OutThirdAty aty = start(OutThirdAty.class, tap(2));
        assertEquals("浦东同城配送", ((Spinner) aty.findViewById(R.id.sp_out_third_company)).getSelectedItem());
        Spinner type = aty.findViewById(R.id.sp_out_third_type);
        waitFor(() -> type.getCount() == 3);
        settle(); // the answer to the placeholder type's first selection comes before the choice
        select(type, "支线");
        TextView line = aty.findViewById(R.id.tv_out_third_line);
        waitFor(() -> "浦东配货线".equals(line.getText().toString()));
        Button gen = aty.findViewById(R.id.btn_out_third_gen);
        gen.performClick();
        // A first tap with no company bill number only shows a toast and creates no task.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(aty.getString(R.string.outThirdMustCompanyBillID), ShadowToast.getTextOfLatestToast());
        ((EditText) aty.findViewById(R.id.et_out_third_company_bill_id)).setText("PH0001");
        Thread.sleep(1000); // the button takes one tap a second
        gen.performClick();
        waitFor(() -> gen.getText().toString().startsWith("2001"));
        JsonObject created = task("ForecastID", gen.getText().toString());
        // The created task records the chosen company's name and id and the typed bill number.
        assertEquals("浦东同城配送", created.get("ConfigCompany").getAsString());
        assertEquals("C01", created.get("ConfigCompanyID").getAsString());
        assertEquals("PH0001", created.get("ConfigBillID").getAsString());
        assertEquals("5001", created.get("NextStationID").getAsString());
    }

    @Test
    public void anotherDevicesTaskIsJoinedAndReopenedForScanning() throws Exception {
        Intent intent = tap(3);
        // Cell 3 passes LastAty 3, which start() then uses to open the task list.
        assertEquals(3, intent.getIntExtra("LastAty", 0));
        OutTaskAty aty = start(OutTaskAty.class, intent);
        assertEquals("出库任务", ((TextView) aty.findViewById(R.id.toolbar_title)).getText().toString());
        ListView list = aty.findViewById(R.id.lv_out_task);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The list order is not fixed, so the row holding task 901 is found by its ID.
        int at = ((OpTask) list.getAdapter().getItem(0)).getID().equals("901") ? 0 : 1;
        list.performItemClick(list.getChildAt(at), at, at);
        // Menu item 2 on the selected row joins the task; after that the server's task 901 has two
        // Details, and the reopened OutFirstAty shows its forecast number.
        aty.onContextItemSelected(new RoboMenuItem(2));
        waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
        Intent reopen = shadowOf(aty).getNextStartedActivity();
        assertEquals(2, task("ID", "901").getAsJsonArray("Details").size());
        OutFirstAty first = start(OutFirstAty.class, reopen);
        assertEquals("200124010301", ((Button) first.findViewById(R.id.btn_out_first_gen)).getText().toString());

        // Menu item 1 opens the selected task's detail list, which loads two rows.
        aty.onContextItemSelected(new RoboMenuItem(1));
        OutTaskDetailAty detail = start(OutTaskDetailAty.class, shadowOf(aty).getNextStartedActivity());
        ListView rows = detail.findViewById(R.id.lv_out_task_detail);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        backend.stub.data().getAsJsonArray("tasks").remove(task("ID", "902")); // gone on the server meanwhile
        // The other row's task has been removed from the server, so joining it ends in the failure
        // toast.
        list.performItemClick(list.getChildAt(1 - at), 1 - at, 1 - at);
        aty.onContextItemSelected(new RoboMenuItem(2));
        waitFor(() -> "加入扫描失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadingIsConfirmedWithVehicleDriverAndSeal() throws Exception {
        // Cell 4 opens the task list for loading, which shows a single task.
        OutTaskAty tasks = start(OutTaskAty.class, tap(4));
        ListView list = tasks.findViewById(R.id.lv_out_task);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        tasks.onContextItemSelected(new RoboMenuItem(2));
        OutLoadAty aty = start(OutLoadAty.class, shadowOf(tasks).getNextStartedActivity());
        // Waits until the load screen has read the task's data before the confirm button is tried.
        waitFor(() -> !aty.getMaps().isEmpty());
        aty.findViewById(R.id.ll_out_load_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming without a plate is refused for a trunk trip.
        assertEquals("干线车次必须录入车牌号", ShadowToast.getTextOfLatestToast());

        aty.findViewById(R.id.et_out_load_carno).performClick();
        // The plate and then the driver are taken from the first row of each picker screen.
        pickFirst(aty, CarNOAty.class, R.id.out_choosecarno_list);
        aty.findViewById(R.id.et_out_load_drive).performClick();
        pickFirst(aty, DriverAty.class, R.id.out_choosedriver_list);
        EditText seal = aty.findViewById(R.id.et_out_load_qianfeng);
        seal.setText("F1234567");
        seal.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Thread.sleep(2000); // the button takes one tap in two seconds
        aty.findViewById(R.id.ll_out_load_confirm).performClick();
        // The first confirmation sends the departure, which carries the plate, driver and seal
        // number checked below.
        confirmLatestDialog();
        waitFor(() -> backend.stub.data().has("departures"));
        JsonObject departure = backend.stub.data().getAsJsonArray("departures").get(0).getAsJsonObject();
        assertEquals("沪B23456", departure.get("TransToolsCode").getAsString());
        assertEquals("李四", departure.get("Driver").getAsString());
        assertEquals("F1234567", departure.get("QianFengCode").getAsString());
        // A second dialog follows the departure, and confirming it moves task 902 to TaskState 1.
        confirmLatestDialog();
        waitFor(() -> task("ID", "902").get("TaskState").getAsInt() == 1);
    }

    @Test
    public void departureScreenPutsThePlateOnTheForecast() throws Exception {
        // its own start: the grid passes LastAty 5 to 送货出库, so nothing opens the task list in departure mode
        OutTaskAty tasks = start(OutTaskAty.class,
                new Intent(RuntimeEnvironment.getApplication(), OutTaskAty.class).putExtra("LastAty", 5));
        ListView list = tasks.findViewById(R.id.lv_out_task);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        tasks.onContextItemSelected(new RoboMenuItem(2));
        OutDepartureAty aty = start(OutDepartureAty.class, shadowOf(tasks).getNextStartedActivity());
        aty.findViewById(R.id.ll_out_departure_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with no plate typed shows the invalid-plate toast.
        assertEquals(aty.getString(R.string.inConfirmInvalidTransToolsCode), ShadowToast.getTextOfLatestToast());

        ((EditText) aty.findViewById(R.id.et_out_departure_plate)).setText("沪B23456");
        aty.findViewById(R.id.ll_out_departure_confirm).performClick();
        confirmLatestDialog();
        waitFor(() -> "确认发车成功".equals(Popup.message()));
        // The forecast row on the server now holds the typed plate, and task 903 moves to
        // TaskState 3.
        assertEquals("沪B23456", Idle.row(backend, "forecasts", "ForecastID", "200124010203").get("TransToolsCode").getAsString());
        assertEquals(3, task("ID", "903").get("TaskState").getAsInt());
    }

    @Test
    public void deliveryOutGetsASendBillScansUnderItAndUploadsOnSave() throws Exception {
        downloadBaseData(); // the station's couriers, as after log-in
        WorkThread.getThread(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(WorkThread.class, "lastClickTime", 0L); // its 15 s debounce
        OutDelivery aty = start(OutDelivery.class, tap(5));
        EditText num = aty.findViewById(R.id.delivery_ed_num);
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        num.setText("100000000002");
        // Enter pressed on the number field before any send bill exists is refused with a toast.
        aty.onEditorAction(num, EditorInfo.IME_NULL, enter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先生成派送单号！", ShadowToast.getTextOfLatestToast());

        TextView bill = aty.findViewById(R.id.delivery_tv_sendnum);
        // Tapping the bill field asks the server for a new send bill; its number appears in the
        // field once the answer is in.
        bill.performClick();
        waitFor(() -> bill.getText().toString().startsWith("PS2001"));
        // The bill sent to the server carries the courier's phone number from the downloaded base
        // data.
        assertEquals("13800000001", backend.stub.data().getAsJsonArray("sendBills").get(0).getAsJsonObject().get("SenderTel").getAsString());
        // The same code entered again is now counted under the bill.
        aty.onEditorAction(num, EditorInfo.IME_NULL, enter);
        assertEquals("1", ((TextView) aty.findViewById(R.id.delivery_scan_num)).getText().toString());

        // the scan menu scans under the bill; a waybill already intercepted (as ServiceUpdate stores it) is told so
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT); // no beep
        aty.mToolbar.getMenu().performIdentifierAction(R.id.menu_scan, 0);
        ScanActivity scan = start(ScanActivity.class, shadowOf(aty).getNextStartedActivity());
        Map<String, String> intercepted = new HashMap<>();
        intercepted.put("ConsignID", "800000000001");
        intercepted.put("Status", "1");
        // The row is stored with Status "1" in the form ServiceUpdate uses, so decoding that code
        // finds it.
        DBUtil.getInstance(scan).Insertnum(Collections.singletonList(intercepted));
        // handleDecode is called directly, and it reports the code as intercepted instead of
        // adding it.
        scan.handleDecode("800000000001");
        assertEquals("该单号已被拦截", Popup.message());
        AppManager.getAppManager().finishActivity(ScanActivity.class); // back to the bill

        aty.findViewById(R.id.delivery_lay).performClick(); // 保存并退出
        confirmLatestDialog();
        // Saving uploads the delivery; the first row on the server carries the scanned code and
        // the bill number shown on screen.
        waitFor(() -> backend.stub.data().has("deliveries"));
        JsonObject delivered = backend.stub.data().getAsJsonArray("deliveries").get(0).getAsJsonObject();
        assertEquals("100000000002", delivered.get("ConsignCode").getAsString());
        assertEquals(bill.getText().toString(), delivered.get("SendBillCode").getAsString());
    }

    @Test
    public void recoveringAGivenUpTaskReopensItAndStoresItAgain() throws Exception {
        // Cell 6 opens the list of given-up tasks, which holds a single task.
        OutTaskAty aty = start(OutTaskAty.class, tap(6));
        ListView list = aty.findViewById(R.id.lv_out_task);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Menu item 2 asks to recover the selected task, and the dialog is confirmed.
        aty.onContextItemSelected(new RoboMenuItem(2));
        confirmLatestDialog();
        waitFor(() -> "数据恢复成功".equals(Popup.message())); // its reply is in, not only the server's row
        // On the server the recovered task is back at TaskState 0.
        assertEquals(0, task("ID", "900").get("TaskState").getAsInt());
        aty.onContextItemSelected(new RoboMenuItem(2)); // the same row again: no longer given up
        confirmLatestDialog();
        waitFor(() -> "数据恢复失败".equals(ShadowToast.getTextOfLatestToast()));
        // Locally the recovered task is again the first one stored under Index "3".
        Map<String, String> all = new HashMap<>();
        all.put("Index", "3");
        assertEquals("900", OutFirstDao.getInstance().getTasks(all).get(0).getID());
    }
}
