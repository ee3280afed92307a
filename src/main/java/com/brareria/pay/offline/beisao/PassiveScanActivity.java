/*
 * Shows a collection QR code for the order from the intent, with a prompt chosen by the order's
 * payment type, and watches for payment through PayResultHandler. onCreate creates the loading
 * dialog and reads the callback and order before initView; initData then posts the order as a
 * field map. A reply with ret 0 starts the countdown, renders the returned qrcode value and starts
 * the result query, while a non-zero ret shows an error dialog that blocks until confirmed.
 * Leaving through the toolbar home button or the back key asks for confirmation and then returns
 * the order JSON through getResult. onDestroy stops the query or cancels the pending request,
 * clears the shared callback and cancels the timer.
 */
package com.brareria.pay.offline.beisao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

/**
 * 被扫
 */
public class PassiveScanActivity extends PayBaseActivity {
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
     * Countdown seconds, starting at 600; decremented once per tick on the timer thread and not
     * reset when a new code is requested.
     */
    int remainingSeconds = 600;
    private ComPayOrder payOrder;
    private Gson gson;
    private TextView scanWay;
    /**
     * Created on the first sendFail call and reused afterwards; exitMessage is the text that its
     * OK button passes to the callback.
     */
    AlertDialog exitDialog;
    private String exitMessage;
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
    /**
     * Set only after a reply with ret 0; onDestroy uses null here to decide whether to cancel the
     * request instead.
     */
    private PayResultHandler resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_passive_scan);
        // Created before initView, which shows it, and before initData, which sets its text and
        // shows it again.
        loadDialog = new PayLoadDialog(this);
        mCallback = PayApp.getInstance().getCallback();
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
        initView();
        initData();
    }

    private void initView() {
        initToolbar((Toolbar) findViewById(R.id.tool_bar), R.string.gather_code);
        scanWay = findViewById(R.id.code_scan_way);
        try {
            // Type id 13 selects the WeChat prompt and 12 the Alipay prompt; any other id keeps
            // the layout's text, and a null or non-numeric id throws NumberFormatException, which
            // is caught with the same result.
            if (Integer.parseInt(payOrder.getPaymenttypeid()) == 13) {
                scanWay.setText("微信扫一扫，向我付款");
            } else if (Integer.parseInt(payOrder.getPaymenttypeid()) == 12) {
                scanWay.setText("支付宝扫一扫，向我付款");
            }
        } catch (NumberFormatException e) {
            // 异常捕捉
            e.printStackTrace();
        }
        loadDialog.show();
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
                if (!anima.isRunning()) {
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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home opens the confirmation dialog instead of finishing directly; other items go to
            // the base class.
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 生成带logo的二维码并显示。
     */
    private void produceQrCode(String str) {

        try {
            // Unlike the success path, this does not close the loading dialog; onSuccess has
            // already cancelled it before parsing. An encoding failure is shown as a toast.
            if (!str.equals("")) {
                //根据字符串生成二维码图片并显示在界面上，第三个参数为图片的大小（400*400）
                Bitmap qrCode = EncodingHandler.createQRCodeWithLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.pay_log), str, 400);
                qr.setImageBitmap(qrCode);
            } else {
                Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
            ToastUtil.shortToast(e.getMessage());
        }

    }

    //倒计时
    private void startTime() {
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                //倒计时
                remainingSeconds--;
                // From 600, ticks show 599 down to 0; the tick that reaches -1 cancels the timer.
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

    @Override
    protected void onDestroy() {
        LogUtils.e("ondestory is running...........");
        // Dismissed before super.onDestroy, while the window is still attached.
        if (loadDialog != null && loadDialog.isShowing()) {
            LogUtils.e("loadDialog onDestroy");
            loadDialog.dismiss();
        }
        super.onDestroy();
        if (resultHandler != null) {
            resultHandler.stopQuery();
            resultHandler.release();
        } else {
            // No handler means no successful reply yet, so the request is cancelled by the key it
            // was posted under.
            PayApp.getInstance().cancelRequest("brareria.pay.compay.router.back.pay");
        }
        PayApp.getInstance().setCallback(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initData() {
        loadDialog.showData(getString(R.string.gather_code));
        loadDialog.show();
        // Every serialized order field becomes a top-level parameter; without an order, an empty
        // map is posted, and no company id is filled in here.
        Map<String, Object> params = new HashMap<>();
        if (payOrder != null) {
            if (gson == null) {
                gson = new Gson();
            }
            String strPayOrder = gson.toJson(payOrder);
            LogUtils.e("被扫 参数 strPayOrder = " + strPayOrder);
            params = gson.fromJson(strPayOrder, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        VolleyRequestNew.postJson(true, "brareria.pay.compay.router.back.pay", params, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadDialog.cancel();
                if (anima.isRunning()) {
                    anima.stop();
                }
                code_success.setVisibility(View.VISIBLE);
                code_fail.setVisibility(View.GONE);
                LogUtils.e("被扫 onSuccess = " + jsonObject.toString());

                try {
                    // ret 0 is the only success case; data must hold qrcode, companyid and
                    // ordernumber, otherwise a JSONException goes to the catch below.
                    if (jsonObject.getInt("ret") == 0) {
                        startTime();

                        JSONObject data = jsonObject.getJSONObject("data");
                        String qrCode = data.getString("qrcode");
                        produceQrCode(qrCode);
                        String companyId = data.getString("companyid");
                        String orderNumber = data.getString("ordernumber");
                        resultHandler = new PayResultHandler(PassiveScanActivity.this, companyId, orderNumber,false,mCallback);
                        resultHandler.startQuery();
                    } else {
                        code_success.setVisibility(View.GONE);
                        code_fail.setVisibility(View.VISIBLE);
                        sendFail(jsonObject.getString("message"),true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The parse-failure dialog appears only when a callback is set; with none, the
                    // error is only printed and the activity stays open.
                    if (mCallback != null) {
                        sendFail("解析json错误",true);

                    }
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                LogUtils.e("被扫 onFail = " + volleyError.getMessage());
                if (anima.isRunning()) {
                    anima.stop();
                }
                loadDialog.cancel();
                code_fail.setVisibility(View.VISIBLE);
                // Network errors reuse the error dialog, but only when a callback is set; with
                // none, just the failure layout remains, so the user can refresh.
                if (mCallback != null) {
                    sendFail(volleyError.getMessage(),true);
                }
            }
        });
    }

    /**
     * With isLocalCheck false, reports through the callback and finishes at once; all calls here
     * pass true, which shows a dialog that cannot be cancelled. Its OK button reports exitMessage
     * and finishes. Later calls reuse the dialog, cancel the loading dialog and replace the
     * message. Any exception falls back to a toast and finish.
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
                                    mCallback.getError(exitMessage);
                                }
                                finish();
                            }
                        }).create();
            }else{
                loadDialog.cancel();
            }
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitMessage = message;
            exitDialog.setMessage(message);
            exitDialog.show();
        }catch (Exception e){
            ToastUtil.shortToast(message);
            finish();
        }
    }
    /**
     * Builds a new dialog that cannot be cancelled, one per call. OK returns the order as JSON
     * through getResult, not getError, and then finishes; Cancel only closes the dialog and keeps
     * the code on screen.
     */
    private void finishActivity() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomDialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mCallback != null) {
                            mCallback.getResult(new Gson().toJson(payOrder));
                        }
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("是否要取消支付？");
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the confirmation dialog, so the back key alone never
        // closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
