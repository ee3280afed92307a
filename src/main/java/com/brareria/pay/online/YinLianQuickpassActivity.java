/*
 * Runs a UnionPay Quick Pass payment. It posts the serialized ComPayOrder to the pay router, takes
 * the transaction number from data.qrcode and launches the UnionPay plugin, offering installation
 * when startPay reports the plugin missing or outdated. The plugin's answer arrives in
 * onActivityResult. A success with result_data triggers getNetData, which queries the payment
 * journal by company id and order number. It passes the journal entry to the callback, or the
 * order itself on any failure. Other outcomes and server errors go through sendFail, and backing
 * out asks for confirmation first.
 */
package com.brareria.pay.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.ResultData;
import com.brareria.pay.R;
import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.ToastUtil;
import com.brareria.pay.common.view.PayLoadDialog;
import com.brareria.wallet.wxapi.WXPayEntryActivity;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 云闪付
 */

public class YinLianQuickpassActivity extends AppCompatActivity {
    private final static String mMode = "00";
    // 插件未安装的状态
    public static final int PLUGIN_NOT_INSTALLED = -1;
    // 插件需要升级的状态
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Read from PayApp in initData. It is used for every result and error report except the cancel
     * confirmation.
     */
    private PayResultHandler.Callback callBack;
    /**
     * Same object as this. The plugin calls inside the anonymous handlers use it.
     */
    private Context context;
    private PayLoadDialog loadDialog;
    private ComPayOrder payOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_consume);
        // Set before initData because the response handler launches the plugin with it.
        context = this;
        initData();
    }

    /**
     * toolbar左边返回按钮的点击处理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        callBack = PayApp.getInstance().getCallback();
        loadDialog = new PayLoadDialog(this);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("返回");
        // Loads only payOrder. A missing extra leaves it null, and an empty parameter map is then
        // posted.
        getIntentData();
        loadDialog.showData("请稍后...");
        loadDialog.show();
        try {
            Map<String, Object> params = new HashMap<>();
            if (payOrder != null) {
                // ResultData.gson is shared static state, created here lazily if still null.
                if (ResultData.gson == null) ResultData.gson = new Gson();
                String strPayOrder = ResultData.gson.toJson(payOrder);
                LogUtils.e("银联云闪付 参数 strPayOrder = " + strPayOrder);
                // As with any Gson Object map, JSON numbers come back as Double in the posted
                // parameters.
                params = ResultData.gson.fromJson(strPayOrder, new TypeToken<HashMap<String, Object>>() {
                }.getType());
            }
            VolleyRequestNew.postJson(true,
                    "brareria.pay.compay.router.back.pay",
                    params,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LogUtils.e("银联云闪付 onSuccess = " + response.toString());
                            loadDialog.cancel();
                            try {
                                int ret = response.getInt("ret");
                                if (ret == 0) {
                                    JSONObject data = response.getJSONObject("data");
                                    // 支付插件参考TN
                                    String tn = data.getString("qrcode");
                                    // If the Quick Pass app is installed, the plugin starts in
                                    // mode 00 and its return value is not checked. Otherwise
                                    // startPay runs with mode 0, and its return code decides
                                    // between the install prompt and an unknown-error dialog.
                                    boolean checkInstalled = UPPayAssistEx.checkInstalled(context);
                                    LogUtils.e("是否安装云闪付app"+checkInstalled);
                                    if (checkInstalled) {
                                        UPPayAssistEx.startPay(context, null, null, tn, "00");
                                    } else {
                                        int ret2 = UPPayAssistEx.startPay(context, null, null, tn, "0");
                                        LogUtils.e(" 没有安装支付控件ret="+ret2);
                                        // Only PLUGIN_NEED_UPGRADE (2) and PLUGIN_NOT_INSTALLED
                                        // (-1) lead to the install offer. Any other code shows
                                        // 未知错误.
                                        if (ret2 == PLUGIN_NEED_UPGRADE || ret2 == PLUGIN_NOT_INSTALLED) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.my_dialog);
                                            builder.setTitle("提示");
                                            builder.setMessage("检测银联支付控件apk，是否安装？");
                                            // The negative button carries the confirm label and
                                            // installs the plugin. The positive button carries the
                                            // cancel label and only closes the prompt.
                                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    UPPayAssistEx.installUPPayPlugin(context);
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            // Neither button reports a result, so the page stays
                                            // open after the prompt closes.
                                            builder.create().show();
                                        } else {
                                            sendFail("未知错误", true);
                                        }
                                    }

                                } else {
                                    sendFail(response.getString("message"), true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A missing data object, missing qrcode or missing ret throws
                                // here. The error dialog appears only when a callback exists.
                                if (callBack != null)
                                    sendFail("系统异常", true);
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            LogUtils.e("银联云闪付 onFail = " + error.getMessage());
                            loadDialog.cancel();
                            // Without a callback, a network failure leaves the page open with the
                            // loading dialog closed.
                            if (callBack != null) {
                                String message = error.getMessage();
                                sendFail(message, true);
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building or posting the request, such as Gson serialization.
            // The loading dialog is dismissed before the error dialog appears.
            loadDialog.dismiss();
            e.printStackTrace();
            LogUtil.e(e.getMessage());
            sendFail(e.getMessage(), true);
        }

    }

    private void getIntentData() {
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("请求码" + requestCode + " 结果码" + resultCode);
        // Only request code 10 is handled. Results with other codes are ignored.
        if (requestCode == 10) {
            LogUtil.e("云闪付支付成功返回为空");
            String str = data.getExtras().getString("pay_result");
            LogUtil.e("云闪付支付成功返回=" + data.toString() + "   " + str);
            // pay_result, compared case-insensitively, picks the branch. success with result_data
            // queries the journal, success without it reports an empty error, fail and cancel
            // report fixed messages, and anything else reports 未知错误.
            if (str.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    LogUtil.e("云闪付支付成功返回=" + data.getExtras().getString("result_data"));
                    // 支付成功后查询订单结果
                    getNetData();
                } else {
                    // Reported directly through the callback with no dialog, because isShowDialog
                    // is false.
                    sendFail("", false);
                }
            } else if (str.equalsIgnoreCase("fail")) {
                sendFail("支付失败！", false);
            } else if (str.equalsIgnoreCase("cancel")) {
                sendFail("用户取消了支付", false);
            } else {
                sendFail("未知错误", false);
            }
        }
    }

    AlertDialog exitDialog;
    private String exitMessage;

    /**
     * 关闭页面或者显示错误信息
     */
    private void sendFail(final String message, boolean isShowDialog) {
        // Same flow as in the WeChat page: the direct path calls the callback and finishes, and
        // the dialog path reuses one dialog built on first use.
        try {
            if (!isShowDialog) {
                callBack.getError(message);
                finish();
            } else {
                if (exitDialog == null) {
                    exitDialog = new AlertDialog.Builder(YinLianQuickpassActivity.this, R.style.CustomDialog)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On the dialog path, the callback is checked before
                                    // reporting.
                                    if (callBack != null) {
                                        callBack.getError(exitMessage);
                                    }
                                    finish();
                                }
                            })
                            .create();
                } else {
                    loadDialog.cancel();
                }
                exitDialog.setCancelable(false);
                exitDialog.setCanceledOnTouchOutside(false);
                // Stored so the once-built OK listener forwards the latest message.
                exitMessage = message;
                exitDialog.setMessage(message);
                exitDialog.show();
            }
        } catch (Exception e) {
            // If showing the dialog throws, the message is only toasted and the page closes.
            ToastUtil.shortToast(message);
            finish();
        }
    }

    /**
     * 返回支付之前弹出提示框
     */
    private void finishActivity() {
        AlertDialog dialog = new AlertDialog.Builder(YinLianQuickpassActivity.this, R.style.CustomDialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reports through the static callback held by WXPayEntryActivity, which
                        // this class never sets. When it is null the page just closes without
                        // reporting.
                        if (WXPayEntryActivity.mCallback != null) {
                            WXPayEntryActivity.mCallback.getResult(new Gson().toJson(payOrder));
                        }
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
        // The back key always goes through the cancel confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getNetData() {
        // A null order skips the query and reports the JSON text null as the result.
        if (payOrder != null) {
            Map<String, Object> params = new HashMap<>();
            // Only the company id and order number identify the journal entry. Both are taken from
            // the order as received.
            params.put("companyid", payOrder.getCompanyid());
            params.put("ordernumber", payOrder.getOrdernumber());
            VolleyRequestNew.postJson(true,
                    "brareria.pay.compay.router.paymentjournal.get",
                    params,
                    new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The page finishes before the response is inspected. On ret 0 the
                            // callback gets the journal data whatever its respcode; on a nonzero
                            // ret it gets the order's own JSON.
                            finish();
                            try {
                                LogUtils.e("payresulthandler 查询到结果 " + response.toString());
                                int ret = response.getInt("ret");
                                if (ret == 0) {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    int respcode = jsonObject.getInt("respcode");
                                    if (respcode == 2) {
                                        callBack.getResult(jsonObject.toString());
                                    } else {
                                        callBack.getResult(jsonObject.toString());
                                    }
                                } else {
                                    callBack.getResult(new Gson().toJson(payOrder));
                                }
                            } catch (JSONException e) {
                                // Covers a missing ret, data or respcode. The order's JSON is
                                // reported as the fallback result.
                                e.printStackTrace();
                                callBack.getResult(new Gson().toJson(payOrder));
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            // A network failure also falls back to reporting the order itself
                            // after closing the page.
                            finish();
                            callBack.getResult(new Gson().toJson(payOrder));
                        }
                    });
        } else {
            finish();
            callBack.getResult(new Gson().toJson(payOrder));
        }
    }

}
