/*
 * Activity that connects to a Bluetooth label printer, prints the label data the server returns
 * for one consignment number, and then uploads a print record. onCreate makes sure Bluetooth is on
 * and reuses a printer already stored on the application object. The user picks a device through
 * BtConfigActivity, and onActivityResult opens and wakes the printer, stores it on the application
 * and shows the print button. Pressing that button checks the connection and calls GetPrintlabl,
 * whose callback runs printExpress and then upPrintRecod. These steps share printer, num,
 * startIndex, goodsCount and isSrPrint, and the broadcast receiver updates the last two of those
 * as device events arrive.
 */
package com.bridanex.ztfbos.print;

import android.app.Activity;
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

public class PrintServiceActivity extends BaseActivity {
	/**
	 * The two request codes let onActivityResult tell the device-picker result apart from the
	 * enable-Bluetooth result.
	 */
	private static final int REQUEST_BT_ADDR = 1;
	private static final int REQUEST_BT_ENABLE = 0;
	/**
	 * While this stays true, onCreate calls enable() directly, so the REQUEST_BT_ENABLE branch of
	 * onActivityResult runs only when it is false.
	 */
	private boolean mBtOpenSilent = true; // 是否打开蓝牙时，是否自动处理而不弹出对话框

	/**
	 * Set by the receiver when a bonded device's name starts with SUR888, and passed on to both
	 * print logic classes.
	 */
	private boolean isSrPrint;
	/**
	 * Guards registerReceiver so repeated printer selections register mReceiver once, and tells
	 * onDestroy whether to unregister.
	 */
	private boolean receiverRegistered;
	Button mButtonBtScan;
	Button mButtonExpressBill;
	ListView printAlreadlylist;
	ListView printNoreadlylist;
	TextView textViewReset;

	protected SerialPort mSerialPort;
	protected OutputStream mOutputStream;
	private InputStream mInputStream;

