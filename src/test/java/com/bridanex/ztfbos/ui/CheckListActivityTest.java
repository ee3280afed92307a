package com.bridanex.ztfbos.ui;

import static com.bridanex.ztfbos.ui.InboundTestSupport.await;
import static com.bridanex.ztfbos.ui.InboundTestSupport.confirmDialog;
import static com.bridanex.ztfbos.ui.InboundTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 37: stock check; "+" opens a batch with its task and scanning, the task list closes both. */
@RunWith(RobolectricTestRunner.class)
public class CheckListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void aNewBatchIsScannedThenConfirmedAndItsTaskCompleted() throws Exception {
        backend.signIn("10001");
        CheckListActivity batches = Robolectric.buildActivity(CheckListActivity.class).setup().get();
        Menu menu = batches.mToolbar.getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0); // "+" = BaseActivity.AddCheck
        await(() -> shadowOf(batches).peekNextStartedActivity() != null);
        Intent scan = shadowOf(batches).getNextStartedActivity();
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
        taskList.findViewById(R.id.checktask_lay).performClick();
        confirmDialog(); // 有1条任务未完成是否确认提交？
        await(() -> "1".equals(task.get("TaskState").getAsString()));
        assertEquals("1", batch.get("BatchState").getAsString());
        assertTrue(taskList.isFinishing());
    }
}
