/*
 * Waits on screen for the outcome of a scanned payment by asking the server about the order
 * PayLogic last recorded. initView sends one query at once and starts a 30-second CountDownTimer
 * whose ticks send further queries. When the timer runs out, the page closes without reporting
 * anything. A final answer is handed to PayLogic as success or failure, and finish cancels the
 * timer so no query follows once the page has closed.
 */
package com.bridanex.ztfbos.pay;

import android.os.CountDownTimer;
import android.view.View;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.util.DeviceUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付扫描完，等待支付结果页面
 */
public class ResultWatiActivity extends BaseActivity {
    /**
     * How many seconds the page waits before it gives up and closes.
     */
    final int STOP_TIME=30;
    CountDownTimer outTimer=new CountDownTimer(STOP_TIME*1000, 1000) {
        int tickCount=0;
        @Override
        public void onTick(long millisUntilFinished) {
            // tickCount first reaches 15 on the 14th tick, because tick 1 turns 0 into 2. It then
            // resets to 1 and reaches 15 again 14 ticks later, on tick 28. So at most two timed
            // queries follow the one sent by initView.
            if(tickCount==0){
                tickCount=1;
            }
            tickCount=tickCount+1;
            if(tickCount==15){
                tickCount=1;
                getRongHeResultStatus();
            }
        }

        @Override
        public void onFinish() {
            // Timeout: closes the page without notifying PayLogic.
            finish();
        }
    };
    @Override
    public String getPermissionsId() {
        return null;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_result_wati);
        setTitle("二维码收款");
        // Removing the navigation icon and its listener leaves no toolbar way back while the
        // result is pending.
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
        getRongHeResultStatus();
        outTimer.start();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Asks the server for the state of the last order held by PayLogic and reports success or
     * failure through PayLogic. Every outcome but a payment still processing finishes this page.
     */
    public void getRongHeResultStatus() {
        JSONObject obj = new JSONObject();
        // If building the JSON fails, params stays empty and the request is still sent.
        String params = "";
        try {
            obj.put("Ordernumber", PayLogic.getInstance().getLastOderNumber());
            obj.put("OperType", PayLogic.getInstance().getLastOperType());
            obj.put("PayType",PayLogic.getInstance().getLastPayType());
            obj.put("PayStationID", AppContext.getInstance().getUserInfo().getStationID());//缴费点ID
            obj.put("SourceType", 2);
            obj.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
            obj.put("BusTerminal", DeviceUtils.getAndroidID(this));
            obj.put("ConsignCode", PayLogic.getInstance().getLastConsinId());
            params = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/SelectPDA_ChargeOperByOrdernumber",
                params, new StringCallback(){
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        Map<String,String> map=JSONUtils.parseKeyAndValueToMap(s);
                        // A null or empty map is treated as a failed payment.
                        if(map==null||map.size()==0){
                            PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                            finish();
                        }else{
                            // Status "0" or "5" is still processing, as RongHeResultActivity
                            // reads it: the page stays open and the timer asks again. Only "1"
                            // is reported as success. Any other value, including a missing
                            // Status, counts as failure.
                            if("0".equals(map.get("Status"))||"5".equals(map.get("Status"))){
                                return;
                            }
                            // Both final outcomes close this page and ComfirPayActivity, ending
                            // the payment flow; they differ only in which PayLogic notification is
                            // sent.
                            if(!"1".equals(map.get("Status"))){
                                finish();
                                PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
                            }else{
                                finish();
                                PayLogic.getInstance().notifyPaySuccess(PayLogic.getInstance().getLastOderNumber());
                                AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        finish();
                        PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                    }
                });
    }

    @Override
    public void finish() {
        // After the page closes, cancelling the timer below stops further ticks from sending more
        // queries.
        super.finish();
        // finish() may run more than once (timeout plus a late response)
        if (outTimer != null) {
            outTimer.cancel();
            outTimer=null;
        }
    }
}
