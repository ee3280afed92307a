/*
 * Lets the user choose a Bluetooth printer, print the label for the consignment id passed in the
 * "num" extra, and log the print on the server. onCreate makes sure Bluetooth is on and reuses the
 * application's printer if one is stored. bt_button_click opens BtConfigActivity for a result; on
 * REQUEST_BT_ADDR the chosen address is opened and woken, stored in BaseApplication.printer, the
 * print button is shown and a disconnect receiver is registered. ButtonExpress_click checks the
 * connection, then GetPrintlabl fetches the data, prints the first record and calls upPrintRecod.
 * The printer field is shared with the application object and the broadcast receiver.
 */
package com.bridanex.ztfbos.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseApplication;
import com.bridanex.ztfbos.print.port.SerialPort;
import com.bridanex.ztfbos.print.printer.JQPrinter;
import com.bridanex.ztfbos.print.printer.Printer_define;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Request codes that tell the two kinds of activity results apart in onActivityResult.
     */
    private static final int REQUEST_BT_ENABLE = 0, REQUEST_BT_ADDR = 1;
    /**
     * This is only set here, so onCreate always calls enable() directly rather than showing the
     * system enable dialog.
     */
    private boolean mBtOpenSilent = true;
    private BluetoothAdapter btAdapter = null;
    /**
     * A fresh instance that onCreate replaces with the application's printer when one is stored,
     * so an open connection carries over between activity instances.
     */
    private JQPrinter printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
    private BaseApplication mApplication = null;

    @BindView(R.id.print_alreadlylist)
    ListView printAlreadlylist;
    @BindView(R.id.print_noreadlylist)
    ListView printNoreadlylist;
    @BindView(R.id.textViewReset)
    TextView textViewReset;
    @BindView(R.id.BTButton)
    Button mButtonBtScan;
    @BindView(R.id.ButtonExpressBill)
    Button mButtonExpressBill;

    private long mLastTime = 0;
    String num;
    boolean rePrint = false;
    /**
     * Fixed at true; its only read is in onCreate.
     */
    List<String> readylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_main);
        setTitle("打印");
        ButterKnife.bind(this);
        // Consignment id used both as the label query key and as the log's ConsignID; null if the
        // extra is absent.
        num = getIntent().getStringExtra("num");
        mApplication = (BaseApplication) getApplication();
        mButtonBtScan.setText("选择打印机");
        mButtonExpressBill.setVisibility(View.INVISIBLE);

        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the activity finishes and returns before touching the application's
        // printer.
        if (btAdapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            mApplication.btAdapter = btAdapter;
            if (!btAdapter.isEnabled()) {
                Toast.makeText(this, "正在开启蓝牙", Toast.LENGTH_SHORT).show();
                if (!mBtOpenSilent) {
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, REQUEST_BT_ENABLE);
                } else {
                    btAdapter.enable();
                    Toast.makeText(this, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
            }
            BaseApplication app = (BaseApplication) getApplication();
            if (app.printer != null) {
                printer = app.printer;
            } else {
                Log.e("JQ", "app.printer null");
            }
            // The wait dialog is dismissed after 2000 ms through textViewReset's handler, whatever
            // the Bluetooth state by then.
            showWaitDialog();
            textViewReset.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideWaitDialog();
                }
            }, 2000);
        }

    }

    //打印所需    退出所有页面
    private void exit() {
        if (printer != null) {
            if (!printer.close()) {
                Toast.makeText(MainActivity.this, "打印机关闭失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "打印机关闭成功", Toast.LENGTH_SHORT).show();
            }
            printer = null;
        }
        if ((btAdapter != null) && (btAdapter.isEnabled())) {
            btAdapter.disable();
            Toast.makeText(this, "关闭蓝牙成功", Toast.LENGTH_LONG).show();
        }
        AppManager.getAppManager().finishActivity();
        System.exit(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 exits, and because exit() calls System.exit the next line is never reached;
        // every other item opens SerialPortPreferences.
        switch (item.getItemId()) {
            case 0:
                exit();
                break;
        }
        buttonSetupSerialPort_click();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_BT_ENABLE results arrive only from the dialog path, which the silent flag never
        // takes.
        if (requestCode == REQUEST_BT_ENABLE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "蓝牙已打开", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
                exit();
            }
        } else if (requestCode == REQUEST_BT_ADDR) {
            if (resultCode == RESULT_OK) {
                // The address and name are read back by these exact extra keys, spelling included;
                // a null address leaves the screen unchanged.
                String btDeviceString = data.getStringExtra("Bluetooth Device Adrress");
                if (btDeviceString != null) {
                    textViewReset.setText("当前选择的打印机");
                    mButtonBtScan.setText("名称:" + data.getStringExtra("Bluetooth Device Name") + "\r\n地址:" + btDeviceString);
                    if (btAdapter.isDiscovering()) {
                        btAdapter.cancelDiscovery();
                    }
                    // The existing connection is closed before the same printer object is reopened
                    // on the new address.
                    if (printer != null) {
                        printer.close();
                    }
                    if (!printer.open(btDeviceString)) {
                        Toast.makeText(this, "打印机打开失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        // The printer is shared and the print button shown only after wakeUp
                        // succeeds; otherwise the button stays hidden, as bt_button_click left it.
                        if (printer.wakeUp()) {
                            mApplication.printer = this.printer;
                            Log.e("JQ", "printer open ok");
                            setButtonVisible(true);
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                            // Registered once; released at destroy.
                            if (!receiverRegistered) {
                                registerReceiver(mReceiver, filter);
                                receiverRegistered = true;
                            }
                        }
                    }
                }
            } else {
                mButtonBtScan.setText("选择打印机");
            }
        }
    }

    private boolean receiverRegistered;

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter is not tied to one device, so any Bluetooth ACL disconnect closes the
            // printer if it is open.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)/*断开连接*/) {
                if (printer != null && printer.isOpen) {
                    printer.close();
                }
                Toast.makeText(context, "蓝牙连接已断开", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void bt_button_click(View v) {
        if (btAdapter != null) {
            // The print button stays hidden until a new selection opens and wakes a printer.
            mButtonBtScan.setText("请等待");
            setButtonVisible(false);
            Intent myIntent = new Intent(MainActivity.this, BtConfigActivity.class);
            startActivityForResult(myIntent, REQUEST_BT_ADDR);
        }
    }

    public void ButtonExpress_click(View v) {

        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        // Waits up to 5000 ms for Bluetooth to be on; failing that, or with the printer closed,
        // the user is sent back to choosing a printer.
        if (!printer.waitBluetoothOn(5000)) {
            mButtonBtScan.setText("选择打印机");
            setButtonVisible(false);
        } else if (!printer.isOpen) {
            mButtonBtScan.setText("选择打印机");
            setButtonVisible(false);
        } else {
            if (!printer.isOpen) {
                finish();
            } else {
                // Without the rePrint flag each print starts from amount 1 and startIndex 1; with
                // it the earlier values are kept and the flag is cleared.
                if (!rePrint) {
                    amount = 1;
                    startIndex = 1;
                } else {
                    rePrint = false;
                }
                GetPrintlabl(num);
            }
        }
    }

    private void setButtonVisible(boolean flag) {
        // INVISIBLE hides the button but keeps its place in the layout.
        int visible = flag ? View.VISIBLE : View.INVISIBLE;
        mButtonExpressBill.setVisibility(visible);
    }

    public void buttonSetupSerialPort_click() {
        startActivity(new Intent(MainActivity.this, SerialPortPreferences.class));
    }

    String goodsCount = "";

    /**
     * 获取打印数据
     */
    private void GetPrintlabl(String ConsignID) {
        // Stays empty if building the JSON fails, and the request is still posted.
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            // The id is sent wrapped in single quotes, e.g. num A1 becomes {"ConsignID":"'A1'"}.
            mJson.put("ConsignID", "'" + ConsignID + "'");
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty body, "[]" or "null" counts as no data.
                if (response.equals("") || response.equals("[]") || response.equals("null")) {
                    AppContext.showToast("获取打印数据失败,请稍后重试");
                } else {
                    if (response.contains("null")) {
                        // Every occurrence of the text null is replaced, e.g. {"a":null} becomes
                        // {"a":""}, so JSON nulls parse as empty strings.
                        response = response.replace("null", "\"\"");
                    }
                    // Only the first record is printed; its GoodsCount is kept for the log, and
                    // the log is sent whatever print returns.
                    ArrayList<Map<String, String>> mPrintList = JSONUtils.parseKeyAndValueToMapList(response);
                    if (mPrintList != null && mPrintList.size() != 0) {
                        printExpress(mPrintList.get(0));
                        goodsCount = mPrintList.get(0).get("GoodsCount");
                        upPrintRecod();
                    } else {
                        AppContext.showToast("获取打印数据失败,请稍后重试");
                    }


                }
            }

        };
        showWaitDialog();
        // The wait dialog shown here is hidden in onResponse.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetPrintLabelData", content, callback);

    }


    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }

    private boolean printExpress(Map<String, String> mPrintMap) {
        return PrintLogic.print(printer, mPrintMap, this, false);
    }


    /**
     * Set in ButtonExpress_click; only startIndex is sent, as StartNum.
     */
    int amount;
    int startIndex;

    /**
     * 上传打印日志
     */
    private void upPrintRecod() {
        JSONObject mJiLuJson = new JSONObject();
        try {
            mJiLuJson.put("ConsignID", num);
            // Single quotes are stripped from the count, e.g. '3' becomes 3.
            mJiLuJson.put("Count", goodsCount.replace("'", ""));
            mJiLuJson.put("StartNum", startIndex);
            mJiLuJson.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            mJiLuJson.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
            mJiLuJson.put("OperMan", AppContext.getInstance().getUserInfo().getUserName());
            mJiLuJson.put("PrintType", "2,4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/WritePrintLog", mJiLuJson.toString(), new StringCallback() {

            @Override
            public void onResponse(String response) {
                //{"Msg":"ok"}
                if (response.equals("") || response.equals("[]") || response.equals("null")) {
                    AppContext.showToast("上传打印记录失败");
                } else {
                    // A Msg of "ok" stays silent; any other value is shown as is, and an empty
                    // toast appears when Msg is absent.
                    String tost = JSONUtils.getString(response, "Msg", "");
                    if (!tost.equals("ok")) {
                        AppContext.showToast(tost);
                    }
                }
            }
        });
    }

}
