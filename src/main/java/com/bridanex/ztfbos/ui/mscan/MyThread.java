/*
 * Runs a background upload cycle that pushes locally stored scan records to the server: inventory
 * scans grouped by task and batch, inbound storage records, delivery records, outbound details and
 * signature pictures with their paths. A worker thread calls Operation, then sleeps two minutes,
 * until isRunning is cleared; a throttled broadcast can also start a cycle. Local rows are marked
 * "2" while a send is in flight and "1" once the server acknowledges them. The static flags
 * Constant.MyState, Mysend and MyPicState, together with the shared taskid, scanm and max fields,
 * link each request to its callback. For inventory, SelectTaskDetail fetches the server's count,
 * UpInventoryDetails posts the scans, and its callback goes on to UpdateDetailUpCount and, when a
 * finished task has nothing pending, to UpdateDetailOver.
 */
package com.bridanex.ztfbos.ui.mscan;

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
import com.bridanex.ztfbos.bean.Storage;
import com.bridanex.ztfbos.business.CommonDao;
import com.bridanex.ztfbos.ui.out.OutBusiness;
import com.bridanex.ztfbos.ui.sign.SignDao;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyThread {//线程调用
    /**
     * Built with no Looper argument, so messages run on the thread that created this object. what
     * 0 reports an interrupted loop; 3 and 4 start the storage and delivery uploads that Operation
     * posts.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    AppContext.showToast("异常");
                    break;
                // Each selected storage row is set to state "2", keyed by goods number, before the
                // send. InsertInConsign's callback later sets the acknowledged codes to "1".
                case 3:

                    //入库的上传
                    List<Storage> list = DBUtil.getInstance(AppContext.context()).SelectStoreAllstate();
                    if (list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String[] Mynum = {list.get(i).getGoodsNumber()};
                            DBUtil.getInstance(AppContext.context()).updateStor("2", Mynum);

                        }
                        InsertInConsign(list);
                    }

                    break;
                // Delivery rows are keyed by the pair of consign code and send bill code. They are
                // marked "2" before the upload, as the storage rows are.
                case 4:
                    //送货的上传
                    List<Delivery> selectdevistate = DBUtil.getInstance(AppContext.context()).Selectdevistate();
                    if (selectdevistate.size() != 0) {

                        for (int i = 0; i < selectdevistate.size(); i++) {
                            String[] Mynum = {selectdevistate.get(i).getConsignCode(), selectdevistate.get(i).getSendBillCode()};
                            DBUtil.getInstance(AppContext.context()).updateDelivery("2", Mynum);
                        }
                        // Setting Mysend to 1 stops Operation from posting message 4 again until
                        // DeliveryUp's callback resets it to 0. Until then, overlapping cycles
                        // cannot send the same deliveries twice.
                        Constant.Mysend = 1;
                        DeliveryUp(selectdevistate);
                    }
                    break;

            }

            super.handleMessage(msg);
        }
    };
    /**
     * The minimum gap in milliseconds between broadcast-triggered cycles. It is checked against
     * the static lastClickTime.
     */
    private static final int MIN_CLICK_DELAY_TIME = 15000;
    private static long lastClickTime;
    /**
     * The single instance, created by the first call to getThread.
     */
    public static MyThread mythread;
    /**
     * Holds the UpCount the server last reported for the current task, as parsed in
     * SelectTaskDetail. It is the base that the upload callback adds the newly acknowledged codes
     * to.
     */
    private int scanm;
    private List<IndentInfo> selectstate;
    private List<SignPic> signPics;
    /**
     * Holds scanm plus the number of codes in the last successful inventory reply. This is the
     * total sent as UpCount.
     */
    private int max;
    private int picnum = 0;
    /**
     * The task the current inventory request belongs to. Operation writes it, and so do the
     * network callbacks, so UpInventoryDetails captures a copy and its callback restores it under
     * the object's monitor.
     */
    private String taskid;
    private String scannum;
    /**
     * getThread sets this true and unregister sets it false. The loop only checks it after each
     * two-minute sleep, so a stop takes effect when the current sleep ends.
     */
    private static boolean isRunning;
    ReceiveBroadCast receiveBroadCast;
    /**
     * Each pass runs one full upload cycle and then sleeps 120000 ms (two minutes). An interrupt
     * ends the loop for good and posts message 0.
     */
    public Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
            try {

                while (isRunning) {
                    Operation();
                    thread.sleep(120000);

                }
            } catch (InterruptedException e) {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);

                e.printStackTrace();
            }

        }
    });
    private Context mContext;

    /**
     * The thread starts right away and reads the static isRunning as it enters the loop. getThread
     * sets that flag before constructing, so the loop actually runs.
     */
    public MyThread(Context mContext) {
        this.mContext = mContext;
        thread.start();
        register(mContext);

    }

    /**
     * 取消广播注册
     */
    public void unregister(Context context) {
        // Stopping also clears isRunning, so the worker loop exits after its current sleep.
        context.unregisterReceiver(receiveBroadCast);
        isRunning = false;
    }

    //注册广播接收
    public void register(Context context) {
        // Only the "THREADFLAG" action reaches the receiver. Each broadcast may start an extra
        // cycle, subject to the 15-second throttle.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("THREADFLAG");
        context.registerReceiver(receiveBroadCast, filter);
    }

    /**
     * Every call sets isRunning to true. Only the first call creates the instance, which starts
     * its thread, registers the broadcast receiver and subscribes it to EventBus.
     */
    public static MyThread getThread(Context context) {
        isRunning = true;
        if (mythread == null) {
            mythread = new MyThread(context);
            EventBus.getDefault().register(mythread);
        }
        return mythread;
    }

    /**
     * An InstantUpload event sends the outbound details at once. It does not wait for the next
     * cycle or for the other uploads.
     */
    @Subscribe
    public void onEventAsync(InstantUpload event) {
        OutBusiness.getInstance().UploadOutDetails();
    }

    /**
     * This method is synchronized, so the loop thread and the broadcast receiver cannot run cycles
     * at the same time, and the upload callback's taskid block waits for them. The inventory part
     * runs only while MyState is 0. Of the branches below, only some set MyState to 1; the
     * inventory callbacks set it back to 0.
     */
    private synchronized void Operation() {

        if (Constant.MyState == 0) {
            List<IndentInfo> indentInfos = DBUtil.getInstance(AppContext.context()).SelectGroupByTaskandbatchno(AppContext.getInstance().getUserInfo().getStationID());
            List<ScanOver> selectasknum = DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());

            // Only the first status row (selectasknum.get(0)) is consulted. If it has state "1"
            // and no scan groups are pending, the task is reported finished instead of uploading
            // anything.
            if (selectasknum.size() != 0) {
                if (selectasknum.get(0).getState().equals("1") && indentInfos.size() == 0) {
                    taskid = selectasknum.get(0).getTaskid();
                    UpdateDetailOver(taskid);

                } else {
                    for (int i = 0; i < indentInfos.size(); i++) {


                        // A group belonging to the first status row's task is closed when that
                        // task has state "1" and the group has no rows. Otherwise the server count
                        // is fetched and the group is uploaded.
                        if (indentInfos.get(i).getMid().equals(selectasknum.get(0).getTaskid())) {

                            List<IndentInfo> selectask1 = DBUtil.getInstance(AppContext.context()).selectaskidandbn(indentInfos.get(i).getBatchNo(), indentInfos.get(i).getMid());

                            if (selectasknum.get(0).getState().equals("1") && selectask1.size() == 0) {
                                taskid = selectasknum.get(0).getTaskid();
                                UpdateDetailOver(taskid);
                            } else {
                                taskid = selectasknum.get(0).getTaskid();
                                this.SelectTaskDetail();
                                Constant.MyState = 1;
                                UpInventoryDetails(selectask1);
                            }
                        } else {
                            // A group from any other task is uploaded as is. Its first row
                            // supplies the task id, so the query has to return at least one row.
                            List<IndentInfo> selectask = DBUtil.getInstance(AppContext.context()).selectaskidandbn(indentInfos.get(i).getBatchNo(), indentInfos.get(i).getMid());
                            taskid = selectask.get(0).getMid();
                            this.SelectTaskDetail();
                            Constant.MyState = 1;
                            UpInventoryDetails(selectask);
                        }


                    }
                }
            } else {
                // When no status rows exist, every group is uploaded. Here MyState stays 0, so the
                // next cycle can start another upload before the replies arrive.
                for (int i = 0; i < indentInfos.size(); i++) {
                    List<IndentInfo> selectask = DBUtil.getInstance(AppContext.context()).selectaskidandbn(indentInfos.get(i).getBatchNo(), indentInfos.get(i).getMid());
                    taskid = selectask.get(0).getMid();
                    this.SelectTaskDetail();
                    UpInventoryDetails(selectask);


                }
            }
        }
        // The storage upload is posted on every cycle, whatever MyState is. The delivery upload is
        // posted only while no delivery send is in flight.
        mHandler.sendEmptyMessage(3);
        if (Constant.Mysend == 0) {
            mHandler.sendEmptyMessage(4);
        }
        OutBusiness.getInstance().UploadOutDetails();
        if (Constant.MyPicState == 0) {
            //检测图片存储记录表并上传


            UploadSignPic();

        }
    }

    /**
     * When no signature pictures are waiting (checkPic is empty), only the picture-path step runs:
     * one background task per consign ID grouped under "1". Otherwise all waiting pictures are
     * encoded and sent in one request, and picnum counts them down as results return.
     */
    void UploadSignPic() {
        this.signPics = SignDao.checkPic();
        if (signPics.size() == 0) {


            List<Map<String, String>> maps = SignDao.CheckGroupbyConsignId("1");
            for (int i = 0; i < maps.size(); i++) {
                myasyncTask upproductAsyncTask = new myasyncTask();
                upproductAsyncTask.execute(maps.get(i).get("ConsignID"));
            }


        } else {
            List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
            this.picnum = signPics.size();
            for (int i = 0; i < signPics.size(); i++) {
                maps.add(BitmapUtil.getPicDataMap(signPics.get(i)));
            }

            startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip", maps);
        }

    }

    /**
     * upTaskid freezes the task id at call time, because later loop passes or other callbacks may
     * overwrite the taskid field before the reply arrives.
     */
    private void UpInventoryDetails(final List<IndentInfo> selectlist) {
        final String upTaskid = taskid;


        String content = "";
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < selectlist.size(); i++) {


                JSONObject mJson = new JSONObject();
                mJson.put("BatchNo", selectlist.get(i).getBatchNo());
                mJson.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                mJson.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
                String ConsignID;
                String BillType;


                if (selectlist.get(i).getNum().length() == 13) {
                    ConsignID = selectlist.get(i).getNum().substring(0, 10);
                }
                // The length of the scanned code decides the consign ID and the bill type. A
                // 15-character code keeps its first 12 characters with type 1. Codes of 9 or 8
                // characters are kept whole, with types 2 and 3. Any other length keeps the whole
                // code with type 0.
                if (selectlist.get(i).getNum().length() == 15) {
                    ConsignID = selectlist.get(i).getNum().substring(0, 12);
                    BillType = "1";

                } else if (selectlist.get(i).getNum().length() == 9) {
                    ConsignID = selectlist.get(i).getNum();
                    BillType = "2";

                } else if (selectlist.get(i).getNum().length() == 8) {
                    ConsignID = selectlist.get(i).getNum();
                    BillType = "3";
                } else {
                    ConsignID = selectlist.get(i).getNum();
                    BillType = "0";
                }

                mJson.put("ConsignID", ConsignID);
                mJson.put("ConsignCode", selectlist.get(i).getNum());
                // The type string is parsed into an int so that ConsignType goes out as a JSON
                // number.
                int s = Integer.parseInt(BillType);
                mJson.put("ConsignType", s);

                mJson.put("ScanTime", selectlist.get(i).getTime());


                mJson.put("SN", AppContext.getInstance().getProperty("SN"));
                mJson.put("ScanUserName", AppContext.getInstance().getUserInfo().getUserName());
                mJson.put("ifDel", 0);
                mJson.put("IsPDA", "2");
                array.put(mJson);


            }
            // If building the JSON throws, content stays empty and that empty body is still
            // posted.
            content = array.toString();
        } catch (JSONException e) {

            e.printStackTrace();
        }


        final Callback callback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                // On ResultCode "1", Result is a comma-separated list of accepted codes. Each code
                // is marked "1", and a list-update broadcast carries the row at the same position,
                // so the reply must not hold more codes than were sent. For example, scanm 40 with
                // five returned codes gives max 45.
                if (map.get("ResultCode").equals("1")) {
                    String[] split = map.get("Result").split(",");
                    for (int i = 0; i < split.length; i++) {

                        max = scanm + split.length;


                        String[] Mynum = {split[i]};
                        DBUtil.getInstance(AppContext.context()).updateDatastate("1", Mynum);
                        Intent intent = new Intent();

                        intent.putExtra("OK", "1");
                        intent.putExtra("info", (Serializable) selectlist.get(i));

                        intent.setAction("UPDADE_LIST");
                        AppContext.context().sendBroadcast(intent);


                    }
                    // Locking the same monitor as Operation means the restored taskid cannot be
                    // overwritten before UpdateDetailUpCount reads it.
                    synchronized (MyThread.this) {
                        taskid = upTaskid;
                        UpdateDetailUpCount(max);
                    }


                    Intent intent = new Intent();

                    intent.setAction(Constant.NOUPLOAD);
                    AppContext.context().sendBroadcast(intent);


                } else if (map.get("ResultCode").equals("0")) {

                } else if (map.get("ResultCode").equals("3")) {
                    for (int i = 0; i < selectlist.size(); i++) {
                        String[] Mynum = {selectlist.get(i).getNum()};
                        DBUtil.getInstance(AppContext.context()).updateDatastate("1", Mynum);

                    }

                }
                // For any code other than "1", MyState is reset here. After a success, the reset
                // happens in UpdateDetailUpCount's callback, so inventory stays blocked until the
                // count update returns.
                if (!map.get("ResultCode").equals("1")) {
                    Constant.MyState = 0;
                }


            }

        };


        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpInventoryDetails", content, callback);


    }

    /**
     * Reports the task as finished (TaskState "1"). The callback clears MyState whatever the reply
     * is. Only a reply of exactly "1" resets the local completion state for this station and task
     * and runs the follow-up status update.
     */
    private void UpdateDetailOver(final String taskid) {
        Callback callback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Constant.MyState = 0;
                if (response.equals("1")) {

                    DBUtil.getInstance(AppContext.context()).updateoverstate("0", new String[]{AppContext.getInstance().getUserInfo().getStationID()}, taskid);
                    DBUtil.getInstance(AppContext.context()).updateDatasubstate();

                }


            }

        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TaskID", taskid);
            jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            jsonObject.put("sn", AppContext.getInstance().getProperty("SN"));
            jsonObject.put("TaskState", "1");
            jsonObject.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", json, callback);
    }

    /**
     * The pattern puts three spaces between the date and the time.
     */
    private String Mytime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String mtime = formatter.format(curDate);

        return mtime;
    }

    /**
     * The request is asynchronous and goes out right before the inventory upload, so max is built
     * from whatever scanm holds when the upload reply arrives. Among the returned rows, the last
     * one with TaskState "0" sets scanm.
     */
    private void SelectTaskDetail() {
        Callback callback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (!response.equals("")) {
                    ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    if (!(maps == null || maps.size() == 0)) {
                        for (int i = 0; i < maps.size(); i++) {
                            if (maps.get(i).get("TaskState").equals("0")) {
                                scannum = maps.get(i).get("UpCount");
                                scanm = Integer.parseInt(scannum);
                            }
                        }

                    }
                }
            }

        };

        JSONObject obj = new JSONObject();
        String content = "";
        try {

            obj.put("TaskID", taskid);
            obj.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            content = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", content, callback);
    }

    /**
     * Sends the new cumulative UpCount. The callback clears MyState and repeats Operation's
     * completion check, closing the task when its status is "1" and no scans remain for it.
     */
    private void UpdateDetailUpCount(final int Max) {
        Callback callback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                Constant.MyState = 0;

                List<IndentInfo> indentInfos = DBUtil.getInstance(AppContext.context()).SelectGroupByTaskandbatchno(AppContext.getInstance().getUserInfo().getStationID());
                List<ScanOver> selectasknum = DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
                if (selectasknum.size() != 0) {
                    if (selectasknum.get(0).getState().equals("1") && indentInfos.size() == 0) {
                        taskid = selectasknum.get(0).getTaskid();
                        UpdateDetailOver(taskid);

                    } else {
                        for (int i = 0; i < indentInfos.size(); i++) {


                            if (selectasknum.get(0).getTaskid().equals(indentInfos.get(i).getMid())) {

                                List<IndentInfo> selectask1 = DBUtil.getInstance(AppContext.context()).selectaskidandbn(indentInfos.get(i).getBatchNo(), indentInfos.get(i).getMid());

                                if (selectasknum.get(0).getState().equals("1") && selectask1.size() == 0) {
                                    taskid = selectasknum.get(0).getTaskid();
                                    UpdateDetailOver(taskid);
                                }
                            }


                        }
                    }
                }

            }

        };
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the taskid field as it stands when this runs; the upload callback sets it to
            // the task captured at upload time.
            jsonObject.put("TaskID", taskid);
            jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            jsonObject.put("sn", AppContext.getInstance().getProperty("SN"));
            jsonObject.put("UpCount", Max);
            jsonObject.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", json, callback);
    }

    //入库的上传
    private void InsertInConsign(final List<Storage> list) {
        String content = "";
        Callback callback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A reply of "[]" counts as failure. The rows keep state "2", and the shown code
                // does not re-send them.
                if (response.equals("[]")) {
                    AppContext.showToast("出库上传失败！");
                } else {


                    ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);

                    for (int i = 0; i < maps.size(); i++) {

                        // Only the codes the server returns are marked "1", so a partial reply
                        // leaves the rest at "2".
                        String[] Mynum = {maps.get(i).get("ConsignCode")};
                        DBUtil.getInstance(AppContext.context()).updateStor("1", Mynum);

                    }
                    Intent intent = new Intent();

                    intent.setAction(Constant.NOUPLOAD);
                    AppContext.context().sendBroadcast(intent);

                }

            }
        };
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ForecastID", list.get(i).getTrainNum());
                jsonObject.put("ConsignCode", list.get(i).getGoodsNumber());
                jsonObject.put("sn", AppContext.getInstance().getProperty("SN"));
                jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                jsonObject.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
                jsonObject.put("UpStationID", list.get(i).getPrieviousID());
                jsonObject.put("UpStationName", list.get(i).getPriveiousName());
                jsonObject.put("OperType", "0");
                jsonObject.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
                jsonObject.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
                jsonObject.put("OperTime", list.get(i).getTime());
                jsonObject.put("IsPDA", "2");
                jsonObject.put("InStorageMode", "Android");
                jsonObject.put("IsScan", list.get(i).getIsScan());
                array.put(jsonObject);
            }

            content = array.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertInConsign", content, callback);
    }

    //送货的上传
    private void DeliveryUp(final List<Delivery> selectdevistate) {
        String content = "";
        Callback callback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                // As with storage, "[]" leaves the rows at "2". A non-empty reply marks each
                // returned consign and bill pair as "1".
                if (response.equals("[]")) {
                    AppContext.showToast("送货上传失败！");
                } else {


                    ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);

                    for (int i = 0; i < maps.size(); i++) {

                        String[] Mynum = {maps.get(i).get("ConsignCode"), maps.get(i).get("SendBillCode")};
                        DBUtil.getInstance(AppContext.context()).updateDelivery("1", Mynum);

                    }
                    Intent intent = new Intent();

                    intent.setAction(Constant.NOUPLOAD);
                    AppContext.context().sendBroadcast(intent);

                }
                // Mysend is cleared on every reply, success or failure, so the next cycle may post
                // message 4 again.
                Constant.Mysend = 0;
            }
        };
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < selectdevistate.size(); i++) {

                JSONObject jsonObject = new JSONObject();


                jsonObject.put("SendBillCode", selectdevistate.get(i).getSendBillCode());
                jsonObject.put("ConsignCode", selectdevistate.get(i).getConsignCode());
                jsonObject.put("SN", AppContext.getInstance().getProperty("SN"));
                jsonObject.put("SendUserID", selectdevistate.get(i).getSendUserID());
                jsonObject.put("SendUserName", selectdevistate.get(i).getSendUserName());
                jsonObject.put("StationID", selectdevistate.get(i).getStationID());
                jsonObject.put("StationName", selectdevistate.get(i).getStationName());


                jsonObject.put("OperUserID", selectdevistate.get(i).getOperUserID());
                jsonObject.put("OperUserName", selectdevistate.get(i).getOperUserName());
                jsonObject.put("OperTime", selectdevistate.get(i).getOperTime());
                jsonObject.put("SenderTel", CommonDao.getMyPhone());
                jsonObject.put("IsPDA", "2");
                jsonObject.put("IsScan", selectdevistate.get(i).getIsScan());
                array.put(jsonObject);

            }
            content = array.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertDeliveryGoods", content, callback);


    }

    /**
     * The file name is the text after the last "/" of the local path. The whole file is read into
     * memory in 1024-byte chunks and Base64-encoded, and the result is keyed as data, fileName and
     * id.
     */
    private Map<String, String> getPicDataMap(SignPic singpic) {
        String picName = singpic.getLocalFileName().substring(singpic.getLocalFileName().lastIndexOf("/") + 1);
        File f = new File(singpic.getLocalFileName());
        byte[] picBytes = null;
        try {
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int n;
            while ((n = fis.read(bytes)) != -1) {
                out.write(bytes, 0, n);
            }
            fis.close();
            out.close();
            picBytes = out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String picStr = Base64.encode(picBytes);
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("data", picStr);
        mapParams.put("fileName", picName);
        mapParams.put("id", singpic.getID());

        return mapParams;
    }

    /**
     * Builds a form body with one field per key: the values from all maps are joined with
     * "$split$", and "+" is escaped as %2B so Base64 data is not decoded as spaces. For example,
     * two maps with ids 7 and 8 give "id=7$split$8". The final setLength drops the trailing "&".
     */
    public String genUri(List<Map<String, String>> map) {
        ArrayList<String> set = new ArrayList<>();
        String[] sset = {"data", "fileName", "id"};
        for (String a : sset) {
            set.add(a);
        }


        StringBuilder param = new StringBuilder();
        for (String key : set) {
            param.append(key + "=");
            int i = 0;
            for (Map<String, String> entry : map) {
                if (i == 0) {
                    param.append(MapUtils.getMapValue(entry, key).replace("+", "%2B"));
                } else {
                    param.append("$split$" + MapUtils.getMapValue(entry, key).replace("+", "%2B"));
                }
                i++;
            }
            param.append("&");
        }


        param.setLength(param.length() - 1);

        return param.toString();
    }

    private void startRequest(String url, List<Map<String, String>> mapParams) {
        // The body is built by BitmapUtil.genUri, not by the genUri method in this class.
        String content = BitmapUtil.genUri(mapParams);
        Callback<String> callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                // MyPicState is cleared on any reply. Each result map decrements picnum by one,
                // and a non-empty one marks its picture as sent and stores the server URL against
                // its id.
                Constant.MyPicState = 0;
                if (!response.equals("")) {

                    List<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    if (maps == null || maps.size() == 0) {
                        AppContext.showToast("系统返回异常");
                    } else {
                        for (Map<String, String> map : maps) {


                            --picnum;
                            if (map == null || map.size() == 0) {

                            } else {

                                try {

                                    SignDao.updatesign("1", new String[]{map.get("id")});
                                } catch (IndexOutOfBoundsException e) {

                                }

                                try {
                                    SignDao.updateaddr(map.get("url"), new String[]{map.get("id")});
                                } catch (IndexOutOfBoundsException e) {

                                }


                            }


                        }
                        // After the picture results are stored, the path upload runs for each
                        // consign ID grouped under "1", one background task each.
                        List<Map<String, String>> mapsdao = SignDao.CheckGroupbyConsignId("1");


                        for (int i = 0; i < mapsdao.size(); i++) {
                            myasyncTask upproductAsyncTask = new myasyncTask();
                            upproductAsyncTask.execute(mapsdao.get(i).get("ConsignID"));
                        }


                    }
                }


            }

        };
        HttpUtil.up(url, content, callback);

    }

    /**
     * Blocks on postSync, so this has to run off the main thread, as myasyncTask does.
     */
    private void UploadPicpath(String consignid) {
        JSONObject MySendJSON;
        String content = "";
        JSONArray array = new JSONArray();
        MySendJSON = new JSONObject();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        List<SignPic> myignPics = SignDao.checkPicfinish(consignid);
        String last = null;
        int w = 0;
        Constant.MyPicState = 0;
        try {
            MySendJSON.put("ConsignID", consignid);

            for (int i = 0; i < myignPics.size(); i++) {


                // The numbering restarts at 1 whenever the consign ID changes between consecutive
                // rows. For example, three pictures of the same consign are numbered 001, 002 and
                // 003.
                if (last != null && last.equals(myignPics.get(i).getConsignID())) {
                    w++;
                } else {
                    last = myignPics.get(i).getConsignID();
                    w = 1;
                }
                String xh = String.format("%03d", w);


                JSONObject mJson = new JSONObject();
                // Picture names follow the form consignID_NNN_Android_ followed by a millisecond
                // timestamp taken from TimeUtil.getRealMs, ending in ".jpg".
                mJson.put("PicName", new StringBuilder().append(myignPics.get(i).getConsignID()).append("_").append(xh).append("_Android_").append(sdf.format(new Date(TimeUtil.getRealMs()))).append(".jpg").toString());
                mJson.put("PicString", myignPics.get(i).getServerFileName());
                array.put(mJson);
            }
            MySendJSON.put("TuPianList", array);

            content = MySendJSON.toString();


        } catch (JSONException e) {
            e.printStackTrace();


        }
        String s = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignBillAddImageAppPath", content);
        if (!s.equals("")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(s);
            if (!(map == null || map.size() == 0)) {
                String isSuccess = map.get("IsSuccess");
                // Local picture records are deleted only when IsSuccess is "4". The NOUPLOAD
                // broadcast goes out whenever the reply parses to a non-empty map.
                if (isSuccess.equals("4")) {
                    for (int i = 0; i < myignPics.size(); i++) {
                        SignDao.deledev(myignPics.get(i).getID());
                    }

                }

                Intent intent = new Intent();

                intent.setAction(Constant.NOUPLOAD);
                AppContext.context().sendBroadcast(intent);
            } else {
                AppContext.showToast("系统返回异常");
            }
        }


    }

    /**
     * Runs UploadPicpath with only the first argument, on AsyncTask's background executor, so the
     * blocking post stays off the caller's thread.
     */
    class myasyncTask extends AsyncTask<String, Void, Void> {


        protected Void doInBackground(String... strings) {

            UploadPicpath(strings[0]);

            return null;


        }


    }

    /**
     * A broadcast runs a full cycle on the receiver's thread. Because Operation is synchronized,
     * it waits while the loop thread is inside a cycle.
     */
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long l = System.currentTimeMillis();
            // lastClickTime is static and is updated only when a cycle runs. For example,
            // broadcasts at 0 s, 10 s and 16 s run, skip and run.
            if (l - lastClickTime < MIN_CLICK_DELAY_TIME)
                return;
            lastClickTime = l;

            Operation();
        }

    }
}
