/*
 * Requests a payment QR code for the order passed in the intent, draws it with a logo and then
 * hands result checking to PayResultHandler. onCreate reads the shared callback and the order.
 * initView wires the two refresh controls and calls initData, which turns the order into a
 * parameter map through Gson and posts it; a reply with ret 0 starts the countdown, renders the
 * returned URL and starts the result query. The countdown runs on a daemon Timer thread and
 * reaches the views only through the Handler. onDestroy stops the query, or cancels the pending
 * request when no query exists, then clears the app-wide callback and cancels the timer.
 */
package com.brareria.pay.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.brareria.pay.R;
import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.activity.PayBaseActivity;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.ToastUtil;
import com.brareria.pay.common.view.PayLoadDialog;
import com.brareria.pay.offline.zhusao.encoding.EncodingHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class YinlianFLActivity extends PayBaseActivity {
    private PayResultHandler resultHandler;
    private ComPayOrder payOrder;

    private PayLoadDialog loadDialog;
    private ImageView qr;
    private LinearLayout code_fail;
    private LinearLayout code_success;
    private ImageView refreshIV;
    private TextView clickTV;
    private AnimationDrawable anima;
    private Timer timer;
    private TextView timeRefresh;
    /**
     * Seconds left on the countdown, starting at 600 (ten minutes); decremented from the timer
     * thread on each tick and not reset by startTime, so a second successful request continues
     * from the current value.
     */
    int remainingSeconds = 600;
    private Gson gson;
    /**
     * Result listener taken from PayApp in onCreate; it may be null, which is why most uses check
     * it, and onDestroy clears it app-wide.
     */
    private PayResultHandler.Callback mCallback;
    /**
     * 接收传递过来的消息,并显示在控件上
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgStr = msg.obj + "";
            if (msg.what == 1) {
                timeRefresh.setText("支付剩余时间：" + msgStr);
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_yinlian_fl);
        // Read before initView, because initView issues the first request and its handlers use
        // this callback.
        mCallback = PayApp.getInstance().getCallback();
        getIntentData();
        initView();
    }

    private void getIntentData() {
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
    }

    /**
     * Casts the refresh icon's background to AnimationDrawable, so the layout must give it one;
     * both the text and the icon start the spinner and request a new code, and the first request
     * is sent at the end.
     */
    private void initView() {
        loadDialog = new PayLoadDialog(this);
        initToolbar((Toolbar) findViewById(R.id.tool_bar), R.string.yinlian_code);

        timeRefresh = findViewById(R.id.code_refresh_iv_success);
        qr = (ImageView) findViewById(R.id.code_qr);
        code_fail = (LinearLayout) findViewById(R.id.code_hidden);
        code_success = (LinearLayout) findViewById(R.id.code_hidden_success);
        clickTV = (TextView) findViewById(R.id.code_refresh_tv);
        refreshIV = (ImageView) findViewById(R.id.code_refresh_iv);
        //加载动画
        anima = (AnimationDrawable) refreshIV.getBackground();
        clickTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the spinner when idle; both request callbacks stop it again.
                if (!anima.isRunning()) {
                    LogUtils.e("开始动画");
                    anima.start();
                }
                //抓取接口重新获取二维码
                initData();
            }
        });
        refreshIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!anima.isRunning()) {
                    anima.start();
                }
                //抓取接口重新获取二维码
                initData();
            }
        });

        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the base class.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDialog != null && loadDialog.isShowing()) {
            LogUtils.e("loadDialog onDestroy");
            loadDialog.dismiss();
        }
        // A PayResultHandler exists only after a successful reply; before that the request may
        // still be pending, so it is cancelled by the key it was posted under.
        if (resultHandler != null) {
            resultHandler.stopQuery();
            resultHandler.release();
        }else {
            PayApp.getInstance().cancelRequest("brareria.pay.compay.router.prepay");
        }
        PayApp.getInstance().setCallback(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 生成带logo的二维码并显示。
     */
    private void produceQrCode(String str) {

        try {
            // Empty text only shows a toast and leaves the previous image in place; a
            // WriterException from encoding is printed and nothing is shown.
            if (!str.equals("")) {
                //根据字符串生成二维码图片并显示在界面上，第三个参数为图片的大小（400*400）
                Bitmap qrCode = EncodingHandler.createQRCodeWithLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.pay_log), str, 400);
                loadDialog.cancel();
                qr.setImageBitmap(qrCode);
            } else {
                Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }


    //倒计时
    private void startTime() {
        // Daemon timer, so its thread does not keep the process alive; schedule(task, 0, 1000)
        // runs the first tick at once.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                //倒计时
                remainingSeconds--;
                // Starting from 600, the first tick shows 599 and the last shown value is 0; the
                // following tick, at -1, cancels the timer.
                if (remainingSeconds >= 0) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = remainingSeconds;//倒计时
                    handler.sendMessage(message);
                } else {
                    timer.cancel();//销毁
                }
            }
        };
        timer.schedule(task, 0, 1000); // 每1s更新一次倒计时
    }


    /**
     * Built once by sendFail and reused; exitDialogMessage holds the text that its OK button
     * reports through the callback.
     */
    AlertDialog exitDialog;
    private String exitDialogMessage;

    /**
     * Builds the request body by serializing the order to JSON and reading it back as a HashMap,
     * so each serialized field becomes a top-level parameter; with no order, an empty map is
     * posted. A blank company id is first filled from PayApp's app id, which also changes the
     * order object the activity keeps.
     */
    private void initData() {
        loadDialog.showData(getString(R.string.yinlian_code));
        loadDialog.show();
        Map<String, Object> params = new HashMap<>();
        if (payOrder != null) {
            if (gson == null) {
                gson = new Gson();
            }
            if (TextUtils.isEmpty(payOrder.getCompanyid())) {
                payOrder.setCompanyid(PayApp.getInstance().getAppId());
            }

            String strPayOrder = gson.toJson(payOrder);
            LogUtils.e("银联被扫 参数 strPayOrder = " + strPayOrder);
            params = gson.fromJson(strPayOrder, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        VolleyRequestNew.postJson(true, "brareria.pay.compay.router.prepay", params, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.e("银联被扫 onSuccess = " + jsonObject.toString());
                loadDialog.cancel();
                if (anima.isRunning()) {
                    anima.stop();
                }
                // The success layout is shown before ret is checked and swapped back for the
                // failure layout when ret is not 0.
                code_success.setVisibility(View.VISIBLE);
                code_fail.setVisibility(View.GONE);
                String message = "";
                try {
                    // ret 0 is the only success case; data must hold compayurl, companyid and
                    // ordernumber, and a missing key throws a JSONException that the catch below
                    // turns into the error dialog.
                    if (jsonObject.getInt("ret") == 0) {
                        startTime();
                        JSONObject data = jsonObject.getJSONObject("data");
                        String qrCode = data.getString("compayurl");
                        produceQrCode(qrCode);
                        String companyId = data.getString("companyid");
                        String orderNumber = data.getString("ordernumber");
                        // The company id and order number come from the reply, not from the local
                        // order, and are what PayResultHandler is given.
                        resultHandler = new PayResultHandler(YinlianFLActivity.this, companyId, orderNumber,false,mCallback);
                        resultHandler.startQuery();
                    } else {
                        code_success.setVisibility(View.GONE);
                        code_fail.setVisibility(View.VISIBLE);
                        message = jsonObject.getString("message");
                        sendFail(message,true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFail(e.getMessage(),true);
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                LogUtils.e("银联被扫 onFail = " + volleyError.getMessage());
                if (anima.isRunning()) {
                    anima.stop();
                }
                loadDialog.cancel();
                code_fail.setVisibility(View.VISIBLE);
                // Network failures go straight to the callback without a dialog and leave the
                // activity open, so the user can tap refresh.
                if (mCallback != null) {
                    mCallback.getError(volleyError.getMessage());
                }
            }
        });
    }


    /**
     * With isLocalCheck false, reports through the callback and finishes at once; every call here
     * passes true, which shows a dialog that cannot be cancelled and whose OK button reports the
     * message and finishes. Any exception on either path falls back to a toast and finish.
     */
    private void sendFail(final String message, boolean isLocalCheck){
        try{
            if(!isLocalCheck){
                mCallback.getError(message);
                finish();
                return;
            }
            if(exitDialog == null){
                exitDialog = new AlertDialog.Builder(this, R.style.CustomDialog)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mCallback != null) {
                                    mCallback.getError(exitDialogMessage);
                                }
                                finish();
                            }
                        }).create();
            }else{
                loadDialog.cancel();
            }
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            // Stored in a field because the OK listener is created only once and must report the
            // message of the latest call, not the first.
            exitDialogMessage = message;
            exitDialog.setMessage(message);
            exitDialog.show();
        }catch (Exception e){
            ToastUtil.shortToast(message);
            finish();
        }
    }
}
