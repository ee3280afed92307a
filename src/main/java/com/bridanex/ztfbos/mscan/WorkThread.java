/*
 * Periodically uploads locally stored scan data to the app's servers: inventory count details and
 * task progress, storage and delivery records, barcodes through OutBusiness, and signature
 * pictures with their server paths. getThread keeps one running instance whose worker thread calls
 * Operation, then sleeps two minutes, until unregister stops it. A "THREADFLAG" broadcast can also
 * trigger Operation, at most once per 15 seconds. The static flags in Constant (MyState, Mysend,
 * MyPicState) stop a new upload from starting while an earlier one still waits for its reply.
 * Storage and delivery uploads are chained through mHandler messages 3→8 and 4→9, and most results
 * are written back to local tables through DBUtil and SignDao.
 */
package com.bridanex.ztfbos.mscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.bean.InstantUpload;
import com.bridanex.ztfbos.bean.ScanOver;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.business.CommonDao;
import com.bridanex.ztfbos.extended.CloseWaitDialog;
import com.bridanex.ztfbos.out.OutBusiness;
import com.bridanex.ztfbos.out.OutFirstDao;
import com.bridanex.ztfbos.sign.SignDao;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.FileUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：线程
 */
public class WorkThread {
    /***
     * 线程控制
     */
    private static boolean isRunning = false;
    /**
     * Shared instance handed out by getThread; it is replaced when getThread is called after
     * isRunning has been cleared.
     */
    public static WorkThread workThread = null;
    /**
     * Worker that loops Operation every two minutes; it ends when interrupted, because the catch
     * sits outside the while loop.
     */
    public Thread thread;
    /**
     * Text form of the UpCount read in SelectTaskDetail; scanm holds its parsed value.
     */
    private String scannum;
    /**
     * Built without a Looper argument, so messages run on the looper of the thread that constructs
     * the WorkThread, not on the worker thread that sends them.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent only from the worker's catch block, when the sleep is interrupted while
                // this instance is still the running one.
                case 0:
                    AppContext.showToast("异常");
                    super.handleMessage(msg);
                    break;
                // Cases 1, 2 and 8 share one body: each row that SelectStoreAllstate returns is
                // set to state "2" before InsertInConsign sends it. That callback later writes "1"
                // for each code the server echoes, or "0" for every sent row when the reply is
                // "[]".
                case 1:
                case 2:
                    List<StorageBean> storage = DBUtil.getInstance(AppContext.context()).SelectStoreAllstate();
                    if (storage.size() != 0) {
                        for (int i = 0; i < storage.size(); i++) {
                            DBUtil.getInstance(AppContext.context()).updateStor("2", new String[]{storage.get(i).getGoodsNumber()});
                        }

                        InsertInConsign(storage);//货物上传到服务器
                    } else {
                        EventBus.getDefault().post(new CloseWaitDialog(""));
                    }
                    super.handleMessage(msg);
                    break;
                // Posts an empty body to InsertInConsign and, after any response, sends message 8,
                // which uploads the pending storage rows. Without a network nothing is posted, so
                // message 8 never follows.
                case 3:
                    if (TDevice.getNetworkType() != TDevice.NETTYPE_NONE) {
                        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertInConsign", "", new StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                super.onResponse(response);
                                mHandler.sendEmptyMessage(8);
                            }
                        });
                    }
                    super.handleMessage(msg);
                    break;
                // Same pattern for deliveries: an empty post to InsertDeliveryGoods, then message
                // 9 uploads the pending delivery rows.
                case 4:
                    if (TDevice.getNetworkType() != TDevice.NETTYPE_NONE) {
                        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertDeliveryGoods", "", new StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                super.onResponse(response);
                                mHandler.sendEmptyMessage(9);
                            }
                        });
                    }
                    super.handleMessage(msg);
                    break;
                case 8:
                    List<StorageBean> storage1 = DBUtil.getInstance(AppContext.context()).SelectStoreAllstate();
                    if (storage1.size() != 0) {
                        for (int i = 0; i < storage1.size(); i++) {
                            DBUtil.getInstance(AppContext.context()).updateStor("2", new String[]{storage1.get(i).getGoodsNumber()});
                        }

                        InsertInConsign(storage1);//货物上传到服务器
                    } else {
                        EventBus.getDefault().post(new CloseWaitDialog(""));
                    }
                    super.handleMessage(msg);
                    break;

                // Delivery rows are keyed by ConsignCode plus SendBillCode. Mysend is set to 1 so
                // Operation skips message 4 until deliveryUp's callback puts it back to 0. With no
                // rows, Mysend is left as it was.
                case 9:
                    List<Delivery> delivery = DBUtil.getInstance(AppContext.context()).Selectdevistate();
                    if (delivery.size() != 0) {
                        for (int i = 0; i < delivery.size(); i++) {
                            DBUtil.getInstance(AppContext.context()).updateDelivery("2", new String[]{delivery.get(i).getConsignCode(), delivery.get(i).getSendBillCode()});
                        }
                        Constant.Mysend = 1;
                        deliveryUp(delivery);//送货数据上传到服务器
                    }

                    super.handleMessage(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    /**
     * Task id shared by SelectTaskDetail and UpdateDetailUpCount, which read this field rather
     * than take it as a parameter; Operation and the callbacks overwrite it before each such call.
     */
    private String taskid;
    /**
     * Count sent to UpdateDetailUpCount: scanm plus the number of codes the server confirmed.
     */
    private int max;
    /**
     * Server UpCount stored by the latest SelectTaskDetail response for a task whose TaskState is
     * "0"; it stays 0 until such a response arrives.
     */
    private int scanm;
    ReceiveBroadCast receiveBroadCast;

