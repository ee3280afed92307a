/*
 * Runs the origin-outbound screen: it either resumes a task passed in the Intent as "Task",
 * filling and locking the form, or lets the user pick transport mode, line type, line and next
 * station through cascading spinners fed by OutFirstDao. The throttled generate button checks the
 * server for unfinished tasks on the same line, requests a forecast ID, creates the task on the
 * server and stores it locally. After that, barcodes typed or camera-scanned go to
 * OutBusiness.handleResult with the shared bundle of TaskID, ForecastID, SN and end station.
 * Leaving with a task marks scan status and either checks the sub task's end or posts
 * InstantUpload.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.kyleduo.switchbutton.SwitchButton;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.InstantUpload;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.bean.UserInfo;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.zbar.CaptureActivity;
import com.bridanex.ztfbos.util.AllCapTransformationMethod;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.BaseUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 始发出库
 */
public class OutFirstAty extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private Spinner sp_mode, sp_type, sp_next;
    private TextView tv_line, tv_count;
    private SwitchButton sv_add;
    private EditText et_tm;
    private LinearLayout ll_end;
    private Button btn_gen;

    /**
     * modeAdapter and typeAdapter are rebuilt whenever their lists are reloaded. nextAdapter is
     * created once over nextNames, so changes only need notifyDataSetChanged.
     */
    private ArrayAdapter<String> modeAdapter, typeAdapter, nextAdapter;
    ArrayAdapter<String> lineAdapter;
    /**
     * nextNames and lineNames are cleared and refilled in place, because their adapters hold these
     * same list objects.
     */
    List<String> modes = new ArrayList<>(), types = new ArrayList<>(), nextNames = new ArrayList<>(), lineNames = new ArrayList<>();
    /**
     * Each map goes from display name to id. The spinners show the key sets, and the ids are read
     * back by the selected name.
     */
    Map<String, String> modeMap = new LinkedHashMap<>(), typeMap = new LinkedHashMap<>(), nextMap = new LinkedHashMap<>();
    /**
     * Keys are line names. Values are "code$id" strings: getLine uses the part before '$' as the
     * line code, and afterGenForecastId uses the part after it as LineID.
     */
    Map<String, String> lineMap = new HashMap<>();
    /**
     * Placeholder labels shown in the spinners and the line text. checkNext, startCheck and
     * onClick compare against them so a placeholder is never taken as a real choice.
     */
    private final String LINE_SELECT = "请选择", LINE_NO = "无数据", LINE_FIRST_TYPE = "请先选择线路类型", NEXT_FIRST_LINE = "请先选择线路";
    String[] PERMISSIONS = new String[]{"android.permission.CAMERA"};
    private final int REQUEST_LINE = 101;
    private final int REQUEST_SCAN = 102;
    /**
     * Extras handed to every scan. It is created only once a task exists, in initData or
     * afterInsertTask, so scan paths must pass checkBarcodePre first.
     */
    Bundle bundle;
    /**
     * Non-null only when resuming a task. onItemSelected then skips the cascading reloads, since
     * the spinners are fixed.
     */
    OpTask taskOrigin;
    UserInfo userInfo;

    String mSN;
    String mLineCode, mLineName, mForecastId, mNextName, mTaskID;
    /**
     * Built in afterGenForecastId, then given its ID in afterInsertTask before being saved
     * locally.
     */
    private Map<String, String> mapTask;
    /**
     * Scanned and voided counts from OutFirstDao. Both being zero lets exit skip the confirmation,
     * and either being non-zero enables the barcode list.
     */
    int mTmCount, mDelCount;
    /**
     * Second part of the CreateTask reply "taskId_subTaskId".
     */
    private String mSubTaskID;

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_first);
        setTitle("始发出库");
        Toolbar toolbar = findViewById(R.id.toolbar);
        showScan();

        sp_mode = findViewById(R.id.sp_out_first_mode);
        sp_mode.setOnItemSelectedListener(this);
        sp_type = findViewById(R.id.sp_out_first_type);
        sp_type.setOnItemSelectedListener(this);
        sv_add = findViewById(R.id.sv_out_first_add);
        sp_next = findViewById(R.id.sp_out_first_next);

        btn_gen = findViewById(R.id.btn_out_first_gen);
        btn_gen.setOnClickListener(this);
        // throttleFirst drops further taps within one second of the first, so a double tap cannot
        // start two task-creation requests.
        RxView.clicks(btn_gen).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startCheck();
            }
        });

        lineAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lineNames);
        nextAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nextNames);
        sp_next.setAdapter(nextAdapter);
        sp_next.setOnItemSelectedListener(this);

        tv_line = findViewById(R.id.tv_out_first_line);
        tv_line.setOnClickListener(this);

        et_tm = findViewById(R.id.et_out_first_tm);
        // Only the display is changed here; checkBarcode uppercases the text itself before
        // validating it.
        et_tm.setTransformationMethod(new AllCapTransformationMethod());
        et_tm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on Done, Next or a hardware Enter; event is null for plain IME actions,
                // hence the null check. Returning false leaves the default editor handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    checkBarcode();
                }

                return false;
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Camera scan path: it needs a created task, a real next station and camera
                // permission. The chosen end station is put into the bundle, and the REQUEST_SCAN
                // result refreshes the counts.
                if (checkBarcodePre()) {
                    if (checkNext()) {
                        if (BaseUtil.checkCameraPermission(OutFirstAty.this)) {
                            bundle.putString("EndStationID", nextMap.get(mNextName));
                            bundle.putString("EndStationName", mNextName);
                            Intent intent = new Intent(OutFirstAty.this, CaptureActivity.class);
                            intent.putExtra("Bundle", bundle);
                            startActivityForResult(intent, REQUEST_SCAN);
                        }
                    }
                }
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEndScan returns true when a task exists and it takes over closing the
                // screen; otherwise the screen is finished here directly.
                if (!checkEndScan()) {
                    AppManager.getAppManager().finishActivity();
                }
            }
        });

        tv_count = findViewById(R.id.tv_out_first_count);
        findViewById(R.id.ll_out_first_count).setOnClickListener(this);

        ll_end = findViewById(R.id.ll_out_first_end);
        ll_end.setOnClickListener(this);
    }

    /**
     * Accepts the upper-cased text if any of the three BusinessUtil format checks passes. A task
     * and a real next station are then still required before the barcode, with the end station
     * name and id, goes to OutBusiness.
     */
    private void checkBarcode() {
        String tm = et_tm.getText().toString().toUpperCase();
        if (BusinessUtil.checkConsignID(tm) || BusinessUtil.checkSub(tm) || BusinessUtil.checkReturn(tm)) {
            if (checkBarcodePre()) {
                if (checkNext()) {
                    bundle.putString("EndStationName", sp_next.getSelectedItem().toString());
                    bundle.putString("EndStationID", nextMap.get(sp_next.getSelectedItem().toString()));
                    OutBusiness.getInstance().handleResult(tm, bundle, null, this, "0");
                }
            }
        } else {
            AppContext.showToastShort(getString(R.string.isInvalidConsignID));
        }
    }

    /**
     * Re-reads both counts from the DAO, clears the input and refocuses it. The keyboard is shown
     * 100 ms later so the request lands after the focus change.
     */
    public void updateCount() {
        mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID);
        mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID);
        tv_count.setText("实际件数" + mTmCount + "件，作废件数" + mDelCount + "件");
        et_tm.setText("");
        et_tm.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TDevice.showSoftKeyboard(et_tm);
            }
        }, 100);
    }

    /**
     * A task exists exactly when the button no longer shows the generate label: updateUI and the
     * resume path replace it with the forecast ID. It also caches the current line and
     * next-station names.
     */
    private boolean checkBarcodePre() {
        mLineName = tv_line.getText().toString();
        mNextName = sp_next.getSelectedItem() == null ? "" : sp_next.getSelectedItem().toString();
        boolean ok = true;
        if (btn_gen.getText().equals(getString(R.string.outFirstGenForecastID))) {
            AppContext.showToastShort(getString(R.string.outFirstFirstForecastID));
            ok = false;
        }
        return ok;
    }

    /**
     * Rejects an empty selection and every placeholder; for example a single "请先选择线路" entry shows
     * the choose-next-station toast.
     */
    private boolean checkNext() {
        mNextName = sp_next.getSelectedItem() == null ? "" : sp_next.getSelectedItem().toString();
        boolean ok = true;
        if (StringUtils.isBlank(mNextName) || mNextName.equals(LINE_SELECT)
                || mNextName.equals(LINE_NO) || mNextName.equals(NEXT_FIRST_LINE)) {
            AppContext.showToastShort(getString(R.string.outFirstFirstNext));
            ok = false;
        }
        return ok;
    }

    @Override
    public void initData() {
        userInfo = AppContext.getInstance().getUserInfo();
        mSN = AppContext.getInstance().getProperty("SN");

        // Resume branch: each spinner gets a one-item list with the task's value and is disabled,
        // so the user cannot change the task's route.
        if (getIntent().getParcelableExtra("Task") != null) {
            taskOrigin = getIntent().getParcelableExtra("Task");
            modes.add(taskOrigin.getTansportMode());
            modeAdapter = new ArrayAdapter<>(OutFirstAty.this, android.R.layout.simple_list_item_1, modes);
            sp_mode.setAdapter(modeAdapter);
            sp_mode.setEnabled(false);

            types.add(taskOrigin.getLineType());
            typeAdapter = new ArrayAdapter<>(OutFirstAty.this, android.R.layout.simple_list_item_1, types);
            sp_type.setAdapter(typeAdapter);
            sp_type.setEnabled(false);

            // An IsAddTruck of 0 means unchecked; any other value is shown checked.
            if (taskOrigin.getIsAddTruck() == 0) {
                sv_add.setChecked(false);
            } else {
                sv_add.setChecked(true);
            }
            sv_add.setEnabled(false);

            mLineCode = taskOrigin.getLineCode();
            mLineName = taskOrigin.getLineName();
            mNextName = taskOrigin.getNextStationName();
            tv_line.setText(mLineName);
            tv_line.setEnabled(false);
            // Loads the line's next stations; with more than one, a "请选择" entry is prepended and
            // the dropdown pops open.
            getNext(mLineCode);

            mForecastId = taskOrigin.getForecastID();
            btn_gen.setText(mForecastId);
            btn_gen.setEnabled(false);

            mTaskID = taskOrigin.getID();
            bundle = new Bundle();
            bundle.putString("TaskID", mTaskID);
            bundle.putString("ForecastID", mForecastId);
            bundle.putString("SN", mSN);
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID);
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID);
            tv_count.setText("实际件数" + mTmCount + "件，作废件数" + mDelCount + "件");
            // A single next station needs no choice, so input goes straight to the barcode field.
            if (nextNames.size() == 1) {
                et_tm.requestFocus();
                TDevice.showSoftKeyboard(et_tm);
            }
        } else {
            // New-task branch. Two or more modes get "请选择" prepended, none gives a lone "无数据", and
            // exactly one is shown alone. For example, modes A and B become [请选择, A, B], and
            // setSelection(1) picks A, which starts the cascade through onItemSelected.
            modeMap = OutFirstDao.getInstance().getTransportMode();
            modes.clear();
            modes.addAll(modeMap.keySet());
            if (modes.size() > 1) {
                modes.add(0, LINE_SELECT);
            } else if (modes.size() == 0) {
                modes.add(0, LINE_NO);
            }
            modeAdapter = new ArrayAdapter<>(OutFirstAty.this, android.R.layout.simple_list_item_1, modes);
            sp_mode.setAdapter(modeAdapter);
            if (modes.size() > 1) {
                sp_mode.setSelection(1);
            }
        }
    }

    @Override
    public String getPermissionsId() {
        return "163";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The line chooser opens only when a line type has data. It receives the transport
            // mode id and line type, and returns LineCode and LineName under REQUEST_LINE.
            case R.id.tv_out_first_line: {
                if (!tv_line.getText().toString().equals(LINE_NO) && !tv_line.getText().toString().equals(LINE_FIRST_TYPE)) {
                    Intent intent = new Intent(OutFirstAty.this, OutChooseLineAty.class);
                    intent.putExtra("TransportMode", OutBusiness.getInstance().getTransportModeId(sp_mode.getSelectedItem().toString()));
                    intent.putExtra("LineType", sp_type.getSelectedItem().toString());
                    startActivityForResult(intent, REQUEST_LINE);
                }
            }
            break;
            case R.id.ll_out_first_count: {
                // The barcode list opens only for an existing task with at least one scanned or
                // voided item.
                if (mTaskID != null && mTaskID.length() != 0 && (mTmCount != 0 || mDelCount != 0)) {
                    Intent intent = new Intent(OutFirstAty.this, OutBarcodeAty.class);
                    intent.putExtra("TaskID", mTaskID);
                    startActivity(intent);
                }
            }
            break;
            case R.id.ll_out_first_end: {
                if (!checkEndScan()) {
                    AppManager.getAppManager().finishActivity();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when checkEndScan takes over exit; otherwise default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkEndScan()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false without a task so the caller finishes the screen. With a task it ends at once
     * if nothing was scanned or voided, else it asks first. It returns true either way, because
     * endScan finishes the screen itself; cancelling the dialog leaves the user here.
     */
    private boolean checkEndScan() {
        if (mTaskID == null) {
            return false;
        } else {
            if (mTmCount <= 0 && mDelCount <= 0) {
                endScan();
            } else {
                DialogHelp.getConfirmDialog(this, "结束扫描？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endScan();
                    }
                }).show();
            }

            return true;
        }
    }

    /**
     * Marks the task's scan status as -1 locally. If every barcode is uploaded, the sub task's end
     * is checked right away; otherwise an InstantUpload event is posted.
     */
    private void endScan() {
        // 更新状态，未结束  结束
        OutFirstDao.getInstance().insertScanStatus(mTaskID, -1);
        List<Map<String, String>> barcodes = OutFirstDao.getInstance().getUnUpload(mTaskID);
        if (barcodes.size() == 0) {
            OutBusiness.getInstance().checkEndSubTask(mTaskID);
        } else {
            EventBus.getDefault().post(new InstantUpload());
        }

        AppManager.getAppManager().finishActivity();
    }

    /**
     * Runs after the throttle. It needs a real next station, then asks the server for this
     * station's open origin-outbound tasks; afterCheckTask handles the reply.
     */
    private void startCheck() {
        mLineName = tv_line.getText().toString();
        mNextName = sp_next.getSelectedItem() == null ? "" : sp_next.getSelectedItem().toString();
        if (StringUtils.isBlank(mNextName) || mNextName.equals(LINE_SELECT)
                || mNextName.equals(LINE_NO) || mNextName.equals(NEXT_FIRST_LINE)) {
            AppContext.showToastShort(getString(R.string.outFirstFirstNext));
        } else {
            Callback mCallback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    afterCheckTask(response);
                }
            };
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            mapParams.put("TaskType", "始发出库");
            mapParams.put("DateCount", "3");
            showWaitDialog();
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTask", MapUtils.toJson(mapParams), mCallback);
        }
    }

    /**
     * A null or empty list goes straight to forecast generation. Otherwise tasks with the same
     * LineCode are counted: for example, 3 open tasks with 2 on this line give a dialog reading
     * "当前线路有2条任务未完成…", and confirming continues.
     */
    private void afterCheckTask(String s) {
        List<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(s);
        if (maps == null || maps.size() == 0) {
            startGenForecastID();
        } else {
            int count = 0;
            for (Map<String, String> map : maps) {
                String lineCode = map.get("LineCode");
                if (lineCode.equals(mLineCode)) {
                    count++;
                }
            }

            if (count > 0) {
                DialogHelp.getConfirmDialog(this, "当前线路有" + count + "条任务未完成，是否继续添加？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startGenForecastID();
                    }
                }).show();
            } else {
                startGenForecastID();
            }
        }
    }

    /**
     * Asks the server for a new forecast ID for the chosen line and station; the raw response body
     * is the ID.
     */
    private void startGenForecastID() {

        Callback mCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterGenForecastId(response);
            }
        };
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("LineCode", mLineCode);
        mapParams.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetForecastID", MapUtils.toJson(mapParams), mCallback);
    }

    /**
     * An empty reply means the line produced no forecast ID, so a toast is shown and no task is
     * created.
     */
    private void afterGenForecastId(String response) {
        if (response.length() == 0) {
            AppContext.showToastShort(getString(R.string.outFirstInvalidLine));
        } else {
            mForecastId = response;

            // 生成预报编号后添加任务
            mapTask = new HashMap<>();
            mapTask.put("StationID", userInfo.getStationID());
            mapTask.put("StationName", userInfo.getStationName());
            mapTask.put("Operator", userInfo.getUserName());
            mapTask.put("ForecastID", mForecastId);
            mapTask.put("TaskType", "始发出库");
            mapTask.put("LineCode", mLineCode);
            mapTask.put("LineName", mLineName);
            // For a line value such as "L01$7", index 1 gives LineID "7".
            mapTask.put("LineID", lineMap.get(mLineName).split("\\$")[1]);
            mapTask.put("TansportMode", sp_mode.getSelectedItem().toString());
            mapTask.put("LineType", sp_type.getSelectedItem().toString());
            StringBuilder sbNextIDs = new StringBuilder();
            StringBuilder sbNextNames = new StringBuilder();
            // Joins next-station names and ids in the same key order and drops the trailing comma,
            // so positions line up: {A→1, B→2} gives "A,B" and "1,2".
            Set<String> set = nextMap.keySet();
            for (String name : set) {
                sbNextNames.append(name).append(",");
                sbNextIDs.append(nextMap.get(name)).append(",");
            }
            String nextIDs = sbNextIDs.toString().substring(0, sbNextIDs.toString().length() - 1);
            String nextNames = sbNextNames.toString().substring(0, sbNextNames.toString().length() - 1);
            mapTask.put("NextStationID", nextIDs);
            mapTask.put("NextStationName", nextNames);
            mapTask.put("IsAddTruck", sv_add.isChecked() ? "1" : "0");
            mapTask.put("SN", mSN);

            Map<String, String> mapDetail = new HashMap<>();
            mapDetail.put("StationID", userInfo.getStationID());
            mapDetail.put("StationName", userInfo.getStationName());
            mapDetail.put("Operator", userInfo.getUserName());
            mapDetail.put("sn", mSN);

            // The detail map becomes a nested "Op_TaskDetail" object inside the task JSON. A
            // JSONException is only printed, and the request is still sent.
            JSONObject jsonDetail = new JSONObject(mapDetail);
            JSONObject jsonObject = new JSONObject(mapTask);
            try {
                jsonObject.put("Op_TaskDetail", jsonDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = jsonObject.toString();

            Callback mCallback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    afterInsertTask(response);
                }
            };
            showWaitDialog();
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/CreateTask", content, mCallback);
        }
    }

    /**
     * An empty reply means creation failed. Otherwise the reply is split on '_': "123_456" gives
     * task ID "123" and sub task ID "456".
     */
    private void afterInsertTask(String response) {
        if (response.length() == 0) {
            AppContext.showToastShort(getString(R.string.outFirstGenIDFail));
        } else {
            String[] results = response.split("_");
            mTaskID = results[0];
            mSubTaskID = results[1];

            // The server's task ID is added before the local insert, so the stored task matches
            // the server one.
            mapTask.put("ID", mTaskID);
            OutFirstDao.getInstance().insertTask(mapTask);

            // A new bundle is made for the new task; the scan paths add the end station to it
            // later.
            bundle = new Bundle();
            bundle.putString("TaskID", mTaskID);
            bundle.putString("ForecastID", mForecastId);
            bundle.putString("SN", mSN);

            updateUI();
        }
    }

    /**
     * Locks the route choices and shows the forecast ID on the button; that label change is what
     * lets checkBarcodePre pass.
     */
    private void updateUI() {
        sp_mode.setEnabled(false);
        sp_type.setEnabled(false);
        sv_add.setEnabled(false);
        tv_line.setEnabled(false);
        btn_gen.setEnabled(false);
        btn_gen.setText(mForecastId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen line replaces the code and name and reloads its next stations.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LINE) {
            mLineCode = data.getStringExtra("LineCode");
            mLineName = data.getStringExtra("LineName");
            tv_line.setText(mLineName);
            getNext(mLineCode);
        }
        // Counts are refreshed after any return from the camera, whatever the result code, since
        // scans may have been saved before cancelling.
        if (requestCode == REQUEST_SCAN) {
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID);
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID);
            tv_count.setText("已扫描" + mTmCount + "件，作废" + mDelCount + "件");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_out_first_mode:
                if (taskOrigin == null) {
                    String mode = modeAdapter.getItem(position);
                    mode = OutBusiness.getInstance().getTransportModeId(mode);
                    getLineType(mode);
                }
                break;
            case R.id.sp_out_first_type:
                if (taskOrigin == null) {
                    String type = typeAdapter.getItem(position);
                    String mode = sp_mode.getSelectedItem().toString();
                    mode = OutBusiness.getInstance().getTransportModeId(mode);
                    getLine(mode, type);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Uses the same placeholder rule as the modes. The new adapter's selection then reaches
     * getLine through onItemSelected.
     */
    private void getLineType(String lineModeId) {
        typeMap = OutFirstDao.getInstance().getLineType(lineModeId);
        types.clear();
        types.addAll(typeMap.keySet());
        if (types.size() > 1) {
            types.add(0, LINE_SELECT);
        } else if (types.size() == 0) {
            types.add(0, LINE_NO);
        }
        typeAdapter = new ArrayAdapter<>(OutFirstAty.this, android.R.layout.simple_spinner_dropdown_item, types);
        sp_type.setAdapter(typeAdapter);
    }

    /**
     * Clears the next stations, then sets the line text. With no lines it shows "请先选择线路类型" if the
     * type is still the placeholder, else "无数据". Exactly one line is picked automatically, and
     * several leave "请选择".
     */
    private void getLine(String mode, String type) {
        lineMap.clear();
        lineMap = OutFirstDao.getInstance().getLine(mode, type);
        nextNames.clear();
        nextAdapter.notifyDataSetChanged();
        lineNames.clear();
        lineNames.addAll(lineMap.keySet());
        tv_line.setText(LINE_SELECT);
        if (lineNames.size() == 0 && type.equals(LINE_SELECT)) {
            tv_line.setText(LINE_FIRST_TYPE);
        } else if (lineNames.size() == 0 && !type.equals(LINE_SELECT)) {
            tv_line.setText(LINE_NO);
        }
        if (lineNames.size() == 1) {
            tv_line.setText(lineNames.get(0));
            // Passes the line code before '$': for {"Line A" → "L01$7"} the text becomes "Line A"
            // and getNext("L01") runs.
            getNext(lineMap.get(lineNames.get(0)).split("\\$")[0]);
        }

        // While the line text is still a placeholder, getNext("") resets the next list to a
        // prompt.
        String line = tv_line.getText().toString();
        if (line.equals(LINE_SELECT) || line.equals(LINE_FIRST_TYPE) || line.equals(LINE_NO)) {
            getNext("");
        }
    }

    /**
     * More than one station gets "请选择" prepended. Otherwise a "无数据" line text adds LINE_NO, or an
     * empty code adds "请先选择线路". One real station is shown alone.
     */
    private void getNext(String lineCode) {
        mLineCode = lineCode;
        mLineName = lineMap.get(mLineCode);
        nextMap = OutFirstDao.getInstance().getNext(lineCode);
        nextNames.clear();
        nextNames.addAll(nextMap.keySet());
        if (nextNames.size() > 1) {
            nextNames.add(0, LINE_SELECT);
        } else if (tv_line.getText().toString().equals(LINE_NO)) {
            nextNames.add(LINE_NO);
        } else if (lineCode.length() == 0) {
            nextNames.add(NEXT_FIRST_LINE);
        }
        nextAdapter.notifyDataSetChanged();
        // The dropdown is opened via post so it runs after the adapter has taken the new list; it
        // opens only when the user actually has a choice to make.
        if (nextNames.size() > 1) {
            sp_next.post(new Runnable() {
                @Override
                public void run() {
                    sp_next.performClick();   //自动弹出下拉列表
                }
            });
        }
    }
}
