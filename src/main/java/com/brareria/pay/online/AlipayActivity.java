/*
 * Runs an Alipay web checkout inside a WebView. onCreate reads the ComPayOrder extra, and getData
 * posts it to the "brareria.pay.compay.router.back.pay" route; on ret 0 it loads the returned
 * qrcode URL and saves companyid and ordernumber. As pages load, webViewClient catches Alipay
 * start-app links and passes them to startAlipayApp. That method opens the Alipay app by intent
 * and polls the order through PayResultHandler using the saved ids. Errors go through sendFail's
 * single reused dialog to the shared callback, and back or home asks for confirmation before
 * reporting the order. onDestroy stops polling or cancels the request, then clears the app-wide
 * callback.
 */
package com.brareria.pay.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝线上支付 WEB
 */
public class AlipayActivity extends PayBaseActivity {
    /**
     * Charset that getURLDecoderString uses to decode percent-escaped redirect URLs.
     */
    private static final String ENCODE = "UTF-8";
    /**
     * Each intent from startAlipayApp is pinned to this package, and generateAlipayUriStr also
     * writes it into the rebuilt intent URI.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private WebView webView;
    private PayLoadDialog loadDialog;
    private ComPayOrder payOrder;
    private Gson gson;
    private PayResultHandler resultHandler;
    private PayResultHandler.Callback mCallback;
    /**
     * Set only in getData's success path and read when startAlipayApp creates the
     * PayResultHandler, so they stay null until the server has answered.
     */
    private String companyId, orderNumber;
    private String ordercode;

