/*
 * Pays an order from a settlement or wallet account after the user enters a payment password and
 * an SMS-style verification code. onCreate reads appid, key and session from the intent, along
 * with the order and the shared callback. If a tokenid extra is present, getAuthcode fetches the
 * order details and then chains getwalletinfo, which picks the paying account. Both buttons stay
 * blocked until those two lookups have filled authcodeBean and rowsBean. Submitting sends the
 * payment and, on success, hands result polling to PayResultHandler. Back and home both ask for
 * confirmation, and onDestroy stops the dialog, polling, timers and the shared callback.
 */
package com.brareria.pay.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.pay.R;
import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.model.AuthcodeBean;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.model.OrderPaySuccessBean;
import com.brareria.pay.common.model.WalletinfoBean;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.pay.common.utils.CommonUtil;
import com.brareria.pay.common.utils.CyptoUtils;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.TimeerUtils;
import com.brareria.pay.common.utils.ToastUtil;
import com.brareria.pay.common.view.PayLoadDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 本类的功能是： 结算户 钱包户支付
 */
public class JieSuanhuWalletnumSDKPayActivity extends PayBaseActivity {
    /**
     * Order passed by the caller under the extra "comPayOrder". Its companyid and ordernumber seed
     * result polling, and the whole object is serialized back to the callback when the user
     * cancels.
     */
    private ComPayOrder payOrder;
    /**
     * appid, key and session come from the launching intent and are passed unchanged to every
     * postJson call in this class.
     */
    private String key;

    private TextView tv_check_number;
    private TextView tv_submit;

    private String session;
    private String appid;
    private Gson gson = new Gson();
    /**
     * Countdown tied to the get-code view. sendAuthCode starts it; it is cancelled when the code
     * request fails and again in onDestroy.
     */
    private TimeerUtils time;
    private OrderPaySuccessBean orderPaySuccessBean;
    /**
     * Order details from getAuthcode. It stays null until that request succeeds, and both button
     * handlers refuse to go on while it is null.
     */
    private AuthcodeBean authcodeBean;
    private EditText et_pwd;
    private EditText etCheckNumber;
    /**
     * Optional extra. The order lookup starts only when it is present.
     */
    private String tokenid;

    private TextView tv_ordernumber;  //订单号
    private TextView tv_inusername; //收款人名称
    private TextView tv_amount; //订单总金额

    private PayLoadDialog loadDialog;
    /**
     * Created only after a successful pay call. onDestroy checks whether it is null to choose
     * between stopping the poll and cancelling the request tagged prepay.
     */
    private PayResultHandler resultHandler;
    private WalletinfoBean walletinfoBean;
    /**
     * First row of the wallet list, and the source of outwalletnum for payment. It stays null if
     * the list is empty or the lookup fails.
     */
    private WalletinfoBean.RowsBean rowsBean;

