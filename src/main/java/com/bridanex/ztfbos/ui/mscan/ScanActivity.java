/*
 * Runs a camera barcode-scanning screen whose behaviour is chosen by the numeric "wherefrom"
 * intent extra, stored in where. The camera opens once the preview surface exists, through
 * onResume or surfaceCreated, and closes again in onPause. While it is open,
 * IsCaptureActivityHandler drives capture, and restartScan sends it a restart_preview message
 * after each decode has been handled. handleDecode checks each decoded string against local
 * database tables and may route it to an interception screen. Otherwise it records the code in
 * Numlist, which MyScanadapter shows, and in deliveryList or storageList. On exit those two lists
 * go back to the caller as the activity result, while mode 6 instead uploads Numlist to the server
 * in UpdateOrderStatus.
 */
package com.bridanex.ztfbos.ui.mscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.google.zxing.client.android.BeepManager;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.bean.PublicNum;
import com.bridanex.ztfbos.bean.ScanResult;
import com.bridanex.ztfbos.bean.Storage;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.ex.InterceptAty;
import com.bridanex.ztfbos.ui.zbar.camera.CameraManager;
import com.bridanex.ztfbos.ui.zbar.decode.InactivityTimer;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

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

public class ScanActivity extends BaseActivity implements
		SurfaceHolder.Callback{
	/**
	 * Camera capture handler; it is null whenever the camera is closed, and restartScan checks for
	 * that before sending.
	 */
	private IsCaptureActivityHandler handler;
	private TextView tv_scan_end;
	private LinearLayout lay;
	private ListView listView;
	private MyScanadapter adapter;
	
	private boolean hasSurface;//预览Surface是否已创建
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	
	/**
	 * Delay in milliseconds before restartScan asks the capture handler for another frame;
	 * onCreate sets it to 1000.
	 */
	private int intervalScan;
	private Bundle bundle;
	private String mynum;
	private String wherefrom;//来自哪一个页面
	private String sendPrimID;
	/**
	 * Codes shown in the list. In most modes PublicNum.state holds "0" for a new scan, but in mode
	 * 6 it holds the scan time from Mytime, which is displayed and later uploaded as
	 * LastOperateTime.
	 */
	private List<PublicNum> Numlist;
	/**
	 * Delivery records from mode 5, including entries marked state "3" after a deletion; returned
	 * to the caller on exit.
	 */
	private List<Delivery> deliveryList;
	private List<Storage>storageList;
	private List<IndentInfo> list;
	private SimpleDateFormat sdf;
	private Storage storage;
	private int where;//判断来自哪一页面
	private String ForecastID;
	private final static float BEEP_VOLUME = 0.5f;//为多媒体播放器设置音量
	private final static long VIBRATE_DURATION = 200L;//设置振动时常
	private Handler handlerUI;
	private String taskid;
	/**
	 * Set by the duplicate searches in modes 0 and 6 and read right after them.
	 */
	private boolean ishave;
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Scan frame position and size in camera-preview pixels, written by initCamera through the
     * setters below.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private RelativeLayout mContainer = null;
    private RelativeLayout mCropLayout = null;
    private boolean isNeedCapture = false;

    /**
     * Filled by handlerUI with ScanResult objects posted through AppContext.
     */
    private List<ScanResult> results = new ArrayList<>();
	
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mscan);
		
		// CameraManager is initialised here, before CameraManager.get() is used in initCamera,
		// light and onPause.
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

        // 扫描区域界面实现
        mContainer = (RelativeLayout)findViewById(R.id.capture_containter);
        mCropLayout = (RelativeLayout)findViewById(R.id.capture_crop_layout);
        findViewById(R.id.loca_show_btncancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        
		listView = (ListView)findViewById(R.id.scan_list);
		lay = (LinearLayout)findViewById(R.id.ll_multi_scan_end);
		tv_scan_end = (TextView)findViewById(R.id.tv_multi_scan_end);
		intervalScan = 1000;
		list = new ArrayList<IndentInfo>();
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		Intent i = getIntent();
		// wherefrom must be a numeric string, because a missing or non-numeric extra makes
		// Integer.parseInt throw and the activity fails to start.
		wherefrom = i.getStringExtra("wherefrom");
		where = Integer.parseInt(wherefrom);
		beepManager.loadAll(this);
		// Mode 6 relabels the end button as submit. Mode 1 needs the Storage whose train and route
		// fields are copied into every new record. Mode 5 needs the dispatch ID, and mode 0 needs
		// the task and forecast IDs.
		switch (where) {
		case 6:
			tv_scan_end.setText("提交");
			break;
		case 1:
			storage = (Storage)i.getSerializableExtra("storage");
			break;
		case 5:
			sendPrimID = i.getStringExtra("SendPrimID");
			break;
		case 0:
			taskid = i.getStringExtra("taskid");
			ForecastID = i.getStringExtra("ForecastID");
			break;

		}
		// Every mode starts with empty lists; the lists a mode does not use stay empty.
		Numlist = new ArrayList<PublicNum>();
		storageList = new ArrayList<Storage>();
		deliveryList = new ArrayList<Delivery>();
		
		lay.setOnClickListener(this);
		ishave = false;
		adapter = new MyScanadapter();
		listView.setAdapter(adapter);
		initLight();
		
		// The crop frame is a square two thirds of the screen width; for example, a 1080 px wide
		// screen gives a 720 x 720 frame, which initCamera later scales to preview pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWith = dm.widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCropLayout.getLayoutParams();
        params.width = screenWith*2/3;
        params.height = screenWith*2/3;
        mCropLayout.setLayoutParams(params);

        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        // Moves the scan line from the top of its parent down to 90% of the parent height in 1.5
        // s, then back, repeating without end.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);
        
		lay.setOnClickListener(this);
		initData();
		initHandler();
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		// Outside mode 6 the end button confirms exit and returns the scanned lists; in mode 6 it
		// asks whether to submit.
		if(v.getId()==R.id.ll_multi_scan_end){
			if(where!=6){
				DialogHelp.getConfirmDialog(ScanActivity.this, "确定要退出扫描吗？", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only modes 5 and 1 put a list in the result; other modes return an empty
						// intent with the same result code.
						Intent it = new Intent();
						switch(where){
						case 5:
							it.putExtra("deliveryList", (Serializable)deliveryList);
							break;
						case 1:
							it.putExtra("storageList", (Serializable)storageList);
							break;
						}
						setResult(Constant.SCANRESULT_OK, it);
						AppManager.getAppManager().finishActivity();
					}
				}, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}else{
				// While buttonstate is 1, handleDecode drops new decodes; each path out of this
				// dialog and the upload reply sets it back to 0.
				buttonstate=1;
				DialogHelp.getConfirmDialog(this, "是否提交？", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty list is not uploaded; scanning resumes instead.
						if(Numlist.size()==0){
							buttonstate=0;
							AppContext.showToast("请先扫描单号");
							restartScan();
						}else{
							UpdateOrderStatus();
						}
						
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buttonstate=0;
						restartScan();
					}
				}).show();
			}
		}
	}
	
	private void initViews() {
		Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
		this.setTitle("到车入库");
		// The toolbar's built-in title is blanked so only the custom title view shows text.
		mToolbar.setTitle("");
		TextView mTitle = (TextView)findViewById(R.id.toolbar_title);
		mTitle.setText("扫描");
		// The toolbar's navigation button uses the same exit confirmation as the end button and
		// the back key.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelp.getConfirmDialog(ScanActivity.this, "确定要退出扫描吗？", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent();
						switch(where){
						case 5:
							it.putExtra("deliveryList", (Serializable)deliveryList);
							break;
						case 1:
							it.putExtra("storageList", (Serializable)storageList);
							break;
						}
						setResult(Constant.SCANRESULT_OK, it);
						AppManager.getAppManager().finishActivity();
					}
				}, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
	}
	
    @Override
    public void initView() {   
    }
    
    @Override
    public void initData() {  
    }
    
	
	/** 授权ID */
    @Override
	public String getPermissionsId() {
		return "372";
	}
    // 接收解析结果并刷新列表
    private void initHandler(){
        // Registered globally on AppContext so other code can hand ScanResult objects to this
        // screen; only messages whose obj is a ScanResult are used, and onDestroy unregisters it.
        handlerUI = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if( msg.obj instanceof ScanResult){
                	ScanResult scanResult = (ScanResult) msg.obj;
                    results.add(scanResult);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        AppContext.getInstance().setHandlerUI(handlerUI);        
    }

    /**
     * True while the flash is off; light toggles it and recoverLight reads it.
     */
    boolean flag = true;
	
    /**
     * Toggles the flash through CameraManager and swaps the toolbar icon to match the new flag
     * value.
     */
    protected void light() {
        if (flag == true) {
            flag = false;
            // 开闪光灯
            CameraManager.get().openLight();
            iv_light.setImageResource(R.drawable.ico_scan_light);
        } else {
            flag = true;
            // 关闪光灯
            CameraManager.get().offLight();
            iv_light.setImageResource(R.drawable.ico_scan_light_off);

        }
    }
    
    /**
     * If flag shows the flash was on before the pause, it is switched on again through a handler
     * 500 ms after onResume, not at once.
     */
    protected void recoverLight(){
    	if(!flag){
    		// 重新回到扫描界面时恢复闪光灯的状态，延时开启
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // 开闪光灯
                    CameraManager.get().openLight();
                    
                }
            }.sendEmptyMessageDelayed(0x01, 500);
    	}
    }

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// 声音播放
		playBeep = true;
		// The beep plays only when the ringer mode is normal; silent or vibrate mode turns it off
		// until the next resume, while vibration stays on.
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		recoverLight();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The capture handler is stopped and dropped before the driver closes; while it is null,
		// pending restartScan calls do nothing, and initCamera builds a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}

		// The driver is closed on every pause, so onResume or surfaceCreated must reopen it
		// through initCamera.
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Releases the beep player and clears the global UI handler so later posts no longer reach
		// this activity.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onDestroy();
		AppContext.getInstance().setHandlerUI(null);
	}
	
	/**
	 * 解析数据
	 * @param result
	 */
	public void handleDecode(String result){
	    // Every decode resets the inactivity timer and beeps or vibrates, even one that is dropped
	    // below because a submit is pending.
	    inactivityTimer.onActivity();
	    playBeepSoundAndVibrate();
	    long startTime = System.currentTimeMillis();
	    long endTime = System.currentTimeMillis();
	    Log.d("MultiScan", "handleBarcode: " 
	        + (endTime - startTime) + " ms");
	    // While buttonstate is 1 the decode is dropped and restartScan is not called from here.
	    if(buttonstate != 1)
	    {
		    // Mode 5: the code must pass checkConsignID. Selectdevhave reports a prior scan for
		    // this dispatch and station as "0" (scanned, not uploaded) or "1" (uploaded), and
		    // returns null when the code is new.
		    if (where==5) {
				if(!BusinessUtil.checkConsignID(result)){
					AppContext.showToastShort("无效的货物单号！");
					restartScan();
				}else{
					String state = DBUtil.getInstance(ScanActivity.this).Selectdevhave(sendPrimID,result,AppContext.getInstance().getUserInfo().getStationID());
					
					
					if(state!=null){
					//查到了数据
						beepManager.play("error");
						if(state.equals("0")){
							DialogHelp.getConfirmDialog(ScanActivity.this, result+"\n\n单号已扫描是否删除？", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// After the database row is deleted, a Delivery with the same
									// code is appended and every entry with that code is marked
									// state "3", so the caller receives the deletion in
									// deliveryList. The code is then removed from Numlist.
									boolean is = DBUtil.getInstance(ScanActivity.this).deledev(sendPrimID,result,AppContext.getInstance().getUserInfo().getStationID());
									if(is){
										Delivery scan = new Delivery();
										scan.setConsignCode(result);
										deliveryList.add(scan);
										for (int i = 0; i < deliveryList.size(); i++) {
											if(deliveryList.get(i).getConsignCode().equals(result)){
												deliveryList.get(i).setState("3");
											}
										}
										for(int w = 0 ; w<Numlist.size();w++){
											if(Numlist.get(w).getNum().equals(result)){
												Numlist.remove(w);
												adapter.notifyDataSetChanged();
											}
										}
										restartScan();
									}
								}
							}, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartScan();
							}
						}).show();
					}else if(state.equals("1")){
							DialogHelp.getMessageDialog(ScanActivity.this, result+"\n\n单号已扫描且已上传", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								restartScan();
							}
						}).show();
					}
				}else{
						// The interception lookup uses a shortened code: a 13-character code keeps
						// its first 10 characters and a 15-character code its first 12. The
						// 13-character check runs first, so such a code is cut only once, and
						// other lengths are used as scanned.
						mynum =result;
			    		// 13位或15位的单号去掉末尾3位
			    		if(mynum.length()==13){
			    			mynum=mynum.substring(0, mynum.length()-3);
			    		}
			    		if(mynum.length()==15){
			    			mynum=mynum.substring(0, mynum.length()-3);
			    		}
			    		Map<String,String> map = DBUtil.getInstance(this).IshaveIntercept1(mynum);
			    		String odd = null;
			    		String Status = null;
			    		// An empty map means there is no interception record; odd then stays null
			    		// and the code is recorded below.
			    		if(map.size()!=0){
		 					odd = map.get("Odd");
		 					Status = map.get("Status");
			    		}
		 				// Status "0" means interception is needed, and confirming opens
		 				// InterceptAty with the shortened code; "1" means the code was already
		 				// intercepted. In both cases the scan is not recorded.
		 				if(odd!=null&&Status.equals("0")){
		 					DialogHelp.getConfirmDialog(ScanActivity.this, "该单号需要进行货物拦截", new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent it = new Intent(ScanActivity.this,InterceptAty.class);
			 						it.putExtra("num", mynum);
			 						it.putExtra("isscan", 1);
			 						startActivity(it);
			 						restartScan();
								}
		 						
		 					}, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									restartScan();
								}
		 						
		 					}).show();
			 				
			 			}else if(odd!=null&&Status.equals("1")){
			 				DialogHelp.getMessageDialog(ScanActivity.this, "该单号已被拦截", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									restartScan();
								}
							}).show();
			 			}else{	
			 						//在数据中没找到说明要插入数据
			 						beepManager.playBeepSoundAndVibrate();
			 						// New delivery: state "0" and IsScan "1", with both operator
			 						// and sender set to the logged-in user and the time taken from
			 						// Mytime; it goes to Numlist, deliveryList and the database.
			 						Delivery scan = new Delivery();
			 						scan.setStationID(AppContext.getInstance().getUserInfo().getStationID());
			 						scan.setSendBillCode(sendPrimID);
			 						scan.setConsignCode(result);
			 						scan.setStationName(AppContext.getInstance().getUserInfo().getStationName());
			 						scan.setOperTime(Mytime());
			 						scan.setState("0");
			 						scan.setOperUserID(AppContext.getInstance().getUserInfo().getUserID());
			 						scan.setOperUserName(AppContext.getInstance().getUserInfo().getUserName());
			 						scan.setSendUserID(AppContext.getInstance().getUserInfo().getUserID());
			 						scan.setSendUserName(AppContext.getInstance().getUserInfo().getUserName());
			 						scan.setIsScan("1");
			 						
			 						PublicNum pnum = new PublicNum();
			 						pnum.setState("0");
			 						pnum.setNum(result);
			 						Numlist.add(pnum);
			 						deliveryList.add(scan);
			 						adapter.notifyDataSetChanged();
			 						DBUtil.getInstance(this).InsertDelivery(scan);
			 						restartScan();
					 }
				}
			}
			}else if(where==6){
					// Mode 6 keeps codes only in memory and runs no format check; the loop stops
					// at the first match and keeps its index in smindex for the delete dialog.
					for(int i=0;i<Numlist.size();i++){
						if(Numlist.get(i).getNum().equals(result)){
							ishave = true;
							smindex = i;
							break;
						}else{
							ishave = false;
						}
					}
					if(ishave){
						if(Numlist.size()==0){
							ishave = false;
							restartScan();
						}else{
							// Confirming removes the entry at smindex, the index found by the
							// search above.
							DialogHelp.getConfirmDialog(ScanActivity.this, "该单号已扫描，是否删除？",new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(Numlist.size()!=0){
										Numlist.remove(smindex);
										
										adapter.notifyDataSetChanged();
									}else{
										adapter.notifyDataSetChanged();
									}
									ishave=false;
									restartScan();
								}
							}, new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									restartScan();
								}
								
							}).show();
						}
					}else if(!ishave){
					//未扫描过的单号加入列表
						PublicNum pnum = new PublicNum();
						// Mode 6 stores the scan time in the state field; the adapter shows it as
						// is, and UpdateOrderStatus sends it as LastOperateTime.
						pnum.setState(Mytime());
						pnum.setNum(result);
						Numlist.add(pnum);
						adapter.notifyDataSetChanged();
						restartScan();
					}
			}else{
			// Modes other than 5 and 6 accept an upper-cased code that passes any one of the
			// consignment, sub-code or return checks.
			if(!BusinessUtil.checkConsignID(result.toUpperCase())
					&&!BusinessUtil.checkSub(result.toUpperCase())
					&&!BusinessUtil.checkReturn(result.toUpperCase())){
				AppContext.showToastShort("无效的货物单号！");
				restartScan();
				return;
			}
			switch(where){
			case 0:
                // Mode 0 rejects a code already recorded for this task and station, comparing
                // against the upper-cased scan.
                List<String> selectask = DBUtil.getInstance(this).selectasknum(AppContext.getInstance().getUserInfo().getStationID(),taskid);
                if(selectask.size()!=0){
                    for(int i=0;i<selectask.size();i++){
                        if(selectask.get(i).equals(result.toUpperCase())){
                            ishave = true;
                            break;
                        }else{
                            ishave =false;
                        }
                    }
                }
                if(ishave){
                    beepManager.play("error");
                    restartScan();
                }else {
                    beepManager.playBeepSoundAndVibrate();
                    // The stored IndentInfo uses the upper-cased code while Numlist keeps the code
                    // as scanned; state and substate both start at "0".
                    IndentInfo i = new IndentInfo();
                    i.setMid(taskid);
                    i.setBatchNo(ForecastID);
                    i.setNum(result.toUpperCase());
                    String time = Mytime();
                    i.setTime(time);
                    i.setState("0");
                    i.setSubstate("0");
                    i.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                    PublicNum pnum = new PublicNum();
                    //存数据
                    pnum.setState("0");
                    pnum.setNum(result);
                    Numlist.add(pnum);
                    adapter.notifyDataSetChanged();
                    DBUtil.getInstance(this).insertData(i);
                    restartScan();
                }
			break;
			case 1:
				// Mode 1 rejects a code already stored for the same train number and
				// previous-station name.
				int count = DBUtil.getInstance(ScanActivity.this).SelectStore(storage.getTrainNum(),storage.getPriveiousName(),result).size();
 				//去数据库查找
 				if(count!=0){
 					beepManager.play("error");
 					restartScan();
 					break;
 				}else{
 			    		// Same shortening and interception check as in mode 5, run before the
 			    		// storage record is created.
 			    		mynum =result;
 			    		// 13位或15位的单号去掉末尾3位
 			    		if(mynum.length()==13){
 			    			mynum=mynum.substring(0, mynum.length()-3);
 			    		}
 			    		if(mynum.length()==15){
 			    			mynum=mynum.substring(0, mynum.length()-3);
 			    		}
 			    		Map<String,String> map = DBUtil.getInstance(this).IshaveIntercept1(mynum);
 			    		String odd = null;
 			    		String Status = null;
 			    		if(map.size()!=0){
 		 					odd = map.get("Odd");
 		 					Status = map.get("Status");
 			    		}
 		 				if(odd!=null&&Status.equals("0")){
 		 					DialogHelp.getConfirmDialog(ScanActivity.this, "该单号需要进行货物拦截", new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent it = new Intent(ScanActivity.this,InterceptAty.class);
			 						it.putExtra("num", mynum);
			 						it.putExtra("isscan", 1);
			 						startActivity(it);
			 						restartScan();
								}
		 						
		 					}, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									restartScan();
								}
		 						
		 					}).show();
			 				
			 			}else if(odd!=null&&Status.equals("1")){
			 				DialogHelp.getMessageDialog(ScanActivity.this, "该单号已被拦截", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									restartScan();
								}
							}).show();
			 			}else{
			 				//在数据中没找到说明要插入数据
			 		    	beepManager.playBeepSoundAndVibrate();
			 		    	// Route fields and train number are copied from the Storage passed in
			 		    	// at start; the record goes to Numlist, storageList and the database.
			 		    	Storage scan = new Storage();
			 		    	scan.setState("0");
			 		    	scan.setGoodsNumber(result.toUpperCase());
			 		    	scan.setTime(Mytime());
			 		    	scan.setNextID(storage.getNextID());
			 		    	scan.setNextName(storage.getNextName());
			 		    	scan.setPrieviousID(storage.getPrieviousID());
			 		    	scan.setPriveiousName(storage.getPriveiousName());
			 		    	scan.setTrainNum(storage.getTrainNum());
			 		    	scan.setIsScan("1");
			 		    	PublicNum pnum = new PublicNum();
			 		    	pnum.setState("0");
			 		    	pnum.setNum(result);
			 		    	Numlist.add(pnum);
			 		    	adapter.notifyDataSetChanged();
			 		    	storageList.add(scan);
			 		    	DBUtil.getInstance(this).InsertStorage(scan);
			 		    	restartScan();
			 	    		}
 						}
			}
		}
	}
	}
	
	/**
	 * Index of the duplicate found in mode 6, read by its delete dialog.
	 */
	int smindex = 0;
	/**
	 * 1 while a mode 6 submit dialog or upload is pending, else 0.
	 */
	private int buttonstate =0;
	/**
	 * Adds ntime minus the stored phone login time to the stored server login time. For example, a
	 * stored phone time of 5000 ms with ntime at 65000 ms gives the server login time plus 60 s,
	 * formatted as yyyy-MM-dd HH:mm:ss.
	 */
	private String Mytime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long ntime = SystemClock.elapsedRealtime();
        long pTime = AppContext.getInstance().getTimeBean().getLoginTimePhone();
        long sTime = AppContext.getInstance().getTimeBean().getLoginTimeServer();

        long rTime = ntime - pTime + sTime;
        String mtime = formatter.format(new Date(rTime));
        return mtime;
	}

    /**
     * Asks the capture handler to restart preview after intervalScan ms. The handler is read only
     * when the delay ends, so a pause in between turns the request into a no-op.
     */
    public void restartScan() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHandler() != null) {
                    Message message = new Message();
                    message.what = com.bridanex.ztfbos.R.id.restart_preview;
                    getHandler().sendMessage(message);
                }
            }
        }, intervalScan);
    }
	
	/**
	 * 初始化照相机，做成一个捕获类
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// 调用捕获图像的类进行相机开启
		try {
			CameraManager.get().openDriver(surfaceHolder);
			Point point = CameraManager.get().getCameraResolution();
	        // The camera resolution is read as landscape, so its y serves as the portrait width
	        // and its x as the height.
	        int width = point.y;  
	        int height = point.x;  
	        // 按预览分辨率换算扫描框位置和大小
	        int x = mCropLayout.getLeft() * width / mContainer.getWidth();  
	        int y = mCropLayout.getTop() * height / mContainer.getHeight();  
	 
	        // Each view size is scaled by the preview size over the container size. For example, a
	        // 1280x720 camera with a 1080 px wide container maps a 180 px left edge to x 120 and a
	        // 720 px frame width to 480, with integer division rounding down.
	        int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();  
	        int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();  
	 
	        setX(x);  
	        setY(y);  
	        setCropWidth(cropWidth);  
	        setCropHeight(cropHeight);
	        setNeedCapture(true);
			// An existing handler is kept; a new one is created only when onPause has cleared it.
			if (handler == null) {
				handler = new IsCaptureActivityHandler(this);
				
			}
		} catch (IOException ioe) {
			AppContext.showToast("无法打开相机");
			return;
		} catch (RuntimeException e) {
			AppContext.showToast("无法打开相机");
			return;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface stops a repeated callback from opening the camera twice; onResume also uses
		// it to open the camera at once when the surface already exists.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public Handler getHandler() {
		return handler;
	}

	private boolean playBeep;
	private boolean vibrate;
	private MediaPlayer mediaPlayer;

	/**
	 * The player is built once and reused; if the beep resource cannot be prepared, the player is
	 * released and set to null, and later decodes only vibrate.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(), file.getLength());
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

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// beepListener rewinds the player after each play, so start always replays from the
			// beginning.
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
    private ImageView iv_light;
    /**
     * The flash icon starts in the off state, matching the initial true value of flag.
     */
    private void initLight() {

        iv_light = (ImageView)findViewById(R.id.toolbar_ico);
        iv_light.setImageResource(R.drawable.ico_scan_light_off);
        iv_light.setVisibility(View.VISIBLE);
        iv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	light();
            }
        });
    }
    /**
     * Sends every Numlist entry in one JSON array, each with the user name and station ID from
     * AppContext properties, the scan time and the code. A JSONException leaves content as the
     * empty string, which is still posted.
     */
    private void UpdateOrderStatus() {
        String content = "";
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < Numlist.size(); i++) {
                JSONObject mJson = new JSONObject();
                mJson.put("LastOperator",
                        AppContext.getInstance().getProperty("UserName"));
                mJson.put("LastOperateTime", Numlist.get(i).getState());
                mJson.put("XDConsignID", Numlist.get(i).getNum());
                mJson.put("StartStationID",
                        AppContext.getInstance().getProperty("StationID"));
                jsonArray.put(mJson);
            }
            content = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                hideWaitDialog();
                buttonstate=0;
                boolean er = false;
                if (s.equals("")) {

                    AppContext.showToast("单号上传失败");
                    restartScan();
                } else {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(s);

                    // A reply that does not parse into a non-empty map counts as a failure.
                    if (map == null || map.size() == 0) {
                        er = true;
                    }

                    if (er) {
                        AppContext.showToast("单号上传失败");
                        restartScan();
                    } else {
                        if ("1".equals(map.get("Status"))) {
                            AppContext.showToast("单号上传成功");
                            Numlist.clear();
                            adapter.notifyDataSetChanged();
                            restartScan();
                        } else {
                            restartScan();
                        }
                    }
                }
            }

        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdateOrderStatus", content,
                callback);
    }
    
    /**
     * Refreshes the list on any broadcast it receives.
     */
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String OK = intent.getStringExtra("OK");
            adapter.notifyDataSetChanged();
        }
    }
	
    
    /**
     * Shows Numlist, so each change to that list above is followed by notifyDataSetChanged.
     */
    private class MyScanadapter extends BaseAdapter{
		private ViewHolder hold;
		private class ViewHolder{
			private TextView indent,state;
		}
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

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			if(convertView==null){
				hold = new ViewHolder();
				convertView = LayoutInflater.from(ScanActivity.this).inflate(R.layout.item_scanlist,parent,false);
				hold.indent = (TextView) convertView.findViewById(R.id.item_scan_indent);
				hold.state = (TextView) convertView.findViewById(R.id.item_scan_statue);
				convertView.setTag(hold);
			}else{
				hold = (ViewHolder) convertView.getTag();
			}
			if(Numlist.size()!=0){
				hold.indent.setText(Numlist.get(i).getNum());
				// Outside mode 6, state "0" displays as scanned and any other value as uploaded;
				// mode 6 shows the stored timestamp.
				if(where!=6){
					if(Numlist.get(i).getState().equals("0")){
						hold.state.setText("已扫描");
					}else{
						hold.state.setText("已上传");
					}
				}else{
					hold.state.setText(Numlist.get(i).getState());
				}
			}
			return convertView;
		}
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isDown = false;
        // Only the first back event is handled, with the same exit confirmation; returning true
        // consumes it, so the activity stays open until the user confirms.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
		DialogHelp.getConfirmDialog(ScanActivity.this, "确定要退出扫描吗？", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent();
				switch(where){
				case 5:
					it.putExtra("deliveryList", (Serializable)deliveryList);
					break;
				case 1:
					it.putExtra("storageList", (Serializable)storageList);
					break;
				}
				setResult(Constant.SCANRESULT_OK, it);
				AppManager.getAppManager().finishActivity();
			}
		}, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
		return isDown;
	}
}
