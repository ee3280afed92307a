/*
 * Runs an Alipay app checkout through the Alipay SDK's PayTask. onCreate asks for phone-state and
 * storage permissions, then getIntentData checks that the order's payextraparams parse as JSON
 * before calling initData. initData posts the order to the pay route, and on ret 0 the returned
 * payCode goes to payV2 on a new thread. The raw result comes back to mHandler on the main thread,
 * where PayResult reads it. Status "9000" starts PayResultHandler polling with the order's company
 * id and order number; any other status shows the memo through sendFail. Cancel confirmation and
 * teardown follow the same pattern as the web checkout.
 */
package com.brareria.pay.online;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝线上支付App
 */
public class AlipayAppActivity extends PayBaseActivity {

    /**
     * The message code the pay thread sets and mHandler matches to find the SDK result.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Gson gson;
    private String appid;
    private ComPayOrder payOrder;
    private PayResultHandler resultHandler;
    private PayResultHandler.Callback mCallback;

    /**
     * 退出确认弹框
     */
    AlertDialog exitDialog;
    /**
     * Message of the latest sendFail call, read by the reused dialog's OK button so it shows the
     * newest failure.
     */
    private String exitDialogMessage;

    private PayLoadDialog loadDialog;
    /**
     * 申请权限申请码
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1002;
    /**
     * Set once the permissions are asked for, so a second call waits for that answer.
     */
    private boolean permissionsRequested;

    private PayTask alipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestPermission runs first. The callback and loadDialog must exist before
        // getIntentData, because its catch calls mCallback.getError and initData shows loadDialog.
        // initView still runs even if getIntentData has just called finish.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_wxapp);
        requestPermission();
        mCallback = PayApp.getInstance().getCallback(); // 获取回调监听
        loadDialog = new PayLoadDialog(this);

