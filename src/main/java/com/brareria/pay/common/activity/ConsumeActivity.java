/*
 * Finds a card reader over Bluetooth, connects to it through NL_Service and runs the card
 * transaction chosen by the intent's type extra, then hands the outcome to the shared
 * PayResultHandler.Callback or to SignNameActivity. onCreate first checks bonded devices for a
 * name containing an entry of deviceName. Only if none matches does setReceiver register a
 * discovery receiver and start a scan, and the isfind flag blocks further matches once one reader
 * is chosen. payNewland does the connection and the transaction on a static thread pool, and its
 * result callbacks move UI work back with runOnUiThread or through showTipDialog, which posts to a
 * main-thread Handler. Error paths show one reused tip dialog, whose OK button reports the last
 * message through callback.getError and closes the activity.
 */
package com.brareria.pay.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brareria.mpos.newland.NL_Service;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.ResultData;
import com.brareria.mpos.newland.web.AfterConsume;
import com.brareria.pay.R;
import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.model.Bill;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.pay.common.utils.CommonUtil;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.PayUtil;
import com.brareria.pay.common.view.PayLoadDialog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 新大陆pos消费页面
 */

public class ConsumeActivity extends PayBaseActivity {

    /**
     * Request code passed to checkPermissions for the location permission and matched again in
     * onRequestPermissionsResult to resume scanning.
     */
    private final int REQUEST_PERMISSION_ACCESS_FINE_LOCATION = 12;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set to this in onCreate only after initData has run; the Handler and the dialog listener
     * check it so no dialog is shown once the activity is finishing.
     */
    private Activity activity;
    /**
     * Result sink taken from PayApp: getResult receives the order JSON on success or user cancel,
     * and getError receives the tip text when a failure tip is confirmed.
     */
    private PayResultHandler.Callback callback;
    /**
     * Order read from the comPayOrder extra; payNewland changes it before serializing it (company
     * id in every branch, respcode in the authorization-code branch).
     */
    private ComPayOrder payOrder;
    /**
     * Picks the transaction branch in payNewland; it is 0 when the extra is absent, and a value no
     * case matches ends in the parameter-error tip.
     */
    private int type;
    /**
     * Non-cancelable progress dialog shown from initData until a transaction ends; reader messages
     * that are not final results replace its text.
     */
    private PayLoadDialog loadDialog;
    /**
     * Created and registered only when no bonded reader matched. onDestroy unregisters it, and
     * onRequestPermissionsResult uses its presence to choose between restarting the scan and
     * registering.
     */
    private BroadcastReceiver receiver;
    /**
     * Set true as soon as one reader is chosen, bonded or discovered; afterwards further discovery
     * results are ignored and the not-found tip is suppressed.
     */
    private boolean isfind;
    /**
     * Substrings tested with contains, so a device named "X-B-ME30-01" matches the first entry and
     * a name that merely equals neither still matches if it contains one.
     */
    private String[] deviceName = new String[]{"B-ME30", "C-ME30"};

    /**
     * Snapshot of bonded devices read once in initData; the loop returns at the first match.
     */
    private Set<BluetoothDevice> mBluetoothDevices;
    /**
     * Static, so every instance of this activity shares the same ten threads; each payNewland call
     * submits one task.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(10);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("onCreate");
        setContentView(R.layout.sdk_activity_consume);
        // Cleared before initData because initData sets it when a bonded reader matches, and
        // setReceiver then skips discovery entirely.
        isfind = false;
        initData();
        activity = this;
        // A missing permission only posts a tip: the message is handled after onCreate returns, so
        // setReceiver below still runs and may start a scan.
        if (!checkPermissions(REQUEST_PERMISSION_ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showTipDialog("无法获取位置权限，请开启");
        }
        setReceiver();
    }

    /**
     * Reads the order, shows the connecting dialog and tries bonded devices first, starting a
     * transaction with the first device whose name contains any deviceName entry.
     */
    private void initData() {
        callback = PayApp.getInstance().getCallback();
        loadDialog = new PayLoadDialog(this);
        initToolbar((Toolbar) findViewById(R.id.tool_bar), R.string.back);
        // BluetoothManager exists from API 18; older releases fall back to the default adapter,
        // which is null on hardware without Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Initializes Bluetooth adapter.
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        getIntentData();
        loadDialog.showData("设备连接中...");
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        if (!(loadDialog == null || isFinishing() || loadDialog.isShowing())) {
            loadDialog.show();
        }
        // With no adapter there are no bonded devices to read; setReceiver later reaches
        // startDiscovery, which shows the missing-module tip.
        if (bluetoothAdapter == null) {
            return;
        }
        mBluetoothDevices = bluetoothAdapter.getBondedDevices();
        // Example: bonded devices "Phone" and "ABC-C-ME30" — the first matches no entry, the
        // second matches entry 1, so consume starts with its address and the return skips the
        // rest. Devices with a null or empty name never match.
        for (BluetoothDevice device : mBluetoothDevices) {
            String name = device.getName();
            LogUtils.e("devicename==" + device.getName());
            for (int i = 0; i < deviceName.length; i++) {
                if (!TextUtils.isEmpty(name)) {
                    if (name.contains(deviceName[i])) {
                        isfind = true;
                        consume(device.getAddress());
                        return;
                    }
                }
            }
        }
    }

