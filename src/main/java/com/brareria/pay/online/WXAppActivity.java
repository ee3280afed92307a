/*
 * Runs a WeChat app payment. It reads a serialized ComPayOrder from the intent, takes the WeChat
 * appid from the order's JSON extra params, registers that appid with the WeChat SDK, and posts
 * the order as a flattened map to the pay router endpoint. On success the returned signing fields
 * build a PayReq that is sent to WeChat. The appid, company id, order number and callback are then
 * parked in static fields of WXPayEntryActivity, so that activity can report the outcome after
 * this one finishes. Errors go through sendFail, which shows one reusable dialog before passing
 * the message to the callback. Backing out asks for confirmation and then reports the unchanged
 * order as the result.
 */
package com.brareria.pay.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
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
import com.brareria.pay.common.view.ProgressWebView;
import com.brareria.wallet.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity：微信支付页面
 */
public class WXAppActivity extends PayBaseActivity {

    private ProgressWebView webView;
    /**
     * Read from PayApp in onCreate. This reference is what the dialogs use, and it is the one
     * copied into WXPayEntryActivity.
     */
    private PayResultHandler.Callback mCallback;
    private PayResultHandler resultHandler;
    private ComPayOrder payOrder;
    private Gson gson;
    /**
     * Read from payextraparams. It must be non-empty for the order request to start.
     */
    private String appid;
    private IWXAPI msgApi;

