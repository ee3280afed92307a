/*
 * Downloads three sets of reference data from a server picked by ServerUrlUtil, one after another:
 * exception codes, then companies, then senders, each stored through CommonDao. doInBackground
 * takes the Handler, and start() launches the first download, then waits until the shared counter
 * reaches zero before sending message 1 with "下载完毕" to that Handler. Each accepted response
 * decrements the counter and starts the next download from its callback. commonDown builds each
 * request from the saved station ID and last update time, and writes both back after a response.
 */
package com.bridanex.ztfbos.util.business;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.bean.Company;
import com.bridanex.ztfbos.bean.ExceptionInfo;
import com.bridanex.ztfbos.bean.Sender;
import com.bridanex.ztfbos.business.CommonDao;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DownInfoTask extends AsyncTask<Handler, Void, Void> {



    /**
     * Static, so every DownInfoTask instance shares one counter; the waiting thread reads it while
     * the response callbacks change it, which the atomic type supports.
     */
    static AtomicInteger mLeftCount;
    /**
     * Set from the first execute() argument in doInBackground; it must be set before start() sends
     * the final message.
     */
    Handler handler;


    public void start() {
        // Reset on every start; each accepted response decrements it once, three in the chain. A
        // failed download sets it to zero.
        mLeftCount = new AtomicInteger(3);
        long startTime = System.currentTimeMillis();
        // Only the first download starts here; each later one starts from the previous callback,
        // so the three run in order.
        downException();//异常信息下载
        // 等待三项下载全部完成
        while (mLeftCount.get() > 0) {}
        // Reached once the loop above sees zero, either after all three responses or after the
        // first failure; the elapsed time is only logged.
        long endTime = System.currentTimeMillis();
        long runTime = endTime - startTime;
        LogUtil.d("DownInfoTask", runTime + "ms");
        // The message goes out in both cases, so what=1 alone does not tell the Handler whether
        // every download succeeded.
        Message message = new Message();
        message.what = 1;
        message.obj = "下载完毕";
        handler.sendMessage(message);
    }

    /**
     * 异常信息下载
     */
    private void downException() {
        commonDown(ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadCodeInfo", "time_ex_update", "LastStationID_Exception", new DownCallBack() {
            @Override
            public void afterDown(String result) {
                List<ExceptionInfo> list = JSON.parseArray(result, ExceptionInfo.class);
                CommonDao.updateEx(list);
                downCompany();
            }
        });
    }

    /**
     * 收派件公司信息
     */
    private void downCompany() {
        commonDown(ServerUrlUtil.getRandServer()
                        + "/App_Base_server/DownLoadConfigCompany",
                "time_company_update", "LastStationID_Company",
                result -> {
                    List<Company> list = JSON.parseArray(result,
                            Company.class);
                    CommonDao.updateCompany(list);
                    downSender();
                });
    }

    /**
     * 发件人信息下载
     */
    private void downSender() {
        commonDown(ServerUrlUtil.getRandServer()
                        + "/App_Base_server/DownLoadSenderInfo",
                "time_sender_update", "LastStationID_Sender",
                result -> {
                    List<Sender> list = JSON.parseArray(result,
                            Sender.class);
                    CommonDao.updateSender(list);
                });
    }

    /**
     * 通用下载
     */
    private void commonDown(String url, final String timeConfig, final String lastStationID, final DownCallBack downCallBack) {
        // The saved station ID decides full or incremental download: current station A with saved
        // B clears companies or senders and sends OperTime 1900-01-01, while same station with
        // saved time T sends T.
        String stationID = "";
        String time = "";
        String stationIDLast = "";
        JSONObject params = new JSONObject();
        String json = "";
        try {
            //当前用户的站点ID
            params.put("StationID", (stationID = AppContext.getInstance()
                    .getUserInfo().getStationID()));
            //上次下载时保存的站点ID
            stationIDLast = AppContext.getInstance().getProperty(lastStationID);
            // Exception data is never cleared on a station change; only companies and senders are,
            // chosen by the URL.
            if (!stationID.equals(stationIDLast)
                    && url.contains("/App_Base_server/DownLoadConfigCompany")) {
                //清空Company信息
                CommonDao.clearCompany();
            } else if (!stationID.equals(stationIDLast)
                    && url.contains("/App_Base_server/DownLoadSenderInfo")) {
                //清空发件人信息
                CommonDao.clearSender();
            }
            time = AppContext.getInstance().getProperty(timeConfig);
            if (!stationID.equals(stationIDLast) || TextUtils.isEmpty(time)) {//站点变更或没有上次更新时间时，从头下载
                params.put("OperTime", "1900-01-01 00:00:00");//全量下载
            } else {
                params.put("OperTime", time);
            }
            // If a put above throws, json stays empty and the post below goes out with an empty
            // body.
            json = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(url, json, new StringCallback() {

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                // A non-empty body that is not a JSON array is ignored. No callback runs, the
                // saved time and station ID stay unchanged, and the chain ends here.
                if (s.length() > 0 && !s.startsWith("[")) {
                    mLeftCount.set(0);
                    return;
                }
                // An empty body counts as an empty list, so the counter still drops and the saved
                // time and station are updated.
                if (s.length() == 0)
                    s = "[]";
                // Decremented before afterDown, so after the third response start() may resume
                // while updateSender and the property writes below are still running.
                mLeftCount.decrementAndGet();
                downCallBack.afterDown(s);//返回的内容交给回调处理
                // The station ID is read again here, not taken from the one sent in the request.
                String stationID = AppContext.getInstance().getUserInfo().getStationID();
                String time = AppContext.getInstance().getProperty(
                        "time_login");//SP里保存的登录时间
                // The login time, not the response time, becomes the next OperTime; if no login
                // time is saved the old value stays.
                if (!TextUtils.isEmpty(time))
                    AppContext.getInstance().setProperty(timeConfig, time);//更新这部分数据的更新时间
                AppContext.getInstance().setProperty(lastStationID, stationID);//记录这部分数据对应的站点ID
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed download ends the chain too, so start() stops waiting.
                mLeftCount.set(0);
            }
        });

    }

    @Override
    protected Void doInBackground(Handler... params) {
        // Only the first Handler is used; start() then waits on this worker thread, not the main
        // thread.
        handler = params[0];
        start();
        return null;
    }


    /**
     * Has a single method, so downCompany and downSender pass lambdas for it.
     */
    private interface DownCallBack {
        public void afterDown(String result);
    }
}
