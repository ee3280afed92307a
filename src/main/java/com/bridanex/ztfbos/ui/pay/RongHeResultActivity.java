/*
 * Shows an HTML payment page for the last order and polls the recharge server's order-status
 * endpoint until the payment settles or five minutes pass. The first successful page load starts a
 * 300-second countdown, marks the order with status "5" through PayLogic and shows the remaining
 * seconds in a toast. Queries come from the countdown and from a button added under the page, and
 * the searchStatus flag allows only one request at a time. Status "1" reports success and closes
 * ComfirPayActivity. An empty reply, any other settled status or a network error reports failure.
 * Every one of these outcomes finishes the activity, which stops the countdown.
 */
package com.bridanex.ztfbos.ui.pay;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.WebActivity;
import com.bridanex.ztfbos.ui.control.PayLogic;
import com.bridanex.ztfbos.util.DeviceUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RongHeResultActivity extends WebActivity {

    Toast mToast;
    String showTime = "剩余支付时间:";
    int times = 0;
    @Override
    public void loadUrl(String mUrl) {
        // The argument is HTML markup, not an address. It is loaded as the page body, encoded as
        // UTF-8, with no base URL.
        mWebView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();

        //底部居中的查询结果按钮
        RelativeLayout.LayoutParams viewLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Converts dp to px with rounding. For example, 80 dp at density 2.0 gives (int)(160 +
        // 0.5) = 160 px.
        float scale = getResources().getDisplayMetrics().density;
        viewLayoutParams1.bottomMargin = (int) (80 * scale + 0.5f);
        Button tv = new Button(this);
        rootView.addView(tv, viewLayoutParams1);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries with showToast true, so a still-processing answer shows a popup. If a
                // request is already pending, no new one is sent, and the wait dialog stays up
                // until that pending request's callback hides it.
                showWaitDialog();
                getRongHeResultStatus(true);
            }
        });

        tv.setBackgroundResource(R.drawable.btn_blue_solid);
        tv.setPadding((int) (15 * scale + 0.5f), tv.getPaddingTop(), (int) (15 * scale + 0.5f), tv.getPaddingBottom());
        tv.setTextColor(Color.WHITE);
        tv.setText("点击查看支付结果");
    }

    @Override
    public void onWebSuccess() {
        super.onWebSuccess();
        // Only the first successful load starts the countdown and records status "5". Later calls
        // change nothing, so the five-minute window is never restarted.
        if (times==0) {
            times++;
            startTimer();
            PayLogic.getInstance().upDatePayInfo(PayLogic.getInstance().getLastOderNumber(), PayLogic.getInstance().getLastConsinId(), PayLogic.getInstance().getLastOperType(), PayLogic.getInstance().getLastPayType(), "5");
        }
    }

    public void startTimer() {
        outTimer.start();
    }

    public void stopTimer() {
        if (outTimer != null) {
            outTimer.cancel();
        }
    }

    final int STOP_TIME = 300;
    CountDownTimer outTimer = new CountDownTimer(STOP_TIME*1000,1000){
        int i =0;
        @Override
        public void onTick(long l) {

            if (mToast==null) {
                // The cast applies before the division, so 299600 ms shows as 299. One toast is
                // created and then reused, with its text updated on each tick.
                mToast =Toast.makeText(RongHeResultActivity.this, showTime+(int)l/1000,300*1000);
                mToast.setGravity(Gravity.BOTTOM,0,100);
            }
            else {
                mToast.setText(showTime+(int)l/1000);
            }
            mToast.show();
            // The counter is checked before it is incremented, so the first query fires on the 7th
            // tick, when i is 6. It is then reset to 1 and incremented to 2, so each later query
            // comes 5 ticks after the previous one.
            if (i == 6) { //计数到6时查询支付结果
                i = 1;
                getRongHeResultStatus(false);
            }
            i ++;
        }

        @Override
        public void onFinish() {
            // When time runs out, the toast is removed and the screen closes without reporting any
            // result to PayLogic.
            mToast.cancel();
            RongHeResultActivity.this.finish();

        }
    };

    @Override
    public void finish() {
        // Stopping the countdown here keeps its ticks from sending queries or showing toasts after
        // the activity has finished. Clearing the field then makes any later stopTimer call do
        // nothing.
        super.finish();
        stopTimer();
        outTimer = null;
        searchTimer = null;
    }

    CountDownTimer searchTimer = new CountDownTimer(STOP_TIME*1000,3000){
        @Override
        public void onTick(long l) {
            getRongHeResultStatus(false);
        }

        @Override
        public void onFinish() {

        }
    };

    boolean searchStatus = false;
    public void getRongHeResultStatus(boolean showToast) {
        // searchStatus is set before the request is sent and cleared in both callbacks. A tick or
        // click that arrives while a request is pending therefore sends nothing.
        if (!searchStatus) {
            searchStatus = true;
            // If building the JSON throws, content stays empty and the request is still sent.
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
                    hideWaitDialog();
                    searchStatus = false;
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);

                    if (map == null || map.size() == 0) {
                        PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                        RongHeResultActivity.this.finish();
                    } else {
                        // Status "0" or "5" means the payment is still processing. Nothing is
                        // reported, and the countdown keeps polling. Only a query started by the
                        // button shows the user a popup.
                        if (map.get("Status").equals("0") || map.get("Status").equals("5")) {
                            if (showToast) {
                                final InfoPopupWindow infoPopupWindow = new InfoPopupWindow(RongHeResultActivity.this);
                                infoPopupWindow.setRightBtClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        infoPopupWindow.dismiss();
                                    }
                                }).setRightBtText("知道了").setSingleBt(1)
                                        .setTitle("提示").setContent("数据处理中请稍后!").setContentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                infoPopupWindow.showPopupWindow();
                            }
                        } else if (map.get("Status").equals("1")) {
                            PayLogic.getInstance().notifyPaySuccess(PayLogic.getInstance().getLastOderNumber());
                            AppManager.getAppManager().finishActivity(ComfirPayActivity.class);
                            RongHeResultActivity.this.finish();
                        } else {
                            // Any other status is reported as a failure. Unlike the success
                            // branch, this path leaves ComfirPayActivity open.
                            PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                            RongHeResultActivity.this.finish();
                        }

                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    hideWaitDialog();
                    searchStatus = false;
                    // A network error clears the pending flag and ends the wait as a failure.
                    RongHeResultActivity.this.finish();


                    PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                }

            });
        }
    }


}
