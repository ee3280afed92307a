/*
 * Serves as the shared base for the app's screens: it puts a toolbar layout at the top of a
 * vertical container, places each subclass's own layout beneath it, and keeps a counter of data
 * not yet uploaded. onCreate sets up the screen in a fixed order: toolbar layout, broadcast
 * receiver, subclass layout, cached screen size, then the init, initView and initData hooks. The
 * toolbar scan menu, chosen by a type code in showScan, starts camera scanning, stock-check batch
 * creation or an upload broadcast. The network steps chain through StringCallback responses, each
 * posting the next request, and they share one wait dialog that only opens while isVisible is
 * true.
 */
package com.bridanex.ztfbos.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.capture.CaptureActivity;
import com.bridanex.ztfbos.dialog.CommonToast;
import com.bridanex.ztfbos.dialog.DialogControl;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.interf.BaseViewInterface;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.mscan.GeneralScanActivity;
import com.bridanex.ztfbos.mscan.ScanActivity;
import com.bridanex.ztfbos.out.OutFirstDao;
import com.bridanex.ztfbos.sign.SignDao;
import com.bridanex.ztfbos.ui.CheckScanActivity;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements
		DialogControl, View.OnClickListener ,BaseViewInterface{
	/**
	 * Assigned in onCreate before init and initView run, so inflateView only works from those
	 * hooks onward.
	 */
	protected LayoutInflater mInflater;
	/**
	 * Toolbar label showing the unsent-data count; it is refreshed in onResume and by
	 * ReceiveBroadCast.
	 */
	private TextView noup;
	private RelativeLayout relat;
	/**
	 * Stays null until the first setTitle call, and showScan relies on it, so subclasses call
	 * setTitle before showScan.
	 */
	public Toolbar mToolbar;
	public TextView toolbarText;
	/**
	 * Vertical container that replaces the window content; the overridden setContentView methods
	 * add into it below the toolbar, so it must exist before any of them runs.
	 */
	private LinearLayout parentLinearLayout;
	/**
	 * Gates showWaitDialog and hideWaitDialog; it becomes true at the end of onCreate and can be
	 * changed through set_isVisible.
	 */
	private boolean isVisible;
	static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA };
	private PermissionsChecker mPermissionsChecker;
	/**
	 * Request code passed to PermissionsActivity when camera or other permissions are missing.
	 */
	private final int REQUEST_CODE = 0;
	private Dialog waitDialog;
	private ReceiveBroadCast receiveBroadCast1;
	/**
	 * Holds the pieces of the last CreateTask response split on "_"; only index 0 is read.
	 */
	private String [] split;
	public void set_isVisible(boolean _isVisible){
		this.isVisible = _isVisible;
	}
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Ignores the requested value, so every call, including the UNSPECIFIED one at the end of
		// onCreate, locks the screen to portrait.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);     //固定为竖屏
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiveBroadCast1);
		TDevice.hideSoftKeyboard(this.getCurrentFocus());
		AppManager.getAppManager().removeActivity(this);
	}
	/**
	 * 点击输入框以外的区域时隐藏软键盘
	 * */
	@SuppressLint("MissingSuperCall")
	@Override
	public boolean dispatchTouchEvent ( MotionEvent ev ) {
		// On a finger press the keyboard is hidden if the focused view is an EditText and the
		// press lands outside it, and the event is then dispatched normally.
		if ( ev.getAction ( ) == MotionEvent.ACTION_DOWN ) {
			View v = getCurrentFocus ( );
			if ( isShouldHideInput ( v , ev ) ) {
				InputMethodManager imm = (InputMethodManager) getSystemService ( Context.INPUT_METHOD_SERVICE );
				if ( imm != null && v != null ) {
					imm.hideSoftInputFromWindow ( v.getWindowToken ( ) , 0 );
				}
			}
			return super.dispatchTouchEvent ( ev );
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if ( getWindow ( ).superDispatchTouchEvent ( ev ) ) {
			return true;
		}
		// Other actions go through the window and then onTouchEvent, the same route the default
		// dispatch takes.
		return onTouchEvent ( ev );
	}
	public boolean isShouldHideInput ( View v , MotionEvent event ) {
		// Views that are not EditText never trigger hiding, and neither does a null view, because
		// instanceof is false for null.
		if ( ( v instanceof EditText ) ) {
			int[] leftTop = { 0 , 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow ( leftTop );
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight ( );
			int right = left + v.getWidth ( );
			//判断我们手指点击的区域是否落在EditText上，如果不是，则返回true，否则返回false
			return !(event.getX ( ) > left && event.getX ( ) < right && event.getY ( ) > top && event.getY ( ) < bottom );
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: it inflates the toolbar layout that the findViewById calls below depend
		// on.
		initContentView(R.layout.layout_toolbar);
		AppManager.getAppManager().addActivity(this);
		noup = ((TextView) findViewById(R.id.toolbar_noup));
		relat = findViewById(R.id.toolbar_relat);
		toolbarText = findViewById(R.id.toolbar_text);
		// 注册广播接收
		receiveBroadCast1 = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NOUPLOAD);
		registerReceiver(receiveBroadCast1, filter);

		onBeforeSetContentLayout();
		// A layout id of 0, the default, means the subclass adds no layout here.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}

		// The screen size is measured once and cached in AppContext; later activities skip this
		// while both values are nonzero.
		if(AppContext.getInstance().getScreenHeight() == 0 || AppContext.getInstance().getScreenWidth() == 0) {
			int[] screenSize = getAccurateScreenDpi();
			// A one-element array is the failure marker from getAccurateScreenDpi.
			if (screenSize.length != 2)
				return;
			AppContext.getInstance().setScreenHeight(screenSize[1]);
			AppContext.getInstance().setScreenWidth(screenSize[0]);
		}

        mInflater = getLayoutInflater();

		init(savedInstanceState);
		initView();

		// Created after initView, so the scan menu listeners only use it at click time, after
		// onCreate has finished.
		mPermissionsChecker = new PermissionsChecker(this);
		initData();

		isVisible = true;
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	@Override
	protected void onResume() {
		// Counts are only queried once a station is known, because every count below is looked up
		// by station ID.
		if (AppContext.getInstance().getUserInfo().getStationID() != null) {
			int i=UpNONum();
			if(i==0)
			{
				// The label text is still set when the count is 0, but the label is hidden.
				noup.setVisibility(View.GONE);
			}else
			{
				noup.setVisibility(View.VISIBLE);
			}
			noup.setText("您有"+i+"条数据未上传");
		}
		super.onResume();
	}
	protected boolean hasBackButton() {
		return false;
	}

	protected void setTitle(String title) {
		// The first call looks up the toolbar and wires the back arrow; later calls only replace
		// the title text.
		if (null == mToolbar) {
			mToolbar = (Toolbar) findViewById(R.id.toolbar);
			((TextView) findViewById(R.id.toolbar_title)).setText(title);
			mToolbar.setNavigationIcon(R.mipmap.ic_back);
			mToolbar.setNavigationOnClickListener((view) -> {//返回键的点击响应
				// When AppManager tracks activities and the top one is a BaseActivity, closing is
				// handed to AppManager; otherwise this activity finishes itself.
				if (AppManager.getAppManager().getAtyStackCount() > 0 && (AppManager.getAppManager().currentActivity() instanceof BaseActivity)) {
					AppManager.getAppManager().finishActivity();
				} else {
					finish();
				}
			});
		} else {
			((TextView) findViewById(R.id.toolbar_title)).setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		// Same as the String version, but it takes a string resource id.
		if (null == mToolbar) {
			mToolbar = (Toolbar) findViewById(R.id.toolbar);
			((TextView) findViewById(R.id.toolbar_title)).setText(titleId);
			mToolbar.setNavigationIcon(R.mipmap.ic_back);
			mToolbar.setNavigationOnClickListener((view) -> {//返回键的点击响应
				if (AppManager.getAppManager().getAtyStackCount() > 0 && (AppManager.getAppManager().currentActivity() instanceof BaseActivity)) {
					AppManager.getAppManager().finishActivity();
				} else {
					finish();
				}
			});
		} else {
			((TextView) findViewById(R.id.toolbar_title)).setText(titleId);
		}
	}
	protected void HideTitle()
	{
		relat.setVisibility(View.GONE);
	}
	protected void showScan() {
		// Adds the scan menu and opens CaptureActivity with request code 1 only when the camera
		// permission is held and the camera is usable; otherwise it shows a toast and asks for the
		// permission.
		mToolbar.inflateMenu(R.menu.menu_scan);
		mToolbar.setOnMenuItemClickListener((item) -> {
			if (!mPermissionsChecker.lacksPermissions(PERMISSIONS) && TDevice.isCameraCanUse() ) {
				startActivityForResult(new Intent(AppManager.getAppManager().currentActivity(), CaptureActivity.class), 1);
			} else {
				AppContext.showToastShort("缺少相机权限，请更改设置！");
				PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
			}
			return false;
		});
	}
	/**
	 * The type selects the menu: 0 capture scan, 1 new stock-check batch, 2 ScanActivity for
	 * indentInfo, 3 upload trigger, 4 general scan; any other value adds no menu.
	 */
	protected void showScan(int type,final IndentInfo indentInfo)
	{
		if(type==0) {
			mToolbar.inflateMenu(R.menu.menu_scan);
			mToolbar.setOnMenuItemClickListener((item) -> {
				if (!mPermissionsChecker.lacksPermissions(PERMISSIONS) && TDevice.isCameraCanUse()) {
					startActivityForResult(new Intent(AppManager.getAppManager().currentActivity(), CaptureActivity.class), 1);
				} else {
					AppContext.showToastShort("缺少相机权限，请更改设置！");
					PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
				}
				return false;
			});
		}else if(type==1)
		{
			mToolbar.inflateMenu(R.menu.menu_scant);
			mToolbar.setOnMenuItemClickListener((item) -> {
				AddCheck();
				return false;
			});
		}else if(type==2)
		{
			mToolbar.inflateMenu(R.menu.menu_scan);
			mToolbar.setOnMenuItemClickListener((item) -> {
				if (!mPermissionsChecker.lacksPermissions(PERMISSIONS) && TDevice.isCameraCanUse()) {
					// With type 2 a null indentInfo only produces a toast, and the check happens
					// at click time, not when the menu is built.
					if (indentInfo != null) {
						Intent intent = new Intent(AppManager.getAppManager().currentActivity(), ScanActivity.class);
						intent.putExtra("taskid", indentInfo.getMid());
						intent.putExtra("ForecastID", indentInfo.getBatchNo());
						intent.putExtra("wherefrom", "0");
						startActivityForResult(intent, 1);
					} else {
						AppContext.showToast("没有获取到所需数据");
					}
					return false;
				} else {
					AppContext.showToastShort("缺少相机权限，请更改设置！");
					PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
				}
				return false;
			});
		}else if(type==3)
		{
			mToolbar.inflateMenu(R.menu.menu_scanup);
			mToolbar.setOnMenuItemClickListener((item) -> {
				showWaitDialog();
				// Resets the shared state flag, then sends the "THREADFLAG" broadcast app-wide;
				// the wait dialog stays open until a hideWaitDialog call.
				Constant.MyState = 0;
				Intent intent = new Intent();
				intent.setAction("THREADFLAG");
				AppContext.context().sendBroadcast(intent);
				return false;
			});
		}else if(type==4)
		{
			mToolbar.inflateMenu(R.menu.menu_scan);
			mToolbar.setOnMenuItemClickListener((item) -> {
				if (!mPermissionsChecker.lacksPermissions(PERMISSIONS) && TDevice.isCameraCanUse()) {
					startActivityForResult(new Intent(AppManager.getAppManager().currentActivity(), GeneralScanActivity.class), 1);
				} else {
					AppContext.showToastShort("缺少相机权限，请更改设置！");
					PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
				}
				return false;
			});
		}
	}
	/**
	 * First link of the stock-check chain: posts a new batch, and on ResultCode "1" passes the
	 * returned Result to creatTaskAndDetail as the batch number.
	 */
	private void AddCheck() {
		String json = "";
		String NowTime="";
		try{
			JSONObject param=new JSONObject();
			NowTime=Mytime();
			// On a JSONException the request is still posted, with the empty json string.
			param.put("BatchState", "0");
			param.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
			param.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
			param.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
			param.put("OperTime", NowTime);
			param.put("ifDel", "0");
			json = param.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringCallback StringCallback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(response);
				String a = maps.get("ResultCode");
				if("1".equals(a)){
					String s=maps.get("Result");
					creatTaskAndDetail(s);
				}else {
					AppContext.showToast("当前有盘点任务尚未结束,不能新增盘点批次");
				}
			}
		};
		// Shown before posting and hidden in the response callback; the next step replaces it with
		// its own dialog.
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/CreateBatchNo", json, StringCallback);
	}

	/**
	 * Posts a task for the batch together with a nested Op_TaskDetail object, then opens
	 * CheckScanActivity for the new task.
	 */
	private void creatTaskAndDetail(final String ForecastID)
	{
		StringCallback StringCallback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				// An empty response counts as failure, and the batch is then confirmed through
				// UpInventoryDetails.
				if ("".equals(response)) {
					AppContext.showToast("新增盘点批次失败！");
					UpInventoryDetails(ForecastID);
				} else {
					// The task id is the text before the first "_": "57_x" gives "57"; with no "_"
					// the whole response is used. It is also saved as the "taskid" property.
					split = response.split("_");
					AppContext.getInstance().setProperty("taskid", split[0]);
					Intent intent = new Intent(AppManager.getAppManager().currentActivity(), CheckScanActivity.class);
					intent.putExtra("where", "0");
					intent.putExtra("taskid", split[0]);
					intent.putExtra("ForecastID", ForecastID);
					BaseActivity.this.startActivity(intent);
				}
			}
		};
		JSONObject param=new JSONObject();
		try {
			param.put("StationID",AppContext.getInstance().getUserInfo().getStationID());
			param.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
			param.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
			param.put("ForecastID", ForecastID);
			param.put("TaskType", "盘点");
			param.put("sn", AppContext.getInstance().getProperty("SN"));

			JSONObject param2 = new JSONObject();
			param2.put("StationID",AppContext.getInstance().getUserInfo().getStationID());
			param2.put("Operator",AppContext.getInstance().getUserInfo().getUserName());
			param2.put("StationName",AppContext.getInstance().getUserInfo().getStationName());
			param2.put("sn",AppContext.getInstance().getProperty("SN"));

			param.put("Op_TaskDetail",param2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = param.toString();
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/CreateTask", json, StringCallback);
	}

	/**
	 * Confirms the given batch through ConfirmInventory and shows either a success toast or the
	 * server's Result text.
	 */
	private void UpInventoryDetails(String BatchNo)
	{
		String json = "";
		try
		{
			JSONObject param=new JSONObject();
			param.put("BatchNo", BatchNo);
			param.put("ConfirmUserName", AppContext.getInstance().getUserInfo().getUserName());
			json = param.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringCallback StringCallback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(response);
				String a = maps.get("ResultCode");
				if("1".equals(a))
				{
					AppContext.showToast("盘点确认成功");
				}else
				{
					AppContext.showToast(maps.get("Result"));
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/ConfirmInventory", json, StringCallback);
	}

	//生成盘点主任务
	private void creatTask(final String ForecastID)
	{
		StringCallback StringCallback= new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				String a = response;
				// Only the exact response "1" counts as success.
				if("1".equals(a))
				{
					check(ForecastID);
				}else
				{
					AppContext.showToast("生成主任务失败");
				}
			}
		};
		JSONObject param=new JSONObject();
		try {
			param.put("StationID",AppContext.getInstance().getUserInfo().getStationID());
			param.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
			param.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
			param.put("ForecastID", ForecastID);
			param.put("TaskType", "盘点");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = param.toString();
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/CreateTask", json, StringCallback);
	}
	//获取当前的时间
	private String Mytime()
	{
		Date currentTime = new Date(System.currentTimeMillis());
		// Keeps three spaces between the date and the time; the server receives the text exactly
		// as formatted.
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd   HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	//查询有无盘点任务
	private void check(final String ForecastID)
	{
		String json = "";
		try{
			JSONObject param=new JSONObject();
			param.put("StationID",AppContext.getInstance().getUserInfo().getStationID());
			param.put("TaskType", "盘点");
			json = param.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringCallback StringCallback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				if ("".equals(response)) {
					AppContext.showToast("未查到盘点任务");
				} else {
					List<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);

					if(maps.size()==0)
					{
						AppContext.showToast("未查到盘点任务");
					}else
					{
						String taskid = maps.get(0).get("ID");
						InsertDetail(taskid, ForecastID);
					}
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/SelectTask", json, StringCallback);
	}

	private void InsertDetail(final String taskid, final String ForecastID)
	{
		// The response is shown as a toast and CheckScanActivity opens whatever the server
		// replied; no wait dialog is handled here.
		StringCallback StringCallback= new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				AppContext.showToastShort(response);
				Intent intent = new Intent(AppManager.getAppManager().currentActivity(), CheckScanActivity.class);
				intent.putExtra("where", "0");
				intent.putExtra("taskid", taskid);
				intent.putExtra("ForecastID", ForecastID);
				BaseActivity.this.startActivity(intent);
			}
		};
		JSONObject param=new JSONObject();
		try {
			param.put("TaskID",taskid);
			param.put("StationID",AppContext.getInstance().getUserInfo().getStationID());
			param.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
			param.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
			param.put("sn", AppContext.getInstance().getProperty("SN"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = param.toString();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/InsertDetail", json, StringCallback);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is handled; when the first two results are granted, the cache
		// directory is created.
		if (requestCode == 1 && grantResults.length > 0)
		{
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
			{
				DirectoryUtils.getMyCacheDir(true);
			}
		}
	}

	protected View inflateView(int resId) {
		// Inflates without a parent, so the root's layout parameters are not applied until the
		// view is added somewhere.
		return mInflater.inflate(resId, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// The home button runs onBackPressed and then the same AppManager-or-finish choice as
			// the toolbar arrow.
			onBackPressed();
			if (AppManager.getAppManager().getAtyStackCount() > 0 && (AppManager.getAppManager().currentActivity() instanceof BaseActivity)) {
				AppManager.getAppManager().finishActivity();
			} else {
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While AppManager tracks any activity, the back key is handed to AppManager and the
		// default handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK &&  AppManager.getAppManager().getAtyStackCount() > 0) {
			AppManager.getAppManager().finishActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Subclasses override this to supply a layout; 0 means none.
	 */
	protected int getLayoutId() {
		return 0;
	}

	protected void init(Bundle savedInstanceState) {
	}

	protected void onBeforeSetContentLayout() {
	}

	public void showToast(int msgResid, int icon, int gravity) {
		showToast(getString(msgResid), icon, gravity);
	}
	/**
	 * 定制Toast
	 */
	public void showToast(String message, int icon, int gravity) {
		CommonToast ct = new CommonToast(this);
		ct.setMessage(message);
		ct.setMessageIc(icon);
		ct.setLayoutGravity(gravity);
		ct.show();
	}

	@Override
	public Dialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	@Override
	public Dialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public Dialog showWaitDialog(String message) {

		// Nothing opens while isVisible is false, and the method then returns null.
		if (isVisible) {
			if (waitDialog != null) {
				// Any open dialog is dismissed first, so only one wait dialog exists at a time.
				hideWaitDialog();
			}
			waitDialog = DialogHelp.getWaitDialog(this, message);
			// The dialog is created even when the activity is finishing, but it is only shown
			// otherwise; it is returned either way.
			if (!isFinishing()) {
				waitDialog.show();
			}
			return waitDialog;
		}

		return null;
	}

	@Override
	public void hideWaitDialog() {
		// Dismissal also depends on isVisible, so a dialog opened before isVisible turned false
		// stays open.
		if (isVisible && waitDialog != null) {
			try {
				waitDialog.dismiss();
				waitDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates into the container under the toolbar instead of replacing the window content.
		LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
	}

	@Override
	public void setContentView(View view) {
		parentLinearLayout.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
        parentLinearLayout.addView(view, params);
	}

	private void initContentView(int layoutResID) {
		// Clears the system content view and puts the vertical container in its place, then fills
		// it with the given layout.
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		contentView.removeAllViews();
		parentLinearLayout = new LinearLayout(this);
		parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(parentLinearLayout);
		LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
	}

	// 各类未上传数据的条数之和
	private int UpNONum() {
		int i, j, k, m, n, q, r;
		i = DBUtil.getInstance(this).selectPDnonum(
				AppContext.getInstance().getUserInfo().getStationID());
		j = DBUtil.getInstance(this).SelectStorNum(
				AppContext.getInstance().getUserInfo().getStationID());
		k = DBUtil.getInstance(this).selectdeliNum(
				AppContext.getInstance().getUserInfo().getStationID());
		m = OutFirstDao.getInstance().CheckSFnum(
				AppContext.getInstance().getUserInfo().getStationID());
		n = OutFirstDao.getInstance().CheckNONUM(
				AppContext.getInstance().getUserInfo().getStationID());
		q = OutFirstDao.getInstance().CheckPHnum(
				AppContext.getInstance().getUserInfo().getStationID());
		r = SignDao.CheckQSnum();
		int result = i + j + k + m + n + q + r;
		return result;
	}

	/**
	 * Registered for Constant.NOUPLOAD; each broadcast recounts the unsent data and updates the
	 * toolbar label the same way onResume does.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int i = UpNONum();
			if(i==0)
			{
				noup.setVisibility(View.GONE);
			}else
			{
				noup.setVisibility(View.VISIBLE);
			}
			noup.setText("您有"+i+"条数据未上传");
		}
	}
	/**
	 * 检查是否有相应权限
	 */
	public boolean getPerMeission(String[] PERMISSIONS) {
		// Builds a fresh checker on every call. It returns true only when none of the given
		// permissions are missing; otherwise it asks for them and returns false.
		PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
		if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			AppContext.showToastShort("缺少相关权限，请允许后重试");
			PermissionsActivity.startActivityForResult(this, REQUEST_CODE,PERMISSIONS);
			return false;
		}
		return true;
	}
	/**
	 * 获取屏幕分辨率
	 */
	public int[] getAccurateScreenDpi() {
		int[] screenWidthHeight = new int[2];
		try {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();

			display.getMetrics(dm);

			int width;
			// API 17 and up reports the real display size, including system bars.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point realSize = new Point();
				display.getRealSize(realSize);
				screenWidthHeight[0] = realSize.x;
				screenWidthHeight[1] = realSize.y;
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// API 14 to 16 reads the raw size through reflection, because those getters are
				// not public there.
				Method getRawHeight = Display.class.getMethod("getRawHeight", new Class[0]);
				Method getRawWidth = Display.class.getMethod("getRawWidth", new Class[0]);
				screenWidthHeight[0] = ((Integer) getRawWidth.invoke(display, new Object[0])).intValue();
				screenWidthHeight[1] = ((Integer) getRawHeight.invoke(display, new Object[0])).intValue();
			} else {
				// Older versions scale the metrics by density: 480 wide at density 1.5 gives 720.
				width = (int) (dm.widthPixels * dm.density);
				int height = (int) (dm.heightPixels * dm.density);
				screenWidthHeight[0] = width;
				screenWidthHeight[1] = height;
			}
		} catch (Exception e) {
			// Any failure returns a one-element array, which onCreate treats as "size unknown".
			screenWidthHeight = new int[1];
			e.printStackTrace();
		}
		return screenWidthHeight;
	}
}