    public WorkThread(Context context) {
        // Operation runs before the first sleep, so uploading starts as soon as the instance is
        // built. Later runs come two minutes after the previous Operation returns, and most of its
        // uploads finish asynchronously after that.
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (isRunning) {
                        Operation();
                        Thread.sleep(2 * 60 * 1000);
                    }
                } catch (InterruptedException e) {
                    // After unregister, isRunning is already false, so a deliberate stop shows no
                    // toast. A replaced instance also stays silent.
                    if (isRunning && workThread == WorkThread.this) {
                        Message mms = new Message();
                        mms.what = 0;
                        mHandler.sendMessage(mms);
                    }
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        // The receiver is registered on the given context; unregister must get a context that can
        // unregister the same receiver.
        register(context);
    }

    /**
     * The worker is interrupted out of its sleep and isRunning is cleared, so a later getThread
     * builds a new instance and starts a new thread.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(receiveBroadCast);
        // Cleared before the interrupt so the worker's catch block sees false and skips the toast
        // message.
        isRunning = false;
        EventBus.getDefault().unregister(this);
        thread.interrupt();
    }

    public void register(Context context) {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("THREADFLAG");
        context.registerReceiver(receiveBroadCast, intentFilter);
    }

    /**
     * isRunning is set to true before the constructor starts the worker thread; otherwise the
     * worker's while test could see false and exit at once. While running, repeated calls return
     * the same instance and do not register it with EventBus twice.
     */
    public static WorkThread getThread(Context context) {
        if (!isRunning) {
            workThread = null;
        }
        isRunning = true;
        if (workThread == null) {
            workThread = new WorkThread(context);
            EventBus.getDefault().register(workThread);
        }
        return workThread;
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posts the InstantUpload
     * event. It clears the stored upload status and then starts a barcode upload at once, without
     * waiting for the timer.
     */
    @Subscribe
    public void onEventAsync(InstantUpload instantUpload) {
        OutFirstDao.getInstance().deleteUploadStatus();
        OutBusiness.getInstance().uploadBarcode();
    }

    /**
     * Operation runs both on the worker thread and, through ReceiveBroadCast, on the receiver's
     * thread. The inventory part runs only while MyState is 0. MyState is set to 1 once an upload
     * for an ended task starts, and set back to 0 in the UpdateDetailOver and UpdateDetailUpCount
     * callbacks, or when the upload answers with ResultCode 0 or 3.
     */
    private synchronized void Operation() {
        // Only the first ScanOver row, all.get(0), is checked against the task and batch groups;
        // other ended tasks wait for later runs.
        if (Constant.MyState == 0) {
            List<IndentInfo> inventorySelect = DBUtil.getInstance(AppContext.context()).SelectGroupByTaskandbatchno(AppContext.getInstance().getUserInfo().getStationID());
            List<ScanOver> all = DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
            if (all.size() != 0) {
                //全部清点完毕，且在数据库中查询到扫描结束的主键id。
                if ("1".equals(all.get(0).getState()) && inventorySelect.size() == 0) {
                    taskid = all.get(0).getTaskid();
                    UpdateDetailOver(taskid);
                } else {
                    // Each group is uploaded in this one pass, so several UpInventoryDetails
                    // requests can be in flight together; MyState = 1 only stops the next
                    // Operation from starting another inventory pass.
                    for (int i = 0; i < inventorySelect.size(); i++) {
                        if (inventorySelect.get(i).getMid().equals(all.get(0).getTaskid())) {
                            // The ended task is closed only when its own group has no rows left;
                            // otherwise its rows are sent first, and UpdateDetailUpCount's
                            // callback checks again whether the task can be closed.
                            List<IndentInfo> inventorySelect1 = DBUtil.getInstance(AppContext.context()).selectaskidandbn(inventorySelect.get(i).getBatchNo(), inventorySelect.get(i).getMid());
                            if ("1".equals(all.get(0).getState()) && inventorySelect1.size() == 0) {
                                taskid = all.get(0).getTaskid();
                                UpdateDetailOver(taskid);
                            } else {
                                taskid = all.get(0).getTaskid();
                                // SelectTaskDetail and UpInventoryDetails are both asynchronous,
                                // so the upload callback computes its count from whatever scanm
                                // the latest SelectTaskDetail response has stored.
                                SelectTaskDetail();
                                Constant.MyState = 1;
                                UpInventoryDetails(inventorySelect1);
                            }
                        } else {
                            List<IndentInfo> inventorySelect1 = DBUtil.getInstance(AppContext.context()).selectaskidandbn(inventorySelect.get(i).getBatchNo(), inventorySelect.get(i).getMid());
                            taskid = inventorySelect.get(i).getMid();
                            SelectTaskDetail();
                            Constant.MyState = 1;
                            UpInventoryDetails(inventorySelect1);
                        }
                    }
                }
            } else {
                // With no ended task recorded, every task and batch group is uploaded and MyState
                // is left at 0. taskid ends up holding the last group's Mid, but each upload
                // callback puts back its own task id before sending UpCount.
                for (int i = 0; i < inventorySelect.size(); i++) {
                    List<IndentInfo> infoList = DBUtil.getInstance(AppContext.context()).selectaskidandbn(inventorySelect.get(i).getBatchNo(), inventorySelect.get(i).getMid());
                    taskid = inventorySelect.get(i).getMid();
                    SelectTaskDetail();
                    UpInventoryDetails(infoList);
                }
            }
        }
        // Sent on every run whatever MyState is, so storage rows are retried each cycle; message 3
        // leads to message 8 only after the server responds.
        mHandler.sendEmptyMessage(3);
        // Mysend is 1 while a delivery upload waits for its reply, which keeps a second delivery
        // upload from starting.
        if (Constant.Mysend == 0) {
            mHandler.sendEmptyMessage(4);
        }

        OutBusiness.getInstance().uploadBarcode();

        // MyPicState is 1 from the start of a picture upload until startRequest's callback resets
        // it, on success or on error.
        if (Constant.MyPicState == 0) {
            //图片上传
            UploadSignPic();
        }
    }

    /**
     * If there are no local pictures waiting, only the server paths are sent, one AsyncTask per
     * ConsignID. Otherwise the images go up first and startRequest's callback then sends the
     * paths. startRequest keeps the list it sends so that callback can delete the cached files.
     */
    void UploadSignPic() {
        // Replaces signPics on every call; startRequest's callback uses its own saved copy, not
        // this field.
        signPics = SignDao.checkPic();
        if (signPics.size() == 0) {
            List<Map<String, String>> mapList = SignDao.CheckGroupbyConsignId("1");
            for (int i = 0; i < mapList.size(); i++) {
                // Each AsyncTask runs UploadPicpath on a background thread, because that method
                // posts synchronously and waits for the reply.
                new myasyncTask().execute(mapList.get(i).get("ConsignID"));
            }
        } else {
            List<Map<String, String>> mapParams = new ArrayList<>();
            for (int i = 0; i < signPics.size(); i++) {
                mapParams.add(BitmapUtil.getPicDataMap(signPics.get(i)));
            }
            // Set before the request so the next Operation does not send the same pictures again
            // while this upload is pending.
            Constant.MyPicState = 1;
            startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip", mapParams);
        }
    }

    /**
     * Sends one JSON array with one object per scanned row, then updates local row state and the
     * task's uploaded count from the reply.
     */
    private void UpInventoryDetails(final List<IndentInfo> selectlist) {//上传清点明细信息到服务器
        // The field taskid may be overwritten by later loop iterations in Operation before this
        // reply arrives; tid keeps this request's task for UpdateDetailUpCount.
        final String tid = taskid;
        String s = "";
        JSONArray ja = new JSONArray();
        try {
            for (int i = 0; i < selectlist.size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put("BatchNo", selectlist.get(i).getBatchNo());
                jo.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                jo.put("StationName", AppContext.getInstance().getUserInfo().getStationName());

                String waybillID = "";
                String qrcodeType = "";
                if (selectlist.get(i).getNum().length() == 13) {
                    String ss = selectlist.get(i).getNum().substring(0, 10);
                }
                // The code length picks ConsignID and ConsignType. Example: a 15-character code
                // sends its first 12 characters as ConsignID with type 1. A 9-character code is
                // sent whole with type 2, an 8-character code whole with type 3, and any other
                // length whole with type 0.
                if (selectlist.get(i).getNum().length() == 15) {
                    waybillID = selectlist.get(i).getNum().substring(0, 12);
                    qrcodeType = "1";
                } else if (selectlist.get(i).getNum().length() == 9) {
                    waybillID = selectlist.get(i).getNum();
                    qrcodeType = "2";
                } else if (selectlist.get(i).getNum().length() == 8) {
                    waybillID = selectlist.get(i).getNum();
                    qrcodeType = "3";
                } else {
                    waybillID = selectlist.get(i).getNum();
                    qrcodeType = "0";
                }
                jo.put("ConsignID", waybillID);
                jo.put("ConsignCode", selectlist.get(i).getNum());

                jo.put("ConsignType", Integer.parseInt(qrcodeType));

                jo.put("ScanTime", selectlist.get(i).getTime());
                jo.put("SN", AppContext.getInstance().getProperty("SN"));
                jo.put("ScanUserName", AppContext.getInstance().getUserInfo().getUserName());
                jo.put("ifDel", 0);
                jo.put("IsPDA", "2");
                ja.put(jo);
            }
            // If building the JSON throws, s stays empty and that empty string is still posted.
            s = ja.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Map<String, String> result = JSONUtils.parseKeyAndValueToMap(response);
                // Result holds the confirmed codes, separated by commas. Example: scanm 5 and
                // Result "A,B,C" set rows A, B and C to state "1" and give max = 5 + 3 = 8, which
                // is sent as UpCount.
                if ("1".equals(result.get("ResultCode"))) {
                    String ss = result.get("Result");
                    String word[] = ss.split(",");
                    for (int i = 0; i < word.length; i++) {
                        max = scanm + word.length;
                        DBUtil.getInstance(AppContext.context()).updateDatastate("1", new String[]{word[i]});
                        for (IndentInfo info : selectlist) {
                            if (!word[i].equals(info.getNum())) {
                                continue;
                            }
                            Intent it = new Intent();
                            it.putExtra("OK", "1");
                            // Broadcasts the sent row whose code matches the returned code.
                            it.putExtra("info", (Serializable) info);
                            it.setAction("UPDADE_LIST");
                            AppContext.context().sendBroadcast(it);
                            break;
                        }
                    }
                    // Restores this request's task id, because UpdateDetailUpCount reads the
                    // field.
                    taskid = tid;
                    UpdateDetailUpCount(max);

                    Intent it = new Intent();
                    it.setAction(Constant.NOUPLOAD);
                    AppContext.context().sendBroadcast(it);
                } else if ("0".equals(result.get("ResultCode"))) {
                    Constant.MyState = 0;
                } else if ("3".equals(result.get("ResultCode"))) {
                    Constant.MyState = 0;
                    for (int i = 0; i < selectlist.size(); i++) {
                        String[] args = new String[]{selectlist.get(i).getNum()};
                        DBUtil.getInstance(AppContext.context()).updateDatastate("1", args);
                    }
                }
            }
        };
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpInventoryDetails", s, stringCallback);
    }

