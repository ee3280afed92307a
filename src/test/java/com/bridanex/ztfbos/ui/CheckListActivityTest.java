/*
 * Robolectric tests walk the stock-check flow against the TestBackend stub. The newBatch helper
 * taps the batch list's first toolbar item, which creates a batch and a task, and returns the
 * intent for CheckScanActivity. That intent carries the batch number as "ForecastID" and the task
 * as "taskid". Records fetched with stored are the stub's live JSON, so later state changes show
 * in them. Uploads go through the static WorkThread singleton: a test clears workThread, starts it
 * with getThread, and in a finally block unregisters and clears it so no thread carries over into
 * the next case.
 */
package com.bridanex.ztfbos.ui;

import static com.bridanex.ztfbos.ui.InboundTestSupport.await;
import static com.bridanex.ztfbos.ui.InboundTestSupport.confirmDialog;
import static com.bridanex.ztfbos.ui.InboundTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Application;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.mscan.WorkThread;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.constant.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Stock check; "+" opens a batch with its task and scanning, the upload thread sends the scans, the task list closes both. */
@RunWith(RobolectricTestRunner.class)
public class CheckListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void noUploadUnderway() {
        Constant.MyState = 0; // static: an earlier case's upload may have left it set
    }

    /** "+" on the batch list (BaseActivity.AddCheck) creates a batch and its task, and opens the scanning. */
    private Intent newBatch() throws Exception {
        backend.signIn("10001");
        CheckListActivity batches = Robolectric.buildActivity(CheckListActivity.class).setup().get();
        // Item 0 of the toolbar menu is the "+". performIdentifierAction runs its handler as a tap
        // would.
        Menu menu = batches.mToolbar.getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // Creating the batch waits on the backend, so the test polls with peek, which leaves the
        // intent in place, and then takes it with get.
        await(() -> shadowOf(batches).peekNextStartedActivity() != null);
        return shadowOf(batches).getNextStartedActivity();
    }

    /**
     * Only the Enter key-down submits a code. Setting the text alone does nothing on this screen.
     */
    private static void enter(EditText field, String code) {
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aNewBatchIsScannedThenConfirmedAndItsTaskCompleted() throws Exception {
        Intent scan = newBatch();
        assertEquals(CheckScanActivity.class.getName(), scan.getComponent().getClassName());
        String batchNo = scan.getStringExtra("ForecastID");
        JsonObject batch = stored(backend.stub, "inventoryBatches", "BatchNo", batchNo);
        JsonObject task = stored(backend.stub, "tasks", "ID", scan.getStringExtra("taskid"));
        assertEquals("盘点", task.get("TaskType").getAsString());

        // back on the list the open batch shows; its task list ends the check
        ListView list = Robolectric.buildActivity(CheckListActivity.class).setup().get().findViewById(R.id.checklisy_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Intent tasks = new Intent().putExtra("id", scan.getStringExtra("taskid")).putExtra("name", "张三")
                .putExtra("ForecastID", batchNo);
        CheckTaskListActivity taskList = Robolectric.buildActivity(CheckTaskListActivity.class, tasks).setup().get();
        ListView details = taskList.findViewById(R.id.checktask_listview);
        await(() -> details.getAdapter() != null && details.getAdapter().getCount() == 1);
        // Tapping checktask_lay asks for confirmation, counting the task's unfinished details: 1
        // here.
        taskList.findViewById(R.id.checktask_lay).performClick();
        confirmDialog(); // 有1条任务未完成是否确认提交？
        // Completion is read from the live task JSON. Once it turns "1", the batch is confirmed
        // too and the task list has finished.
        await(() -> "1".equals(task.get("TaskState").getAsString()));
        assertEquals("1", batch.get("BatchState").getAsString());
        assertTrue(taskList.isFinishing());
    }

    @Test
    public void scansAreKeptOnceAndSentByTheUploadThreadWhenScanningEnds() throws Exception {
        Intent scan = newBatch();
        CheckScanActivity scanning = Robolectric.buildActivity(CheckScanActivity.class, scan).setup().get();
        EditText code = scanning.findViewById(R.id.checkscan_ed_con);
        enter(code, "300000000001001");
        enter(code, "300000000001002");
        // The third entry repeats the second code, so the screen refuses it with 此单号已存在. After the
        // dialog is dismissed the list still holds 2 codes.
        enter(code, "300000000001002");
        await(() -> "此单号已存在".equals(Popup.message()));
        confirmDialog();
        assertEquals(2, ((ListView) scanning.findViewById(R.id.checkscan_listview)).getAdapter().getCount());

        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static field makes getThread create a new upload thread for this
        // application.
        WorkThread.workThread = null;
        WorkThread.getThread(app); // the upload thread the home screen starts
        try {
            scanning.findViewById(R.id.checkscan_lay).performClick();
            confirmDialog(); // 是否结束扫描？
            // The wait passes once the stub holds both scans. The finally block unregisters the
            // thread even if the wait fails.
            await(() -> backend.stub.data().has("inventoryDetails") && backend.stub.data().getAsJsonArray("inventoryDetails").size() == 2);
        } finally {
            WorkThread.getThread(app).unregister(app);
            WorkThread.workThread = null;
        }
        JsonObject sent = stored(backend.stub, "inventoryDetails", "ConsignCode", "300000000001002");
        assertEquals(scan.getStringExtra("ForecastID"), sent.get("BatchNo").getAsString());
        // ConsignID is ConsignCode without its last three digits: "300000000001002" gives
        // "300000000001".
        assertEquals("300000000001", sent.get("ConsignID").getAsString());
    }

    /** With two unfinished details the batch is confirmed once: one ConfirmInventory, one success toast, no refusal. */
    @Test
    public void closingATaskWithTwoUnfinishedDetailsConfirmsTheBatchOnce() throws Exception {
        Intent scan = newBatch();
        String batchNo = scan.getStringExtra("ForecastID");
        JsonObject batch = stored(backend.stub, "inventoryBatches", "BatchNo", batchNo);
        JsonObject task = stored(backend.stub, "tasks", "ID", scan.getStringExtra("taskid"));
        JsonArray rows = task.getAsJsonArray("Details");
        // rows is the stub's own Details array, so adding a copy with a new ID and another sn
        // makes the task list show two details.
        JsonObject second = rows.get(0).getAsJsonObject().deepCopy(); // a second handheld still scanning
        second.addProperty("ID", task.get("ID").getAsString() + "-2");
        second.addProperty("sn", "PDA000000002");
        rows.add(second);

        Intent tasks = new Intent().putExtra("id", task.get("ID").getAsString()).putExtra("name", "张三")
                .putExtra("ForecastID", batchNo);
        CheckTaskListActivity taskList = Robolectric.buildActivity(CheckTaskListActivity.class, tasks).setup().get();
        ListView details = taskList.findViewById(R.id.checktask_listview);
        await(() -> details.getAdapter() != null && details.getAdapter().getCount() == 2);
        // Toasts shown so far are counted first, so that only those caused by this submit are
        // compared below.
        int toasts = ShadowToast.shownToastCount();
        taskList.findViewById(R.id.checktask_lay).performClick();
        assertEquals("有2条任务未完成是否确认提交？", Popup.message());
        confirmDialog();
        await(() -> taskList.isFinishing() && "1".equals(second.get("TaskState").getAsString()));
        Thread.sleep(300); // let any further ConfirmInventory answer arrive
        // Idling the main looper delivers any answer posted during the sleep, so a second toast
        // would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", batch.get("BatchState").getAsString());
        assertEquals("1", task.get("TaskState").getAsString());
        assertEquals(1, ShadowToast.shownToastCount() - toasts); // a second confirm is refused: 盘点批次不存在或已确认
        assertEquals("盘点确认成功", ShadowToast.getTextOfLatestToast());
    }

    /** An ended scan the server already holds (ResultCode 3) must not hold back the codes scanned after it. */
    @Test
    public void codesScannedAfterAnUploadTheServerAlreadyHeldStillReachIt() throws Exception {
        Intent scan = newBatch();
        // Seeding inventoryDetails with 300000000001001 for this batch makes the stub already hold
        // the first scan when the thread sends it.
        JsonObject held = new JsonObject();
        held.addProperty("BatchNo", scan.getStringExtra("ForecastID"));
        held.addProperty("ConsignCode", "300000000001001");
        JsonArray details = new JsonArray();
        details.add(held);
        backend.stub.data().add("inventoryDetails", details);
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in user's station ID keys the local database query for scans still waiting to
        // be sent.
        String station = AppContext.getInstance().getUserInfo().getStationID();

        CheckScanActivity scanning = Robolectric.buildActivity(CheckScanActivity.class, scan).setup().get();
        enter(scanning.findViewById(R.id.checkscan_ed_con), "300000000001001");
        scanning.findViewById(R.id.checkscan_lay).performClick();
        confirmDialog(); // 是否结束扫描？
        WorkThread.workThread = null;
        WorkThread.getThread(app); // the upload thread sends the ended scan: the server answers 3
        try {
            // An empty result means the thread dropped the local rows after the answer 3, instead
            // of keeping them and retrying.
            await(() -> DBUtil.getInstance(app).SelectGroupByTaskandbatchno(station).isEmpty());
        } finally {
            WorkThread.getThread(app).unregister(app);
            WorkThread.workThread = null;
        }

        // A second scanning session on the same batch and task adds a new code after the first was
        // sent.
        scanning = Robolectric.buildActivity(CheckScanActivity.class, scan).setup().get();
        enter(scanning.findViewById(R.id.checkscan_ed_con), "300000000001002");
        scanning.findViewById(R.id.checkscan_lay).performClick();
        confirmDialog();
        // workThread was cleared in the finally block above, so this call starts a new thread.
        WorkThread.getThread(app); // the thread's next run
        try {
            // The test passes only if 300000000001002 reaches the stub, proving the earlier answer
            // 3 held nothing back.
            await(() -> stored(backend.stub, "inventoryDetails", "ConsignCode", "300000000001002") != null);
        } finally {
            WorkThread.getThread(app).unregister(app);
            WorkThread.workThread = null;
        }
    }
}
