/*
 * Runs the outbound scanning and upload workflow. Each scanned consignment number is validated,
 * then checked against the local outbound table and the intercept table. It is then inserted,
 * deleted, voided or restored, the last three after a confirmation dialog, and each outcome is
 * posted to a UI Handler as a ScanResult. Uploading collects the rows that are not yet uploaded
 * for a task, marks them as uploading and posts them as JSON. It then applies per-barcode flags
 * from the reply, reports the uploaded count, and asks the server to close tasks whose scan status
 * says they are finished. A marker row in OutFirstDao gates uploads: it is inserted before a post
 * and deleted on a reply, on an error, or on an OutBarcode event. Task and station IDs live in
 * fields that each handleResult call overwrites.
 */
package com.bridanex.ztfbos.ui.out;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.bean.OutBarcode;
import com.bridanex.ztfbos.bean.ScanResult;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.ex.InterceptAty;
import com.bridanex.ztfbos.ui.zbar.CaptureActivity;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OutBusiness {

    private static final String TAG = "OutBusiness";
    /**
     * Created lazily on first getInstance call and registered with EventBus only then, so that
     * onEvent receives OutBarcode events for this one object.
     */
    private static OutBusiness instance;

    private String mTaskID;
    private String mForecastID;
    private String mEndStationID;
    private String mEndStationName;
    private String mSN;
    private SimpleDateFormat sdf;

    /**
     * Objects built directly with this constructor are not registered with EventBus, so their
     * onEvent is never called.
     */
    public OutBusiness(){}

    /**
     * These codes travel as strings in ScanResult.state; updateDetailStatus sends the literal "1"
     * for uploaded rows, which matches STATE_UPLOAD.
     */
    private final int STATE_SCAN = 0;
    private final int STATE_UPLOAD = 1;
    private final int STATE_DEL = 2;
    private final int STATE_CANCEL = 3;

    public static OutBusiness getInstance(){
        if(instance == null){
            instance = new OutBusiness();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Holds the scanned number with the trailing three characters removed for 13- or 15-character
     * numbers; only the intercept lookup and InterceptAty use it.
     */
    private String mynum;

    /**
     * The bundle must carry TaskID, ForecastID, EndStationID, EndStationName and SN; they
     * overwrite the fields on every call, and mapBarcode captures them for any dialog callback
     * that runs later.
     */
    public void handleResult(String result, Bundle bundle, Handler handler, final Activity aty, String IsScan) {
        mTaskID = bundle.getString("TaskID");
        mForecastID = bundle.getString("ForecastID");
        mEndStationID = bundle.getString("EndStationID");
        mEndStationName = bundle.getString("EndStationName");
        mSN = bundle.getString("SN");
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //判断单号是否有效
        if(!BusinessUtil.checkConsignID(result) && !BusinessUtil.checkSub(result) && !BusinessUtil.checkReturn(result)){
            AppContext.showToastShort(AppContext.getInstance().getString(R.string.isInvalidConsignID));
            restartScan(aty);
            return;
        }

        //实例化一个barcode
        final Map<String, String> mapBarcode = new HashMap<>();
        mapBarcode.put("TaskID", mTaskID);
        mapBarcode.put("ForecastID", mForecastID);
        mapBarcode.put("EndStationID", mEndStationID);
        mapBarcode.put("EndStationName", mEndStationName);
        mapBarcode.put("Barcode", result);
        // A new row starts with IfDel "0" and Status "0"; the branches below treat Status "1" as
        // uploaded and Status "2" as currently uploading.
        mapBarcode.put("OperTime", sdf.format(new Date(TimeUtil.getRealMs())));
        mapBarcode.put("IfDel", "0");
        mapBarcode.put("Status", "0");
        mapBarcode.put("IsScan", IsScan);

        // Used as the cancel or OK action of most dialogs below, so that closing a dialog by its
        // button resumes scanning or refreshes the count.
        DialogInterface.OnClickListener restartListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartScan(aty);
            }
        };

        //初始化result信息
        final Pair<String, String> pair = new Pair<>(mTaskID, result);
        // The lookup is keyed by the task ID and barcode pair; an empty map means this barcode is
        // not yet recorded for the current task.
        final Map<String, String> mapResult = OutFirstDao.getInstance().selectBarcode(pair);

        //等于0说明数据库没有，进行操作
        if(mapResult.size() == 0){

            //13位或15位单号去掉末三位
            mynum = result;
            // For example, "1234567890123" (13 characters) becomes "1234567890". A 15-character
            // number becomes 12 characters, so the second check never fires after the first. Other
            // lengths are left unchanged.
            if (mynum.length() == 13) {
                mynum = mynum.substring(0, mynum.length() - 3);
            }

            if (mynum.length() == 15) {
                mynum = mynum.substring(0, mynum.length() - 3);
            }


            //查询拦截表内是否有该单号
            String odd = null;
            String Status = null;
            // The intercept table is searched with the trimmed number; Odd and Status are read
            // only when a row comes back.
            Map<String,String> map = DBUtil.getInstance(aty).IshaveIntercept1(mynum);

            if(map.size() != 0) {
                odd = map.get("Odd");
                Status = map.get("Status");
            }

            // Status "0" means an intercept is pending: confirming opens InterceptAty with the
            // trimmed number, and cancelling resumes scanning. Status "1" only shows a message and
            // does not call restartScan.
            if(odd != null && Status.equals("0") ){

                final String interceptNum = mynum;
                DialogHelp.getConfirmDialog(aty,"该单号需要进行货物拦截", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent it = new Intent(aty,InterceptAty.class);
                        it.putExtra("num",interceptNum);
                        aty.startActivity(it);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        restartScan(aty);
                    }
                }).show();

            }else if(odd != null && Status.equals("1")){
                DialogHelp.getMessageDialog(aty, "该单号已被拦截").show();
            }else {

                //新增
                OutFirstDao.getInstance().insertBarcode(mapBarcode);
                displayBarcode(result, handler);
                restartScan(aty);
            }
        } else {
            //不为0说明数据库已存在，进行弹窗，删除上传刷新列表早已存在的信息
            String ifDel = mapResult.get("IfDel");
            final String status = mapResult.get("Status");
            final String endStationID = mapResult.get("EndStationID");

            // A row in upload blocks every action. With IfDel "0", Status "0" offers a delete and
            // Status "1" offers a void, but only for the same next station. With IfDel "1", the
            // same station offers a restore and another station offers to replace the row.
            if(status.equals("2")){
                DialogHelp.getMessageDialog(aty, result + "单号正在上传，无法操作，请稍候再试！", restartListener).show();
            }else if(ifDel.equals("0")){
                if(status.equals("0")){
                    if(endStationID.equals(mEndStationID)){
                        stopScan(aty);
                        DialogHelp.getConfirmDialog(aty, result + "单号已扫描，是否删除？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is read again after the user confirms because an upload
                                // may have changed it while the dialog was open. A vanished row
                                // just resumes scanning, an uploading row is refused, and an
                                // already uploaded row is voided rather than deleted.
                                Map<String, String> mapSecond = OutFirstDao.getInstance().selectBarcode(pair);
                                if(mapSecond == null || mapSecond.size() == 0){
                                    restartScan(aty);
                                    return;
                                }
                                if("2".equals(mapSecond.get("Status"))){
                                    DialogHelp.getMessageDialog(aty, result + "单号正在上传，无法操作，请稍候再试！", restartListener).show();
                                    return;
                                }
                                //防止出现在点击确认前上传了再删除退回
                                if(mapSecond != null && mapSecond.get("Status").equals("1")){
                                    OutFirstDao.getInstance().cancelBarcode(mapResult);
                                    displayBarcode(result, STATE_CANCEL, handler);
                                }else {
                                    OutFirstDao.getInstance().deleteBarcode(mapResult);
                                    displayBarcode(result, STATE_DEL, handler);
                                }
                                restartScan(aty);
                            }
                        }, restartListener).show();
                    }else{
                        // The barcode was scanned for a different next station, so only a message
                        // is shown and the row is left as it is.
                        DialogHelp.getMessageDialog(aty, "其他下一站"+ result + "单号已扫描！", restartListener).show();
                    }
                }else if(status.equals("1")){
                    if(endStationID.equals(mEndStationID)){
                        stopScan(aty);
                        DialogHelp.getConfirmDialog(aty, result + "已上传，是否作废？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An uploaded row is not removed locally; cancelBarcode keeps it
                                // so the void can itself be uploaded, and the UI receives
                                // STATE_CANCEL.
                                OutFirstDao.getInstance().cancelBarcode(mapResult);
                                displayBarcode(result, STATE_CANCEL, handler);
                                restartScan(aty);
                            }
                        }, restartListener).show();
                    }else{
                        DialogHelp.getMessageDialog(aty, "其他下一站" + result + "单号已上传且未作废！请先作废！", restartListener).show();
                    }
                }
            }else if(ifDel.equals("1")){
                if(endStationID.equals(mEndStationID)){
                    stopScan(aty);
                    DialogHelp.getConfirmDialog(aty, result + "已上传且已作废，是否取消作废？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restoring a voided row is reported to the UI as STATE_SCAN, the same
                            // state as a new scan.
                            OutFirstDao.getInstance().recoverBarcode(mapResult);
                            displayBarcode(result, handler);
                            restartScan(aty);
                        }
                    }, restartListener).show();
                }else{
                    stopScan(aty);
                    DialogHelp.getConfirmDialog(aty, "其他下一站" + result + "单号已上传且已作废，是否继续保存？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The voided row from the other station is dropped and replaced by
                            // mapBarcode, which carries the current station, IfDel "0" and Status
                            // "0".
                            OutFirstDao.getInstance().deleteBarcode(mapResult);
                            OutFirstDao.getInstance().insertBarcode(mapBarcode);
                            displayBarcode(result, handler);
                            restartScan(aty);
                        }
                    }, restartListener).show();
                }
            }
        }
    }
    private void stopScan(Activity aty){
    }
    /**
     * CaptureActivity resumes its camera scan, while the three outbound screens only refresh their
     * counts. Any other or null activity does nothing.
     */
    private void restartScan(Activity aty){
        if(aty != null && aty instanceof CaptureActivity){
            ((CaptureActivity)aty).restartScan();
        }else if(aty != null && aty instanceof OutFirstAty){
            ((OutFirstAty)aty).updateCount();
        }else if(aty != null && aty instanceof OutMidAty){
            ((OutMidAty)aty).updateCount();
        }else if(aty != null && aty instanceof OutThirdAty){
            ((OutThirdAty)aty).updateCount();
        }
    }

    /**
     * Wraps the barcode and state in a ScanResult message; with a null handler nothing is sent,
     * although the database change has already happened.
     */
    private void displayBarcode(String barcode, int state, Handler handler){
        if(handler != null){
            ScanResult scanResult = new ScanResult();
            scanResult.setBarcode(barcode);
            scanResult.setState(String.valueOf(state));
            Message message = new Message();
            message.obj = scanResult;
            handler.sendMessage(message);
        }
    }

    private void displayBarcode(String barcode, Handler handler){
        displayBarcode(barcode, STATE_SCAN, handler);
    }

    /**
     * Public entry point that simply delegates to UploadBarcode.
     */
    public void UploadOutDetails(){
        UploadBarcode();
    }

    //load未上传的货物明细上传服务器
    public void UploadBarcode(){

        // When no task has rows left to upload, UpdateTaskStatus checks incomplete tasks for
        // completion instead, and the loop below runs zero times.
        String sn = AppContext.getInstance().getProperty("SN");

        //查询未上传的任务，没有则检查未完成的任务
        List<String> tasks = OutFirstDao.getInstance().getUnUploadTask();
        if(tasks.size() == 0){
            UpdateTaskStatus();
        }

        for(final String taskID : tasks){
            //查询任务
            OpTask opTask = OutFirstDao.getInstance().getTask(taskID);
            if(opTask == null)
                continue;

            // A non-zero result means an upload marker is present, so this task and all the tasks
            // after it are left for a later call.
            if(OutFirstDao.getInstance().selectUploadStatus() != 0){
                Log.d(TAG, "UploadBarcode: eeeeeeeeeeeeeeeeeeee");
                break;
            }

            //查询所有未上传的条码
            List<Map<String, String>> barcodes = OutFirstDao.getInstance().getUnUpload(taskID);

            //处理成需要的格式
            List<Map<String, String>> upBarcodes = new ArrayList<>();
            for (Map<String, String> barcode : barcodes) {
                // Each row is marked uploading before the post, which makes handleResult refuse
                // edits to it until the reply or the error arrives.
                OutFirstDao.getInstance().updateUploading(barcode);

                Map<String, String> upBarcode = new HashMap<>();
                upBarcode.put("ForecastID", opTask.getForecastID());
                upBarcode.put("ConsignCode", barcode.get("Barcode"));
                upBarcode.put("StationID", opTask.getStationID());
                upBarcode.put("StationName", opTask.getStationName());
                upBarcode.put("EndStationID", barcode.get("EndStationID"));
                upBarcode.put("EndStationName", barcode.get("EndStationName"));
                upBarcode.put("LineID", opTask.getLineID());
                upBarcode.put("LineCode", opTask.getLineCode());
                upBarcode.put("LineName", opTask.getLineName());
                upBarcode.put("IsScan", barcode.get("IsScan"));

                // "配货出库" gives OperType 1 and also sends the configuration company fields, "节点出库"
                // gives 2, and any other task type sends 0.
                String taskType = opTask.getTaskType();
                int operType = 0;
                if(taskType.equals("配货出库")){
                    upBarcode.put("ConfigCompName", opTask.getConfigCompany());
                    upBarcode.put("ConfigCompID", opTask.getConfigCompanyID());
                    operType = 1;
                }else if(taskType.equals("节点出库")){
                    operType = 2;
                }

                upBarcode.put("OperType", "" + operType);
                upBarcode.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
                upBarcode.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
                upBarcode.put("OperTime", barcode.get("OperTime"));
                upBarcode.put("IfDel", barcode.get("IfDel"));
                upBarcode.put("SN", sn);
                upBarcode.put("SendGoodsType", opTask.getLineType());
                //是否加车厢的信息
                upBarcode.put("IsAddTruck", opTask.getIsAddTruck() + "");
                upBarcode.put("IsPDA", "2");
                upBarcode.put("OutStorageMode", "Android");
                upBarcodes.add(upBarcode);

            }
            // A task without pending rows is skipped, and no marker is inserted for it.
            if(upBarcodes.size() <= 0)
                continue;

            // The marker is set before the post and cleared in both callbacks, whether the post
            // succeeds or fails.
            OutFirstDao.getInstance().insertUploadStatus();

            //上传明细
            String content = JSON.toJSONString(upBarcodes);
            Callback callback = new StringCallback(){
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    // The reply is applied to row statuses and the count is reported before the
                    // marker is removed.
                    updateDetailStatus(taskID, response);
                    OutFirstDao.getInstance().deleteUploadStatus();
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    // A failed post leaves no row uploading and clears the marker, as a reply does.
                    for (Map<String, String> barcode : barcodes) {
                        OutFirstDao.getInstance().updateUnUpload(barcode);
                    }
                    OutFirstDao.getInstance().deleteUploadStatus();
                }
            };
            // Each post goes to a server returned by getRandServer, so successive requests may
            // reach different hosts.
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertSendOutGoods", content, callback);
        }

    }

    @Subscribe
    public void onEvent(OutBarcode outBarcode){
        // Any OutBarcode event clears the upload marker, letting the next UploadBarcode call post
        // again.
        OutFirstDao.getInstance().deleteUploadStatus();
    }

    /**
     * Called only when no task has rows waiting, so completion is checked only once uploads are
     * drained.
     */
    private void UpdateTaskStatus() {

        //查询未完成的任务
        List<String> tasks = OutFirstDao.getInstance().getUnCompleteTask();
        for(final String taskID : tasks){
            checkEndSubTask(taskID);
        }
    }

    private void updateDetailStatus(final String taskID, String response) {
        // A null or empty parsed reply returns early, so neither row status nor the upload count
        // is reported. Only entries whose flag is "0" are marked uploaded and posted to the UI
        // handler as state "1".
        List<Map<String, String>> results = JSONUtils.parseKeyAndValueToMapList(response);
        if(results == null || results.size() == 0)
            return;
        for (Map<String, String> result : results) {
            if(result.get("flag").equals("0")){ //成功
                OutFirstDao.getInstance().updateUploadStatus(result);

                Handler handler = AppContext.getInstance().getHandlerUI();
                if(handler != null){
                    Message msg = new Message();
                    ScanResult scanResult = new ScanResult();
                    scanResult.setBarcode(result.get("ConsignCode"));
                    scanResult.setState("1");
                    msg.obj = scanResult;
                    handler.sendMessage(msg);
                }
            }

        }

        String stationId = AppContext.getInstance().getUserInfo().getStationID();
        String sn = AppContext.getInstance().getProperty("SN");

        //查询该任务的条码上传数量
        int count = OutFirstDao.getInstance().getUploadCount(taskID);


        Callback callback = new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if(response.equals("0")){
                    Log.e(TAG, "onResponse: update count fail!");
                }
                checkEndSubTask(taskID);
            }
        };
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("TaskID", taskID);
        mapParams.put("StationID", stationId);
        mapParams.put("sn", sn);
        mapParams.put("Upcount", "" + count);
        String content = MapUtils.toJson(mapParams);
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", content, callback);
    }

    public void checkEndSubTask(final String taskID){
        // -1 posts UpdateDetail with TaskState "1", then on success deletes the scan status and
        // marks the task over. Any other non-zero value posts TaskComplete with that value. 0
        // sends nothing. Any reply other than "0" counts as success and broadcasts
        // Constant.NOUPLOAD.
        final int status = OutFirstDao.getInstance().selectScanStatus(taskID);

        if(status == -1){
            Callback callbackOver = new StringCallback(){
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    if(!response.equals("0")){
                        OutFirstDao.getInstance().deleteScanStatus(taskID, status);
                        OutFirstDao.getInstance().updateOver(taskID);

                        Intent intent = new Intent();
                        intent.setAction(Constant.NOUPLOAD);
                        AppContext.context().sendBroadcast(intent);
                    }else{
                        Log.e(TAG, "onResponse: update over fail!");
                    }

                }
            };

            String sn = AppContext.getInstance().getProperty("SN");

            Map<String, String> mapOverParams = new HashMap<>();
            mapOverParams.put("TaskID", taskID);
            mapOverParams.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            mapOverParams.put("sn", sn);
            mapOverParams.put("TaskState", "1");
            mapOverParams.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
            String json = MapUtils.toJson(mapOverParams);

            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", json, callbackOver);
        }else if(status != 0){
            Callback callbackOver = new StringCallback(){
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    if(!response.equals("0")){
                        OutFirstDao.getInstance().deleteScanStatus(taskID, status);

                        Intent intent = new Intent();
                        intent.setAction(Constant.NOUPLOAD);
                        AppContext.context().sendBroadcast(intent);
                    }else{
                        Log.e(TAG, "onResponse: update task over fail!");
                    }

                }
            };

            Map<String, String> mapOverParams = new HashMap<>();
            mapOverParams.put("TaskID", taskID);
            mapOverParams.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            mapOverParams.put("TaskState", "" + status);
            mapOverParams.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
            String json = MapUtils.toJson(mapOverParams);

            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete", json, callbackOver);
        }
    }

    /**
     * "公路" maps to "1", "铁路" to "2" and "航空" to "3"; any other string gives an empty string, and a
     * null string throws.
     */
    public String getTransportModeId(String str) {
        return str.equals("公路") ? "1" : str.equals("铁路") ? "2" : str.equals("航空") ? "3" : "";
    }


}