    /**
     * The parameter hides the field, so the callback closes exactly the task that was sent.
     * MyState is released on any response. Only an exact "1" resets the station's task-over state
     * for this task to "0" and calls updateDatasubstate.
     */
    private void UpdateDetailOver(final String taskid) {
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Constant.MyState = 0;
                if ("1".equals(response)) {
                    String[] args = new String[]{AppContext.getInstance().getUserInfo().getStationID()};
                    DBUtil.getInstance(AppContext.context()).updateoverstate("0", args, taskid);
                    DBUtil.getInstance(AppContext.context()).updateDatasubstate();
                }
            }
        };
        JSONObject jo = new JSONObject();
        try {
            jo.put("TaskID", taskid);
            jo.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            jo.put("sn", AppContext.getInstance().getProperty("SN"));
            jo.put("TaskState", "1");
            jo.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jo.toString();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", s, stringCallback);
    }

    /**
     * Asks the server for the current task's details; the reply is a list, and each entry with
     * TaskState "0" overwrites scanm, so the last such entry wins. An empty or unparsable reply
     * leaves scanm unchanged.
     */
    private void SelectTaskDetail() {
        String s = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("TaskID", taskid);
            jo.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            s = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (!"".equals(response)) {
                    boolean b = false;
                    List<Map<String, String>> result = JSONUtils.parseKeyAndValueToMapList(response);
                    b = (result == null) || (result.size() == 0);
                    if (!b) {
                        for (int i = 0; i < result.size(); i++) {
                            if ("0".equals(result.get(i).get("TaskState"))) {
                                scannum = result.get(i).get("UpCount");
                                scanm = Integer.parseInt(scannum);
                            }

                        }
                    }
                }


            }
        };
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", s, stringCallback);
    }

    /**
     * Sends count as the task's new UpCount. Its callback releases MyState and then repeats
     * Operation's end-of-task check, but it only closes the task (UpdateDetailOver) and never
     * uploads the remaining rows.
     */
    private void UpdateDetailUpCount(int count) {//修改已经上传到数据库的件数
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Constant.MyState = 0;
                List<IndentInfo> list = DBUtil.getInstance(AppContext.context()).SelectGroupByTaskandbatchno(AppContext.getInstance().getUserInfo().getStationID());
                List<ScanOver> sc = DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
                // The task is closed when the first ScanOver row is in state "1" and either no
                // groups remain or its own group has no rows left.
                if (sc.size() != 0) {
                    //全部清点完毕，且在数据库中查询到扫描结束的主键id。
                    if ("1".equals(sc.get(0).getState()) && list.size() == 0) {
                        taskid = sc.get(0).getTaskid();
                        UpdateDetailOver(taskid);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            if (sc.get(0).getTaskid().equals(list.get(i).getMid())) {
                                List<IndentInfo> inventorySelect1 = DBUtil.getInstance(AppContext.context()).selectaskidandbn(list.get(i).getBatchNo(), list.get(i).getMid());
                                if ("1".equals(sc.get(0).getState()) && inventorySelect1.size() == 0) {
                                    taskid = sc.get(0).getTaskid();
                                    UpdateDetailOver(taskid);
                                }
                            }
                        }
                    }
                }

            }
        };
        JSONObject jo = new JSONObject();
        try {
            jo.put("TaskID", taskid);
            jo.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            jo.put("sn", AppContext.getInstance().getProperty("SN"));
            jo.put("UpCount", count);
            jo.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jo.toString();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", s, stringCallback);
    }

    /*  入库上传接口  */
    private void InsertInConsign(final List<StorageBean> list) {//货物数据上传到服务器
        // Every row is sent with OperType "0" and the station and user of the current login;
        // ForecastID comes from the row's train number.
        String s = "";
        JSONArray ja = new JSONArray();
        try {
            for (int j = 0; j < list.size(); j++) {
                JSONObject jo = new JSONObject();
                jo.put("ForecastID", list.get(j).getTrainNum());
                jo.put("ConsignCode", list.get(j).getGoodsNumber());
                jo.put("sn", AppContext.getInstance().getProperty("SN"));
                jo.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                jo.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
                jo.put("UpStationID", list.get(j).getPrieviousID());
                jo.put("UpStationName", list.get(j).getPriveiousName());
                jo.put("OperType", "0");
                jo.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
                jo.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
                jo.put("OperTime", list.get(j).getTime());
                jo.put("IsPDA", "2");
                jo.put("InStorageMode", "Android");
                jo.put("IsScan", list.get(j).getIsScan());
                ja.put(jo);
            }
            s = ja.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertInConsign", s, new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A reply of exactly "[]" counts as failure and resets every sent row to "0".
                // Otherwise only the codes the server returns are set to "1"; sent rows that are
                // not returned keep state "2".
                if ("[]".equals(response)) {
                    AppContext.showToast("货物单号上传失败！");
                    if (list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            DBUtil.getInstance(AppContext.context()).updateStor("0", new String[]{list.get(i).getGoodsNumber()});
                        }
                    }
                } else {
                    ArrayList<Map<String, String>> list1 = JSONUtils.parseKeyAndValueToMapList(response);
                    for (int i = 0; i < list1.size(); i++) {
                        DBUtil.getInstance(AppContext.context()).updateStor("1", new String[]{list1.get(i).get("ConsignCode")});
                    }
                    Intent it = new Intent();
                    it.setAction(Constant.NOUPLOAD);
                    AppContext.context().sendBroadcast(it);
                }
                // Posted after any response, so a wait dialog opened for a storage upload is
                // closed whether the upload succeeded or not.
                EventBus.getDefault().post(new CloseWaitDialog(""));
            }
        });
    }

    /**
     * Sends one JSON array of pending deliveries; SenderTel comes from CommonDao rather than from
     * the row.
     */
    private void deliveryUp(final List<Delivery> selectDeliveryState) {//上传服务器送货数据
        String orderID = "";
        JSONArray ja = new JSONArray();
        try {
            for (int i = 0; i < selectDeliveryState.size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put("SendBillCode", selectDeliveryState.get(i).getSendBillCode());
                jo.put("ConsignCode", selectDeliveryState.get(i).getConsignCode());
                jo.put("SN", AppContext.getInstance().getProperty("SN"));
                jo.put("SendUserID", selectDeliveryState.get(i).getSendUserID());
                jo.put("SendUserName", selectDeliveryState.get(i).getSendUserName());
                jo.put("StationID", selectDeliveryState.get(i).getStationID());
                jo.put("StationName", selectDeliveryState.get(i).getStationName());
                jo.put("OperUserID", selectDeliveryState.get(i).getOperUserID());
                jo.put("OperUserName", selectDeliveryState.get(i).getOperUserName());
                jo.put("OperTime", selectDeliveryState.get(i).getOperTime());
                jo.put("SenderTel", CommonDao.getMyPhone());
                jo.put("IsPDA", "2");
                jo.put("IsScan", selectDeliveryState.get(i).getIsScan());
                ja.put(jo);
            }
            orderID = ja.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertDeliveryGoods", orderID, new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Same rule as InsertInConsign: "[]" resets all sent rows to "0", and any other
                // reply sets state "1" only for the returned ConsignCode and SendBillCode pairs.
                if ("[]".equals(response)) {
                    AppContext.showToast("送货上传失败！");
                    if (selectDeliveryState.size() != 0) {
                        for (int i = 0; i < selectDeliveryState.size(); i++) {
                            DBUtil.getInstance(AppContext.context()).updateDelivery("0", new String[]{selectDeliveryState.get(i).getConsignCode(), selectDeliveryState.get(i).getSendBillCode()});
                        }
                    }
                } else {
                    ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(response);
                    for (int i = 0; i < list.size(); i++) {
                        DBUtil.getInstance(AppContext.context()).updateDelivery("1", new String[]{list.get(i).get("ConsignCode"), list.get(i).get("SendBillCode")});
                    }
                    Intent it = new Intent();
                    it.setAction(Constant.NOUPLOAD);
                    AppContext.context().sendBroadcast(it);
                }
                // Reset after any response so Operation can send message 4 again on its next run.
                Constant.Mysend = 0;
            }
        });
    }

    /**
     * 功能：图片上传
     */
    private void startRequest(String requestUrl, List<Map<String, String>> mapParams) {
        // Saved here because UploadSignPic replaces the signPics field on each call.
        final List<SignPic> sent = signPics;
        HttpUtil.up(requestUrl, BitmapUtil.genUri(mapParams), new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Reset before the reply is checked, so even an empty or unparsable reply lets the
                // next Operation retry. onError resets it as well.
                Constant.MyPicState = 0;
                if (!"".equals(response)) {
                    List<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(response);
                    if (list == null || list.size() == 0) {
                        AppContext.showToast("系统返回异常");
                    } else {
                        for (Map<String, String> item : list) {
                            // Each returned item pairs a local picture id with its server url; the
                            // picture is marked "1" and its stored address is replaced by that
                            // url.
                            if (item != null && item.size() != 0) {
                                try {
                                    SignDao.updatesign("1", new String[]{item.get("id")});
                                } catch (IndexOutOfBoundsException e) {

                                }

                                try {
                                    SignDao.updateaddr(item.get("url"), new String[]{item.get("id")});
                                } catch (IndexOutOfBoundsException e) {

                                }
                            }
                        }
                        // Once the images are stored, their server paths are sent, one AsyncTask
                        // per ConsignID group that SignDao returns.
                        List<Map<String, String>> mapList = SignDao.CheckGroupbyConsignId("1");
                        for (int i = 0; i < mapList.size(); i++) {
                            new myasyncTask().execute(mapList.get(i).get("ConsignID"));
                        }
                        // This deletes the cache files of the pictures this request sent, even
                        // when a later UploadSignPic call has replaced signPics.
                        for (SignPic item : sent) {
                            FileUtil.deletePicCache(item.getLocalFileName());
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Constant.MyPicState = 0;
            }
        });
    }

    /**
     * Pictures read by the latest UploadSignPic call.
     */
    private List<SignPic> signPics;

    /**
     * Runs on an AsyncTask thread; it sends every finished picture of one consignment with a
     * generated file name, then deletes the local records when the server reports IsSuccess "4".
     */
    private void UploadPicpath(String consignid) {
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        final List<SignPic> pics = SignDao.checkPicfinish(consignid);
        // Reset here as well, so a path upload started from UploadSignPic's empty-queue branch
        // also clears the picture flag.
        Constant.MyPicState = 0;
        String s = "";
        try {
            jo.put("ConsignID", consignid);
            String cconsignid = null;
            int scanTimes = 0;
            for (int a = 0; a < pics.size(); a++) {
                // The sequence number restarts at 1 whenever the consignment id changes between
                // neighbouring rows. Example: three pictures of consignment C1 are named
                // C1_001_Android_<time>.jpg, C1_002_… and C1_003_…, with the time formatted as
                // yyyyMMddHHmmssSSS from TimeUtil.getRealMs.
                if (cconsignid == null || !cconsignid.equals(pics.get(a).getConsignID())) {
                    cconsignid = pics.get(a).getConsignID();
                    scanTimes = 1;
                } else {
                    scanTimes++;
                }
                JSONObject jo1 = new JSONObject();
                String sn = String.format("%03d", scanTimes);
                jo1.put("PicName", pics.get(a).getConsignID() + "_" + sn + "_Android_" + format.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                jo1.put("PicString", pics.get(a).getServerFileName());
                ja.put(jo1);
            }
            jo.put("TuPianList", ja);
            s = jo.toString();

        } catch (JSONException E1) {
            E1.printStackTrace();
        }

        // postSync blocks until the reply, which is why this method runs only from myasyncTask and
        // not on the thread that owns mHandler.
        final String ss = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignBillAddImageAppPath", s);

        // An empty reply does nothing, so the records stay and are sent again on a later run.
        if (!"".equals(ss)) {
            Map<String, String> Temp = JSONUtils.parseKeyAndValueToMap(ss);
            boolean b = (Temp == null) || (Temp.size() == 0);
            if (!b) {
                String issuccess = Temp.get("IsSuccess");
                if ("4".equals(issuccess)) {
                    //成功后删除路径
                    for (int b1 = 0; b1 < pics.size(); b1++) {
                        SignDao.deledev(pics.get(b1).getID());
                    }
                }
                // Sent for any parsed reply, including one whose IsSuccess is not "4", in which
                // case the records are kept.
                Intent it = new Intent();
                it.setAction(Constant.NOUPLOAD);
                AppContext.context().sendBroadcast(it);
            } else {
                AppContext.showToast("系统返回异常");
            }
        }
    }

    /**
     * Minimum gap, in milliseconds, between two broadcast-triggered runs of Operation.
     */
    private static final int MIN_CLICK_DELAY_TIME = 15000;
    /**
     * Static and starting at 0, so the first broadcast always runs Operation; the gap is measured
     * from the last broadcast that actually ran it.
     */
    private static long lastClickTime;

    /**
     * Handles the "THREADFLAG" broadcast. Registered without a Handler, so onReceive runs on the
     * app's main thread.
     */
    private class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: broadcasts at t, t+10 s and t+16 s run Operation at t and t+16 s; the one
            // at t+10 s is dropped.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                // Operation is synchronized, so this call waits if the worker thread is inside
                // Operation, and it does its database queries on the receiver's thread.
                Operation();
            }
        }
    }

    /**
     * Wraps UploadPicpath so its blocking post runs off the calling thread; params[0] is one
     * ConsignID.
     */
    class myasyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            UploadPicpath(params[0]);
            return null;
        }
    }

}
