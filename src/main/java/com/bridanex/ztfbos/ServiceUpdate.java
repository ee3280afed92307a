/*
 * Background service that downloads a list of records from a server every five minutes and
 * replaces the local table with it. onCreate registers a broadcast receiver and starts a
 * self-rescheduling Handler loop whose first run comes one second later; onDestroy stops both. The
 * first broadcast switches the shared file-server address and clears a shared flag, and later
 * broadcasts are ignored.
 */
package com.bridanex.ztfbos;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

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

/**
 * 定时下载拦截数据并写入本地数据库
 */

public class ServiceUpdate extends Service {

    /**
     * 0 until the first broadcast arrives, then 1 for the rest of the service's life; nothing in
     * this class sets it back.
     */
    private int lock = 0;
    private SerReceiveBroadCast receiveBroadCast1;
    private String address;
    /**
     * Polling interval in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private int TIME = 5 * 60 * 1000;
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        public void run() {
            try {

                // Rescheduling before the download keeps the loop going even when DownLoadLanjie
                // throws, because the catch below swallows the exception.
                handler.postDelayed(this, TIME);

                DownLoadLanjie();

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        receiveBroadCast1 = new ServiceUpdate.SerReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.SERVICE);
        registerReceiver(receiveBroadCast1, intentFilter);
        handler.postDelayed(runnable, 1000);

    }

    /**
     * 设置文件服务器地址
     */
    void getServerUrl() {
        // Overwrites a shared static, so every later URL built from urlUp uses this server.
        ServerUrlUtil.urlUp = "http://file.logistics.example:8009";
    }


    private void DownLoadLanjie() {
        String postData = "";
        try {
            JSONObject request = new JSONObject();
            request.put("StartTime", "1970-01-01");
            postData = request.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                ArrayList<Map<String, String>> listMap = JSONUtils.parseKeyAndValueToMapList(response);
                if (listMap != null) {
                    // Full replacement: the table is emptied and refilled only when parsing
                    // produced a list; a null result leaves the old rows in place.
                    DBUtil.getInstance(getApplicationContext()).deleteTable();
                    DBUtil.getInstance(getApplicationContext()).Insertnum(listMap);

                }
            }
        };

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadLanjie", postData, stringCallback);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Without this the Handler would keep rescheduling the runnable after the service is
        // destroyed.
        handler.removeCallbacks(runnable);
        unregisterReceiver(receiveBroadCast1);
        super.onDestroy();
    }

    private class SerReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // Only the first broadcast acts: it flips lock, resets Constant.SERVICElock to 0 and
            // switches urlUp.
            if (lock == 0) {
                lock = 1;
                Constant.SERVICElock = 0;
                getServerUrl();

            }
        }

    }


}
