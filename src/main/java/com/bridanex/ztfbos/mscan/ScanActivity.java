/*
 * Runs a camera barcode-scanning screen whose behaviour depends on an integer mode read from the
 * "wherefrom" intent extra (0, 1, 5, 6 or 7). Decoded strings reach handleDecode, which checks
 * them with BusinessUtil and local DBUtil records, may ask the user through DialogHelp dialogs,
 * and appends accepted numbers to Numlist (rendered by MyScanAdapter) and to deliveryList or
 * storageBeanList, some of which are also written to the database or posted with HttpUtil. Most
 * branches end with restartScan, which asks the capture handler to resume decoding after
 * intervalScan ms. Camera setup waits for the preview surface, computes a crop rectangle in camera
 * pixels, and is torn down again in onPause. Leaving through the back key, toolbar or end button
 * returns storageBeanList (mode 1) or deliveryList (mode 5) to the caller.
 */
package com.bridanex.ztfbos.mscan;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.client.android.BeepManager;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.bean.PublicNum;
import com.bridanex.ztfbos.bean.ScanResult;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.extended.StationInfoItem;
import com.bridanex.ztfbos.extended.TrucksInData;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.zbar.camera.CameraManager;
import com.bridanex.ztfbos.zbar.decode.InactivityTimer;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描单号的Activity
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Notified on every decode through onActivity and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	/**
	 * Plays the named "error" sound for rejected or duplicate numbers and the normal beep for
	 * accepted ones.
	 */
	private BeepManager beepManager;

	/**
	 * Capture handler created by initCamera and quit in onPause; while it is null, restartScan
	 * sends nothing and decoding stays paused.
	 */
	private IsCaptureActivityHandler handler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Recomputed in each onResume: false whenever the ringer mode is not normal, which also stops
	 * initBeepSound from creating the player.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private Handler handlerUI;
	private ListView listView;

	// 是否已扫描
	private boolean ishave;
	/**
	 * Mode 5 only: the send-bill key used for every local delivery lookup, insert and delete.
	 */
	private String sendPrimID;

	/**
	 * Mode 1 only: supplies the previous station id and name for new StorageBean records; may be
	 * null, and every use checks for that.
	 */
	private StationInfoItem stationInfoItem;
	private List<IndentInfo> list;

	/**
	 * Must hold a decimal integer, because onCreate parses it with Integer.parseInt, which throws
	 * NumberFormatException for a missing or non-numeric extra.
	 */
	private String wherefrom;

	/**
	 * Backs the list view; holds every number accepted in this session. Its state is "0" in most
	 * modes, while mode 6 stores the scan time string there and later sends it as LastOperateTime.
	 */
	private List<PublicNum> Numlist;

	/**
	 * Collected in mode 5 and returned to the caller on exit; entries with state "3" mark numbers
	 * that were deleted.
	 */
	private List<Delivery> deliveryList;
	/**
	 * Collected in modes 1 and 7 by saveScanNum; mode 1 returns it to the caller on exit.
	 */
	private List<StorageBean> storageBeanList;

	private MyScanAdapter adapter;
	/**
	 * Scanned number with its last three characters removed when it has 13 or 15 characters; used
	 * as the key for the interception lookup and request. Example: a 15-character number becomes
	 * its first 12 characters.
	 */
	private String mynum;
	/**
	 * Index in Numlist of the duplicate found by the mode 6 search; the delete dialog removes the
	 * entry at this index.
	 */
	int smindex = 0;

	/**
	 * Set to 1 while the mode 6 submit dialog is open or its upload is pending; handleDecode
	 * discards every result while it is 1.
	 */
	private int buttonstate = 0;

	private LinearLayout lay;

	private TextView tv_scan_end;

	/**
	 * Task and forecast ids from the intent in mode 0; they are stored on each new IndentInfo.
	 */
	private String taskid;
	private String ForecastID;

	// 重新识别的间隔(ms)
	private int intervalScan;

	/**
	 * Parsed mode that every later branch switches on; only 0, 1, 5, 6 and 7 get special handling.
	 */
	private int where;

	/**
	 * Crop rectangle in camera pixel coordinates, filled in by initCamera and exposed through the
	 * getters and setters below.
	 */
	private int x = 0;

	private int y = 0;

	private int cropWidth = 0;

	private int cropHeight = 0;

	private RelativeLayout mContainer = null;

	/** 扫描框 */
	private RelativeLayout mCropLayout = null;

	/** 是否需要截图 */
	private boolean isNeedCapture = false;

	/**
	 * Collects ScanResult objects that arrive as messages on handlerUI.
	 */
	private List<ScanResult> results = new ArrayList<>();

	private ImageView iv_light;

	/**
	 * True while the torch is off; light() toggles it and recoverLight reads it after a resume.
	 */
	boolean flag = true;

	public boolean isNeedCapture() {
		return isNeedCapture;
	}

	public void setNeedCapture(boolean isNeedCapture) {
		this.isNeedCapture = isNeedCapture;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}

	/**
	 * Mode 7 only; stays null in the other modes, so every code path that reads it first checks
	 * that where is 7.
	 */
	private TrucksInData trucksData = null;
	/**
	 * Mode 7 extra, 0 by default; while it is 0 and Numlist is empty, the first new number also
	 * triggers requestUpdateInType.
	 */
	private long isInSum = 0;

	/**
	 * Builds the screen in this order: camera manager initialised, views found, mode-specific
	 * extras read, lists created before the adapter that reads them, torch button and crop box
	 * sized, scan-line animation started, and finally the handler and toolbar set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mscan);
		// Must run before any CameraManager.get() call in initCamera, light or onPause.
		CameraManager.init(getApplication());

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
		mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		findViewById(R.id.loca_show_btncancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView = (ListView) findViewById(R.id.scan_list);
		lay = (LinearLayout) findViewById(R.id.ll_multi_scan_end);
		tv_scan_end = (TextView) findViewById(R.id.tv_multi_scan_end);
		intervalScan = 1000;
		list = new ArrayList<>();
		beepManager = new BeepManager(this);

		wherefrom = getIntent().getStringExtra("wherefrom");
		where = Integer.parseInt(wherefrom);

		beepManager.loadAll(this);

		// Reads only the extras that the chosen mode needs; mode 6 reads none but relabels the end
		// button, and every other value keeps the defaults.
		switch (where) {
		case 0:
			taskid = getIntent().getStringExtra("taskid");
			ForecastID = getIntent().getStringExtra("ForecastID");
			break;

		case 1:

			stationInfoItem = (StationInfoItem) getIntent().getParcelableExtra(
					"lastStation");
			break;

		case 5:
			sendPrimID = getIntent().getStringExtra("SendPrimID");
			break;

		case 6:
			tv_scan_end.setText("提交");
			break;
		case 7:
			trucksData = (TrucksInData) getIntent().getParcelableExtra(
					"TrucksData");
			isInSum = getIntent().getLongExtra("IsInSum", 0);
			break;
		default:
			break;
		}

		Numlist = new ArrayList<PublicNum>();
		storageBeanList = new ArrayList<>();
		deliveryList = new ArrayList<>();
		this.lay.setOnClickListener(this);

		ishave = false;
		adapter = new MyScanAdapter();
		this.listView.setAdapter(adapter);
		initLight();
		// 根据屏幕尺寸设置自定义扫描框
		int width = getResources().getDisplayMetrics().widthPixels;
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mCropLayout
				.getLayoutParams();
		params.width = params.height = width * 2 / 3;
		mCropLayout.setLayoutParams(params);
		// 扫描线动画
		ImageView line = (ImageView) findViewById(R.id.capture_scan_line);
		// Moves the scan line vertically from the top of its parent to 90% of the parent's height
		// in 1500 ms, then back again, repeating until the view is gone.
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		mAnimation.setDuration(1500);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		line.setAnimation(mAnimation);

		lay.setOnClickListener(this);

		// initHandler must run so that handlerUI is registered with AppContext before any
		// ScanResult message can arrive.
		initData();
		initHandler();
		initViews();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
	}

	/**
	 * Handles the end button. In every mode but 6 it confirms exit and returns the collected list;
	 * in mode 6 it offers to submit Numlist instead.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ll_multi_scan_end) {
			if (where != 6) {
				DialogHelp.getConfirmDialog(ScanActivity.this, "确定要退出扫描吗？",
						(View.OnClickListener) v -> {
							Intent intent = new Intent();
							switch (where) {
							case 1:
								intent.putExtra("storageBeanList",
										(Serializable) storageBeanList);
								break;
							case 5:
								intent.putExtra("deliveryList",
										(Serializable) deliveryList);
								break;
							default:
								break;
							}
							setResult(Constant.SCANRESULT_OK, intent);
							AppManager.getAppManager().finishActivity();
						}, (View.OnClickListener) v -> {
						}).show();
			} else {
				// Blocks handleDecode while the submit dialog is open; both dialog buttons reset
				// it to 0 again unless an upload actually starts.
				buttonstate = 1;
				DialogHelp.getConfirmDialog(ScanActivity.this, "是否提交？",
						(View.OnClickListener) v -> {
							// Confirming with an empty list only shows a toast; nothing is sent to
							// the server.
							if (Numlist.size() == 0) {
								buttonstate = 0;
								AppContext.showToast("请先扫描单号");
								restartScan();
							} else {
								// buttonstate stays 1 until the UpdateOrderStatus response sets it
								// back to 0 and restarts scanning.
								UpdateOrderStatus();
							}
						}, (View.OnClickListener) v -> {
							buttonstate = 0;
							restartScan();
						}).show();
			}
		}
	}

	/**
	 * Sets the titles and gives the toolbar navigation button the same exit dialog as the end
	 * button and the back key, returning the same mode-specific list.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
		setTitle("到车入库");
		toolbar.setTitle("");
		((TextView) findViewById(R.id.title)).setText("扫描");
		toolbar.setNavigationOnClickListener(view -> DialogHelp.getConfirmDialog(ScanActivity.this, "确定要退出扫描吗？",
				(View.OnClickListener) v -> {
					Intent intent = new Intent();
					switch (where) {
					case 1:
						intent.putExtra("storageBeanList",
								(Serializable) storageBeanList);
						break;
					case 5:
						intent.putExtra("deliveryList",
								(Serializable) deliveryList);
						break;
					default:
						break;
					}
					setResult(Constant.SCANRESULT_OK, intent);
					AppManager.getAppManager().finishActivity();
				}, (View.OnClickListener) v -> {
				}).show());
	}

	/**
	 * Creates a main-thread handler that appends each ScanResult message to results and refreshes
	 * the list; registering it with AppContext lets code outside this activity post to it, and
	 * onDestroy unregisters it.
	 */
	private void initHandler() {
		handlerUI = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj instanceof ScanResult) {
					ScanResult result = (ScanResult) msg.obj;
					results.add(result);
					adapter.notifyDataSetChanged();
				}
			}
		};

		AppContext.getInstance().setHandlerUI(handlerUI);
	}

	/**
	 * 手电筒开关
	 */
	protected void light() {
		if (flag) {
			flag = false;
			// 开闪光灯
			CameraManager.get().openLight();
			iv_light.setImageResource(R.mipmap.ico_scan_light);

		} else {
			flag = true;
			// 关闪光灯
			CameraManager.get().offLight();
			iv_light.setImageResource(R.mipmap.ico_scan_light_off);

		}

	}

	/**
	 * When flag shows the torch was on, turns it on again 500 ms after onResume has started
	 * reopening the camera; a fresh main-thread Handler delivers the delayed message.
	 */
	protected void recoverLight() {
		if (flag == false) {
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 开闪光灯
					CameraManager.get().openLight();

				}

			};
			handler.sendEmptyMessageDelayed(1, 500);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Any ringer mode other than normal, such as silent or vibrate, disables the beep for this
		// resume.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		// 恢复闪光灯
		recoverLight();
	}

	/**
	 * Stops the decode thread before closing the camera driver; nulling handler makes pending
	 * restartScan posts send nothing and lets initCamera create a new handler on the next resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
		AppContext.getInstance().setHandlerUI(null);
	}

	/**
	 * 获取扫描结果后调用，result就是二维码扫描出来的内容，直接对结果进行处理就可以了
	 * 
	 * @param result
	 */
	public void handleDecode(final String result) {
		// Entry point for each decoded string: it signals activity, beeps and vibrates, then
		// handles the string by mode (5 deliveries, 6 a submit list, 0 tasks, 1 storage, 7 truck
		// arrivals). Modes 0, 1 and 7 first require one of the four BusinessUtil format checks.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		long time = System.currentTimeMillis();
		LogUtil.d("MultiScan",
				"handleBarcode: " + (System.currentTimeMillis() - time) + " ms");
		// While a mode 6 submit is pending the result is dropped without calling restartScan, so
		// decoding stays paused until the submit path restarts it.
		if (buttonstate == 1) {
			// 提交中，不处理扫描结果
		} else {
			if (where == 5) {
				if (BusinessUtil.checkConsignID(result)
						|| BusinessUtil.checkNewConsignIDJustMaster(result)) {
					// Step is null when this number has no delivery record for sendPrimID and the
					// user's station; "0" means it is recorded but not uploaded, and "1" means it
					// is recorded and uploaded.
					String Step = DBUtil
							.getInstance(ScanActivity.this)
							.Selectdevhave(
									sendPrimID,
									result,
									AppContext.getInstance().getUserInfo()
											.getStationID());
					if (Step != null) {
						beepManager.play("error");
						if ("0".equals(Step)) {
							DialogHelp.getConfirmDialog(ScanActivity.this,
									result + "\n\n单号已扫描是否删除？",
									(View.OnClickListener) view -> {

										// After a successful delete, a Delivery carrying this code
										// is appended and every deliveryList entry with this code,
										// the new one included, is set to state "3", so the caller
										// learns about the deletion.
										boolean deleted = DBUtil.getInstance(
												ScanActivity.this).deledev(
												sendPrimID,
												result,
												AppContext.getInstance()
														.getUserInfo()
														.getStationID());
										if (deleted) {
											Delivery d = new Delivery();
											d.setConsignCode(result);
											deliveryList.add(d);
											for (int i = 0; i < deliveryList
													.size(); i++) {
												if (deliveryList.get(i)
														.getConsignCode()
														.equals(result)) {
													deliveryList.get(i)
															.setState("3");
												}
											}
											for (int i = 0; i < Numlist.size(); i++) {
												if (Numlist.get(i).getNum()
														.equals(result)) {
													Numlist.remove(i);
													adapter.notifyDataSetChanged();
												}
											}
											restartScan();
										}
									},
									(View.OnClickListener) view -> restartScan())
									.show();
						} else if ("1".equals(Step)) {
							// An uploaded number cannot be deleted here; the dialog only resumes
							// scanning.
							DialogHelp.getMessageDialog(ScanActivity.this,
									result + "\n\n单号已扫描且已上传",
									(View.OnClickListener) view -> restartScan())
									.show();
						}
					} else {
						// Example: a 13-character number is trimmed to 10 characters, which the
						// 15-character check then leaves alone; a 15-character number is trimmed
						// to 12.
						mynum = result;
						if (result.length() == 13)
							mynum = mynum.substring(0, mynum.length() - 3);
						if (mynum.length() == 15)
							mynum = mynum.substring(0, mynum.length() - 3);

						// An empty map means there is no interception record. Otherwise Status "0"
						// means the goods still need interception and "1" means they are already
						// intercepted.
						Map<String, String> selectMap = DBUtil.getInstance(ScanActivity.this).IshaveIntercept1(mynum);
						String odd = null, status = null;
						if (selectMap.size() != 0) {
							odd = selectMap.get("Odd");
							status = selectMap.get("Status");
						}
						if (odd != null && "0".equals(status)) {
							DialogHelp.getConfirmDialog(ScanActivity.this,
									"该单号需要进行货物拦截",
									(View.OnClickListener) view -> {
										// The interception request runs asynchronously, so
										// scanning restarts without waiting for its response, and
										// this number is not added to any list on this path.
										requestSureOpGoodsInterCept(mynum);
										restartScan();
									},
									(View.OnClickListener) view -> restartScan())
									.show();
						} else if (odd != null && "1".equals(status)) {
							DialogHelp.getMessageDialog(ScanActivity.this,
									"该单号已被拦截", (View.OnClickListener) view -> restartScan()).show();
						} else {
							// A new delivery gets state "0" and is recorded three ways: in Numlist
							// for display, in deliveryList for the caller and in the local
							// database.
							beepManager.playBeepSoundAndVibrate();
							Delivery d = new Delivery();
							d.setStationID(AppContext.getInstance()
									.getUserInfo().getStationID());
							d.setSendBillCode(sendPrimID);
							d.setConsignCode(result);
							d.setStationName(AppContext.getInstance()
									.getUserInfo().getStationName());
							d.setOperTime(Mytime());
							d.setState("0");

							d.setOperUserID(AppContext.getInstance()
									.getUserInfo().getUserID());
							d.setOperUserName(AppContext.getInstance()
									.getUserInfo().getUserName());
							d.setSendUserID(AppContext.getInstance()
									.getUserInfo().getUserID());
							d.setSendUserName(AppContext.getInstance()
									.getUserInfo().getUserName());
							d.setIsScan("1");
							d.setStamp(System.currentTimeMillis());

							PublicNum l1 = new PublicNum();
							l1.setState("0");
							l1.setNum(result);
							Numlist.add(l1);
							deliveryList.add(d);
							adapter.notifyDataSetChanged();
							DBUtil.getInstance(ScanActivity.this).InsertDelivery(
									d);
							restartScan();
						}
					}
				} else {
					AppContext.showToastShort("无效的货物单号！");
					restartScan();
				}

			} else if (where == 6) {

				// 集合中遍历出是否存在该单号
				for (int i = 0; i < Numlist.size(); i++) {
					// Each element overwrites ishave until a match breaks the loop and records its
					// index in smindex. With an empty Numlist the loop is skipped and ishave keeps
					// its earlier value, so the size check below still guards the delete branch.
					if (Numlist.get(i).getNum().equals(result)) {
						ishave = true;
						smindex = i;
						break;
					} else {
						ishave = false;
					}
				}
				if (ishave) {

					// 删除

					if (Numlist.size() == 0) {
						ishave = false;
						restartScan();
					} else {
						DialogHelp.getConfirmDialog(ScanActivity.this,
								"该单号已扫描，是否删除？",
								(View.OnClickListener) view -> {
									if (Numlist.size() != 0) {
										// Removes by the index found during the search; in mode 6
										// nothing is stored outside Numlist, so no other list or
										// record changes.
										Numlist.remove(smindex);
										adapter.notifyDataSetChanged();
									} else
										adapter.notifyDataSetChanged();
									ishave = false;
									restartScan();
								},
								(View.OnClickListener) view -> restartScan())
								.show();
					}
				} else {
					// Mode 6 stores the scan time in the state field instead of "0"; the adapter
					// shows it and UpdateOrderStatus sends it, and nothing is written locally.
					PublicNum l1 = new PublicNum();
					l1.setState(Mytime());
					l1.setNum(result);
					Numlist.add(l1);
					adapter.notifyDataSetChanged();
					restartScan();
				}

			} else if (BusinessUtil.checkConsignID(result.toUpperCase())
					|| BusinessUtil.checkSub(result.toUpperCase())
					|| BusinessUtil.checkReturn(result.toUpperCase())
					|| BusinessUtil.checkNewConsignID(result.toUpperCase())) {

				// Only numbers that pass one of the four format checks reach this switch, and each
				// check receives the upper-cased text.
				switch (where) {
				case 0:
					// Numbers already saved for this station and task. When the list is empty the
					// loop is skipped and ishave keeps the value an earlier scan left.
					List<String> ask = DBUtil.getInstance(ScanActivity.this).selectasknum(AppContext.getInstance().getUserInfo().getStationID(), taskid);
					if (ask.size() != 0) {
						for (int i = 0; i < ask.size(); i++) {
							if (ask.get(i).equals(result.toUpperCase())) {
								ishave = true;
								break;
							} else
								ishave = false;
						}
					}
					if (ishave) {
						beepManager.play("error");
					} else {
						beepManager.playBeepSoundAndVibrate();
						// The stored IndentInfo carries the upper-cased number, while the Numlist
						// entry shows the number exactly as it was scanned.
						IndentInfo l1 = new IndentInfo();
						l1.setMid(taskid);
						l1.setBatchNo(ForecastID);
						l1.setNum(result.toUpperCase());
						l1.setTime(Mytime());
						l1.setState("0");
						l1.setSubstate("0");
						l1.setStationID(AppContext.getInstance().getUserInfo().getStationID());
						PublicNum n1 = new PublicNum();
						n1.setState("0");
						n1.setNum(result);
						Numlist.add(n1);
						adapter.notifyDataSetChanged();
						DBUtil.getInstance(ScanActivity.this).insertData(l1);
					}
					restartScan();
					break;
				case 1:
					// Rejects an exact match with any listed number, case included, before the
					// database is consulted.
					if (!(result.isEmpty()) && Numlist != null) {
						for (int i = 0; i < Numlist.size(); i++) {
							String num = Numlist.get(i).getNum();
							if (result.equals(num)) {
								LogUtil.e(result);
								AppContext.showToast("已存在此单号");
								beepManager.play("error");
								restartScan();
								return;
							}
						}
					}
					// A non-empty result means the number was stored before, so the user must
					// confirm before it is stored again.
					List<String> arrayList = DBUtil.getInstance(ScanActivity.this).SelectStore(result);
					if (arrayList.isEmpty()) {
						// Passing null is allowed here because saveScanNum only reads its second
						// argument when where is 7.
						saveScanNum(result, null);
					} else {
						DialogHelp.getConfirmDialog(this, "货物单号：" + result + "\n是否再次入库？", view -> saveScanNum(result, null),
								(View.OnClickListener) view -> {
									restartScan();
								}).show();
					}
					break;

				case 7:
					// The same exact-match duplicate check as mode 1, applied to truck-arrival
					// scans.
					if (!result.isEmpty() && Numlist != null) {
						for (int i = 0; i < Numlist.size(); i++) {
							String num = Numlist.get(i).getNum();
							if (result.equals(num)) {
								LogUtil.e(result);
								AppContext.showToast("已存在此单号");
								beepManager.play("error");
								restartScan();
								return;
							}
						}
					}
					// Looks up whether this number was already recorded for the truck's forecast
					// id and starting station.
					List<String> arrayList7 = DBUtil.getInstance(ScanActivity.this).SelectScanNoByTrain(trucksData.getForecastID(),
							trucksData.getStartStationID(), result);
					if (arrayList7.isEmpty()) {
						// Runs only for the first new number when the caller reported an IsInSum
						// of 0, announcing the start of scanning to the server.
						if (isInSum == 0 && Numlist.size() == 0) {
							requestUpdateInType();
						}
						// Resolves the master number and piece count, locally or from the server,
						// and then calls saveScanNum.
						getMasterCount(result);
					} else {
						// Re-entry of a known number only updates its stored state through
						// UpdateScanNoState; nothing is added to Numlist or storageBeanList.
						DialogHelp.getConfirmDialog(this, "货物单号：" + result + "\n是否再次入库？", view -> {
							DBUtil.getInstance(ScanActivity.this).UpdateScanNoState(trucksData.getForecastID(),
									trucksData.getStartStationID(), result);
							restartScan();
						}, view -> {
							restartScan();
						}).show();
					}
					break;

				default:
					break;

				}
			} else {
				// Numbers that fail every format check are rejected with a short toast before
				// scanning resumes.
				AppContext.showToastShort("无效的货物单号！");
				restartScan();
			}
		}
	}

	/**
	 * Posts an interception confirmation built from stored AppContext properties. On Status "1" it
	 * marks the local record with "1", so later scans of the number report it as already
	 * intercepted; on "0" it only shows a toast, and a null map shows an error toast.
	 */
	private void requestSureOpGoodsInterCept(String ConsignID) {
        // 确认拦截
        String data = "";
        try {
            JSONObject object = new JSONObject();
            object.put("ConsignID", ConsignID);
            object.put("OperStationName", AppContext.getInstance().getProperty("StationName"));
            object.put("OperStationID", AppContext.getInstance().getProperty("StationID"));
            object.put("OperMan", AppContext.getInstance().getProperty("UserName"));
            object.put("SignSource", "2");
            object.put("IsScan", 1);
            object.put("SN", AppContext.getInstance().getProperty("SN"));
            data = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback handler = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                Map<String, String> selectMap = JSONUtils.parseKeyAndValueToMap(response);
                if (selectMap != null) {
                    if ("1".equals(selectMap.get("Status"))) {
                        DBUtil.getInstance(ScanActivity.this).updateoddr("1", new String[]{ConsignID});
                        AppContext.showToast("货物拦截成功");
                    } else if ("0".equals(selectMap.get("Status"))) {
                        AppContext.showToast("该单号不需要拦截");
                    }
                } else {
                    AppContext.showToast("数据返回异常");
                }
            }
        };
        // The wait dialog opens before the post and is hidden inside onResponse.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SureOP_GoodsInterCept",
            data, handler);
    }

	/**
	 * Saves a scanned storage number along one of three paths set by the interception record:
	 * needs interception (confirm, request it, then save), already intercepted (a message whose
	 * button still saves), or no record (save at once). Each save lists the number, may add a
	 * companion master or sub number, appends to storageBeanList and stores the main bean. In mode
	 * 7, sto must be non-null.
	 */
	private void saveScanNum(final String result, StorageBean sto) {
        Map<String, String> selectMap;
        mynum = result;
        if (result.length() == 13)
            mynum = mynum.substring(0, mynum.length() - 3);
        if (mynum.length() == 15)
            mynum = mynum.substring(0, mynum.length() - 3);

        selectMap = DBUtil.getInstance(ScanActivity.this).IshaveIntercept1(mynum);
        String odd1 = null, status1 = null;
        if (selectMap.size() != 0) {
            odd1 = selectMap.get("Odd");
            status1 = selectMap.get("Status");

        }
        if (odd1 != null && "0".equals(status1)) {
            // sto is reassigned further down in the no-record branch, so it is not effectively
            // final; copying it into scanned lets the lambda capture it.
            StorageBean scanned = sto;
            DialogHelp.getConfirmDialog(this, "该单号需要进行货物拦截", view -> {
                StorageBean sto1 = scanned;
                requestSureOpGoodsInterCept(mynum);
                beepManager.playBeepSoundAndVibrate();
                StorageBean storageBean;
                // In mode 7 the bean from getMasterCount becomes the saved record, keeping its
                // master number, count and category; the other modes start with a new bean.
                if (where == 7) {
                    sto1.setTrainNum(trucksData.getForecastID());
                    sto1.setPrieviousID(trucksData.getStartStationID());
                    sto1.setPriveiousName(trucksData.getStartStationName());
                    storageBean = sto1;
                } else {
                    storageBean = new StorageBean();
                    if (stationInfoItem != null) {
                        storageBean.setPrieviousID(stationInfoItem.getStationID());
                        storageBean.setPriveiousName(stationInfoItem.getStationName());
                    }
                }

                storageBean.setTime(Mytime());
                storageBean.setState("0");
                storageBean.setGoodsNumber(result.toUpperCase());
                storageBean.setIsScan("1");
                storageBean.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                storageBean.setStamp(System.currentTimeMillis());

                PublicNum l2 = new PublicNum();
                l2.setState("0");
                l2.setNum(result);
                Numlist.add(l2);
                // 15位且以001结尾的子单，同时存入截取出的主单号
                if (result.length() == 15) {
                    if (result.endsWith("001")) {
                        // 去掉后三位
                        String number = result.substring(0, 12);
                        if (!containsNum(number)) {
                            PublicNum n2 = new PublicNum();
                            n2.setState("0");
                            n2.setNum(number);
                            Numlist.add(n2);
                            if (where == 7) {
                                // The companion gets a new bean, so the bean already held in
                                // storageBean is left unchanged by the settings that follow.
                                sto1 = new StorageBean();
                                sto1.setTrainNum(trucksData.getForecastID());
                                sto1.setPrieviousID(trucksData.getStartStationID());
                                sto1.setPriveiousName(trucksData.getStartStationName());
                            } else {
                                sto1 = new StorageBean();
                                if (stationInfoItem != null) {
                                    sto1.setPrieviousID(
                                        stationInfoItem.getStationID());
                                    sto1.setPriveiousName(
                                        stationInfoItem.getStationName());
                                }
                            }

                            sto1.setTime(Mytime());
                            sto1.setState("0");
                            sto1.setGoodsNumber(number.toUpperCase());
                            sto1.setIsScan("1");
                            sto1.setStationID(
                                AppContext.getInstance().getUserInfo().getStationID());
                            sto1.setStamp(System.currentTimeMillis());
                            storageBeanList.add(sto1);
                        }
                    }
                } else {
                    // 不以H开头的单号，同时存入加001的子单号
                    if (!result.startsWith("H")) {
                        String s = result + "001";
                        if (!containsNum(s)) {
                            PublicNum n2 = new PublicNum();
                            n2.setState("0");
                            n2.setNum(s);
                            Numlist.add(n2);
                            if (where == 7) {
                                sto1 = new StorageBean();
                                sto1.setTrainNum(trucksData.getForecastID());
                                sto1.setPrieviousID(trucksData.getStartStationID());
                                sto1.setPriveiousName(trucksData.getStartStationName());
                            } else {
                                sto1 = new StorageBean();
                                if (stationInfoItem != null) {
                                    sto1.setPrieviousID(
                                        stationInfoItem.getStationID());
                                    sto1.setPriveiousName(
                                        stationInfoItem.getStationName());
                                }
                            }
                            sto1.setTime(Mytime());
                            sto1.setState("0");
                            sto1.setGoodsNumber(s.toUpperCase());
                            sto1.setIsScan("1");
                            sto1.setStationID(
                                AppContext.getInstance().getUserInfo().getStationID());
                            sto1.setStamp(System.currentTimeMillis());

                            storageBeanList.add(sto1);
                        }
                    }
                }
                // The companion, if any, enters storageBeanList before the main bean, and only the
                // main bean is passed to InsertStorage.
                adapter.notifyDataSetChanged();
                storageBeanList.add(storageBean);
                DBUtil.getInstance(ScanActivity.this).InsertStorage(storageBean, true);
                restartScan();
            }, view -> {
                restartScan();
            }).show();
        } else if (odd1 != null && "1".equals(status1)) {
            StorageBean scanned = sto;
            // This dialog has a single button, and pressing it saves the number exactly as the
            // no-record path does.
            DialogHelp.getMessageDialog(ScanActivity.this, "该单号已被拦截", view -> {
                StorageBean sto1 = scanned;
                beepManager.playBeepSoundAndVibrate();
                StorageBean storageBean;
                if (where == 7) {
                    sto1.setTrainNum(trucksData.getForecastID());
                    sto1.setPrieviousID(trucksData.getStartStationID());
                    sto1.setPriveiousName(trucksData.getStartStationName());
                    storageBean = sto1;
                } else {
                    storageBean = new StorageBean();
                    if (stationInfoItem != null) {
                        storageBean.setPrieviousID(stationInfoItem.getStationID());
                        storageBean.setPriveiousName(stationInfoItem.getStationName());
                    }
                }

                storageBean.setTime(Mytime());
                storageBean.setState("0");
                storageBean.setGoodsNumber(result.toUpperCase());
                storageBean.setIsScan("1");
                storageBean.setStationID(
                    AppContext.getInstance().getUserInfo().getStationID());
                storageBean.setStamp(System.currentTimeMillis());
                PublicNum l2 = new PublicNum();
                l2.setState("0");
                l2.setNum(result);
                Numlist.add(l2);

                if (result.length() == 15) {
                    if (result.endsWith("001")) {
                        String num = result.substring(0, 12);
                        if (!containsNum(num)) {
                            PublicNum n2 = new PublicNum();
                            n2.setState("0");
                            n2.setNum(num);
                            Numlist.add(n2);
                            if (where == 7) {
                                sto1 = new StorageBean();
                                sto1.setTrainNum(trucksData.getForecastID());
                                sto1.setPrieviousID(trucksData.getStartStationID());
                                sto1.setPriveiousName(trucksData.getStartStationName());
                            } else {
                                sto1 = new StorageBean();
                                if (stationInfoItem != null) {
                                    sto1.setPrieviousID(
                                        stationInfoItem.getStationID());
                                    sto1.setPriveiousName(
                                        stationInfoItem.getStationName());
                                }
                            }


                            sto1.setTime(Mytime());
                            sto1.setState("0");
                            sto1.setGoodsNumber(num.toUpperCase());
                            sto1.setIsScan("1");
                            sto1.setStationID(
                                AppContext.getInstance().getUserInfo().getStationID());
                            sto1.setStamp(System.currentTimeMillis());
                            storageBeanList.add(sto1);
                        }

                    }
                } else {
                    if (!result.startsWith("H")) {

                        String s = result + "001";
                        if (!containsNum(s)) {
                            PublicNum n2 = new PublicNum();
                            n2.setState("0");
                            n2.setNum(s);
                            Numlist.add(n2);
                            if (where == 7) {
                                sto1 = new StorageBean();
                                sto1.setTrainNum(trucksData.getForecastID());
                                sto1.setPrieviousID(trucksData.getStartStationID());
                                sto1.setPriveiousName(trucksData.getStartStationName());
                            } else {
                                sto1 = new StorageBean();
                                if (stationInfoItem != null) {
                                    sto1.setPrieviousID(
                                        stationInfoItem.getStationID());
                                    sto1.setPriveiousName(
                                        stationInfoItem.getStationName());
                                }
                            }

                            sto1.setTime(Mytime());
                            sto1.setState("0");
                            sto1.setGoodsNumber(s.toUpperCase());
                            sto1.setIsScan("1");
                            sto1.setStationID(
                                AppContext.getInstance().getUserInfo().getStationID());
                            sto1.setStamp(System.currentTimeMillis());
                            storageBeanList.add(sto1);

                        }
                    }
                }
                adapter.notifyDataSetChanged();
                storageBeanList.add(storageBean);
                DBUtil.getInstance(ScanActivity.this).InsertStorage(storageBean, true);
                restartScan();
            });
        } else {
            // No interception record: the number is saved at once with the same bean and companion
            // rules as the dialog paths above.
            beepManager.playBeepSoundAndVibrate();
            StorageBean storageBean;
            if (where == 7) {
                sto.setTrainNum(trucksData.getForecastID());
                sto.setPrieviousID(trucksData.getStartStationID());
                sto.setPriveiousName(trucksData.getStartStationName());
                storageBean = sto;
            } else {
                storageBean = new StorageBean();
                if (stationInfoItem != null) {
                    storageBean.setPrieviousID(stationInfoItem.getStationID());
                    storageBean.setPriveiousName(stationInfoItem.getStationName());
                }
            }

            storageBean.setTime(Mytime());
            storageBean.setState("0");
            storageBean.setGoodsNumber(result.toUpperCase());
            storageBean.setIsScan("1");
            storageBean.setStationID(AppContext.getInstance().getUserInfo().getStationID());
            storageBean.setStamp(System.currentTimeMillis());
            PublicNum l2 = new PublicNum();
            l2.setState("0");
            l2.setNum(result);
            Numlist.add(l2);

            if (result.length() == 15) {
                if (result.endsWith("001")) {
                    // 去掉后三位
                    String substring = result.substring(0, 12);
                    if (!containsNum(substring)) {
                        PublicNum n2 = new PublicNum();
                        n2.setState("0");
                        n2.setNum(substring);
                        Numlist.add(n2);
                        if (where == 7) {
                            // Reassigning sto leaves storageBean pointing at the caller's bean, so
                            // the companion record never overwrites the main one.
                            sto = new StorageBean();
                            sto.setTrainNum(trucksData.getForecastID());
                            sto.setPrieviousID(trucksData.getStartStationID());
                            sto.setPriveiousName(trucksData.getStartStationName());
                        } else {
                            sto = new StorageBean();
                            if (stationInfoItem != null) {
                                sto.setPrieviousID(stationInfoItem.getStationID());
                                sto.setPriveiousName(stationInfoItem.getStationName());
                            }
                        }

                        sto.setTime(Mytime());
                        sto.setState("0");
                        sto.setGoodsNumber(substring.toUpperCase());
                        sto.setIsScan("1");
                        sto.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                        sto.setStamp(System.currentTimeMillis());
                        storageBeanList.add(sto);
                    }

                }
            } else {
                if (!result.startsWith("H")) {

                    String s = result + "001";
                    if (!containsNum(s)) {
                        PublicNum n2 = new PublicNum();
                        n2.setState("0");
                        n2.setNum(s);
                        Numlist.add(n2);
                        if (where == 7) {
                            sto = new StorageBean();
                            sto.setTrainNum(trucksData.getForecastID());
                            sto.setPrieviousID(trucksData.getStartStationID());
                            sto.setPriveiousName(trucksData.getStartStationName());
                        } else {
                            sto = new StorageBean();
                            if (stationInfoItem != null) {
                                sto.setPrieviousID(stationInfoItem.getStationID());
                                sto.setPriveiousName(stationInfoItem.getStationName());
                            }
                        }

                        sto.setTime(Mytime());
                        sto.setState("0");
                        sto.setGoodsNumber(s.toUpperCase());
                        sto.setIsScan("1");
                        sto.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                        sto.setStamp(System.currentTimeMillis());
                        storageBeanList.add(sto);

                    }
                }
            }
            adapter.notifyDataSetChanged();
            storageBeanList.add(storageBean);
            DBUtil.getInstance(ScanActivity.this).InsertStorage(storageBean, true);
            restartScan();
        }
    }


	/**
	 * Case-sensitive linear search of Numlist by number.
	 */
	private boolean containsNum(String num) {
		for (PublicNum p : Numlist) {
			if (num.equals(p.getNum())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports the start of truck-arrival scanning with the truck's stations, forecast id and
	 * current time; the response only hides the wait dialog.
	 */
	private void requestUpdateInType() {
		JSONObject jsonobj = new JSONObject();
		String jsonstr = "";
		try {
			jsonobj.put("ScanType", "1");
			jsonobj.put("StartStationID", trucksData.getStartStationID());
			jsonobj.put("NextStationID", AppContext.getInstance().getUserInfo()
				.getStationID());
			jsonobj.put("ForecastID", trucksData.getForecastID());
			jsonobj.put("StartScanTime", Mytime());
			jsonstr = jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringCallback handler = new StringCallback() {

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()
				+ "/App_Oper_server/UpdateScan", jsonstr, handler);
	}

	/**
	 * Estimates server time as elapsed time since the phone's login reading plus the server time
	 * recorded at login. Example: server login time 1,000,000 ms, phone login reading 5,000 ms and
	 * elapsedRealtime 65,000 ms give 1,060,000 ms, formatted in the default time zone.
	 */
	public static String Mytime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		long timeCurrent = SystemClock.elapsedRealtime()
				- AppContext.getInstance().getTimeBean().getLoginTimePhone()
				+ AppContext.getInstance().getTimeBean().getLoginTimeServer();
		String date = sDateFormat.format(new Date(timeCurrent));
		return date;
	}

	/**
	 * Posts on the main thread after intervalScan ms and reads getHandler when the delay ends, so
	 * a pause in between leaves nothing to send.
	 */
	public void restartScan() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getHandler() != null) {
					Message restartMessage = new Message();
					restartMessage.what = R.id.restart_preview;
					getHandler().sendMessage(restartMessage);
				}
			}
		}, intervalScan);
	}

	/**
	 * 初始化Camera
	 *
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Opens the camera and maps the crop box from view pixels to camera pixels, with the
		// camera's x and y swapped. Example: camera 1920x1080, container 720x1280 and crop left
		// 120 and width 480 give 120 * 1080 / 720 = 180 and 480 * 1080 / 720 = 720. A container
		// width or height of 0 makes the division throw, and the catch below leaves handler unset.
		try {
			CameraManager.get().openDriver(surfaceHolder);

			Point point = CameraManager.get().getCameraResolution();

			int width = point.y;
			int height = point.x;

			int screenWidth = mContainer.getWidth();
			int screenHeight = mContainer.getHeight();

			int cropLeft = mCropLayout.getLeft() * width / screenWidth;
			int cropTop = mCropLayout.getTop() * height / screenHeight;

			int cropWidth = mCropLayout.getWidth() * width / screenWidth;
			int cropHeight = mCropLayout.getHeight() * height / screenHeight;

			// 设置是否需要截图
			this.setX(cropLeft);
			this.setY(cropTop);
			this.setCropWidth(cropWidth);
			this.setCropHeight(cropHeight);
			this.setNeedCapture(true);

			// Created only once per camera session, because onPause nulls it before the next
			// initCamera call.
			if (handler == null) {
				handler = new IsCaptureActivityHandler(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * The hasSurface guard keeps repeated callbacks from opening the camera twice.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	/**
	 * Clearing the flag makes the next onResume wait for surfaceCreated rather than use a
	 * destroyed surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		// Rewinds the player after each beep so that the next start plays from the beginning.
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private static final float BEEP_VOLUME = 0.5f;
	private static final long VIBRATE_DURATION = 200L;
	private MediaPlayer mediaPlayer;

	/**
	 * Builds the player once, while beeping is enabled and no player exists. On IOException the
	 * player is released and left null, so playBeepSoundAndVibrate then skips the sound and only
	 * vibrates.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The volume on STREAM_SYSTEM is not adjustable, and users found it
			// too loud,
			// so we now play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
				try {
					file.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * vibrate is set to true in every onResume, so each call vibrates for 200 ms, and it beeps
	 * only when the player was prepared.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Reads Numlist directly, so every change to Numlist must be followed by notifyDataSetChanged
	 * on the main thread.
	 */
	private class MyScanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Numlist.size();
		}

		@Override
		public Object getItem(int i) {
			return Numlist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Shared across calls and reassigned on each getView, holding the current row's views only
		 * for the duration of that call.
		 */
		private ViewHolder hold;

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				hold = new ViewHolder();
				view = LayoutInflater.from(ScanActivity.this).inflate(
						R.layout.item_scanlist, parent, false);
				hold.indent = (TextView) view.findViewById(R.id.item_scan_indent);
				hold.state = (TextView) view.findViewById(R.id.item_scan_statue);

				view.setTag(hold);
			} else {
				hold = (ViewHolder) view.getTag();
			}
			// Mode 6 shows the stored scan time. The other modes show "已扫描" (scanned) for state
			// "0" and "已上传" (uploaded) for any other state.
			if (!Numlist.isEmpty()) {
				hold.indent.setText(Numlist.get(position).getNum());
				if (where != 6) {

					if ("0".equals(Numlist.get(position).getState())) {
						hold.state.setText("已扫描");
					} else {
						hold.state.setText("已上传");
					}
				} else {
					hold.state.setText(Numlist.get(position).getState());

				}
			}
			return view;
		}

		private class ViewHolder {
			private TextView indent;
			private TextView state;
		}

	}

	/**
	 * Shows the torch button with the off icon, matching the initial flag value, and routes clicks
	 * to light().
	 */
	private void initLight() {
		iv_light = (ImageView) findViewById(R.id.iv_scan_act_light);
		iv_light.setImageResource(R.mipmap.ico_scan_light_off);
		iv_light.setVisibility(View.VISIBLE);
		iv_light.setOnClickListener(view -> {
            light();
        });
	}

	/**
	 * Sends one object per listed number, with operator, scan time, number and station, as a
	 * single JSON array.
	 */
	private void UpdateOrderStatus() {
		JSONArray jsonArray = new JSONArray();
		String jsonstr1 = "";
		try {
			for (int i = 0; i < Numlist.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("LastOperator", AppContext.getInstance().getProperty(
						"UserName"));
				object.put("LastOperateTime", Numlist.get(i).getState());
				object.put("XDConsignID", Numlist.get(i).getNum());
				object.put("StartStationID", AppContext.getInstance().getProperty(
						"StationID"));
				jsonArray.put(object);
			}
			jsonstr1 = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringCallback handler = new StringCallback() {

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				// Any response re-enables scanning and restarts the preview. Only a Status of "1"
				// clears the list.
				buttonstate = 0;
				restartScan();
				// An empty response or an unparseable one reports failure; any Status other than
				// "1" keeps Numlist without a toast.
				if (("").equals(response)) {
					AppContext.showToast("单号上传失败");
					return;
				}
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				if (map == null || map.size() == 0) {
					AppContext.showToast("单号上传失败");
				} else {
					if ("1".equals(map.get("Status"))) {
						AppContext.showToast("单号上传成功");
						Numlist.clear();
						adapter.notifyDataSetChanged();
					}

				}

			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()
				+ "/App_Oper_server/UpdateOrderStatus", jsonstr1, handler);
	}

	/**
	 * Resolves the master number and piece count for a mode 7 scan before calling saveScanNum. It
	 * trusts a local master record first and asks the server only when none exists. A number
	 * failing every check gets a toast, and this method does not call restartScan on that path.
	 */
	private void getMasterCount(String consignID) {
		if (consignID.isEmpty()) {
			AppContext.showToast("请先输入或扫描货单号");
			return;
		}
		if (BusinessUtil.checkConsignID(consignID) || BusinessUtil.checkSub(consignID)
				|| BusinessUtil.checkReturn(consignID)
				|| BusinessUtil.checkNewConsignID(consignID)) {
			String jsonstr1 = "";
			// Eight-character numbers skip both lookups: the number is its own master, with a
			// count of 0 and an empty category.
			if (consignID.length() == 8) {
				// 8位单号直接作为货单号
				StorageBean storageBean = new StorageBean();
				storageBean.setMasterNo(consignID);
				storageBean.setGoodsNumber(consignID);
				storageBean.setGoodsCount(0L);
				storageBean.setGoodsCategory("");
				saveScanNum(consignID, storageBean);
				return;
			}
			//如果是子单则截取主单再去后台查询几件
			String masterNo = consignID;
			// Example: sub number "123456789012003" is counted under master "123456789012"; every
			// other length uses the whole number as the master.
			if (consignID.length() == 15) {
				masterNo = consignID.substring(0, 12);
			}
			// 获取本地存储的主单
			List<StorageBean> storageBeanList = DBUtil.getInstance(ScanActivity.this)
					.SelectMasterIsScan(
							trucksData.getForecastID(),
							trucksData.getStartStationID(),
							masterNo);
			if (storageBeanList.size() > 0) {
				StorageBean storageBean = storageBeanList.get(0);
				// Reuses the stored master bean, including its count and category, and only
				// replaces the goods number with this scan.
				storageBean.setGoodsNumber(consignID);
				saveScanNum(consignID, storageBean);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ConsignID", masterNo);
				jsonstr1 = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showWaitDialog();
			String finalMasterNo = masterNo;
			HttpUtil.post(ServerUrlUtil.getRandServer()
					+ "/App_Oper_server/ConsignCount", jsonstr1, new StringCallback() {
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					hideWaitDialog();
					StorageBean storageBean = new StorageBean();
					storageBean.setMasterNo(finalMasterNo);
					storageBean.setGoodsNumber(consignID);
					// An empty response gives a count of 0 and an empty category; a JSON parse
					// failure leaves both unset, and the number is saved in either case.
					if (response.isEmpty()) {
						storageBean.setGoodsCount(0L);
						storageBean.setGoodsCategory("");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							storageBean.setGoodsCount(jsonObject.optLong("GoodsCount"));
							storageBean.setGoodsCategory(jsonObject.optString("GoodsCategory"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					saveScanNum(consignID, storageBean);
				}
			});
		} else {
			AppContext.showToastShort("无效的货物单号！");
		}
	}

	@Override
	public String getPermissionsId() {
		return "372";
	}

	/**
	 * Consumes the first back press, ignoring key repeats, and shows the same exit dialog as the
	 * toolbar; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DialogHelp.getConfirmDialog(ScanActivity.this, "确定要退出扫描吗？",
					(View.OnClickListener) v -> {
						Intent intent = new Intent();
						switch (where) {
						case 1:
							intent.putExtra("storageBeanList",
									(Serializable) storageBeanList);
							break;
						case 5:
							intent.putExtra("deliveryList",
									(Serializable) deliveryList);
							break;
						default:
							break;
						}
						setResult(Constant.SCANRESULT_OK, intent);
						AppManager.getAppManager().finishActivity();
					}, (View.OnClickListener) v -> {
					}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void scanIntercept(StorageBean storageBean) {
	}
}
