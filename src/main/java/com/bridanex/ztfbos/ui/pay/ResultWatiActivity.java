/*
 * Waits for a QR-code payment result by sending the last order's details from PayLogic to the
 * recharge server's order-status endpoint and acting on the Status it returns. initView sends one
 * query at once and starts a 30-second countdown that repeats the query part-way through and
 * closes the screen when time runs out. A settled answer, an empty reply or a network error
 * reports the outcome to PayLogic and finishes the activity. finish also cancels the timer, so no
 * query fires after the screen is gone.
 */
package com.bridanex.ztfbos.ui.pay;

import android.os.CountDownTimer;
import android.view.View;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.control.PayLogic;
import com.bridanex.ztfbos.util.DeviceUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultWatiActivity extends BaseActivity {

    @Override
    public void initView() {

        setContentView(R.layout.activity_result_wati);
        setTitle("二维码收款");
        // With the navigation icon and its listener cleared there is no toolbar back button, so
        // the screen closes only through a result, an error or the timer.
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
        getRongHeResultStatus();
        // The first query is sent before the timer starts, but the request is asynchronous, so its
        // answer can arrive after the timer is already running.
        outTimer.start();
    }

    @Override
    public void initData() {
        
    }

    @Override
    public String getPermissionsId() {
        return null;
    }


    @Override
    public void onClick(View v) {

    }

    final int STOP_TIME = 30;
    /**
     * Runs 30 seconds in total and ticks once per second.
     */
    CountDownTimer outTimer = new CountDownTimer(STOP_TIME*1000,1000){
        int i = 0;
        @Override
        public void onTick(long l) {
            // The counter jumps from 0 to 2 on the first tick, so it reaches STOP_TIME / 2 = 15 on
            // tick 14. After resetting to 1 it climbs one per tick and hits 15 again 14 ticks
            // later. That gives timer queries near ticks 14 and 28, on top of the one from
            // initView.
            if (i==0)
                i=1;
            i = i+1;

            if (i == STOP_TIME / 2) { //计数到15时查询支付结果
                i = 1;
                getRongHeResultStatus();
            }
        }

        @Override
        public void onFinish() {
            ResultWatiActivity.this.finish();
        }
    };

    public void getRongHeResultStatus() {
        // If building the JSON throws, content stays empty and the post is still sent.
        String content = "";
        try {

            JSONObject object = new JSONObject();
            object.put("Ordernumber", PayLogic.getInstance().getLastOderNumber());
            object.put("OperType", PayLogic.getInstance().getLastOperType());
            object.put("PayType", PayLogic.getInstance().getLastPayType());
            object.put("PayStationID", AppContext.getInstance().getUserInfo().getStationID());
            object.put("SourceType", 2);
            object.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
            object.put("BusTerminal", DeviceUtils.getAndroidID(this));
            object.put("ConsignCode", PayLogic.getInstance().getLastConsinId());
            content = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/SelectPDA_ChargeOperByOrdernumber", content, new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);

                // An empty or unparseable reply counts as a failure. Unlike the failure branch
                // below, this path leaves ComfirPayActivity open.
                if (map == null || map.size() == 0) {
                    PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                    ResultWatiActivity.this.finish();
                } else {

                    // Status "0" or "5" is still processing: the screen stays open and the timer
                    // asks again. Only Status "1" is success. Any other value is reported as a
                    // failure and also closes ComfirPayActivity.
                    if ("0".equals(map.get("Status")) || "5".equals(map.get("Status"))) {
                        return;
                    }
                    if ("1".equals(map.get("Status"))) {
                        ResultWatiActivity.this.finish();
                        PayLogic.getInstance().notifyPaySuccess(PayLogic.getInstance().getLastOderNumber());
                        AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
                    } else {
                        ResultWatiActivity.this.finish(); //荣和支付未成功
                        PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                        AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                ResultWatiActivity.this.finish();

                PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
            }

        });
    }

    @Override
    public void finish() {
        super.finish();
        // The null check lets finish run twice, for example from onFinish and then a late
        // response, without touching a timer that has already been cleared.
        if (outTimer != null) {
            outTimer.cancel();
            outTimer = null;
        }
    }
}
