/*
 * Runs a background loop that once a minute downloads records from the server and replaces a local
 * table with them. A broadcast receiver, on its first broadcast only, points the upload URL at a
 * fixed host. onCreate registers the receiver for Constant.SERVICE and schedules the first run one
 * second later; each run reschedules itself before downloading. onDestroy removes the pending run
 * and unregisters the receiver that onCreate registered.
 */
package com.bridanex.ztfbos.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUpdate extends Service {
    private String address;

    /**
     * Flag for the receiver: 0 until the first broadcast arrives, then 1 for the life of the
     * service, so later broadcasts do nothing.
     */
    private int lock = 0;

    private SerReceiveBroadCast receiveBroadCast1;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {

                int TIME = 60000; // 一分钟
                // The next run is posted before downloading, so when DownLoadLanjie throws, the
                // exception is caught below and the minute loop keeps going.
                handler.postDelayed(this, TIME);
                //定期取数据

                DownLoadLanjie();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so clients can start this service but not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        receiveBroadCast1 = new SerReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.SERVICE);
        registerReceiver(receiveBroadCast1, intentFilter);
        //业务代码
        handler.postDelayed(runnable, 1000);//1秒后首次执行runnable
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops the self-rescheduling loop; without it the runnable would
        // keep posting itself after the service is destroyed.
        handler.removeCallbacks(runnable);
        unregisterReceiver(receiveBroadCast1);
        super.onDestroy();
    }

    void getServerUrl() {
        // Overwrites the shared static field in ServerUrlUtil, so every later reader of urlUp sees
        // this host.
        ServerUrlUtil.urlUp = "http://203.0.113.10:8009";
    }

    /**
     * 下载拦截数据并覆盖本地表
     */
    private void DownLoadLanjie() {
        // Stays empty if building the JSON throws, and the request is then posted with an empty
        // body.
        String putString = "";
        try {
            JSONObject strJson = new JSONObject();
            // The start date is fixed, so every request sends the same body.
            strJson.put("StartTime", "1970-01-01");
            putString = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            /**
             * 回调方法
             *
             * @param response the response message
             */
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A null parse result leaves the local table untouched; a non-null list, even an
                // empty one, clears the table before inserting its rows.
                ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                if (maps != null) {
                    //删除表
                    DBUtil.getInstance(getApplicationContext()).deleteTable();
                    //进行插值
                    DBUtil.getInstance(getApplicationContext()).Insertnum(maps);
                }
            }
        };

        // The base URL comes from ServerUrlUtil.getRandServer on each call; the callback above
        // handles the reply.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadLanjie", putString, callback);
    }

    private class SerReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (lock == 0) {
                lock = 1;
                // The first broadcast also resets the shared Constant.SERVICElock to 0.
                Constant.SERVICElock = 0;
                getServerUrl();
            }
        }
    }
}
