/*
 * Runs an online payment inside a WebView. onCreate reads a serialized ComPayOrder from the
 * intent, fills in a missing company id from PayApp, and posts the order as a JSON map to the
 * prepay route. A successful reply gives the page URL to load, plus the company id and order
 * number that a PayResultHandler then polls with, reporting through the callback taken from
 * PayApp. Server or parse failures go through sendFail's blocking dialog, while the back key and
 * toolbar ask for confirmation before handing the order back to the callback. onDestroy stops
 * polling, or cancels the pending prepay request if polling never began, and clears PayApp's
 * callback.
 */
package com.brareria.pay.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 银联线上 WebView Activity
 */
public class YinlianOLActivity extends PayBaseActivity {

    private ProgressWebView webView;
    private PayLoadDialog loadDialog;
    /**
     * Created on the main thread when the activity is constructed; JavascriptInterface methods are
     * called on a WebView background thread, so clickOnAndroid posts its work through this handler
     * to run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private Gson gson;

    private ComPayOrder payOrder;
    private PayResultHandler resultHandler;
    /**
     * Captured once in onCreate; onDestroy clears PayApp's copy, but this field keeps its own
     * reference for dialogs still open.
     */
    private PayResultHandler.Callback mCallback;
    AlertDialog exitDialog;
    private String exitMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_yinlian_ol);

        mCallback = PayApp.getInstance().getCallback();
        loadDialog = new PayLoadDialog(this);

        getIntentData();
        initView();
        initData();
    }

    private void getIntentData(){
        // Null when the extra is absent; initData then posts an empty body and onPageFinished
        // reads the company id from this object.
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        initToolbar(toolbar,R.string.yinlian_online);
        webView = findViewById(R.id.web_view);
        webViewSettings(webView);
        webView.setWebViewClient(webViewClient);
        // Only methods marked @JavascriptInterface are reachable from the page, as window.brareria.
        webView.addJavascriptInterface(jsBridge, "brareria");
    }

    private void webViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
        settings.setJavaScriptEnabled(true);  //启用JS脚本
        settings.setBuiltInZoomControls(true);  // 缩放按钮
        settings.setSupportZoom(false);// 不支持手势缩放
        //页面适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(false);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home always opens the cancel confirmation, and any other item does too once the WebView
        // has history; true is returned in every case, so the event is always consumed.
        if (item.getItemId() == android.R.id.home || webView.canGoBack()) {
            finishActivity();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // resultHandler is set only after a successful prepay reply, so when it is null the
        // request may still be in flight and is cancelled by its route tag.
        if (resultHandler != null){
            resultHandler.stopQuery();
            resultHandler.release();
        } else{
            PayApp.getInstance().cancelRequest("brareria.pay.compay.router.prepay");
        }
        PayApp.getInstance().setCallback(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    //=====================支付业务处理-start=================
    private void initData(){
        loadDialog.showData(getString(R.string.yinlian_online));
        loadDialog.show();
        Map<String, Object> body = new HashMap<>();
        if (payOrder != null){
            if (gson == null){
                gson = new Gson();
            }
            // A null or empty company id is replaced with the app id before serialization, so it
            // goes into the request body and is later passed to the page in onPageFinished.
            if (TextUtils.isEmpty(payOrder.getCompanyid())){
                payOrder.setCompanyid(PayApp.getInstance().getAppId());
            }
            String strPayOrder = gson.toJson(payOrder);
            LogUtils.e("银联线上 参数 strPayOrder = "+strPayOrder);
            // The Gson round trip turns the order's fields into a map for postJson; numeric fields
            // come back as Double, since Gson reads numbers into Object as Double.
            body = gson.fromJson(strPayOrder, new TypeToken<HashMap<String, Object>>(){}.getType());
        }
        VolleyRequestNew.postJson(true, "brareria.pay.compay.router.prepay", body, new JSONResponseHandler() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                LogUtils.e("银联线上 onSuccess = " + response.toString());
                loadDialog.cancel();
                try {
                    // A ret of 0 means success. A missing ret, data or string key makes the
                    // org.json getters throw JSONException, which lands in the catch below.
                    if (response.getInt("ret") == 0) {
                        org.json.JSONObject dataJson = response.getJSONObject("data");
                        String compayurl = dataJson.getString("compayurl");
                        // Polling starts as soon as the URL is handed to the WebView, not after
                        // the page has finished loading.
                        webView.loadUrl(compayurl);
                        String companyid = dataJson.getString("companyid");
                        String ordernumber = dataJson.getString("ordernumber");
                        resultHandler = new PayResultHandler(YinlianOLActivity.this, companyid, ordernumber, false, mCallback);
                        resultHandler.startQuery();
                    } else {
                        sendFail(response.getString("message"), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // In the catch branch the failure dialog opens only when a callback exists;
                    // otherwise only the loading dialog closes and the activity stays open.
                    if (mCallback!=null){
                        sendFail("系统错误", true);
                    }
                }
            }
            @Override
            public void onFail(VolleyError error) {
                LogUtils.e("银联线上 onFail = "+error.getMessage());
                loadDialog.cancel();
                sendFail(error.getMessage(), true);
            }
        });
    }
    //==============================end==================

    private void sendFail(final String message, boolean isSHowDialog) {
        try{
            // false reports the error and finishes at once; every call in this class passes true,
            // so the dialog path is the one taken.
            if (!isSHowDialog){
                mCallback.getError(message);
                finish();
            } else{
                // The dialog is built once; its OK listener reports the message last set below.
                if (exitDialog == null) {
                    exitDialog = new AlertDialog.Builder(this,R.style.CustomDialog)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (mCallback != null) {
                                        mCallback.getError(exitMessage);
                                    }
                                    finish();
                                }
                            })
                            .create();
                } else {
                    // Every caller has already cancelled the loading dialog in its network
                    // callback, so this second cancel only runs when the dialog is reused.
                    loadDialog.cancel();
                }
                exitDialog.setCancelable(false);
                exitDialog.setCanceledOnTouchOutside(false);
                // Set before show, so a later failure replaces both the visible text and the
                // message the OK button reports.
                exitMessage = message;
                exitDialog.setMessage(message);
                exitDialog.show();
            }
        } catch (Exception e){
            // If building or showing the dialog throws, the message is shown as a toast and the
            // activity closes without calling the callback.
            ToastUtil.shortToast(message);
            finish();
        }
    }

    private void finishActivity(){
        // A fresh dialog is built on each request. Confirming reports the order through getResult
        // rather than getError; cancelling only closes the dialog, and because it is not
        // cancelable only the buttons close it.
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.CustomDialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mCallback != null) {
                            // Gson serializes a null payOrder as the string "null", so the
                            // callback still receives a value.
                            mCallback.getResult(new Gson().toJson(payOrder));
                        }
                        finish();
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int paramInt) {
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
        // Back is consumed here and never walks the WebView history; it always opens the cancel
        // confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //========================加载url配置-start================
    WebViewClient webViewClient = new WebViewClient() {
        //访问 https 证书出错时，不继续加载页面
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.e("....onReceivedSslError.....");
            // Cancelling stops the load on a certificate error; no failure is reported to the
            // callback, so the page stays blank while polling continues.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e("....onReceivedError.....");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("....shouldOverrideUrlLoading.....");
            // Every navigation is loaded in this same WebView; returning true tells the WebView
            // the app has handled the URL itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page finish, redirects included. It calls the page's loginInfo with
            // an object whose three fields are empty strings, then companyid with the id
            // JSON-encoded, so an id of abc becomes javascript:companyid("abc") and arrives as a
            // quoted JS string.
            JSONObject userinfo = new JSONObject();
            userinfo.put("operatorname", "");
            userinfo.put("departmentcode", "");
            userinfo.put("departmentname", "");
            String strUserInfo = userinfo.toJSONString();
            view.loadUrl("javascript:loginInfo(" + strUserInfo + ")");
            view.loadUrl("javascript:companyid(" +JSONObject.toJSONString(payOrder.getCompanyid())+ ")");
        }
    };

    /**
     * The object's public methods marked JavascriptInterface make up the whole page-callable
     * surface; clickOnLogout and onCallBack accept calls with empty bodies.
     */
    Object jsBridge = new Object() {
        @JavascriptInterface
        public void clickOnLogout() {
        }

        @JavascriptInterface
        public void clickOnAndroid(final String jsonStr){
            /**
             * JS 传入三个参数 money, description, paytype
             */
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        // A missing money, description or paytype key makes get return null and
                        // toString throw, which ends in the toast. paytype has to arrive as a
                        // string of digits such as "2": a JSON number is read by Gson as a Double,
                        // and its text "2.0" makes Integer.valueOf throw.
                        Map<String, Object> jsonBean = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {}.getType());
                        String money = jsonBean.get("money").toString();
                        String description = jsonBean.get("description").toString();
                        int payType = Integer.valueOf(jsonBean.get("paytype").toString()).intValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(YinlianOLActivity.this,"系统错误",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onCallBack(String jsonStr){
        }
    };
//======================加载url配置-end================
}