    /**
     * 退出确认弹框
     */
    AlertDialog exitDialog;
    /**
     * Message from the latest sendFail call. The OK button reads this field rather than a captured
     * value because one exitDialog instance is reused for later failures.
     */
    private String exitMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback is fetched before getData so failure paths have a target, and initView runs
        // first because getData shows loadDialog and loads into webView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_alipay);
        // 获取回调监听
        mCallback = PayApp.getInstance().getCallback();
        getIntentData();
        initView();
        getData();
    }

    private void getIntentData() {
        // If the extra is missing, payOrder stays null and getData posts an empty parameter map.
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        initToolbar(toolbar, R.string.zhifubao_online);
        webView = findViewById(R.id.web_view);
        webViewSettings(webView);
        loadDialog = new PayLoadDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow asks for confirmation through finishActivity instead of closing
        // at once.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void webViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 允许 javascript 自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持 javascript
        webSettings.setJavaScriptEnabled(true);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        // 设置默认编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(true);

        // Every navigation goes through webViewClient, which is where Alipay links are caught
        // before the WebView tries to open them.
        webView.setWebViewClient(webViewClient);

        // Downloads are not saved by the WebView; the URL is handed to whatever app handles
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                LogUtils.e("download path = " + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.e("....onReceivedSslError.....");
            // 证书错误时中止加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e("....onReceivedError.....");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("....shouldOverrideUrlLoading.....url = " + url);
            if (parseScheme(url)) {
                // 拦截到了支付宝链接，自行处理
                loadDialog.dismiss();
                startAlipayApp(url);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
                // 从编码后的链接中生成支付宝跳转 uri
                String alipayUriStr = generateAlipayUriStr(url);
                loadDialog.dismiss();
                if (alipayUriStr != null) {
                    startAlipayApp(alipayUriStr);
                } else {
                    // Rebuilding returns null when the decoded URL still lacks
                    // platformapi/startapp, so the payment ends through the failure dialog.
                    LogUtils.e("\u89e3\u6790\u652f\u4ed8\u5b9d\u6570\u636e\u51fa\u9519\uff0c\u65e0\u6cd5\u751f\u6210\u8df3\u8f6c uri");
                    sendFail("\u89e3\u6790\u652f\u4ed8\u5b9d\u6570\u636e\u51fa\u9519\uff0c\u65e0\u6cd5\u751f\u6210\u8df3\u8f6c uri", true);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    // 解析scheme协议
    private boolean parseScheme(String url) {
        // Plain substring test that matches the phrase anywhere in the URL, whatever the scheme.
        return url.contains("platformapi/startapp");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If polling has started, it is stopped and released. Otherwise the initial pay request
        // may still be in flight, so it is cancelled by its route tag.
        if (resultHandler != null) {
            resultHandler.stopQuery();
            resultHandler.release();
        } else {
            PayApp.getInstance().cancelRequest("brareria.pay.compay.router.back.pay");
        }
        PayApp.getInstance().setCallback(null); // 释放callback
    }

    private void getData() {
        // The loading dialog stays up until the server answers; both callbacks cancel it.
        loadDialog.showData(getString(R.string.zhifubao_online));
        loadDialog.show();
        Map<String, Object> params = new HashMap<>();
        if (payOrder != null) {
            if (gson == null)
                gson = new Gson();
            // The order is turned into a map through a JSON round trip, so the request keys follow
            // Gson's field names for ComPayOrder; numeric fields come back as Double in the
            // Object-valued map.
            String strPayOrder = gson.toJson(payOrder);
            LogUtils.e("\u652f\u4ed8\u5b9d\u7ebf\u4e0a \u53c2\u6570 strPayOrder = " + strPayOrder);
            params = gson.fromJson(strPayOrder,
                    new TypeToken<HashMap<String, Object>>() {
                    }.getType());
        }
        VolleyRequestNew.postJson(true, "brareria.pay.compay.router.back.pay", params,
                new JSONResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtils.e("\u652f\u4ed8\u5b9d\u7ebf\u4e0a onSuccess = " + response.toString());
                        loadDialog.cancel();
                        try {
                            // ret 0 means data.qrcode is loaded as a page and companyid and
                            // ordernumber are kept for polling. Any missing key throws
                            // JSONException, which the catch sends to sendFail with the
                            // exception's message.
                            int ret = response.getInt("ret");
                            if (ret == 0) {
                                JSONObject aliqrcode = response.getJSONObject("data");
                                String qrCode = aliqrcode.getString("qrcode");
                                webView.loadUrl(qrCode);
                                // 保存
                                companyId = aliqrcode.getString("companyid");
                                orderNumber = aliqrcode.getString("ordernumber");
                            } else {// 错误的
                                String message = response.getString("message");
                                sendFail(message, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendFail(e.getMessage(), true);
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        LogUtils.e("\u652f\u4ed8\u5b9d\u7ebf\u4e0a onFail = " + error.getMessage());
                        loadDialog.cancel();
                        sendFail(error.getMessage(), true);
                    }
                });
    }

    /**
     * Parses an intent: URI, clears component and selector, adds CATEGORY_BROWSABLE and pins the
     * package, so only Alipay can receive it. Any earlier handler is stopped first, so repeated
     * redirects leave one poll running. Any exception, such as a bad URI or no matching activity,
     * ends in the failure dialog.
     */
    private void startAlipayApp(String uriStr) {
        try {
            Intent intent = Intent.parseUri(uriStr, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage(ALIPAY_PACKAGE);
            startActivity(intent);
            // 开始结果轮询回调
            if (resultHandler != null) {
                resultHandler.stopQuery();
                resultHandler.release();
            }
            resultHandler = new PayResultHandler(this,
                    companyId, orderNumber, true, mCallback);
            resultHandler.startQuery(5L, 180L);
        } catch (Exception e) {
            LogUtils.e("\u542f\u52a8\u652f\u4ed8\u5b9d\u5931\u8d25\uff0c\u53ef\u80fd\u672a\u5b89\u88c5\u6216\u7248\u672c\u592a\u4f4e");
            e.printStackTrace();
            sendFail("\u542f\u52a8\u652f\u4ed8\u5b9d\u5931\u8d25\uff0c\u53ef\u80fd\u672a\u5b89\u88c5\u6216\u7248\u672c\u592a\u4f4e", true);
        }
    }

    // 重定向时 中转生成支付宝跳转协议的 intent 协议
    private String generateAlipayUriStr(String url) {
        String endecodeUrl = getURLDecoderString(url);
        if (endecodeUrl.contains("platformapi/startapp")) {
            // 只保留 platformapi/startapp 起的部分
            String startApp = endecodeUrl.substring(endecodeUrl.indexOf("platformapi/startapp"), endecodeUrl.length());
            String alipayUriStr = "intent://" + startApp + "#Intent;scheme=alipays;package=" + ALIPAY_PACKAGE + ";end";
            return alipayUriStr;
        }
        return null;
    }

    /**
     * Returns "" for null input and also when the charset is rejected; otherwise "+" becomes a
     * space and %XX escapes are decoded.
     */
    public String getURLDecoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLDecoder.decode(str, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With alert false, the callback gets the error and the activity closes at once. With alert
     * true, the one non-cancellable exitDialog is built on first use or reused, and its OK button
     * is the only way out; it reports exitMsg and finishes. If showing the dialog throws, a toast
     * replaces it and the activity closes without calling the callback.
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
                                    mCallback.getError(exitMsg);
                                    finish();
                                }
                            }).create();
                } else {
                    loadDialog.cancel();
                }
                exitDialog.setCancelable(false);
                exitDialog.setCanceledOnTouchOutside(false);
                exitMsg = msg;
                exitDialog.setMessage(msg);
                exitDialog.show();
            }
        } catch (Exception e) {
            ToastUtil.shortToast(msg);
            finish();
        }
    }

    /**
     * Builds a new non-cancellable confirmation each time. OK reports the order JSON through
     * getResult rather than getError and finishes; the negative button only closes the dialog.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it always goes through the same confirmation as the up arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