        getIntentData();
        LogUtils.e("\u652f\u4ed8\u5b9dapp\u652f\u4ed8 appid = " + appid);
        initView();
    }

    /**
     * 请求授权
     */
    private void requestPermission() {
        // Both permissions are requested together when either one is missing. The answer arrives
        // in onRequestPermissionsResult. When both are already granted, or a request is still
        // pending, nothing happens.
        if (!permissionsRequested && (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            permissionsRequested = true;
            // 权限没有授权（PERMISSION_GRANTED），请求权限
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grant array, as when the request is interrupted, or any single denial ends in
        // the rejection dialog. When every permission is granted nothing happens, since the
        // payment started by initData does not wait on this answer.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // 结果为空时视为被拒绝
                if (grantResults.length == 0) {
                    sendFail(getString(R.string.permission_rejected), true);
                    return;
                }
                for (int resultCode : grantResults) {
                    //只要有一个权限禁止
                    if (resultCode == PackageManager.PERMISSION_DENIED) {
                        sendFail(getString(R.string.permission_rejected), true);
                        return;
                    }
                }
                break;
        }
    }

    private void getIntentData() {
        try {
            // A null payOrder or payextraparams that fastjson cannot parse throws here, which
            // reports an error and finishes; initData is reached only when parsing succeeds.
            payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
            // 校验附加参数能否解析
            JSONObject.parseObject(payOrder.getPayextraparams());
            initData();
        } catch (Exception e) {
            mCallback.getError("\u53c2\u6570\u9519\u8bef");
            finish();
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        initToolbar(toolbar, R.string.alipay_app);

        // 动态申请权限
        requestPermission();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; only the up arrow triggers the cancel confirmation.
        if (item.getItemId() == android.R.id.home)
            finishActivity();
        return true;
    }

    @Override
    protected void onDestroy() {
        // 停止轮询
        if (resultHandler != null) {
            resultHandler.stopQuery();
            resultHandler.release();
        } else {
            PayApp.getInstance().cancelRequest("brareria.pay.compay.router.back.pay");
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        PayApp.getInstance().setCallback(null); // 释放callback
        super.onDestroy();
    }

    private void initData() {
        loadDialog.showData(getString(R.string.alipay_app));
        loadDialog.show();
        Map<String, Object> params = new HashMap<>();
        // An empty companyid is filled from PayApp's app id before serialization, so the request
        // and the later polling in mHandler both use the same value.
        if (payOrder != null) {
            if (gson == null)
                gson = new Gson();
            if (TextUtils.isEmpty(payOrder.getCompanyid()))
                payOrder.setCompanyid(PayApp.getInstance().getAppId());
            String strPayOrder = gson.toJson(payOrder);
            LogUtils.e("\u652f\u4ed8\u5b9dapp\u652f\u4ed8 \u53c2\u6570 strPayOrder = " + strPayOrder);
            params = gson.fromJson(strPayOrder,
                    new TypeToken<HashMap<String, Object>>() {
                    }.getType());
        }
        VolleyRequestNew.postJson(true, "brareria.pay.compay.router.back.pay", params,
                new JSONResponseHandler() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        LogUtils.e("\u652f\u4ed8\u5b9dapp\u652f\u4ed8 onSuccess = " + response.toString());
                        try {
                            // On success loadDialog stays open while the SDK runs; it closes only
                            // on the failure paths below or in onDestroy. A missing ret, data or
                            // payCode key throws, which leads to a generic error message, shown
                            // only when a callback exists.
                            int ret = response.getInt("ret");
                            if (ret == 0) {
                                final org.json.JSONObject aliqrcode = response.getJSONObject("data");
                                final String orderInfo = aliqrcode.getString("payCode");
                                LogUtils.e("\u652f\u4ed8\u5b9dapp\u652f\u4ed8 orderInfo = " + orderInfo);
                                // payV2 blocks until the Alipay flow returns, so it runs on a new
                                // thread. The result map is posted to mHandler because UI and
                                // dialog work must happen on the main thread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(AlipayAppActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        LogUtils.e("result" + result.toString());
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 在子线程中调起支付
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {// 错误的
                                loadDialog.cancel();
                                String message = response.getString("message");
                                sendFail(message, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadDialog.cancel();
                            if (mCallback != null) {
                                sendFail("\u7cfb\u7edf\u9519\u8bef", true);
                            }
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        LogUtils.e("\u652f\u4ed8\u5b9dapp\u652f\u4ed8 onFail = " + error.getMessage());
                        loadDialog.cancel();
                        sendFail(error.getMessage(), true);
                    }
                });
    }

    /**
     * Same contract as in the web checkout. alert false reports and finishes at once. alert true
     * shows the single non-cancellable exitDialog, whose OK button reports exitDialogMessage and
     * finishes. If showing the dialog throws, a toast appears and the activity finishes.
     */
    private void sendFail(String msg, boolean alert) {
        try {
            if (!alert) {
                mCallback.getError(msg);
                finish();
            } else {
                if (exitDialog == null) {
                    exitDialog = new AlertDialog.Builder(this, R.style.CustomDialog)
                            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mCallback.getError(exitDialogMessage);
                                    finish();
                                }
                            }).create();
                } else {
                    loadDialog.cancel();
                }
                exitDialog.setCancelable(false);
                exitDialog.setCanceledOnTouchOutside(false);
                exitDialogMessage = msg;
                exitDialog.setMessage(msg);
                exitDialog.show();
            }
        } catch (Exception e) {
            ToastUtil.shortToast(msg);
            finish();
        }
    }

    /**
     * A new confirmation is built per call. OK reports the serialized order through getResult and
     * finishes, while the negative button just closes the dialog.
     */
    private void finishActivity() {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.CustomDialog)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mCallback.getResult(new Gson().toJson(payOrder));
                        finish();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("\u662f\u5426\u8981\u53d6\u6d88\u652f\u4ed8\uff1f");
        alertDialog.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    LogUtils.e("resultInfo" + payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 开始结果轮询查询支付状态
                        resultHandler = new PayResultHandler(AlipayAppActivity.this,
                                payOrder.getCompanyid(), payOrder.getOrdernumber(), true, mCallback);
                        resultHandler.startQuery(5L, 180L);
                    } else {
                        // 非“9000”按失败处理
                        // 关闭
                        if (loadDialog != null && loadDialog.isShowing())
                            loadDialog.dismiss();
                        String memo = payResult.getMemo();
                        sendFail(memo, true);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Copies the resultStatus, result and memo entries of the SDK map and ignores other keys. A
     * null map leaves all three fields null.
     */
    public final class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            // Example: status "9000", memo "" and result "r" give
            // resultStatus={9000};memo={};result={r}.
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the cancel confirmation, like the up arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