    /**
     * Taken from PayApp in onCreate. It receives the order JSON on cancel and is handed to
     * PayResultHandler; onDestroy clears the app-wide copy.
     */
    private PayResultHandler.Callback mCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_jiesuanhu_walletnum_pay);
        loadDialog = new PayLoadDialog(this);
        Bundle extras = getIntent().getExtras();
        appid = extras.getString("appid");
        session = extras.getString("session");
        key = extras.getString("key");
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
        mCallback = PayApp.getInstance().getCallback();
        initView();
        // Built after initView so tv_check_number is already bound. The first argument is 60 *
        // 1000 = 60000 and the step is 1000.
        time = new TimeerUtils(60 * 1000, 1000, tv_check_number);
        // Without a tokenid extra no lookup runs, so authcodeBean stays null and both buttons only
        // show a toast.
        if(extras!=null&&extras.containsKey("tokenid")){
            tokenid =extras.getString("tokenid");
            getAuthcode(tokenid); // 获取订单数据
        }

        addListener();

    }

    /**
     * Confirmation that cannot be skipped. The positive button returns payOrder as Gson JSON to
     * the callback and finishes; the negative button only closes the dialog.
     */
    private void finishActivity(){
        AlertDialog build = new AlertDialog.Builder(this, R.style.CustomDialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The order as it was passed in is returned here, not a payment result.
                mCallback.getResult(new Gson().toJson(payOrder));
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        // Back presses and outside taps cannot close the dialog, so the user must choose one of
        // the two buttons.
        build.setCancelable(false);
        build.setCanceledOnTouchOutside(false);
        build.setMessage("是否要取消支付？");
        build.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and back both go through finishActivity and return true to consume the event, so
        // the screen never closes without the confirmation.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void initView() {
        initToolbar((Toolbar) findViewById(R.id.tool_bar), R.string.back);
        tv_check_number = (TextView) findViewById(R.id.tv_check_number_get);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        etCheckNumber = (EditText) findViewById(R.id.et_check_number);
        tv_ordernumber = (TextView) findViewById(R.id.ordernumber);
        tv_inusername = (TextView) findViewById(R.id.inusername);
        tv_amount = (TextView) findViewById(R.id.amount);

    }

    private void addListener() {
        tv_check_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // rowsBean is fetched only after authcodeBean succeeds, so checking authcodeBean
                // first gives the more precise message.
                if (authcodeBean == null) {
                    ToastUtil.shortToast("没有查询到订单信息");
                    return;
                }
                if (rowsBean == null) {
                    ToastUtil.shortToast("没有获取到结算户");
                    return;
                }

                sendAuthCode();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authcodeBean == null) {
                    ToastUtil.shortToast("没有查询到订单信息");
                    return;
                }
                if (rowsBean == null) {
                    ToastUtil.shortToast("没有获取到结算户");
                    return;
                }

                // Checks run in order: order, account, password, code. The first one that fails
                // shows a toast and returns. Input is trimmed, so whitespace-only text counts as
                // empty.
                String paypwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(paypwd)) {
                    ToastUtil.shortToast("请输入密码");
                    return;
                }
                String authCode = etCheckNumber.getText().toString().trim();
                if (TextUtils.isEmpty(authCode)) {
                    ToastUtil.shortToast("请输入验证码");
                    return;
                }
                walletnumPay(authCode, paypwd);

            }
        });

    }


    /**
     * The argument is the tokenid from onCreate. On ret 0 with non-empty data, it parses
     * AuthcodeBean, shows its number, payee and amount through filterNull, and chains the wallet
     * lookup. Any other ret toasts the server message.
     */
    private void getAuthcode(String authcode) {
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("authcode", authcode);

        VolleyRequestNew.postJson(appid, key, session,true,"brareria.bankaccount.bankaccount.pay.authcode.get", paramMap, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.e("根据支付码获取订单数据:" + json.toString());
                int ret = json.optInt("ret");
                String message = json.optString("message");
                if (ret == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        authcodeBean = gson.fromJson(data.toString(), AuthcodeBean.class);
                        if (authcodeBean != null) {
                            tv_ordernumber.setText(CommonUtil.filterNull(authcodeBean.getOrdernumber()));
                            tv_inusername.setText(CommonUtil.filterNull(authcodeBean.getInusername()));
                            tv_amount.setText(CommonUtil.filterNull(authcodeBean.getAmount()));
                            // The wallet lookup reads authcodeBean.getBankid(), so it may only run
                            // once authcodeBean is set, which is why it is chained here.
                            getwalletinfo();

                        } else {
                            ToastUtil.shortToast("没有查询到订单数据");
                        }
                    } else {
                        ToastUtil.shortToast("没有查询到订单数据");
                    }

                } else {
                    ToastUtil.shortToast(message);
                }

            }

            @Override
            public void onFail(VolleyError ex) {

                LogUtil.e("根据支付码获取订单数据失败:" + ex.getMessage());
                ToastUtil.shortToast(ex.getMessage());
            }
        });
    }

    /**
     * Sends the order's bankid with qrcodeflag 2 and parses the reply into WalletinfoBean. If ret
     * is 0 and data is present but the rows are empty, no toast is shown and rowsBean stays null.
     * The buttons then report that no settlement account was found.
     */
    public void getwalletinfo() {
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("bankid", authcodeBean.getBankid());
        paramMap.put("qrcodeflag", 2);

        VolleyRequestNew.postJson(appid, key, session, true, "brareria.bankaccount.bank.wallet.walletinfo.list", paramMap, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.e("查账户总览:" + json.toString());
                int ret = json.optInt("ret");
                String message = json.optString("message");
                if (ret == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        walletinfoBean = gson.fromJson(data.toString(), WalletinfoBean.class);
                        if (walletinfoBean != null && walletinfoBean.getRows() != null && walletinfoBean.getRows().size() > 0) {
                            // Only the first account is used; any further rows are ignored.
                            rowsBean = walletinfoBean.getRows().get(0);
                        }
                    } else {
                        ToastUtil.shortToast(message);
                    }

                } else {
                    ToastUtil.shortToast(message);
                }

            }

            @Override
            public void onFail(VolleyError ex) {
                LogUtil.e("查账户总览失败:" + ex.getMessage());
                ToastUtil.shortToast(ex.getMessage());
            }
        });
    }


    //获取验证码
    private void sendAuthCode() {
        // The countdown starts before the request goes out, so the view updates at once; both
        // failure paths below undo it.
        time.start();
        // No request-specific parameters are sent, only the shared appid, key and session.
        HashMap<String, Object> paramMap = new HashMap<>();

        VolleyRequestNew.postJson(appid, key, session, true, "brareria.bankaccount.bank.wallet.verifycode", paramMap, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.e("转账提现获取手机验证码成功：" + json.toString());
                int ret = json.optInt("ret");
                String message = json.optString("message");
                // The server message is toasted whether ret is zero or not.
                ToastUtil.shortToast(message);
                // A non-zero ret, like a network failure, cancels the countdown and resets the
                // view to "重新获取" and clickable so the user can retry.
                if (ret != 0) {
                    time.cancel();
                    tv_check_number.setText("重新获取");
                    tv_check_number.setClickable(true);
                }
            }

            @Override
            public void onFail(VolleyError ex) {
                LogUtil.e("转账提现获取手机验证码失败：" + ex.getMessage());
                ToastUtil.shortToast(ex.getMessage());
                time.cancel();
                tv_check_number.setText("重新获取");
                tv_check_number.setClickable(true);
            }
        });
    }


    /**
     * Shows the loading dialog unless the activity is finishing or the dialog is already up, then
     * posts the payment. Each failure branch dismisses the dialog.
     */
    private void walletnumPay(String checknumber,String paypwd) {
        if (!isFinishing() && loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.showData("请稍后");
            loadDialog.show();
        }

        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("payorderid", authcodeBean.getPayorderid());
        paramMap.put("outwalletnum",rowsBean.getWalletnum());
        paramMap.put("ordernumber",authcodeBean.getOrdernumber());
        // The password goes out as CyptoUtils.string2MD5 of the trimmed text; the verification
        // code is sent as typed.
        paramMap.put("paypwd",CyptoUtils.string2MD5(paypwd));
        paramMap.put("authcode",checknumber);

        VolleyRequestNew.postJson(appid, key, session,true,"brareria.bankaccount.bankaccount.pay.order.pay", paramMap, new JSONResponseHandler() {

            @Override
            public void onSuccess(JSONObject json) {
                LogUtil.e("结算户支付:" + json.toString());
                int ret = json.optInt("ret");
                String message = json.optString("message");
                if (ret == 0) {
                    // The inputs are cleared only once the server accepts the payment, so a
                    // rejected attempt keeps them for correction.
                    etCheckNumber.setText("");
                    et_pwd.setText("");
                    JSONObject data = json.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        orderPaySuccessBean = gson.fromJson(data.toString(), OrderPaySuccessBean.class);
                        //开启轮询
                        String companyid = payOrder.getCompanyid();
                        String ordernumber = payOrder.getOrdernumber();
                        resultHandler = new PayResultHandler(JieSuanhuWalletnumSDKPayActivity.this,companyid,ordernumber,false,mCallback);
                        resultHandler.startQuery();
                    } else {
                        // A ret of 0 with empty data only closes the dialog, with no toast and no
                        // polling.
                        if (!isFinishing() && loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }

                } else {
                    ToastUtil.shortToast(message);
                    if (!isFinishing() && loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFail(VolleyError ex) {
                if (!isFinishing() && loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                LogUtil.e("结算户支付失败:" + ex.getMessage());
                ToastUtil.shortToast(ex.getMessage());
            }
        });
    }

    /**
     * Assigned only by startTime and cancelled in onDestroy when it is non-null.
     */
    private Timer timer;
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    break;
            }
        }
    };

    /**
     * 开启另一个线程处理刷新ui
     */
    private void startTime() {
        // Timer(true) runs on a daemon thread. The task posts what=1 to handler from time 0
        // onward, and handler, built with the no-arg constructor while the activity is created,
        // handles it on that thread.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 3000); //每3000ms刷新一次
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the window goes away, so no dialog is left attached to a
        // destroyed activity.
        if (loadDialog != null&&loadDialog.isShowing()) {
            LogUtils.e("loadDialog onDestroy");
            loadDialog.dismiss();
        }
        // After a successful submit, polling is stopped and released. Otherwise any pending
        // request tagged with the prepay method name is cancelled instead.
        if (resultHandler != null) {
            resultHandler.stopQuery();
            resultHandler.release();
        } else {
            PayApp.getInstance().cancelRequest("brareria.pay.compay.router.prepay");
        }
        // Clears the app-wide callback so it does not outlive this screen.
        PayApp.getInstance().setCallback(null);

        if (timer != null) {
            timer.cancel();
        }
        // Stops the countdown so it no longer updates tv_check_number after destruction.
        if (time != null) {
            time.cancel();
        }

    }
}
