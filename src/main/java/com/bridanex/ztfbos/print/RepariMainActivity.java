/*
 * Connects to a Bluetooth label printer and prints waybill labels for the consignment IDs passed
 * in the launching Intent. onCreate reads the range, type and copy flags from extras, makes sure
 * the Bluetooth adapter is on, and reuses a printer already held by the application object.
 * Picking a device in BtConfigActivity returns an address to onActivityResult, which opens and
 * wakes the printer, publishes it on the application, shows the print button and registers a link
 * receiver. The print button fetches label data from the server, prints each record, then posts a
 * print log built from the same range and counts.
 */
package com.bridanex.ztfbos.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseApplication;
import com.bridanex.ztfbos.print.port.SerialPort;
import com.bridanex.ztfbos.print.printer.JQPrinter;
import com.bridanex.ztfbos.print.printer.Printer_define;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.ListUtil;
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BaseActivity hooks below are left empty; all setup happens in onCreate, and clicks are wired
 * through the public *_click methods.
 */
public class RepariMainActivity extends BaseActivity {
    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Request codes that tell onActivityResult whether a result came from the system enable prompt
     * or from the printer picker.
     */
    private static final int REQUEST_BT_ENABLE = 0;
    private static final int REQUEST_BT_ADDR = 1;

    /**
     * Extra keys read in onCreate; a caller launching this screen must use these exact names for
     * the range, type and copy flags to take effect.
     */
    public static final String PRINT_INDEX_START = "PRINT_INDEX_START";//开始序数
    public static final String PRINT_INDEX_END = "PRINT_INDEX_END";//结束序数
    public static final String PRINT_SINGLE_INDEX = "PRINT_SINGLE_INDEX";//单个序数
    public static final String PRINT_TYPE_KEY = "PRINT_TYPE_KEY";//打印类型
    public static final String PRINT_HAVE_QIAN_SHOU = "PRINT_HAVE_QIAN_SHOU";//是否签收联
    public static final String PRINT_HAVE_BIAO_QIAN = "PRINT_HAVE_BIAO_QIAN";//是否标签联
    public static final String PRINT_IDS_KEY = "PRINT_IDS_KEY";//单号


    Button mButtonBtScan;//选择打印机
    Button mButtonExpressBill;//打印快递单
    ListView printAlreadlylist;
    ListView printNoreadlylist;
    TextView textViewReset;

    /**
     * While true, onCreate turns Bluetooth on directly with enable() instead of the system prompt,
     * so the REQUEST_BT_ENABLE branch is reached only when this is false.
     */
    private boolean mBtOpenSilent = true;
    private BluetoothAdapter btAdapter = null;
    /**
     * Default printer object for the JLP351 model; onCreate replaces it with the application's
     * printer when one exists, keeping a connection across visits.
     */
    private JQPrinter printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
    private BaseApplication mApplication = null;

    private long mLastTime = 0;
    /**
     * When rePrint is false, ButtonExpress_click resets amount to 1; when it is true, the previous
     * amount is kept and the flag is cleared, so it covers one press only.
     */
    boolean rePrint = false;
    int amount;