	private BluetoothAdapter btAdapter = null;
	/**
	 * Replaced in onCreate by the application's printer when one exists, so a connection opened
	 * earlier is reused.
	 */
	private JQPrinter printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);	//The default printer connection is JLP351
	private BaseApplication mApplication = null;

	private long mLastTime = 0;

	/**
	 * Consignment number from the "num" intent extra, used both to fetch label data and in the
	 * print record.
	 */
	String num;
	boolean rePrint=false;//是否重打
	List<String>readylist=new ArrayList<>();
	/**
	 * Sent as StartNum in the print record.
	 */
	int startIndex;
	int amount;
	/**
	 * Filled from the GoodsCount field of the first record returned before the print record is
	 * uploaded.
	 */
	String goodsCount="";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_service);

        mButtonBtScan =  findViewById(R.id.BTButton);
		mButtonExpressBill = (Button) findViewById(R.id.ButtonExpressBill);
		printAlreadlylist=findViewById(R.id.print_alreadlylist);
		printNoreadlylist=findViewById(R.id.print_noreadlylist);
		textViewReset=findViewById(R.id.textViewReset);
		setTitle("打印");
		num=getIntent().getStringExtra("num");

		mApplication = (BaseApplication) this.getApplication();

		mButtonBtScan.setText("选择打印机");

		mButtonExpressBill.setVisibility(View.INVISIBLE);

		btAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the activity finishes before anything is stored on the application
		// object.
		if(btAdapter == null) // Device does not support Bluetooth
		{
			Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		// Shared through the application object alongside the printer.
		mApplication.btAdapter = btAdapter;
		if(!btAdapter.isEnabled()) // Bluetooth is not enable :)
		{
			Toast.makeText(this, "正在开启蓝牙", Toast.LENGTH_SHORT).show();
			if( !mBtOpenSilent )
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_BT_ENABLE);
			}
			else
			{
				btAdapter.enable();
				Toast.makeText(this, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
		}

        BaseApplication app = (BaseApplication) getApplication();

        if(app.printer != null)
            printer = app.printer;
        else
			LogUtil.e("JQ", "app.printer null");

		// The wait dialog is hidden after a fixed 2000 ms, whatever state Bluetooth has reached by
		// then.
		showWaitDialog();
		textViewReset.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideWaitDialog();
			}
		},2000);
	}

	//退出APP
	private void exit()
	{
		// Closes the printer, turns Bluetooth off and ends the whole process with System.exit(0).
		if(printer != null)
		{
			if(!printer.close())
			{
				Toast.makeText(this, "打印机关闭失败", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "打印机关闭成功", Toast.LENGTH_SHORT).show();
			}
			printer = null;
		}

		if(btAdapter != null && btAdapter.isEnabled())
		{
			btAdapter.disable();
			Toast.makeText(this, "关闭蓝牙成功", Toast.LENGTH_LONG).show();
		}

		AppManager.getAppManager().finishActivity();
		System.exit(0);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item id 0 runs exit, which ends the process.
		if(item.getItemId()==0) {
            exit();
        }
		buttonSetupSerialPort_click();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// If the user cancels the enable request, the app is shut down through exit.
		if(requestCode == REQUEST_BT_ENABLE) // 蓝牙开启 返回
		{
			if(resultCode == Activity.RESULT_OK)
			{
				Toast.makeText(PrintServiceActivity.this, "蓝牙已打开", Toast.LENGTH_SHORT).show();
			}
			else if( resultCode == Activity.RESULT_CANCELED )
			{
				Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
				exit();
				return;
			}
		}
		else if( requestCode == REQUEST_BT_ADDR ) // 蓝牙设置获取 返回
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// Reads the address and name extras by these exact key strings, so the picker must
				// put the same keys.
				String address = data.getStringExtra("Bluetooth Device Adrress");

				if( address != null )
				{
					textViewReset.setText("当前选择的打印机");
					mButtonBtScan.setText("名称:" + data.getStringExtra("Bluetooth Device Name") +
							              "\r\n地址:" + address);
					// Discovery is stopped before connecting, because an ongoing scan slows
					// Bluetooth connections.
					if(btAdapter.isDiscovering()) // 暂停搜索设备
					{
						btAdapter.cancelDiscovery();
					}

					// 打开选中的蓝牙设备，即连接操作
					if(null != printer)
					{
						// Any earlier connection is closed before the newly chosen address is
						// opened.
						printer.close();
					}

					if( !printer.open(address) )
					{
						Toast.makeText(this, "打印机打开失败，请稍后重试", Toast.LENGTH_SHORT).show();
						return;
					}
					else
					{
						// If wakeUp fails, the method returns before the printer is saved or the
						// print button is shown.
						if( !printer.wakeUp() )
						{
							return;
						}
					}

					// save the printer
					mApplication.printer = printer;
					LogUtil.e("JQ", "printer open ok");

					// The print button appears only after both open and wakeUp have succeeded.
					this.setButtonVisible(true);

		            // 设置广播信息过滤
		            IntentFilter intentFilter = new IntentFilter();
		            // Disconnect events close the printer, and found-device events refresh
		            // isSrPrint.
		            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		            // 注册广播接收器, once; released at destroy
		            if (!receiverRegistered) {
		                this.registerReceiver(mReceiver, intentFilter);
		                receiverRegistered = true;
		            }
				}
			}
			else
			{
				mButtonBtScan.setText("选择打印机");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, hence the flag check.
		if (receiverRegistered) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) { // 断开连接
				// The printer is closed only if it is still open.
				if (null != printer && printer.isOpen) {
					printer.close();
				}
				Toast.makeText(context, "蓝牙连接已断开", Toast.LENGTH_SHORT).show();

			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) { // Found device
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Check if the device is bonded
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					// Only bonded devices change the flag, and the last bonded device found
					// decides its value.
					isSrPrint = device.getName().startsWith("SUR888");
				}
			}
		}
    };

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

	/*
	 * *********************************************************
	 *
	 *  Bluetooth
	 *
	 * *********************************************************
	*/
    public void bt_button_click(View view)
	{
		// With no adapter, the picker is never started.
		if (btAdapter == null)
			return;

		mButtonBtScan.setText("请等待");
		// The print button stays hidden while the picker is open, and onActivityResult shows it
		// again only on a successful connection.
		setButtonVisible(false);
		Intent serverIntent = new Intent(this, BtConfigActivity.class);
		startActivityForResult(serverIntent, REQUEST_BT_ADDR);

	}

	public void ButtonExpress_click(View view)
	{
		if (btAdapter.isDiscovering()) {
			btAdapter.cancelDiscovery();
		}

		// Waits up to 5000 ms for Bluetooth, and on failure resets the button label and hides the
		// print button.
		if( !printer.waitBluetoothOn( 5000 ) )
		{
			mButtonBtScan.setText("选择打印机");
			setButtonVisible(false);
			return;
		}

		if( !printer.isOpen)
		{
			mButtonBtScan.setText("选择打印机");
			setButtonVisible(false);
			return;
		}

		if(!printer.isOpen)
		{
			finish();
			return;
		}

		// When rePrint is false the print starts at index 1 with amount 1. Otherwise the previous
		// values are kept and the flag is cleared, so the next press resets them.
		if(!rePrint){
			amount = 1;
			startIndex = 1;
		}else{
			rePrint=false;
		}
		//获取打印数据
		GetPrintlabl(num);
	}

	private void setButtonVisible(boolean bFlag)
	{
		int nViewStatus = bFlag ? View.VISIBLE : View.INVISIBLE;

		mButtonExpressBill.setVisibility(nViewStatus);
	}


	/*
	 * *********************************************************
	 *
	 *  Serial port
	 *
	 * *********************************************************
	*/
    public void buttonSetupSerialPort_click()
	{
		startActivity(new Intent(this, SerialPortPreferences.class));
	}

	private void GetPrintlabl(String Num) {
		String params = "";
		try {
			JSONObject pm = new JSONObject();
			// The number is wrapped in single quotes, so num 123 is sent as "'123'", unlike
			// upPrintRecod, which sends it bare.
			pm.put("ConsignID", "'"+Num+"'");
			params = pm.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringCallback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				// An empty body, "[]" or "null" counts as a failed fetch.
				if ("".equals(response) || "[]".equals(response) || "null".equals(response)) {
					AppContext.showToast("获取打印数据失败,请稍后重试");
					return;
				}
				// Every occurrence of the text null becomes an empty JSON string before parsing,
				// so {"A":null} becomes {"A":""}.
				if(response.contains("null")){
					response = response.replace("null","\"\"");
				}

				ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(response);
				// Only the first record is printed, and the print record is uploaded whatever
				// printExpress returns.
				if (list != null && list.size() != 0) {
					printExpress(list.get(0));
					goodsCount = list.get(0).get("GoodsCount");
					upPrintRecod();
				} else {
					AppContext.showToast("获取打印数据失败,请稍后重试");
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetPrintLabelData", params, callback);
	}



	private boolean printExpress(final Map<String, String> item){
		String author = item.get("Author");
		// Author "2" selects NewPrintLogic, and any other value, including a missing one, falls
		// back to PrintLogic.
		if(!StringUtils.isNullOrEmpty(author) && "2".equals(author)){
			return NewPrintLogic.print(printer, item, this, isSrPrint);
		} else {
			return PrintLogic.print(printer, item, this, isSrPrint);
		}
	}

	/**
	 *  上传打印记录
	 */
	private void upPrintRecod() {
		JSONObject params = new JSONObject();
		try {
			params.put("ConsignID", num);
			// Single quotes are stripped from the count, so "'3'" is sent as "3".
			params.put("Count", goodsCount.replace("'", ""));
			params.put("StartNum", startIndex);
			params.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
			params.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
			params.put("OperMan", AppContext.getInstance().getUserInfo().getUserName());
			// The print type is always sent as "2,4".
			params.put("PrintType", "2,4");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringCallback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				// The same empty-response check as the fetch applies here, and any Msg other than
				// "ok" is shown to the user.
				if ("".equals(response) || "[]".equals(response) || "null".equals(response)) {
					AppContext.showToast("上传打印记录失败");
					return;
				}

				String msg = JSONUtils.getString(response,"Msg","");
				if (!"ok".equals(msg)) {
					AppContext.showToast(msg);
				}
			}
		};
		// Posted without a wait dialog, so the upload runs silently after printing.
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/WritePrintLog", params.toString(), callback);
	}
}