    private void getIntentData() {
        payOrder = (ComPayOrder) getIntent().getSerializableExtra("comPayOrder");
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home takes the same cancel confirmation as the back key instead of closing
        // directly.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The only place a transaction starts; both the bonded scan and the discovery receiver pass
     * the matched device's hardware address.
     */
    private void consume(String address) {
        LogUtils.e("address==" + address);
        payNewland(this, payOrder, address);
    }

    private void setReceiver() {
        // Runs only when no bonded reader matched; registers for discovery results and the end of
        // a scan, then starts scanning.
        if (!isfind) {
            //注册BroadcastReceiver
            receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // ACTION_FOUND can arrive many times during one scan; after the first match
                    // the isfind check drops the rest.
                    if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                        if (isfind) {
                            LogUtils.e("已经搜索到蓝牙设备不处理剩下设备");
                            return;
                        }
                        //发现设备
                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        String name = bluetoothDevice.getName();
                        LogUtils.e("devicename==" + bluetoothDevice.getName());
                        for (int i = 0; i < deviceName.length; i++) {
                            if (!TextUtils.isEmpty(name)) {
                                if (name.contains(deviceName[i])) {
                                    isfind = true;
                                    consume(bluetoothDevice.getAddress());
                                }
                            }
                        }

                    } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                        // The scan ended without a match, so the tip's OK button reports the
                        // failure through getError and closes the activity.
                        if (!isfind) {
                            showTipDialog("未发现刷卡设备");
                        }
                    }
                }
            };
            //注册广播接收器
            //监听设备的发现
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            // Registered on the activity context, which is why onDestroy must unregister it.
            registerReceiver(receiver, filter);
            //开始搜索设备
            startDiscovery();
        }
    }

    /**
     * The only message code the Handler acts on; other codes are ignored.
     */
    private static int dialog_code = 0x01;

    /**
     * Callable from any thread because it only posts a message; the Handler builds and shows the
     * dialog on the main thread.
     */
    public void showTipDialog(String obj) {
        Message msg = new Message();
        msg.what = dialog_code;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Built during construction on the main thread, so the no-argument Handler delivers on the
     * main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj becomes an empty message rather than the text "null".
            final String message = msg.obj != null ? msg.obj.toString() : "";
            if (msg.what == dialog_code) {
                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The dialog is built once and reused; later tips only change its text, and
                    // tipMessage keeps the latest text so the OK button reports what the user saw
                    // last.
                    if (exitDialog == null) {
                        exitDialog = new AlertDialog.Builder(ConsumeActivity.this, R.style.CustomDialog)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 取消对话框，退出当前activity
                                        if (exitDialog == null || activity.isFinishing())
                                            return;
                                        dialog.dismiss();
                                        callback.getError(tipMessage);
                                        finish();
                                    }
                                })
                                .create(); // 创建对话框
                    }
                    exitDialog.setCancelable(false);
                    exitDialog.setCanceledOnTouchOutside(false);
                    tipMessage = message;
                    exitDialog.setMessage(message);
                    if (activity != null && !activity.isFinishing()) {
                        exitDialog.show(); // 显示对话框
                    }
                } catch (Exception ex) {
                    // If building or showing the dialog throws, the error is reported and the
                    // activity closed directly, so the caller still receives a result.
                    callback.getError(message);
                    finish();
                }
            }
        }
    };
    /**
     * Reused failure tip; separate from the confirmation dialog finishActivity creates each time.
     */
    AlertDialog exitDialog;
    /**
     * Text handed to callback.getError when the tip is confirmed; overwritten by each new tip.
     */
    private String tipMessage;

    /**
     * 搜索设备
     */

    private void startDiscovery() {
        // Called from setReceiver, after the enable request returns and after the permission is
        // granted; without an adapter it ends in the no-module tip.
        if (bluetoothAdapter == null) {
            showTipDialog("该设备未找到蓝牙模块");
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            // A scan already in progress is left running, so repeated calls do not restart it.
            if (bluetoothAdapter.isDiscovering())
                return;
            if (!isfind) {
                //如果没有找到蓝牙设备且开启了蓝牙
                bluetoothAdapter.startDiscovery();
            }
        } else {
            //如果没有开启蓝牙
            Intent openAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 0 is what onActivityResult checks before resuming the scan.
            startActivityForResult(openAdapter, 0);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("onDestroy");
        super.onDestroy();
        // The loading dialog is dismissed here so it does not stay attached to a destroyed
        // activity.
        if (loadDialog != null && loadDialog.isShowing()) {
            LogUtils.e("loadDialog onDestroy");
            loadDialog.dismiss();
        }
        // Stops any scan this activity started so discovery does not continue after it closes.
        if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();
        // Unregistering a receiver that is not registered throws, so failures are only logged.
        try {
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the enable request resumes the scan; a refused request or
        // any other result closes the activity without calling the callback.
        if (resultCode == RESULT_OK && requestCode == 0) {
            startDiscovery();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When granted, the scan restarts if the receiver already exists, otherwise setReceiver
        // creates and registers it and starts the scan; a denial does nothing further.
        switch (requestCode) {
            case REQUEST_PERMISSION_ACCESS_FINE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请成功
                    if (receiver != null) {
                        startDiscovery();
                    } else {
                        setReceiver();
                    }
                }
                break;
        }
    }

    /**
     * Connects to the reader at address and runs the transaction for type; reader and network work
     * happen on executorService, and UI updates return through runOnUiThread or showTipDialog.
     */
    public void payNewland(final Activity context, final ComPayOrder payOrder, final String address) {
        // Shared Gson on ResultData, created on first use and reused for every later
        // serialization.
        if (ResultData.gson == null)
            ResultData.gson = new Gson();
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                // initDevice returns a status string; anything other than "SUCCESS" takes the
                // connection-failure branch at the end.
                if ("SUCCESS".equals(NL_Service.getInstance(context).initDevice(address))) {
                    payOrder.setCompanyid(PayApp.getInstance().getAppId());
                    // The order is serialized and read back as a map, so params carries the
                    // order's fields under their Gson names, including the company id just set.
                    String strPayOrder = ResultData.gson.toJson(payOrder);
                    LogUtils.e("刷卡 参数 strPayOrder = " + strPayOrder);
                    Map<String, Object> params = ResultData.gson.fromJson(strPayOrder, new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    // Each branch passes a different first argument to consume: 0 for a card sale,
                    // 1 for a revoke, 4 for an authorization-code sale.
                    switch (type) {
                        case PayUtil.ACTION_TYPE_CONSUME:
                            //消费
                            try {
                                String strAmount = "" + payOrder.getAmount();
                                String strpaynumber = payOrder.getOrdernumber();
                                // parseInt on a null or non-numeric payment type throws before the
                                // reader is called, and the catch below turns the exception text
                                // into a tip.
                                NL_Service.getInstance(context).consume(0, params, CommonUtil.formatFenToYuan(strAmount), strpaynumber, "", 60, null, Integer.parseInt(payOrder.getPaymenttypeid()), new AfterConsume() {
                                    @Override
                                    public void consumeSuccess(String result) {
                                        try {

                                            LogUtil.e(result);
                                            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                                            // A result of type 6 finishes the sale and opens the
                                            // signing page; any other type carries a message that
                                            // is shown in the loading dialog while the activity
                                            // keeps waiting.
                                            if (jsonObject.optInt("type", 0) == 6) {
                                                loadDialog.cancel();

                                                String money = CommonUtil.formatFenToYuan(payOrder.getAmount());       //消费金额
                                                Intent intent = new Intent(context, SignNameActivity.class);
                                                intent.putExtra("money", money);
                                                intent.putExtra("type", 0);
                                                intent.putExtra("orderamount", CommonUtil.formatFenToYuan(strAmount));       //交易金额
                                                intent.putExtra("posinfo", jsonObject.getString("message"));       //pos签购信息
                                                intent.putExtra("paymentType", Integer.parseInt(payOrder.getPaymenttypeid()));       //支付方式
                                                intent.putExtra("loginName", payOrder.getLoginname());                 //收款人
                                                // The reader's message is parsed again as JSON to
                                                // extract ordernumber; a missing or empty value is
                                                // passed on as null.
                                                JSONObject json = JSONObject.parseObject(jsonObject.getString("message"));
                                                String ordernumber = null;
                                                if (json.containsKey("ordernumber")) {
                                                    ordernumber = !TextUtils.isEmpty(json.getString("ordernumber")) ? json.getString("ordernumber") : null;
                                                }
                                                intent.putExtra("ordernum", ordernumber);
                                                startActivity(intent);
                                                // Control moves to SignNameActivity; this path calls
                                                // neither getResult nor getError.
                                                finish();
                                            } else {

                                                final String message = jsonObject.getString("message");
                                                context.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        loadDialog.showData(message);
                                                    }
                                                });
                                            }
                                        } catch (final Exception ex) {
                                            // A result that is not valid JSON, or a message that
                                            // cannot be parsed, ends in the tip dialog with the
                                            // parse error text.
                                            loadDialog.cancel();
                                            ex.printStackTrace();
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showTipDialog(ex.getMessage());
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void consumeFail(final String strdata) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTipDialog(strdata);
                                                loadDialog.cancel();
                                            }
                                        });
                                    }
                                });
                            } catch (final Exception e) {
                                String strdata = e.getMessage();
                                e.printStackTrace();
                                loadDialog.cancel();
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTipDialog(strdata);
                                    }
                                });
                            }
                            break;
                        case PayUtil.ACTION_TYPE_REVOKE:
                            //撤销
                            LogUtil.e("流水号=" + payOrder.getPayorderid());
                            // The original sale is looked up on the server by the order's
                            // payorderid as reference number before the reader is asked to revoke
                            // it.
                            Map<String, Object> bodyParam = new HashMap<>();
                            bodyParam.put("referencenumber", payOrder.getPayorderid());
                            bodyParam.put("staffid", "000000");
                            VolleyRequestNew.postJson(true, "brareria.pay.com.pospay.findConsumeRecord", bodyParam, new JSONResponseHandler() {
                                @Override
                                public void onSuccess(org.json.JSONObject response) {
                                    LogUtils.e("获取pos订单记录=" + response.toString());
                                    // When ret is not 0 the loading dialog is closed and a tip
                                    // is shown.
                                    if (response.optInt("ret") == 0) {
                                        // Only the first record is used; an empty array gives the
                                        // original-not-found tip, and a missing array throws
                                        // inside the try and shows the exception text.
                                        final JSONArray array = response.optJSONArray("data");
                                        try {
                                            if (array.length() > 0) {
                                                Bill mbill = ResultData.gson.fromJson(array.get(0).toString(), Bill.class);
                                                // The bill's money goes through formatYuanToFen and
                                                // then formatFenToYuan before reaching the reader;
                                                // the whole bill as JSON takes the place of params,
                                                // and the payment type is 0.
                                                NL_Service.getInstance(context).consume(1, null, CommonUtil.formatFenToYuan(CommonUtil.formatYuanToFen(mbill.getMoney())), "", "", 60, ResultData.gson.toJson(mbill), 0, new AfterConsume() {
                                                    @Override
                                                    public void consumeSuccess(String result) {
                                                        JSONObject jsonObject = JSONObject.parseObject(result);
                                                        // fastjson's getIntValue gives 0 for a missing type,
                                                        // so such a result takes the message branch.
                                                        if (jsonObject.getIntValue("type") == 6) {
                                                            context.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    loadDialog.cancel();
                                                                }
                                                            });
                                                            Intent intent = new Intent(context, SignNameActivity.class);
                                                            intent.putExtra("money", mbill.getMoney());
                                                            intent.putExtra("orderamount", CommonUtil.formatFenToYuan(CommonUtil.formatYuanToFen(mbill.getMoney())));       //消费金额
                                                            intent.putExtra("posinfo", jsonObject.getString("message"));       //pos签购信息
                                                            intent.putExtra("ordernum", mbill.getRelationnumber());       //订单号
                                                            intent.putExtra("transactionId", ""+mbill.getTransactionrecordid());     //交易记录id
                                                            // The type extra is 1 here and 0 in the sale path,
                                                            // alongside the bill's relation number and
                                                            // transaction record id.
                                                            intent.putExtra("type", 1);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            final String message = jsonObject.getString("message");
                                                            context.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    loadDialog.showData(message);
                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void consumeFail(final String strdata) {
                                                        context.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                loadDialog.cancel();
                                                                showTipDialog(strdata);
                                                            }
                                                        });

                                                    }
                                                });
                                            } else {
                                                context.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadDialog.cancel();
                                                        showTipDialog("原交易不存在");
                                                    }
                                                });

                                            }
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadDialog.cancel();
                                                    showTipDialog(e.getMessage());
                                                }
                                            });
                                        }
                                    } else {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadDialog.cancel();
                                                showTipDialog("获取原交易记录失败");
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(final VolleyError error) {

                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadDialog.cancel();
                                            showTipDialog(error.getMessage());
                                        }
                                    });
                                }
                            });
                            break;
                        case PayUtil.ACTION_TYPE_CONSUMESCANCODE:
                            //token授权码消费
                            try {
                                String strAmount = "" + payOrder.getAmount();
                                String strpaynumber = payOrder.getOrdernumber();
                                // authcode is read from the JSON in payextraparams; if that value
                                // cannot be read, the catch below shows the exception text.
                                String authcode = JSONObject.parseObject(payOrder.getPayextraparams()).getString("authcode");
                                // authcode goes in the argument that carries the bill JSON in the
                                // revoke path, with params and the amount as in the card sale.
                                NL_Service.getInstance(context).consume(4, params, CommonUtil.formatFenToYuan(strAmount), strpaynumber, "", 60, authcode, Integer.parseInt(payOrder.getPaymenttypeid()), new AfterConsume() {
                                    @Override
                                    public void consumeSuccess(String result) {
                                        try {

                                            LogUtil.e(result);
                                            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                                            if (jsonObject.optInt("type", 0) == 6) {
                                                // Authorization-code payments end at type 6 without
                                                // opening the signature page: the paid order goes
                                                // to the callback, as the signature page sends a sale.
                                                payOrder.setRespcode("2");
                                                // The callback receives the order after respcode is
                                                // set, so the caller sees the updated order rather
                                                // than the one passed in.
                                                callback.getResult(new Gson().toJson(payOrder));
                                                finish();
                                            } else {

                                                final String message = jsonObject.getString("message");
                                                context.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        loadDialog.showData(message);
                                                    }
                                                });
                                            }
                                        } catch (final Exception ex) {
                                            loadDialog.cancel();
                                            ex.printStackTrace();
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showTipDialog(ex.getMessage());
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void consumeFail(final String strdata) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTipDialog(strdata);
                                                loadDialog.cancel();
                                            }
                                        });
                                    }
                                });
                            } catch (final Exception e) {
                                String strdata = e.getMessage();
                                e.printStackTrace();
                                loadDialog.cancel();
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTipDialog(strdata);
                                    }
                                });
                            }
                            break;
                        default:
                            // The reader is already connected here, but no transaction runs;
                            // confirming the tip reports the parameter error through getError.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTipDialog("参数错误");
                                }
                            });
                            break;
                    }
                    //connection succeed
                } else {
                    //connection failed
                    loadDialog.cancel();
                    // Unpairing and the tip run on the main thread; getRemoteDevice builds the
                    // device object from the stored address.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On connection failure only the matched reader is unbonded, so the
                            // next attempt has to pair again.
                            unpairDevice(Collections.singleton(bluetoothAdapter.getRemoteDevice(address)));
                            showTipDialog("设备连接失败");
                        }
                    });


                }
            }
        });
    }

    /**
     * Asks for confirmation; OK reports the order through getResult rather than getError and
     * closes the activity, while Cancel only dismisses the dialog and leaves the activity as it
     * was.
     */
    private void finishActivity() {
        AlertDialog exitDialog = new AlertDialog.Builder(this, R.style.CustomDialog)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消对话框，退出当前activity
                        dialog.dismiss();
                        callback.getResult(new Gson().toJson(payOrder));
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(); // 创建对话框
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setMessage("是否要取消支付？");
        exitDialog.show(); // 显示对话框
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so leaving always passes through the confirmation and reaches the
        // callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * removeBond is not in the public BluetoothDevice API, so it is found and called by
     * reflection; one try wraps the loop, so the first failure skips any remaining devices and is
     * only logged.
     */
    private void unpairDevice(Set<BluetoothDevice> mBluetoothDevices) {
        try {
            for (BluetoothDevice device : mBluetoothDevices) {
                Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(device, (Object[]) null);
                LogUtils.e("清除设备devicename==" + device.getName());
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());

        }
    }

}
