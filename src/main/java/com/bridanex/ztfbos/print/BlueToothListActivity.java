/*
 * Finds Bluetooth printers, connects to the one tapped and prints what the caller asked for.
 * initData registers a receiver for found devices and adapter state, then lists bonded devices and
 * starts discovery; every device goes through addDevice into dataList, which BlueDataAdapter
 * shows. A tap pairs the device, opens the matching printer SDK in a BackForeTask and stores the
 * kind in connected. A JQPrinter is kept in printer and on the application. With ids to print, the
 * activity then fetches waybill data or one lost-goods record per id, prints through the logic
 * chosen by connected, and posts a log for each waybill printed.
 */
package com.bridanex.ztfbos.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseApplication;
import com.bridanex.ztfbos.extended.UpdateLabelPrintDataItem;
import com.bridanex.ztfbos.print.printer.JQPrinter;
import com.bridanex.ztfbos.print.printer.Printer_define;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.async.task.BackForeTask;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import cpcl.PrinterHelper;
import zpSDK.zpSDK.zpSDK_2;

/**
 * 蓝牙打印：列出已配对和搜索到的蓝牙打印机，点一台就配对、连接，再打印调用方传来的单号。
 * 打印机类型按设置里的 PrintType（济强 0 / 汉印 1）；济强设置下，知空(ZTP3)打印机按设备认出。
 * 调用方的参数：PRINT_IDS_KEY 单号（或无主货 ID）列表；where 2 运单管理、3 无主货标签；
 * PRINT_TYPE_KEY 0 区间 / 1 全部 / 2 单件（不传为全部）及 PRINT_INDEX_START/END、PRINT_SINGLE_INDEX；
 * PRINT_HAVE_QIAN_SHOU / PRINT_HAVE_BIAO_QIAN 打不打签收联和标签（不传时在底部勾选）。
 */
public class BlueToothListActivity extends BaseActivity {
    /**
     * Values of the PrintType setting; ZK (-1) is kept apart from both.
     */
    public static final int PRINT_TYPE_JQ = 0, PRINT_TYPE_HM = 1;
    /**
     * Values of the where extra that hide the bottom check boxes; WHERE_LOST_GOODS also switches
     * printing to one label per id.
     */
    private static final int WHERE_REPAIR = 2, WHERE_LOST_GOODS = 3;

    @BindView(R.id.blue_recycler)
    LRecyclerView blue_recycler;
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    @BindView(R.id.qianshou_check)
    CheckBox qianshou_check;
    @BindView(R.id.biaoqian_check)
    CheckBox biaoqian_check;

    private final ArrayList<BluetoothDevice> dataList = new ArrayList<>();
    private BlueDataAdapter adapter;
    private BluetoothAdapter btAdapter;
    private ArrayList<String> printIds;
    /**
     * Read from the intent in initView and used on every print and log call.
     */
    private int where, type, indexStart, indexEnd, singleIndex;
    /** 连上的打印机：PRINT_TYPE_HM、知空(-1) 或 PRINT_TYPE_JQ。 */
    private int connected = Integer.MIN_VALUE;
    /**
     * Kind code for ZTP3 printers. connected holds Integer.MIN_VALUE until a connection opens and
     * again after closePrinters.
     */
    private static final int ZK = -1;
    /**
     * Set only when a JQ connection has both opened and woken up; closePrinters closes it and
     * clears it.
     */
    private JQPrinter printer;

