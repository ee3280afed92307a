/*
 * Drives a distribution outbound screen that either resumes a task passed in the "Task" extra or
 * builds a new one from locally stored transport modes, lines, next stations and carrier
 * companies. For a new task, the generate button runs a chain of three server calls. It first
 * looks up unfinished tasks for the station, then fetches a forecast ID for the line, then creates
 * the task, after which the returned IDs are saved locally and the selection inputs are locked.
 * Barcodes are then entered by keyboard or camera and handed to OutBusiness with a shared Bundle
 * holding the task ID, forecast ID, device SN and chosen end station. Leaving the screen while a
 * task ID is set goes through endScan, which marks the task's scan status, starts an upload or a
 * sub-task check, and finishes the activity.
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
 * 配货出库
 */
public class OutThirdAty extends BaseActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Request codes that onActivityResult uses to tell the line picker result from the camera scan
     * result.
     */
    private final int REQUEST_LINE = 101;
    private final int REQUEST_SCAN = 102;

    /**
     * Placeholder texts put into the spinners or the line text view; the validation methods
     * compare against them to reject a selection that is not real data.
     */
    private final String LINE_SELECT = "请选择";
    private final String LINE_NO = "无数据";
    private final String LINE_FIRST_TYPE = "请先选择线路类型";
    private final String NEXT_FIRST_LINE = "请先选择线路";

    private Spinner sp_mode;
    private TextView tv_line;
    private Spinner sp_next;

    private Spinner sp_company;
    private EditText et_bill_id;

    private Button btn_gen;

    private TextView tv_count;

    private EditText et_tm;
    private LinearLayout ll_end;

    /**
     * Each map is keyed by display name, and its list is the adapter's backing list, which may
     * carry a placeholder at index 0 ahead of the map's keys.
     */
    Map<String, String> modeMap = new LinkedHashMap<>();
    List<String> modes = new ArrayList<>();
    private ArrayAdapter<String> modeAdapter;

    /**
     * Values are split on "$" elsewhere: part 0 is passed to getNext as the line code and part 1
     * is sent as LineID when the task is created.
     */
    Map<String, String> lineMap = new HashMap<>();
    List<String> lineNames = new ArrayList<>();
    private ArrayAdapter lineAdapter;

    Map<String, String> nextMap = new LinkedHashMap<>();
    List<String> nextNames = new ArrayList<>();
    private ArrayAdapter<String> nextAdapter;

    Map<String, String> comMap = new LinkedHashMap<>();
    List<String> comNames = new ArrayList<>();
    private ArrayAdapter<String> comAdapter;

    /**
     * Task fields sent to CreateTask, kept so afterInsertTask can add the returned ID and store
     * the same map locally.
     */
    private Map<String,String> mapTask;

    private UserInfo userInfo;
    private String mSubTaskID;

    // 参数
    String mCompanyName;
    String mCompanyBillID;
    String mForecastId;
    String mLineCode;
    String mLineName;
    String mNextName;
    String mSN;
    /**
     * Null until a task is created or resumed; checkEndScan and the count click test it to know
     * whether a task exists.
     */
    String mTaskID;
    /**
     * Scanned and voided piece counts read from the local store for mTaskID; checkEndScan asks for
     * confirmation only when either is above zero.
     */
    int mTmCount;
    int mDelCount;
    /**
     * Shared extras for scan handling, created in initData for a resumed task or in
     * afterInsertTask, and given the end station before each scan; it is null before a task
     * exists.
     */
    Bundle bundle;
    OpTask taskOrigin;

    /**
     * Binds views and listeners; the next-station adapter is attached here over nextNames so later
     * getNext calls only need to notify it.
     */
    @Override
    public void initView() {
        setContentView(R.layout.aty_out_third);
        setTitle("配货出库");

        showScan();

        sp_mode = (Spinner) findViewById(R.id.sp_out_third_mode);
        sp_mode.setOnItemSelectedListener(this);

        tv_line = (TextView) findViewById(R.id.tv_out_third_line);
        tv_line.setOnClickListener(this);

        sp_next = (Spinner) findViewById(R.id.sp_out_third_next);
        nextAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,nextNames);
        sp_next.setAdapter(nextAdapter);
        sp_next.setOnItemSelectedListener(this);

        sp_company = (Spinner) findViewById(R.id.sp_out_third_company);
        sp_company.setOnItemSelectedListener(this);

        et_bill_id = (EditText) findViewById(R.id.et_out_third_company_bill_id);

        btn_gen = (Button) findViewById(R.id.btn_out_third_gen);

        et_tm = (EditText) findViewById(R.id.et_out_third_tm);
        et_tm.setTransformationMethod(new AllCapTransformationMethod());

        // throttleFirst drops further taps within one second of the first, so a quick double tap
        // starts only one check-and-create chain.
        RxView.clicks(btn_gen).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startCheck();
            }
        });

        et_tm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Done and Next keys submit the barcode; returning false lets the editor
                // keep its default handling of the action.
                if(actionId==EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_NEXT){
                    checkBarcode();
                }
                return false;
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Camera scanning needs a generated forecast ID and a real next station; the end
                // station's name and its ID from nextMap are written into the shared bundle before
                // it goes to the capture screen.
                if(checkBarcodePre() && checkNext()){
                    if(BaseUtil.checkCameraPermission(OutThirdAty.this)){
                        bundle.putString("EndStationID",nextMap.get(mNextName));
                        bundle.putString("EndStationName",mNextName);
                        Intent intent = new Intent(OutThirdAty.this,CaptureActivity.class);
                        intent.putExtra("Bundle",bundle);
                        startActivityForResult(intent,REQUEST_SCAN);

                    }
                }
                return false;
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEndScan returns true when it takes over the exit itself, so the activity is
                // finished here only when no task exists.
                if(!checkEndScan()){
                    AppManager.getAppManager().finishActivity();
                }
            }
        });

        tv_count = (TextView) findViewById(R.id.tv_out_third_count);
        tv_count.setOnClickListener(this);

        ll_end = (LinearLayout) findViewById(R.id.ll_out_third_end);
        ll_end.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The user and device SN are read first because both go into the requests and the scan
        // bundle.
        userInfo = AppContext.getInstance().getUserInfo();
        mSN = AppContext.getInstance().getProperty("SN");

        // 任务信息
        if(getIntent().getParcelableExtra("Task")!=null){
            // A resumed task fixes mode, line, company and bill number to the task's own values
            // and disables them, leaving the next station and barcode input usable.
            taskOrigin = getIntent().getParcelableExtra("Task");
            // 承运方式
            modes.add(taskOrigin.getTansportMode());
            modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,modes);
            sp_mode.setAdapter(modeAdapter);
            sp_mode.setEnabled(false);
            // 线路
            mLineCode = taskOrigin.getLineCode();
            mLineName = taskOrigin.getLineName();
            mNextName = taskOrigin.getNextStationName();
            tv_line.setText(mLineName);
            tv_line.setEnabled(false);
            // 中转站
            getNext(mLineCode);
            // 中转公司及运单号
            comMap = OutFirstDao.getInstance().getCompany();
            comNames.add(taskOrigin.getConfigCompany());
            comAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,comNames);
            sp_company.setAdapter(comAdapter);
            sp_company.setEnabled(false);
            et_bill_id.setText(taskOrigin.getConfigBillID());
            et_bill_id.setEnabled(false);
            // 运单号
            mForecastId = taskOrigin.getForecastID();
            btn_gen.setText(mForecastId);
            btn_gen.setEnabled(false);
            // 任务ID
            mTaskID = taskOrigin.getID();
            // bundle
            bundle = new Bundle();
            bundle.putString("TaskID",mTaskID);
            bundle.putString("ForecastID",mForecastId);
            bundle.putString("SN",mSN);
            // 件数、作废件数
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID);
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID);
            tv_count.setText("实际件数" + mTmCount + "件，作废件数" + mDelCount + "件");

            // With exactly one next station there is no placeholder, so that station is already
            // selected and the keyboard opens for scanning at once.
            if(nextNames.size()==1){
                et_tm.requestFocus();
                TDevice.showSoftKeyboard(et_tm);
            }

        }else{
            // 承运方式
            modeMap = OutFirstDao.getInstance().getCompanyTransportMode();
            modes.clear();
            modes.addAll(modeMap.keySet());
            // More than one mode gets a leading placeholder and setSelection(1) then picks the
            // first real mode; for example two modes become [placeholder, road, rail] and road is
            // selected, which loads its lines through onItemSelected. With no modes the only entry
            // is the no-data text.
            if(modes.size()>1){
                modes.add(0,LINE_SELECT);
            }else if(modes.size()==0){
                modes.add(0,LINE_NO);
            }
            // 加数据
            modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,modes);
            sp_mode.setAdapter(modeAdapter);
            if(modes.size()>1){
                sp_mode.setSelection(1);
            }
            nextAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,nextNames);
            sp_next.setAdapter(nextAdapter);
            // 中转公司
            comMap = OutFirstDao.getInstance().getCompany();
            comNames.addAll(comMap.keySet());
            // Companies follow the same placeholder rule; startCheck rejects both placeholder
            // texts.
            if(comNames.size()>1){
                comNames.add(0,LINE_SELECT);
            }
            if(comNames.size()==0){
                comNames.add(0,LINE_NO);
            }
            comAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,comNames);
            sp_company.setAdapter(comAdapter);
        }
    }

    @Override
    public String getPermissionsId() {
        return "183";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_out_third_line:
                // The line picker opens only when the text is not one of these two placeholders;
                // the transport mode ID from OutBusiness and the line type are passed to it, and
                // the pick returns under REQUEST_LINE.
                if(!tv_line.getText().toString().equals(LINE_NO) && !tv_line.getText().toString().equals(LINE_FIRST_TYPE)){
                    Intent intent = new Intent(this,OutChooseLineAty.class);
                    intent.putExtra("TransportMode",OutBusiness.getInstance().getTransportModeId(sp_mode.getSelectedItem().toString()));
                    intent.putExtra("LineType", "配货");
                    startActivityForResult(intent,REQUEST_LINE);
                }
                break;
            case R.id.tv_out_third_count:
                // The barcode list opens only for an existing task with at least one scanned or
                // voided piece.
                if(mTaskID!=null && mTaskID.length()!=0){
                    if (mTmCount!=0 || mDelCount!=0){
                        Intent intent2 = new Intent(this,OutBarcodeAty.class);
                        intent2.putExtra("TaskID",mTaskID);
                        startActivity(intent2);
                    }
                }
                break;
            case R.id.ll_out_third_end:
                if(!checkEndScan()){
                    AppManager.getAppManager().finishActivity();
                }
                break;
        }
    }

    // 更新数量
    public void updateCount(){
        // Counts are re-read from the local store rather than incremented, so they match what has
        // actually been saved for mTaskID.
        mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID);
        mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID);
        tv_count.setText("实际件数" + mTmCount + "件，作废件数" + mDelCount + "件");
        // Clears the input for the next barcode; the keyboard is shown 100 ms later through a
        // posted Runnable instead of right after requestFocus.
        et_tm.setText("");
        et_tm.requestFocus();
        new Handler().postDelayed(new Runnable(){
            public void run() {
                TDevice.showSoftKeyboard(et_tm);
            }
        }, 100);
    }

    // 点击按钮获取运单号，验证是否有未完成任务
    private void startCheck(){

        // Validation runs in screen order and stops at the first failure with its own toast: next
        // station, then company, then carrier bill number. The line name is re-read from the text
        // view so the task gets the name the screen shows.
        mLineName = tv_line.getText().toString();
        mNextName = sp_next.getSelectedItem().toString();
        // 中转站
        if(StringUtils.isBlank(mNextName) || mNextName.equals(LINE_SELECT) || mNextName.equals(LINE_NO)){
            AppContext.showToastShort(getString(R.string.outFirstFirstNext));
            return;
        }
        // 公司
        mCompanyName = sp_company.getSelectedItem().toString();
        if(StringUtils.isBlank(mCompanyName) || mCompanyName.equals(LINE_SELECT) || mCompanyName.equals(LINE_NO)){
            AppContext.showToastShort(getString(R.string.outThirdMustCompany));
            return;
        }
        // 运单号
        mCompanyBillID = et_bill_id.getText().toString();
        if(StringUtils.isBlank(mCompanyBillID)){
            AppContext.showToastShort(getString(R.string.outThirdMustCompanyBillID));
            return;
        }

        // 默认只查询最近3天是否有未完成任务
        Callback callback = new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterCheckTask(response);
            }
        };

        // Station, task type and a day window form the query; afterCheckTask receives the raw
        // response string once the wait dialog is hidden.
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("StationID",userInfo.getStationID());
        mapParams.put("TaskType","配货出库");
        mapParams.put("DateCount","3");

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/SelectTask",MapUtils.toJson(mapParams),callback);
    }

    // 检查当前线路是否有未完成任务
    private void afterCheckTask(String s){
        // A null or empty list goes straight to forecast ID generation. Otherwise only tasks whose
        // LineCode equals mLineCode are counted; for example three open tasks, two on this line,
        // give a prompt that two tasks are unfinished, and the chain continues only through the
        // dialog's confirm listener.
        List<Map<String,String>> tasks = JSONUtils.parseKeyAndValueToMapList(s);
        if(tasks==null || tasks.size()==0){
            startGenForecastID();
        }else{
            int countUnComplete = 0;
            for(Map<String,String> map:tasks){
                String lineCode = map.get("LineCode");
                if (lineCode.equals(mLineCode)){
                    countUnComplete +=1;
                }
            }
            if(countUnComplete>0){
                DialogHelp.getConfirmDialog(this, "当前线路有"+countUnComplete+"条任务未完成，是否继续添加？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startGenForecastID();
                    }
                }).show();
            }else{
                startGenForecastID();
            }
        }
    }

    // 生成运单号
    private void startGenForecastID(){
        Callback callback = new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterGenForecastId(response);
            }
        };

        Map<String,String> mapParams = new HashMap<>();
        // The forecast ID is requested for the current line code and station; afterGenForecastId
        // treats an empty response as an invalid line.
        mapParams.put("LineCode",mLineCode);
        mapParams.put("StationID",userInfo.getStationID());

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/GetForecastID",MapUtils.toJson(mapParams),callback);
    }

    // 生成运单号之后，把运单号加入任务
    private void afterGenForecastId(String response){
        if(response.length()==0){
            AppContext.showToastShort(getString(R.string.outFirstInvalidLine));
        }else{
            // mForecastId is set before the task exists and later becomes the button label in
            // updateUI.
            mForecastId = response;

            // 创建任务
            mapTask = new HashMap<>();
            mapTask.put("StationID",userInfo.getStationID());
            mapTask.put("StationName",userInfo.getStationName());
            mapTask.put("Operator",userInfo.getUserName());
            mapTask.put("ForecastID",mForecastId);
            mapTask.put("TaskType","配货出库");
            mapTask.put("LineCode",mLineCode);
            mapTask.put("LineName",mLineName);
            // LineID is the part after "$" in the lineMap value stored under the displayed line
            // name.
            mapTask.put("LineID",lineMap.get(mLineName).split("\\$")[1]);
            mapTask.put("TansportMode",sp_mode.getSelectedItem().toString());
            mapTask.put("LineType","配货");
            // 中转站
            StringBuilder sbNextIDs = new StringBuilder();
            StringBuilder sbNextNames = new StringBuilder();
            Set<String> set = nextMap.keySet();
            for(String name:set){
                sbNextNames.append(name).append(",");
                sbNextIDs.append(nextMap.get(name)).append(",");
            }
            String nextIDs = sbNextIDs.toString().substring(0,sbNextIDs.toString().length()-1);
            String nextNames = sbNextNames.toString().substring(0,sbNextNames.toString().length()-1);
            mapTask.put("NextStationID",nextIDs);
            mapTask.put("NextStationName",nextNames);
            // 中转公司
            mapTask.put("ConfigCompany",mCompanyName);
            mapTask.put("ConfigCompanyID",comMap.get(mCompanyName));
            mapTask.put("ConfigBillID",mCompanyBillID);
            mapTask.put("SN",mSN);


            // The detail object repeats station, operator and device SN and is nested under
            // Op_TaskDetail in the same request body as the task fields.
            Map<String,String> mapDetail = new HashMap<>();
            mapDetail.put("StationID",userInfo.getStationID());
            mapDetail.put("StationName",userInfo.getStationName());
            mapDetail.put("Operator",userInfo.getUserName());
            mapDetail.put("sn",mSN);
            JSONObject jsonDetail = new JSONObject(mapDetail);
            JSONObject jsonObject = new JSONObject(mapTask);
            // If nesting fails the stack trace is printed and the task is sent without the detail
            // object.
            try {
                jsonObject.put("Op_TaskDetail",jsonDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = jsonObject.toString();

            Callback callback = new StringCallback(){
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    afterInsertTask(response);
                }
            };
            showWaitDialog();
            HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/CreateTask",content,callback);
        }
    }

    // 任务信息-成功后调用
    private void afterInsertTask(String response){
        // An empty response means creation failed; the inputs stay enabled so the user can try
        // again.
        if(response.length()==0){
            AppContext.showToastShort(getString(R.string.outThirdInsertTaskFail));
        }else{

            // 返回格式：任务ID_子任务ID
            String[] results = response.split("_");
            // For a response "120_45", mTaskID becomes "120" and mSubTaskID "45"; the task ID is
            // then added to mapTask so the local copy matches the server task.
            mTaskID = results[0];
            mSubTaskID = results[1];
            mapTask.put("ID",mTaskID);
            OutFirstDao.getInstance().insertTask(mapTask);

            // The bundle is built only now because scan handling needs the server task ID.
            bundle = new Bundle();
            bundle.putString("TaskID",mTaskID);
            bundle.putString("ForecastID",mForecastId);
            bundle.putString("SN",mSN);

            updateUI();

        }
    }

    // 更新按钮状态
    private void updateUI(){
        // Disables every input that went into the task and replaces the generate label with the
        // forecast ID; checkBarcodePre detects a created task by that label change.
        sp_mode.setEnabled(false);
        tv_line.setEnabled(false);
        sp_next.setEnabled(false);
        sp_company.setEnabled(false);
        et_bill_id.setEnabled(false);
        btn_gen.setEnabled(false);
        btn_gen.setText(mForecastId);
    }

    // 判断有没有运单号
    private boolean checkBarcodePre(){
        // Besides refreshing the line, next station, company and bill fields from the screen, it
        // reports false while the button still shows the generate label, meaning no forecast ID
        // has been assigned.
        boolean result = true;
        mLineName = tv_line.getText().toString();
        mNextName = sp_next.getSelectedItem().toString();
        mCompanyName = sp_company.getSelectedItem().toString();
        mCompanyBillID = et_bill_id.getText().toString();
        if(btn_gen.getText().equals(getString(R.string.outFirstGenForecastID))){
            AppContext.showToastShort(getString(R.string.outFirstFirstForecastID));
            result = false;
        }
        return result;
    }

    // 验证是否已选择中转站
    private boolean checkNext(){
        boolean result = true;
        mNextName = sp_next.getSelectedItem().toString();
        // Unlike startCheck, this also rejects the choose-a-line-first hint that getNext shows
        // when no line code is set.
        if(StringUtils.isBlank(mNextName) || mNextName.equals(LINE_SELECT) || mNextName.equals(LINE_NO) || mNextName.equals(NEXT_FIRST_LINE)){
            AppContext.showToastShort(getString(R.string.outFirstFirstNext));
            result = false;
        }
        return result;
    }

    // 输入完条码，按回车键或者完成键
    private void checkBarcode(){
        // Input is uppercased to match the all-caps display, and it passes if any of
        // checkConsignID, checkSub or checkReturn accepts it.
        String tm = et_tm.getText().toString().toUpperCase();

        if(!BusinessUtil.checkConsignID(tm) && !BusinessUtil.checkSub(tm) && !BusinessUtil.checkReturn(tm)){
            AppContext.showToastShort(getString(R.string.isInvalidConsignID));
        }else{
            if(checkBarcodePre() && checkNext()){
                // The currently selected next station is written into the shared bundle before
                // each barcode, so each scan carries the end station chosen at that moment.
                bundle.putString("EndStationName",sp_next.getSelectedItem().toString());
                bundle.putString("EndStationID",nextMap.get(sp_next.getSelectedItem().toString()));
                OutBusiness.getInstance().handleResult(tm,bundle,null,this, "0");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果点击的是返回键并且已有任务，先结束扫描
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The back key is consumed when checkEndScan handles the exit for an existing task;
            // otherwise normal back handling runs.
            if(checkEndScan()){
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束扫描，有任务时返回true
     */
    private boolean checkEndScan(){
        // Returns true whenever a task ID is set, whether the exit happens at once or waits on the
        // confirm dialog; with zero scanned and zero voided pieces there is nothing to confirm and
        // endScan runs immediately.
        boolean result = false;
        if(mTaskID!=null){
            result = true;
            if(mTmCount>0 || mDelCount>0){
                DialogHelp.getConfirmDialog(this, "结束扫描？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endScan();
                    }
                }).show();
            }else{
                endScan();
            }
        }
        return result;
    }

    // 结束扫描，有可上传的数据就立即上传，没有就检查子任务是否完成
    private void endScan(){
        // The task's scan status is written as -1 in the local store before the pending barcodes
        // are read.
        OutFirstDao.getInstance().insertScanStatus(mTaskID,-1);
        List<Map<String,String>> barcodes = OutFirstDao.getInstance().getUnUpload(mTaskID);
        // With nothing left to upload, OutBusiness checks the sub-task; otherwise an InstantUpload
        // event is posted for its subscribers. The activity is finished in both cases.
        if(barcodes.size()==0){
            OutBusiness.getInstance().checkEndSubTask(mTaskID);
        }else{
            EventBus.getDefault().post(new InstantUpload());
        }
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.sp_out_third_mode:
                // Mode changes rebuild lines only for a new task; a resumed task keeps its fixed
                // line.
                if(taskOrigin==null){
                    String mode = modeAdapter.getItem(position);
                    // A placeholder entry maps to an empty mode ID.
                    mode = getTransportModeId(mode);

                    getLine(mode);
                }
                break;
            case R.id.sp_out_third_next:
                if(taskOrigin!=null){

                }
                break;
        }
    }

    /**
     * Maps road, rail and air to "1", "2" and "3"; any other text, including the placeholders,
     * gives an empty string.
     */
    private String getTransportModeId(String mode){
        return mode.equals("公路")?"1":mode.equals("铁路")?"2":mode.equals("航空")?"3":"";
    }

    /**
     * Reloads lines for a mode ID and resets the next stations. The line text becomes the
     * placeholder, the no-data text when there are no lines, or the only line's name when there is
     * exactly one, whose stations are then loaded from the code before "$"; for the placeholder
     * and no-data cases getNext("") fills the station list with the matching hint.
     */
    private void getLine(String mode){
        // 加线路数据
        lineMap.clear();
        lineMap = OutFirstDao.getInstance().getCompanyLine(mode);

        // 清空中转站
        nextNames.clear();
        // The station list is cleared and the adapter notified at once, so the old line's stations
        // disappear even if no new line is chosen.
        nextAdapter.notifyDataSetChanged();
        // 设置线路
        lineNames.clear();
        lineNames.addAll(lineMap.keySet());
        tv_line.setText(LINE_SELECT);
        if(lineNames.size()==0){
            tv_line.setText(LINE_NO);
        }
        if(lineNames.size()==1){
            tv_line.setText(lineNames.get(0));

            // 加中转站数据
            getNext(lineMap.get(lineNames.get(0)).split("\\$")[0]);
        }
        String line = tv_line.getText().toString();
        if(line.equals(LINE_SELECT) || line.equals(LINE_FIRST_TYPE) || line.equals(LINE_NO)){
            getNext("");
        }
    }

    /**
     * Sets mLineCode, loads the line's stations and rebuilds the list in this order of rules: more
     * than one station gets a leading placeholder; otherwise a no-data line shows the no-data
     * text; an empty line code shows the choose-a-line-first hint; a line with no stations shows
     * no data; a single station stands alone and is selected.
     */
    private void getNext(String lineCode){

        mLineCode = lineCode;
        mLineName = lineMap.get(mLineCode);

        // 加中转站数据
        nextMap = OutFirstDao.getInstance().getCompanyNext(lineCode);
        nextNames.clear();
        nextNames.addAll(nextMap.keySet());
        if(nextNames.size()>1){
            nextNames.add(0,LINE_SELECT);
        }else if(tv_line.getText().toString().equals(LINE_NO)){
            nextNames.add(LINE_NO);
        }else if(lineCode.length()==0){
            nextNames.add(NEXT_FIRST_LINE);
        }else if(nextNames.size()==0){
            nextNames.add(LINE_NO);
        }
        nextAdapter.notifyDataSetChanged();
        // When there is a choice, the dropdown is opened by a Runnable posted to the spinner after
        // the adapter update; three stations make four entries and the list pops open.
        if(nextNames.size()>1){
            sp_next.post(new Runnable() {
                @Override
                public void run() {
                    sp_next.performClick();
                }
            });
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful line pick shows the returned line name and loads that line's stations.
        if(resultCode==RESULT_OK){
            if(requestCode==REQUEST_LINE){
                mLineCode = data.getStringExtra("LineCode");
                mLineName = data.getStringExtra("LineName");
                tv_line.setText(mLineName);
                // 下一站
                getNext(mLineCode);
            }
        }
        // After the camera screen returns, counts are re-read from the local store for mTaskID
        // whatever the result code.
        if(requestCode==REQUEST_SCAN){
            // 更新数量
            mTmCount = OutFirstDao.getInstance().getScanCount(mTaskID);
            mDelCount = OutFirstDao.getInstance().getDelCount(mTaskID);
            tv_count.setText("已扫描" + mTmCount + "件，作废" + mDelCount + "件");
        }
    }
}