    private PayLoadDialog loadDialog;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_wxapp);
        // Fetched before getIntentData because that method reports parse errors through mCallback.
        mCallback = PayApp.getInstance().getCallback();
        loadDialog = new PayLoadDialog(this);
        // Parses the order and, when the appid is present, starts the server request. On a bad
        // order it reports to mCallback and finishes.
        getIntentData();
        LogUtils.e("微信app支付 appid = " + appid);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(this, appid, false);
        // 将该app注册到微信
        msgApi.registerApp(appid);
        initView();
    }

    private void getIntentData() {
        try {
            payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
            // payextraparams is a JSON string. A null order or malformed extras throw into the
            // catch below, which reports a generic parameter error.
            JSONObject strParams = JSONObject.parseObject(payOrder.getPayextraparams());
            appid = strParams.getString("appid");//微信支付特有参数
            if (!TextUtils.isEmpty(appid)) {
                initData();
            } else {
                mCallback.getError("appid不能为空");
                finish();
            }
        } catch (Exception e) {
            mCallback.getError("参数错误");
            finish();
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        initToolbar(toolbar, R.string.wx_app);
    }

    /**
     * Built once by sendFail and then reused. exitDialogMessage holds the text its OK button
     * forwards, because the listener is created only on first use.
     */
    AlertDialog exitDialog;
    private String exitDialogMessage;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item, or any item while the web view can go back, opens the cancel
        // confirmation. The event is always reported as consumed.
        if (item.getItemId() == android.R.id.home || webView.canGoBack()) {
            finishActivity();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // When a result poller exists it is stopped and released. Otherwise any pay request keyed
        // by the router method name is cancelled.
        if (resultHandler != null) {
            resultHandler.stopQuery();
            resultHandler.release();
        } else {
            PayApp.getInstance().cancelRequest("brareria.pay.compay.router.back.pay");
        }
        // Clears only PayApp's shared callback. The copy already stored in
        // WXPayEntryActivity.mCallback stays set.
        PayApp.getInstance().setCallback(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initData() {
        loadDialog.showData(getString(R.string.wx_app));
        loadDialog.show();
        // The order is round-tripped through Gson to get a field-name-to-value map as the JSON
        // body. With a null order an empty map is posted.
        Map<String, Object> params = new HashMap<>();
        if (payOrder != null) {
            if (gson == null) gson = new Gson();
            // An order without a company id gets the host app id before serialization. The server
            // and the companyid fallback below both see this filled value.
            if (TextUtils.isEmpty(payOrder.getCompanyid())) {
                payOrder.setCompanyid(PayApp.getInstance().getAppId());
            }
            String strPayOrder = gson.toJson(payOrder);
            LogUtils.e("微信app支付 参数 strPayOrder = " + strPayOrder);
            // Gson turns JSON numbers into Double in an Object map, so an integer field of 100 is
            // sent as 100.0.
            params = gson.fromJson(strPayOrder, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        }
        VolleyRequestNew.postJson(true,
                "brareria.pay.compay.router.back.pay",
                params,
                new JSONResponseHandler() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        LogUtils.e("微信app支付 onSuccess = " + response.toString());
                        loadDialog.cancel();
                        try {
                            // ret 0 means success. Any other value shows the server's message and,
                            // after OK, reports it as an error.
                            int ret = response.getInt("ret");
                            if (ret == 0) {
                                org.json.JSONObject jsonObject = response.getJSONObject("data");
                                // Each signing field is copied by its lowercase key. optString
                                // yields an empty string for a missing key instead of throwing.
                                PayReq req = new PayReq();
                                req.appId = jsonObject.optString("appid");
                                req.partnerId = jsonObject.optString("partnerid");
                                req.prepayId = jsonObject.optString("prepayid");
                                req.packageValue = jsonObject.optString("package");
                                req.nonceStr = jsonObject.optString("noncestr");
                                req.timeStamp = jsonObject.optString("timestamp");
                                req.sign = jsonObject.optString("sign");
                                // The hand-off below runs whatever sendReq returns.
                                msgApi.sendReq(req);
                                // Absent from the answer, these are the order's own, as the
                                // request sent them.
                                String companyid = jsonObject.optString("companyid", payOrder.getCompanyid());
                                String ordernumber = jsonObject.optString("ordernumber", payOrder.getOrdernumber());
                                // 将订单信息交给WXPayEntryActivity处理支付回调
                                WXPayEntryActivity.appid = appid;
                                WXPayEntryActivity.companyid = companyid;
                                WXPayEntryActivity.ordernumber = ordernumber;
                                WXPayEntryActivity.mCallback = mCallback;
                                // Finishing triggers onDestroy, which cancels by tag and clears
                                // PayApp's callback. The static copy lets WXPayEntryActivity still
                                // report.
                                finish();
                            } else {
                                String message = response.getString("message");
                                sendFail(message, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A missing data object or ret field throws here. The error dialog is
                            // shown only while a callback exists to receive it.
                            if (mCallback != null)
                                sendFail("系统错误", true);
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        LogUtils.e("微信app支付 onFail = " + error.getMessage());
                        loadDialog.cancel();
                        // The Volley error's message is shown verbatim as the dialog text.
                        String message = error.getMessage();
                        sendFail(message, true);
                    }
                });
    }

    /**
     * 关闭页面或者显示错误信息
     */
    private void sendFail(final String message, boolean isShowDialog) {
        // With isShowDialog false the error goes straight to the callback. Otherwise a
        // non-cancelable dialog is shown, and its OK button reports the latest message.
        try {
            if (!isShowDialog) {
                mCallback.getError(message);
                finish();
            } else {
                // The first call builds the dialog. Later calls reuse it and also cancel the
                // loading dialog.
                if (exitDialog == null) {
                    exitDialog = new AlertDialog.Builder(WXAppActivity.this, R.style.CustomDialog)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mCallback.getError(exitDialogMessage);
                                    finish();
                                }
                            })
                            .create();
                } else {
                    loadDialog.cancel();
                }
                exitDialog.setCancelable(false);
                exitDialog.setCanceledOnTouchOutside(false);
                // Stored so that the OK listener, built once, reports the current message rather
                // than the first one.
                exitDialogMessage = message;
                exitDialog.setMessage(message);
                exitDialog.show();
            }
        } catch (Exception e) {
            // If showing the dialog throws, the message is toasted and the page closes without
            // reaching the callback.
            ToastUtil.shortToast(message);
            finish();
        }
    }

    /**
     * 返回支付之前弹出提示框
     */
    private void finishActivity() {
        AlertDialog dialog = new AlertDialog.Builder(WXAppActivity.this, R.style.CustomDialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the cancel reports the order itself through getResult, not
                        // getError. A null payOrder serializes to the JSON text null.
                        mCallback.getResult(new Gson().toJson(payOrder));
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("是否要取消支付？");
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the confirmation instead of closing the page directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