    /**
     * A found device is added to the list. The adapter turning on starts the listing, which covers
     * the case where enable() completes only after initData has returned.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // May be null; addDevice ignores null.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                listPrinters();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blue_tooth_list;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        setTitle("选择打印机");
        Intent it = getIntent();
        @SuppressWarnings("unchecked")
        ArrayList<String> ids = (ArrayList<String>) it.getSerializableExtra("PRINT_IDS_KEY");
        printIds = ids;
        where = it.getIntExtra("where", 0);
        // The default 9999 is neither 0 nor 2, so the print log counts every piece from piece 1.
        type = it.getIntExtra("PRINT_TYPE_KEY", 9999);
        indexStart = it.getIntExtra("PRINT_INDEX_START", 0);
        indexEnd = it.getIntExtra("PRINT_INDEX_END", 0);
        singleIndex = it.getIntExtra("PRINT_SINGLE_INDEX", 0);
        // Both default to checked; when the bottom bar is hidden, these values decide what prints.
        qianshou_check.setChecked(it.getBooleanExtra("PRINT_HAVE_QIAN_SHOU", true));
        biaoqian_check.setChecked(it.getBooleanExtra("PRINT_HAVE_BIAO_QIAN", true));
        // 运单管理已选好打印内容，无主货只有标签：这两种不再让人勾选
        boolean chosen = where == WHERE_REPAIR || where == WHERE_LOST_GOODS || printIds == null;
        // With no ids there is nothing to print, so the bar is hidden in that case too.
        bottom_layout.setVisibility(chosen ? View.GONE : View.VISIBLE);

        adapter = new BlueDataAdapter(this);
        adapter.setDataList(dataList);
        // The listener reads dataList by position at tap time; the adapter holds this same list.
        adapter.setOnItemClickListener((view, position) -> connect(dataList.get(position)));
        blue_recycler.setLayoutManager(new LinearLayoutManager(this));
        blue_recycler.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Null on a device without Bluetooth; then no receiver is registered, and onDestroy skips
        // unregistering because btAdapter stays null.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            AppContext.showToast("本机没有找到蓝牙硬件或驱动！");
            return;
        }
        ((BaseApplication) getApplication()).btAdapter = btAdapter;
        // Listens for discovered devices and for changes in the adapter's state.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
        if (!btAdapter.isEnabled()) {
            // enable() works asynchronously, so the adapter may still be off right after the call;
            // listing then waits for the STATE_ON broadcast.
            btAdapter.enable();
            if (!btAdapter.isEnabled()) {
                return;
            }
        }
        listPrinters();
    }

    /** Lists the bonded devices, then looks for others. */
    private void listPrinters() {
        // Bonded devices are listed first, even when out of range; discovery then adds nearby
        // devices as ACTION_FOUND arrives.
        for (BluetoothDevice device : btAdapter.getBondedDevices()) {
            addDevice(device);
        }
        btAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        // BluetoothDevice equality compares addresses, so a bonded device that discovery also
        // finds appears only once.
        if (device == null || dataList.contains(device)) {
            return;
        }
        dataList.add(device);
        // Redraws the whole list for each new device.
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPermissionsId() {
        // An empty key leaves this screen outside the permission checks.
        return "";
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 蓝牙配对：已配对的设备直接可用，否则用密码发起配对。
     */
    public static boolean pair(String strAddr, String strPsw) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Rejects malformed addresses before any Bluetooth call; a valid address is six
        // colon-separated pairs of uppercase hex digits.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(strAddr)) {
            return false;
        }
        // Discovery is stopped before pairing and is not restarted here.
        adapter.cancelDiscovery();
        // An address that is already bonded returns true without touching the PIN.
        for (BluetoothDevice bonded : adapter.getBondedDevices()) {
            if (bonded.getAddress().equals(strAddr)) {
                return true;
            }
        }
        BluetoothDevice device = adapter.getRemoteDevice(strAddr);
        try {
            // true here only means both calls returned without an exception.
            ClsUtils.setPin(device.getClass(), device, strPsw);
            ClsUtils.createBond(device.getClass(), device);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 打印机类型：设置为汉印时是汉印；否则 ZTP3 开头的成像类设备是知空，其他是济强。 */
    static int printerKind(BluetoothDevice device) {
        // The setting overrides the device: with PrintType 1 every printer, ZTP3 included, is
        // driven as HM.
        if (AppContext.get("PrintType", PRINT_TYPE_JQ) == PRINT_TYPE_HM) {
            return PRINT_TYPE_HM;
        }
        String name = device.getName();
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // Both the name prefix and the imaging major class are required; a ZTP3 device reporting
        // another class is driven as JQ.
        if (name != null && name.startsWith("ZTP3") && bluetoothClass != null
                && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
            return ZK;
        }
        return PRINT_TYPE_JQ;
    }

    private void connect(BluetoothDevice device) {
        // Pairs with the PIN 0000; an unbonded device that fails to pair stops here with a toast.
        if (!pair(device.getAddress(), "0000")) {
            AppContext.showToast("匹配失败！请手动到蓝牙界面进行设备匹配");
            return;
        }
        // The kind is decided before the task, so the background and foreground steps use the same
        // SDK.
        final int kind = printerKind(device);
        showWaitDialog("正在连接打印机");
        new BackForeTask(true) {
            boolean opened;

            @Override
            public void onBack() {
                // Closes any earlier JQ printer and the HM port and resets connected, so each tap
                // starts from a closed JQ and HM state.
                closePrinters();
                if (kind == PRINT_TYPE_HM) {
                    // A return value of 0 counts as opened.
                    opened = PrinterHelper.portOpenBT(BlueToothListActivity.this, device.getAddress()) == 0;
                } else if (kind == ZK) {
                    opened = zpSDK_2.zp_open(btAdapter, device);
                } else {
                    JQPrinter jq = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
                    // Counts as opened only when both open and wakeUp succeed; on failure the
                    // JQPrinter is closed and printer stays null.
                    opened = jq.open(device.getAddress()) && jq.wakeUp();
                    if (opened) {
                        printer = jq;
                    } else {
                        jq.close();
                    }
                }
            }

            @Override
            public void onFore() {
                hideWaitDialog();
                if (!opened) {
                    AppContext.showToast("打印机连接失败，请稍后重试");
                    return;
                }
                // Set only after a successful open; a failed attempt leaves the Integer.MIN_VALUE
                // that closePrinters wrote.
                connected = kind;
                // Only the JQ path sets printer, so HM and ZK connections leave the application's
                // printer as it was.
                if (printer != null) {
                    ((BaseApplication) getApplication()).printer = printer;
                }
                // With no ids it only connects; for lost goods it makes one request and prints one
                // label per id; otherwise it fetches all waybills in one request.
                if (printIds == null || printIds.isEmpty()) {
                    AppContext.showToast("打印机已连接：" + device.getName());
                } else if (where == WHERE_LOST_GOODS) {
                    for (String id : printIds) {
                        requestLostGoodsLabel(id);
                    }
                } else {
                    requestPrintData();
                }
            }
        };
    }

    private void closePrinters() {
        if (printer != null) {
            printer.close();
            printer = null;
        }
        PrinterHelper.portClose();
        connected = Integer.MIN_VALUE;
    }

    /** 单号列表按 'a','b' 的形式一次取出打印数据，逐单打印，再写打印日志。 */
    private void requestPrintData() {
        StringBuilder ids = new StringBuilder();
        for (String id : printIds) {
            // Quotes and joins the ids, so A1 and B2 become 'A1','B2' under ConsignID.
            ids.append(ids.length() == 0 ? "" : ",").append('\'').append(id).append('\'');
        }
        String content = "";
        try {
            // If put throws, an empty body is posted.
            content = new JSONObject().put("ConsignID", ids.toString()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetPrintLabelData", content, new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // A field sent as JSON null reads as an empty string after this replacement; the
                // response parses into one map per waybill.
                ArrayList<Map<String, String>> list = response.isEmpty() ? null
                        : JSONUtils.parseKeyAndValueToMapList(response.replace("null", "\"\""));
                if (list == null || list.isEmpty()) {
                    AppContext.showToast("获取打印数据失败,请稍后重试");
                    return;
                }
                // One failed waybill does not stop the rest; each success gets its own log, and
                // the final toast reports failure if any waybill failed.
                boolean all = true;
                for (Map<String, String> map : list) {
                    if (printWaybill(map)) {
                        writePrintLog(map);
                    } else {
                        all = false;
                    }
                }
                AppContext.showToast(all ? "打印完成" : "打印失败，请检查打印机");
            }
        });
    }

    private boolean printWaybill(Map<String, String> map) {
        // The boxes are read at print time, so the values set in initView apply even while the bar
        // is hidden.
        boolean qianShou = qianshou_check.isChecked();
        boolean biaoQian = biaoqian_check.isChecked();
        try {
            // The order matters: HM and ZK need no JQPrinter, and only the JQ path checks printer
            // and picks a template by Author, where "3" uses PrintTemplateLogic and any other
            // value uses NewPrintLogic.
            if (connected == PRINT_TYPE_HM) {
                return HMPrintTemplateLogic.print(map, this, qianShou, biaoQian, indexStart, indexEnd, singleIndex, type);
            } else if (connected == ZK) {
                return ZKPrintLogic.INSTANCE.print(map, this, qianShou, biaoQian, indexStart, indexEnd, singleIndex, type);
            } else if (printer == null) {
                AppContext.showToast("请先选择打印机");
                return false;
            } else if ("3".equals(map.get("Author"))) {
                return PrintTemplateLogic.print(printer, map, this, qianShou, biaoQian, indexStart, indexEnd, singleIndex, type, false);
            }
            return NewPrintLogic.print(printer, map, this, qianShou, biaoQian, indexStart, indexEnd, singleIndex, type, false);
        } catch (RuntimeException e) {
            // 打印数据缺字段时打印模板会抛异常
            e.printStackTrace();
            return false;
        }
    }

    /** 上传打印日志：打了哪几件（起始件号和件数）、打了签收联(2)还是标签(4)。 */
    private void writePrintLog(Map<String, String> map) {
        // Type 0 with start 3 and end 5 logs StartNum 3 and Count 3; type 2 with singleIndex 4
        // logs 4 and 1; any other type logs 1 and GoodsCount.
        int startNum = 1;
        String count = map.get("GoodsCount");
        if (type == 0) {
            startNum = indexStart;
            count = String.valueOf(indexEnd - indexStart + 1);
        } else if (type == 2) {
            startNum = singleIndex;
            count = "1";
        }
        List<String> kinds = new ArrayList<>();
        if (qianshou_check.isChecked()) kinds.add("2");
        if (biaoqian_check.isChecked()) kinds.add("4");
        JSONObject json = new JSONObject();
        try {
            json.put("ConsignID", map.get("ConsignID"));
            // Quotes are stripped, so '5' is sent as 5; a missing count is sent as an empty
            // string.
            json.put("Count", count == null ? "" : count.replace("'", ""));
            json.put("StartNum", startNum);
            json.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            json.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
            json.put("OperMan", AppContext.getInstance().getUserInfo().getUserName());
            // Both boxes checked gives "2,4"; none checked gives an empty string.
            json.put("PrintType", String.join(",", kinds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/WritePrintLog", json.toString(), new StringCallback() {
            @Override
            public void onResponse(String response) {
                // Any Msg other than "ok" is shown, with a fixed text used when Msg is empty.
                String msg = JSONUtils.getString(response, "Msg", "");
                if (!"ok".equals(msg)) {
                    AppContext.showToast(msg.isEmpty() ? "上传打印记录失败" : msg);
                }
            }
        });
    }

    /** 无主货标签：取登记详情，按打印机类型打一张标签。 */
    private void requestLostGoodsLabel(String id) {
        String content = "";
        try {
            content = new JSONObject().put("ID", id).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDerelictionDetailAPP", content, new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                UpdateLabelPrintDataItem item = null;
                try {
                    // A parse error leaves item null; that, or a record without DerelictionCode,
                    // ends in the failure toast.
                    item = new Gson().fromJson(response, UpdateLabelPrintDataItem.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (item == null || item.getDerelictionCode() == null) {
                    AppContext.showToast("获取打印数据失败,请稍后重试");
                    return;
                }
                boolean ok;
                // Uses the same dispatch as waybills: HM, then ZK, otherwise the JQ printer, which
                // must be non-null.
                if (connected == PRINT_TYPE_HM) {
                    ok = HMPrintTemplateLogic.INSTANCE.print(item, BlueToothListActivity.this);
                } else if (connected == ZK) {
                    ok = ZKPrintLostGoodsTagLogic.INSTANCE.print(item, BlueToothListActivity.this);
                } else {
                    ok = printer != null && PrintLostGoodsTagLogic.INSTANCE.print(printer, item, BlueToothListActivity.this, false);
                }
                // Shows one toast per id, so several ids give several toasts.
                AppContext.showToast(ok ? "打印完成" : "打印失败，请检查打印机");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches initData, which registers the receiver only when btAdapter is non-null.
        if (btAdapter != null) {
            unregisterReceiver(mReceiver);
            // Stops any discovery still running; printer connections are left as they are.
            btAdapter.cancelDiscovery();
        }
    }
}