    List<String> readylist = new ArrayList<>();
    int startIndex = 0;
    int endIndex = 0;
    int singleIndex = 0;
    int type = 0;
    boolean haveQianShou = true;
    boolean haveBiaoQian = true;
    /**
     * Replaced in onCreate by the list passed under PRINT_IDS_KEY; its entries form the ConsignID
     * field of both server requests.
     */
    ArrayList<String> mConsignIDs = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_service);

        mButtonBtScan = (Button) this.findViewById(R.id.BTButton);
        mButtonExpressBill = (Button) this.findViewById(R.id.ButtonExpressBill);
        printAlreadlylist = (ListView) findViewById(R.id.print_alreadlylist);
        printNoreadlylist = (ListView) findViewById(R.id.print_noreadlylist);
        textViewReset = (TextView) findViewById(R.id.textViewReset);
        setTitle("打印");

        // Missing extras fall back to 0 for the indices and type and to true for both copy flags,
        // so by default both label and sign-off copies are printed.
        startIndex = getIntent().getIntExtra(PRINT_INDEX_START, 0);
        endIndex = getIntent().getIntExtra(PRINT_INDEX_END, 0);
        singleIndex = getIntent().getIntExtra(PRINT_SINGLE_INDEX, 0);
        type = getIntent().getIntExtra(PRINT_TYPE_KEY, 0);
        haveQianShou = getIntent().getBooleanExtra(PRINT_HAVE_QIAN_SHOU, true);
        haveBiaoQian = getIntent().getBooleanExtra(PRINT_HAVE_BIAO_QIAN, true);
        mConsignIDs = getIntent().getStringArrayListExtra(PRINT_IDS_KEY);


        mApplication = (BaseApplication) this.getApplication();
        mButtonBtScan.setText("选择打印机");
        mButtonExpressBill.setVisibility(View.INVISIBLE);

        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the screen finishes at once; later handlers use btAdapter on the
        // assumption that this check passed.
        if (btAdapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // Stored on the application so other screens share the same adapter.
            mApplication.btAdapter = btAdapter;
            if (!btAdapter.isEnabled()) {
                Toast.makeText(this, "正在开启蓝牙", Toast.LENGTH_SHORT).show();
                if (!mBtOpenSilent) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_BT_ENABLE);
                } else {
                    btAdapter.enable();
                    Toast.makeText(this, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
            }
        }

        BaseApplication app = (BaseApplication) this.getApplication();
        if (app.printer != null) {
            printer = app.printer;
        } else {
            LogUtil.e("JQ", "app.printer null");
        }
        // The wait dialog stays up for a fixed 2000 ms; posting through textViewReset runs the
        // hide on the UI thread.
        showWaitDialog();
        textViewReset.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideWaitDialog();
            }
        }, 2000);
    }

    /**
     * Closes the printer, turns Bluetooth off, finishes the activity and then ends the whole
     * process, so nothing runs after this call.
     */
    private void exit() {
        if (printer != null) {
            if (printer.close() == false) {
                Toast.makeText(RepariMainActivity.this, "打印机关闭失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RepariMainActivity.this, "打印机关闭成功", Toast.LENGTH_SHORT).show();
            }
            printer = null;
        }
        if (btAdapter != null) {
            if (btAdapter.isEnabled()) {
                btAdapter.disable();
                Toast.makeText(RepariMainActivity.this, "关闭蓝牙成功", Toast.LENGTH_LONG).show();
            }
        }
        AppManager.getAppManager().finishActivity();
        System.exit(0);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();

        // Menu item id 0 is the exit item; the serial-port settings screen is opened after the
        // check whatever the id is.
        if (itemId == 0) {
            exit();
        }

        buttonSetupSerialPort_click();

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BT_ENABLE:
                if (resultCode == RESULT_OK)
                    Toast.makeText(RepariMainActivity.this, "蓝牙已打开", Toast.LENGTH_SHORT).show();
                else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(RepariMainActivity.this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
                    exit();
                }
                break;

            case REQUEST_BT_ADDR:
                if (resultCode == RESULT_OK) {//选择打印机的回调，此时，进行连接操作
                    // These extra names must match exactly what BtConfigActivity puts, spelling
                    // included; a null address leaves the screen unchanged.
                    String address = data.getStringExtra("Bluetooth Device Adrress");
                    if (address != null) {
                        textViewReset.setText("当前选择的打印机");
                        mButtonBtScan.setText("名称:" + data.getStringExtra("Bluetooth Device Name") + "\r\n" +
                                "地址:" + address);
                        // An active discovery scan is cancelled before connecting, as Android
                        // recommends, because scanning slows a new connection.
                        if (btAdapter.isDiscovering()) {
                            btAdapter.cancelDiscovery();
                        }

                        // Any earlier link is closed first so that open() starts fresh on the
                        // chosen address.
                        if (printer != null) {
                            printer.close();
                        }
                        boolean isBTOpen;
                        isBTOpen = printer.open(address);
                        if (isBTOpen != true) {
                            Toast.makeText(RepariMainActivity.this, "打印机打开失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // If wake-up fails the method returns quietly, leaving the print button
                        // hidden and the application's printer reference unchanged.
                        isBTOpen = printer.wakeUp();
                        if (isBTOpen != true) {
                            return;
                        }
                        // 使全局变量的printer是当前打开的的打印机操作类
                        mApplication.printer = printer;
                        LogUtil.e("JQ", "printer open ok");
                        // The print button appears only after open and wake-up both succeed.
                        setButtonVisible(true);

                        // The receiver closes the printer when the Bluetooth link drops. It is
                        // registered once, at the first successful connection, and released at
                        // destroy.
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                        filter.addAction(BluetoothDevice.ACTION_FOUND);
                        // Registering again would add a duplicate receiver; the flag also tells
                        // onDestroy whether there is one to unregister.
                        if (!receiverRegistered) {
                            registerReceiver(mReceiver, filter);
                            receiverRegistered = true;
                        }

                    }
                } else {
                    // A cancelled picker only restores the label; the print button stays hidden
                    // from bt_button_click.
                    mButtonBtScan.setText("选择打印机");
                }
                break;
        }
    }

    public void bt_button_click(View view) {
        if (btAdapter == null) {
            return;
        }
        mButtonBtScan.setText("请等待");
        // The print button is hidden until a new device is opened in onActivityResult.
        setButtonVisible(false);
        Intent intent = new Intent(this, BtConfigActivity.class);

        startActivityForResult(intent, REQUEST_BT_ADDR);
    }

    public void ButtonExpress_click(View view) {
        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        // Either a failed Bluetooth wait (given 5000) or a closed printer sends the user back to
        // picking a printer with the button hidden.
        if (printer.waitBluetoothOn(5000) == false) {
            mButtonBtScan.setText("选择打印机");
            setButtonVisible(false);
            return;
        } else if (printer.isOpen == false) {
            mButtonBtScan.setText("选择打印机");
            setButtonVisible(false);
            return;
        }

        if (printer.isOpen == false) {
            finish();
            return;
        }
        if (rePrint == false) {
            amount = 1;
        } else {
            rePrint = false;
        }

        // Printing itself happens in the server callback started here, not in this method.
        GetPrintlabl();
    }

    private InputStream mInputStream;
    protected OutputStream mOutputStream;
    protected SerialPort mSerialPort;
    /**
     * Set by the receiver from the name of a found bonded device and passed to both print
     * routines.
     */
    private boolean isSrPrint;
    private boolean receiverRegistered;

    @Override
    protected void onDestroy() {
        // Unregister only if onActivityResult registered the receiver, since unregistering an
        // unknown receiver throws.
        if (receiverRegistered) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // On a dropped link the printer is closed, so the next print attempt fails the
                // isOpen check and asks for a printer again.
                if (printer != null && printer.isOpen) {
                    printer.close();
                }
                Toast.makeText(context, "蓝牙连接已断开", Toast.LENGTH_SHORT).show();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only bonded devices change the flag: a name starting with SUR888 sets it true
                // and any other bonded device sets it false, so the last one found decides.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    isSrPrint = device.getName().startsWith("SUR888");
                }
            }
        }
    };

    private void setButtonVisible(boolean isVisible) {
        int visible = isVisible ? Button.VISIBLE : Button.INVISIBLE;
        mButtonExpressBill.setVisibility(visible);
    }

    public void buttonSetupSerialPort_click() {
        Intent intent = new Intent(this, SerialPortPreferences.class);
        startActivity(intent);
    }


    String num;

    /**
     * Posts the joined consignment IDs to GetPrintLabelData; the callback prints each returned
     * record and then uploads the print log.
     */
    private void GetPrintlabl() {

        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ConsignID", ListUtil.spitListString(mConsignIDs));
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Empty text, an empty JSON array or the literal null all mean there is nothing to
                // print.
                if ("".equals(response) || "[]".equals(response) || "null".equals(response)) {
                    AppContext.showToast("获取打印数据失败,请稍后重试");
                    return;
                }
                // Every occurrence of the text null becomes an empty JSON string, so null fields
                // parse as empty values in the map list.
                String responseStr = response.contains("null") ? response.replace("null", "\"\"") : response;
                ArrayList<Map<String, String>> printList = JSONUtils.parseKeyAndValueToMapList(responseStr);
                if (printList == null || printList.size() == 0) {
                    AppContext.showToast("获取打印数据失败,请稍后重试");
                    return;
                }
                // Each print collects its own counts; an earlier print's counts are dropped.
                mPrintCount.clear();
                // Each record is printed in order, and its GoodsCount is kept for the log; the
                // boolean from printExpress is not checked before the log is posted.
                for (Map<String, String> map : printList) {
                    printExpress(map);
                    mPrintCount.add(map.get("GoodsCount"));
                }
                upPrintRecod();//上传打印记录
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetPrintLabelData", content, callback);
    }

    ArrayList<String> mPrintCount = new ArrayList<>();

    /**
     * Count and StartNum depend on type: for type 0 with start 3 and end 7, Count is 5 and
     * StartNum 3; type 2 sends Count 1 and the single index; any other type sends the joined
     * GoodsCount values with startIndex.
     */
    private void upPrintRecod() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Single quotes from the joined list are removed here, unlike the body sent to
            // GetPrintLabelData.
            jsonObject.put("ConsignID", ListUtil.spitListString(mConsignIDs).replace("'", ""));
            if (type == 0 || type == 2) {
                if (type == 0) {
                    jsonObject.put("Count", (endIndex - startIndex) + 1);
                    jsonObject.put("StartNum", startIndex);
                } else if (type == 2) {
                    jsonObject.put("Count", 1);
                    jsonObject.put("StartNum", singleIndex);
                }
            } else {
                jsonObject.put("Count", ListUtil.spitListString(mPrintCount).replace("'", ""));
                jsonObject.put("StartNum", startIndex);
            }
            jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            jsonObject.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
            jsonObject.put("OperMan", AppContext.getInstance().getUserInfo().getUserName());
            // Label copy is code 6 and sign-off copy 7: both give "6,7", only label gives "6",
            // only sign-off gives "7", neither gives an empty value.
            String printType = "";
            if (haveBiaoQian) {
                printType = printType + 6 + ",";
            }
            if (haveQianShou) {
                printType = printType + 7;
            } else {
                printType = printType.replace(",", "");
            }
            jsonObject.put("PrintType", printType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/WritePrintLog", jsonObject.toString(), new StringCallback() {
            @Override
            public void onResponse(String response) {
                if ("".equals(response) || "[]".equals(response) || "null".equals(response)) {
                    AppContext.showToast("上传打印记录失败");
                    return;
                }
                // A Msg of ok is silent; any other message from the server is shown to the user.
                String msg = JSONUtils.getString(response, "Msg", "");
                if (!"ok".equals(msg)) {
                    AppContext.showToast(msg);
                }
            }
        });
    }

    /**
     * Records whose Author is "2" go to NewPrintLogic, all others to PrintLogic, with the same
     * printer, flags, indices, type and SUR888 flag.
     */
    private boolean printExpress(Map<String, String> map) {
        String author = map.get("Author");
        if (!StringUtils.isNullOrEmpty(author) && "2".equals(author)) {
            return NewPrintLogic.print(printer, map, this, haveQianShou, haveBiaoQian, startIndex, endIndex, singleIndex, type, isSrPrint);
        }
        return PrintLogic.print(printer, map, this, haveQianShou, haveBiaoQian, startIndex, endIndex, singleIndex, type, isSrPrint);
    }
}
