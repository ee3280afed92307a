/*
 * Shows a station's outbound transport tasks in one of four modes, chosen by the integer "LastAty"
 * extra (task list, load, departure or data recovery); the mode sets the title, the spinner's type
 * choices, the TaskState sent to the server, local filtering and the two context-menu actions. A
 * spinner selection, the keyboard search action, pull-to-refresh or any return from a child screen
 * calls getTaskByType, which posts to SelectTask. HandleTasks then parses and filters the reply on
 * a background thread, caches the raw rows through OutFirstDao, and swaps tasks and a new
 * TaskAdapter into the list on the UI thread. Tapping a row stores its position in taskIndex
 * before opening the context menu, and every action handler reads tasks.get(taskIndex). Joining a
 * scan runs checkScan, then joinScan when the server reports no details, then startTaskDetailAty.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives spinner selections and swipe-refresh events directly, so both reload through
 * getTaskByType without separate listener objects.
 */
public class OutTaskAty extends BaseActivity implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "OutTaskAty";

    ListView listView;
    Spinner sp_type;
    EditText et_next;
    /**
     * Backs sp_type with the type labels built in initView; getTaskByType reads the selected label
     * back as text and compares it with fixed strings.
     */
    ArrayAdapter<String> adapterType;

    /**
     * Recreated on every load rather than notified, so the adapter's list reference always equals
     * the tasks field at that moment.
     */
    TaskAdapter adapter;
    /**
     * Filtered list currently on screen; row positions equal list indices, which is what makes
     * taskIndex usable.
     */
    List<OpTask> tasks = new ArrayList<>();
    /**
     * Device serial from the "SN" property, set in initData; outside task mode only tasks whose sn
     * equals it are kept.
     */
    String mSn;

    /**
     * Mode values compared with the "LastAty" extra; the numbers 3, 4 and 5 are also passed as
     * request codes to startActivityForResult, though onActivityResult reloads for any code.
     */
    final int INDEX_TASK = 3;
    final int INDEX_LOAD = 4;
    final int INDEX_DEPARTURE = 5;
    final int INDEX_RECOVER = 6;

    /**
     * Position of the most recently tapped row; it must be set before the context menu opens,
     * because recoverTask, checkScan, joinScan and startTaskDetailAty all index tasks with it.
     */
    int taskIndex;

    /**
     * Launch mode; when the extra is missing it is 0, which matches no constant, so no title is
     * set, the spinner shows all four types, the context menu stays empty and the SN filter still
     * applies, since 0 differs from INDEX_TASK.
     */
    int lastIndex;

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_task);
        // Read before the title and spinner are built because both depend on the mode.
        lastIndex = getIntent().getIntExtra("LastAty", 0);
        if (lastIndex == INDEX_TASK) {
            setTitle("出库任务");
        } else if (lastIndex == INDEX_LOAD) {
            setTitle("发车确认");
        } else if (lastIndex == INDEX_DEPARTURE) {
            setTitle("发车确认");
        } else if (lastIndex == INDEX_RECOVER) {
            setTitle("数据恢复");
        }
        sp_type = findViewById(R.id.sp_out_task_type);
        List<String> types = new ArrayList<>();
        types.add("全部出库");
        types.add("始发出库");
        // Recovery mode omits node outbound and departure mode omits distribution outbound,
        // mirroring the task types dropped in HandleTasks; departure mode, for example, lists all,
        // origin and node outbound.
        if (lastIndex != INDEX_RECOVER) {
            types.add("节点出库");
        }
        if (lastIndex != INDEX_DEPARTURE) {
            types.add("配货出库");
        }
        adapterType = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, types);
        sp_type.setAdapter(adapterType);
        // Android reports the spinner's initial selection to this listener, which triggers the
        // first load through onItemSelected.
        sp_type.setOnItemSelectedListener(this);

        listView = findViewById(R.id.lv_out_task);
        // A single tap picks the row for the context menu, so taskIndex is recorded before
        // openContextMenu builds the menu.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                taskIndex = position;
                openContextMenu(listView);
            }
        });
        // Returning true consumes the long press, so the registered context menu opens only
        // through the tap handler and never without taskIndex having been updated.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        // Registration is what lets openContextMenu call onCreateContextMenu for this list.
        registerForContextMenu(listView);

        refreshLayout = findViewById(R.id.srl_out_task);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // refreshLayout is declared further down and must be assigned here before getTaskByType or
        // onRefresh read isRefreshing on it.
        refreshLayout.setOnRefreshListener(OutTaskAty.this);

        et_next = findViewById(R.id.et_out_task_next);
        et_next.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action reloads; returning false lets the editor keep its default
                // handling for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    TDevice.hideSoftKeyboard(v);
                    getTaskByType();
                }
                return false;
            }
        });
    }

    /**
     * Sends a one-element JSON array with the tapped task's ForecastID and ID plus the user's
     * StationID; a reply of exactly "1" counts as success and reloads the list once the message
     * dialog is dismissed, and any other reply shows a failure toast.
     */
    private void recoverTask() {
        String content = "";
        try {
            JSONObject json = new JSONObject();
            json.put("ForecastID", tasks.get(taskIndex).getForecastID());
            json.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            json.put("TaskId", tasks.get(taskIndex).getID());
            // The brackets turn the single object into a JSON array; if building the object
            // throws, content stays empty and the post still goes out.
            content = "[" + json.toString() + "]";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                if (response.equals("1")) {
                    DialogHelp.getMessageDialog(OutTaskAty.this, "数据恢复成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getTaskByType();
                        }
                    }).show();
                } else {
                    AppContext.showToastShort("数据恢复失败");
                }
            }
        };
        // The wait dialog is hidden only in onResponse.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdatePDA_SendOutGoods", content, callback);
    }

    @Override
    public void initData() {
        mSn = AppContext.getInstance().getProperty("SN");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getPermissionsId() {
        return "193,203,223";
    }

    /**
     * Same parse-and-filter pipeline as HandleTasks but run on the calling thread; it reads the
     * search box directly and caches rows one at a time with insertTask instead of in one batch.
     */
    private void afterGetTask(String s) {
        // Only a reply that begins with "[" is parsed as a task array; anything else, including an
        // empty string, yields an empty list.
        if (s.length() > 0 && s.startsWith("[")) {
            Log.d(TAG, "afterGetTask:1 " + System.currentTimeMillis());
            tasks = JSON.parseArray(s, OpTask.class);

            Log.d(TAG, "afterGetTask:2 " + System.currentTimeMillis());
            if (lastIndex != INDEX_TASK) {
                Iterator<OpTask> iterator = tasks.iterator();
                while (iterator.hasNext()) {
                    OpTask task = iterator.next();
                    // Outside task mode a task made on another device is dropped; otherwise
                    // departure mode drops distribution tasks and recovery mode drops node tasks,
                    // matched by substring of the type.
                    if (!task.getSn().equals(mSn)) {
                        iterator.remove();
                    } else {
                        if (lastIndex == INDEX_DEPARTURE && task.getTaskType().contains("配货")) {
                            iterator.remove();
                        }
                        if (lastIndex == INDEX_RECOVER && task.getTaskType().contains("节点")) {
                            iterator.remove();
                        }
                    }
                }
            }
            Log.d(TAG, "afterGetTask:3 " + System.currentTimeMillis());
            String next = et_next.getText().toString();
            if (!TextUtils.isEmpty(next)) {
                Iterator<OpTask> iterator = tasks.iterator();
                while (iterator.hasNext()) {
                    OpTask task = iterator.next();
                    // A task survives if the typed text appears in either its next-station name or
                    // its ID; typing "12" keeps a task whose next-station ID is "0123".
                    if (!task.getNextStationName().contains(next) && !task.getNextStationID().contains(next)) {
                        iterator.remove();
                    }
                }
            }
            Log.d(TAG, "afterGetTask:4 " + System.currentTimeMillis());
            adapter = new TaskAdapter(this, tasks);
            listView.setAdapter(adapter);
            Log.d(TAG, "afterGetTask:5 " + System.currentTimeMillis());

            // The raw reply is parsed a second time into key/value maps, so every row is cached
            // locally, including rows filtered out of the list.
            List<Map<String, String>> results = JSONUtils.parseKeyAndValueToMapList(s);
            Log.d(TAG, "afterGetTask:6 " + System.currentTimeMillis());
            for (Map<String, String> mapTask : results) {
                OutFirstDao.getInstance().insertTask(mapTask);
            }
            Log.d(TAG, "afterGetTask:7 " + System.currentTimeMillis());
        } else {
            tasks = new ArrayList<>();
            adapter = new TaskAdapter(this, tasks);
            listView.setAdapter(adapter);
        }
        hideWaitDialog();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (lastIndex == INDEX_TASK) {
            menu.add(0, 1, 0, "查看任务");
            menu.add(0, 2, 0, "加入扫描");
        } else if (lastIndex == INDEX_LOAD) {
            menu.add(0, 1, 0, "查看明细");
            menu.add(0, 2, 0, "发车确认");
        } else if (lastIndex == INDEX_DEPARTURE) {
            menu.add(0, 1, 0, "查看明细");
            menu.add(0, 2, 0, "发车确认");
        } else if (lastIndex == INDEX_RECOVER) {
            menu.add(0, 1, 0, "查看明细");
            menu.add(0, 2, 0, "数据恢复");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Dispatches first on mode, then on menu item id; every branch acts on
        // tasks.get(taskIndex).
        switch (lastIndex) {
            case INDEX_TASK:
                switch (item.getItemId()) {
                    case 1:
                        Intent intent = new Intent(OutTaskAty.this, OutTaskDetailAty.class);
                        intent.putExtra("TaskID", tasks.get(taskIndex).getID());
                        // The result is ignored except that onActivityResult reloads the list
                        // after the detail screen closes.
                        startActivityForResult(intent, 3);
                        break;
                    case 2:
                        checkScan();
                        break;
                    default:
                        break;
                }
                break;
            case INDEX_LOAD:
                switch (item.getItemId()) {
                    case 1:
                        Intent intent = new Intent(OutTaskAty.this, OutBarcodeAty.class);
                        intent.putExtra("TaskID", tasks.get(taskIndex).getID());
                        // "All" asks the barcode screen for the full detail of the task identified
                        // only by its ID.
                        intent.putExtra("All", true);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(OutTaskAty.this, OutLoadAty.class);
                        // The whole OpTask goes in as an extra, so it must be Serializable or
                        // Parcelable for putExtra to accept it.
                        intent1.putExtra("Task", tasks.get(taskIndex));
                        startActivityForResult(intent1, 4);
                        break;
                    default:
                        break;
                }
                break;
            case INDEX_DEPARTURE:
                switch (item.getItemId()) {
                    case 1:
                        Intent intent = new Intent(OutTaskAty.this, OutBarcodeAty.class);
                        intent.putExtra("TaskID", tasks.get(taskIndex).getID());
                        intent.putExtra("All", true);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(OutTaskAty.this, OutDepartureAty.class);
                        intent1.putExtra("Task", tasks.get(taskIndex));
                        startActivityForResult(intent1, 5);
                        break;
                    default:
                        break;
                }
                break;
            case INDEX_RECOVER:
                switch (item.getItemId()) {
                    case 1:
                        Intent intent = new Intent(OutTaskAty.this, OutBarcodeAty.class);
                        intent.putExtra("TaskID", tasks.get(taskIndex).getID());
                        intent.putExtra("All", true);
                        startActivity(intent);
                        break;
                    case 2:
                        // Asks for confirmation showing the task's forecast ID; only the positive
                        // button triggers recoverTask.
                        DialogHelp.getConfirmDialog(OutTaskAty.this, "车次号" + tasks.get(taskIndex).getForecastID() + "数据恢复？",
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                recoverTask();
                            }
                        }).show();
                        break;
                    default:
                        break;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every child result, whatever its request or result code, including a
        // cancelled one.
        getTaskByType();
    }

    /**
     * Blocks joining when OutFirstDao reports a non-zero scan status for the task locally, then
     * asks the server for existing details in TaskState "0"; an empty or unparseable detail list
     * leads to joinScan, otherwise the task is already joined and the scan screen opens directly.
     */
    private void checkScan() {
        String taskID = tasks.get(taskIndex).getID();
        int status = OutFirstDao.getInstance().selectScanStatus(taskID);
        if (status != 0) {
            AppContext.showToastShort("存在已结束但未上传完毕的任务，请上传后再加入扫描");
            return;
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                List<Map<String, String>> details = JSONUtils.parseKeyAndValueToMapList(response);
                if (details == null || details.size() == 0) {
                    // The wait dialog stays up here; joinScan shows it again and hides it in its
                    // own callback.
                    joinScan();
                } else {
                    hideWaitDialog();
                    startTaskDetailAty();
                }
            }
        };
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("TaskID", taskID);
        mapParams.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
        mapParams.put("sn", AppContext.getInstance().getProperty("SN"));
        mapParams.put("TaskState", "0");
        String json = MapUtils.toJson(mapParams);
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", json, callback);
    }

    /**
     * Posts InsertDetail with the task ID and the user's station, name and device serial; any
     * reply other than exactly "0" counts as joined and opens the scan screen.
     */
    private void joinScan() {
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                if (!response.equals("0")) {
                    startTaskDetailAty();
                } else {
                    AppContext.showToastShort("加入扫描失败！");
                }
            }
        };
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("TaskID", tasks.get(taskIndex).getID());
        mapParams.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
        mapParams.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
        mapParams.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
        mapParams.put("sn", AppContext.getInstance().getProperty("SN"));
        String json = MapUtils.toJson(mapParams);
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/InsertDetail", json, callback);
    }

    /**
     * Chooses the scan screen by exact task type: origin, node or distribution outbound; request
     * code 3 makes the list reload when that screen returns.
     */
    private void startTaskDetailAty() {
        Intent intent = new Intent();
        if (tasks.get(taskIndex).getTaskType().equals("始发出库")) {
            intent.setClass(this, OutFirstAty.class);
        } else if (tasks.get(taskIndex).getTaskType().equals("节点出库")) {
            intent.setClass(this, OutMidAty.class);
        } else if (tasks.get(taskIndex).getTaskType().equals("配货出库")) {
            intent.setClass(this, OutThirdAty.class);
        }
        intent.putExtra("Task", tasks.get(taskIndex));
        startActivityForResult(intent, 3);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection change, including the initial one, reloads from the server.
        getTaskByType();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Snapshot of the search text taken on the UI thread so HandleTasks can filter in the
     * background without touching the EditText.
     */
    String mNext;

    /**
     * Builds the SelectTask request for the user's station over a DateCount of "3", hands the
     * reply to HandleTasks, and adds TaskState "1" in departure mode or "2" in recovery mode,
     * leaving it out otherwise.
     */
    private void getTaskByType() {
        mNext = et_next.getText().toString();
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                new HandleTasks().execute(response);
            }
        };
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
        // The "all outbound" label is sent as the plain outbound type word; other labels are sent
        // exactly as shown in the spinner.
        if (sp_type.getSelectedItem().toString().equals("全部出库")) {
            mapParams.put("TaskType", "出库");
        } else {
            mapParams.put("TaskType", sp_type.getSelectedItem().toString());
        }
        if (lastIndex == INDEX_DEPARTURE) {
            mapParams.put("TaskState", "1");
        } else if (lastIndex == INDEX_RECOVER) {
            mapParams.put("TaskState", "2");
        }
        mapParams.put("DateCount", "3");
        // During pull-to-refresh the swipe indicator already shows progress, so the dialog is
        // shown only for other triggers; onPostExecute clears both.
        if (!refreshLayout.isRefreshing()) {
            showWaitDialog();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTask", MapUtils.toJson(mapParams), callback);
    }

    /**
     * Moves JSON parsing, filtering and the database batch insert off the UI thread; result is
     * written only in doInBackground and read only in onPostExecute, which hands it to the
     * activity.
     */
    private class HandleTasks extends AsyncTask <String, Void, Void> {
        private List<OpTask> result;

        @Override
        protected Void doInBackground(String... params) {
            String s = params[0];
            if (s.length() > 0 && s.startsWith("[")) {
                Log.d(TAG, "afterGetTask:1 " + System.currentTimeMillis());
                result = JSON.parseArray(s, OpTask.class);

                Log.d(TAG, "afterGetTask:2 " + System.currentTimeMillis());
                if (lastIndex != INDEX_TASK) {
                    Iterator<OpTask> iterator = result.iterator();
                    while (iterator.hasNext()) {
                        OpTask task = iterator.next();
                        // Same rules as afterGetTask: a device serial mismatch drops the task
                        // outside task mode, and the type substrings drop distribution tasks in
                        // departure mode and node tasks in recovery mode.
                        if (!task.getSn().equals(mSn)) {
                            iterator.remove();
                        } else {
                            if (lastIndex == INDEX_DEPARTURE && task.getTaskType().contains("配货")) {
                                iterator.remove();
                            }
                            if (lastIndex == INDEX_RECOVER && task.getTaskType().contains("节点")) {
                                iterator.remove();
                            }
                        }
                    }
                }
                Log.d(TAG, "afterGetTask:3 " + System.currentTimeMillis());
                //按输入的下一站名称或编号过滤
                if (!TextUtils.isEmpty(mNext)) {
                    Iterator<OpTask> iterator = result.iterator();
                    while (iterator.hasNext()) {
                        OpTask task = iterator.next();
                        if (!task.getNextStationName().contains(mNext) && !task.getNextStationID().contains(mNext)) {
                            iterator.remove();
                        }
                    }
                }
                Log.d(TAG, "afterGetTask:4 " + System.currentTimeMillis());

                // The full unfiltered reply is cached in one insertManyTask call, unlike the
                // per-row inserts in afterGetTask.
                List<Map<String, String>> results = JSONUtils.parseKeyAndValueToMapList(s);
                Log.d(TAG, "afterGetTask:5 " + System.currentTimeMillis());
                OutFirstDao.getInstance().insertManyTask(results);
                Log.d(TAG, "afterGetTask:6 " + System.currentTimeMillis());
            } else {
                result = new ArrayList<>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Replacing tasks on the UI thread keeps the list field and the adapter in step, so
            // later taskIndex lookups refer to rows as now displayed.
            tasks = result;
            adapter = new TaskAdapter(OutTaskAty.this, tasks);
            listView.setAdapter(adapter);
            hideWaitDialog();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Renders OpTask rows into list_out_task views and reuses them through a ViewHolder stored in
     * each view's tag.
     */
    private class TaskAdapter extends BaseAdapter {
        private Context context;
        private List<OpTask> tasks;

        public TaskAdapter(Context context, List<OpTask> taskList) {
            this.context = context;
            this.tasks = taskList;
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, matching how taskIndex is taken from click positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflation with a null parent happens only for new rows; recycled rows reuse the
                // holder from their tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_out_task, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_task_type.setText(tasks.get(position).getTaskType());
            viewHolder.tv_id.setText(tasks.get(position).getForecastID());
            viewHolder.tv_line_name.setText(tasks.get(position).getLineName());
            viewHolder.tv_line_code.setText(tasks.get(position).getLineCode());
            viewHolder.tv_transport.setText(tasks.get(position).getTansportMode());
            viewHolder.tv_line_type.setText(tasks.get(position).getLineType());
            viewHolder.tv_next.setText(tasks.get(position).getNextStationName());
            // An IsAddTruck value of 1 shows yes, and every other value shows no.
            viewHolder.tv_is_add.setText(tasks.get(position).getIsAddTruck() == 1 ? "是" : "否");
            viewHolder.tv_config_company_name.setText(tasks.get(position).getConfigCompany());
            viewHolder.tv_config_bill_id.setText(tasks.get(position).getConfigBillID());
            String sn = tasks.get(position).getSn();
            // Resets the serial size to the layout's original pixel size, because a recycled row
            // may still carry a shrunken size from an earlier task.
            viewHolder.tv_sn.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.snTextSize);
            // Serials longer than 24 characters drop to 13.5sp, and any containing "-" drop to
            // 12.5sp; the hyphen check runs second, so a 30-character serial with a hyphen ends at
            // 12.5sp.
            if (sn.length() > 24) {
                viewHolder.tv_sn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            }
            if (sn.contains("-")) {
                viewHolder.tv_sn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            }
            viewHolder.tv_sn.setText(sn);
            viewHolder.tv_person.setText(tasks.get(position).getOperator());
            String ms = tasks.get(position).getOperDate();
            // OperDate holds epoch milliseconds between the first "(" and the first ")", so
            // "x(1000)" yields 1000 ms after the epoch.
            ms = ms.substring(ms.indexOf("(") + 1, ms.indexOf(")"));
            Date date = new Date(Long.parseLong(ms));
            // The formatter uses the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            viewHolder.tv_time.setText(sdf.format(date));

            return convertView;
        }

        private class ViewHolder {
            private TextView tv_task_type;
            private TextView tv_id;
            private TextView tv_line_name;
            private TextView tv_line_code;
            private TextView tv_transport;
            private TextView tv_line_type;
            private TextView tv_next;
            private TextView tv_is_add;
            private TextView tv_config_company_name;
            private TextView tv_config_bill_id;
            private TextView tv_sn;
            private TextView tv_person;
            private TextView tv_time;
            private float snTextSize;

            public ViewHolder(View view) {
                tv_task_type = view.findViewById(R.id.tv_out_task_type);
                tv_id = view.findViewById(R.id.tv_out_task_forecast_id);
                tv_line_name = view.findViewById(R.id.tv_out_task_line_name);
                tv_line_code = view.findViewById(R.id.tv_out_task_line_code);
                tv_transport = view.findViewById(R.id.tv_out_task_transport);
                tv_line_type = view.findViewById(R.id.tv_out_task_line_type);
                tv_next = view.findViewById(R.id.tv_out_task_next);
                tv_is_add = view.findViewById(R.id.tv_out_task_is_add);
                tv_config_company_name = view.findViewById(R.id.tv_out_task_config_company_name);
                tv_config_bill_id = view.findViewById(R.id.tv_out_task_config_bill_id);
                tv_sn = view.findViewById(R.id.tv_out_task_sn);
                // Captured in pixels right after lookup, before getView changes anything, so it
                // keeps the size the layout defines.
                snTextSize = tv_sn.getTextSize();
                tv_person = view.findViewById(R.id.tv_out_task_person);
                tv_time = view.findViewById(R.id.tv_out_task_time);
            }
        }
    }

    /**
     * Pull-to-refresh container; its refreshing flag decides whether getTaskByType also shows the
     * wait dialog.
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * 按照原文的line进行切割
     */
    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // Usable width excludes horizontal padding, and it is only meaningful once the view has
        // been laid out.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // Measures with the view's own Paint, so font and size match what the TextView will
            // draw.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping cnt back re-measures the overflowing character on the new line;
                        // with a width of 100 and characters 40 wide, the third character reaches
                        // 120, so a newline goes in and that character starts the next line at 40.
                        --cnt;
                    }
                }
            }
            // Every source line gets a newline, including the last, which the check below removes
            // when the original text did not end with one.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

    @Override
    public void onRefresh() {
        // When the network type reports 0 the swipe indicator is stopped at once; getTaskByType
        // still runs and, since refreshing is now false, shows the wait dialog instead.
        if (TDevice.getNetworkType() == 0) {
            refreshLayout.setRefreshing(false);
        }
        getTaskByType();
    }
}
