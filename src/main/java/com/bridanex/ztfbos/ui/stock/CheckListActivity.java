/*
 * Shows the open stock-count batch for the user's station and lets the user open its task list or
 * start scanning. check() posts to GetBatchNo and puts the single parsed "Result" object into
 * list, which attaches the adapter. It then chains selectTask(), which loads the station's count
 * tasks for that batch into mlist. Each row opens a shared popup, and both popup actions find the
 * task ID in mlist whose ForecastID equals the row's BatchNo before starting the next screen.
 * onResume clears and reloads, so returning from those screens refreshes the row.
 */
package com.bridanex.ztfbos.ui.stock;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.ScanOver;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点列表界面
 */
public class CheckListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView listview;
	private MychecklistAdapter adapter;
	/**
	 * Holds at most one batch, because every successful load clears it before adding the single
	 * "Result" map.
	 */
	private ArrayList<Map<String, String>> list;
	/**
	 * Task ID found for the tapped row. It is set to null before each lookup, so a stale ID from
	 * an earlier tap is never reused.
	 */
	private String s;
	/**
	 * Task records from SelectTask. The popup actions refuse to continue while this is empty.
	 */
	private List<Map<String, String>> mlist;
	
	@Override
	public void initView() {
		setContentView(R.layout.aty_checklist);
		setTitle("盘点");
		showScan(1, null);
		listview = (ListView) findViewById(R.id.checklisy_list);
		// The adapter is only attached to the ListView once a batch reply succeeds, so until then
		// the list shows nothing.
		adapter =  new MychecklistAdapter();
		listview.setOnItemClickListener(this);
		list = new ArrayList<Map<String,String>>();
		mlist = new ArrayList<Map<String,String>>();
		check();
		
	}
	@Override
	protected void onResume() {
		// Emptying list and notifying at once shows a blank row while the new batch is fetched.
		// The callback then refills the list and re-sets the adapter.
		if(list.size() != 0){
			list.clear();
		}
		check();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void initData() {

	}

	@Override
	public String getPermissionsId() {
		return "50";
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	private void check(){  //获取盘点批次
		String content = "";
		try {
			JSONObject mJson = new JSONObject();
			mJson.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
			mJson.put("BatchState", "0");
			mJson.put("ifDel", "0");
			content = mJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				// Branches in order: an empty reply means no task. A reply containing "<!" is
				// treated as a markup error page rather than JSON. A ResultCode of "0" also means
				// no task.
				if(response.equals("")){
					AppContext.showToast("未查到盘点任务");
				}else if(response.contains("<!")){
					AppContext.showToast("查询异常！");
				}else if(response != null){
					Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
					if(MapUtils.isEmpty(map) || "0".equals(map.get("ResultCode"))){
						AppContext.showToast("未查到盘点任务");
					}else{
						if(MapUtils.isEmpty(map)){
							AppContext.showToast("未查到盘点任务");
						}else{
							list.clear();
							// "Result" is parsed as one object rather than an array, so only one
							// batch row can appear.
							Map<String, String> result = JSONUtils.parseKeyAndValueToMap(map.get("Result"));
							list.add(result);
							listview.setAdapter(adapter);
							// selectTask reads list.get(0), so it must run after the batch has
							// been added here.
							selectTask();
						}
					}
				}else{
					AppContext.showToast("未查到盘点任务");
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/GetBatchNo",content, callback);	
	}
	
	private void selectTask(){  //任务列表
		String content = "";
		try {
			JSONObject mJson = new JSONObject();
			mJson.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
			// The batch number of the single row is sent as ForecastID. The popup later matches
			// tasks to rows with this same key pair.
			mJson.put("ForecastID", list.get(0).get("BatchNo"));
			mJson.put("TaskType", "盘点");
			mJson.put("DateCount", "900");
			content = mJson.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				// mlist is cleared on each load. The lookups below stop at the first match.
				mlist.clear();
				if(!response.equals("")){
					// Every parsed record is copied into mlist. An empty reply string skips
					// parsing entirely and leaves mlist empty, so both popup actions then report a
					// request error.
					ArrayList<Map<String, String>> mapslist = JSONUtils.parseKeyAndValueToMapList(response);
					for(int i=0;i<mapslist.size();i++){
						mlist.add(mapslist.get(i));
					}
					if(mapslist.size() == 0){
						AppContext.showToast("未查到盘点任务");
					}
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/SelectTask",content, callback);
	}
	
	private class MychecklistAdapter extends BaseAdapter {
		/**
		 * One holder field is shared across all getView calls. It only ever refers to the row
		 * currently being bound.
		 */
		private ViewHolder hold;
		/**
		 * A single popup shared by all rows. It is rebuilt each time a new row view is inflated,
		 * and showPop uses whichever instance was built last.
		 */
		private PopupWindow popupWindow;
		private TextView pop_1;
		private TextView pop_2;
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if(convertView == null){
				hold = new ViewHolder();
				convertView = LayoutInflater.from(CheckListActivity.this).inflate(R.layout.item_checklista, parent, false);
				initPopWindow();
				hold.batchnum = (TextView) convertView.findViewById(R.id.item_checlist_batchnum);
				hold.geratp = (TextView) convertView.findViewById(R.id.item_checlist_geratp);
				hold.greattime = (TextView) convertView.findViewById(R.id.item_checlist_greattime);
				hold.online = (TextView) convertView.findViewById(R.id.item_checlist_online);
				hold.state = (TextView) convertView.findViewById(R.id.item_checlist_state);
				hold.lay = (LinearLayout) convertView.findViewById(R.id.item_checkl_lay);
				convertView.setTag(hold);
			}else{
				hold = (ViewHolder) convertView.getTag();
			}
			// The listener is replaced on every bind because recycled views keep their old
			// listeners. Without this, a reused view would open the popup for a stale position.
			hold.lay.setOnClickListener(new popAction(position));
			hold.geratp.setText(map.get("OperUserName"));
			// BatchState "0" shows as unconfirmed, and any other value shows as confirmed. An
			// OperTime holding the literal text "null" is shown as "--".
			if(map.get("BatchState").equals("0")){
				hold.state.setText("未确认");
			}else{
				hold.state.setText("已确认");
			}
			if(map.get("OperTime").equals("null")){
				hold.greattime.setText("--");
			}else{
				hold.greattime.setText(GetDate(map.get("OperTime")));
			}
			hold.online.setText(map.get("StationName"));
			hold.batchnum.setText(map.get("BatchNo"));
			return convertView;
		}
		
		private void initPopWindow() {
			View popView = LayoutInflater.from(CheckListActivity.this).inflate(R.layout.item_pop, null);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
			pop_1 = (TextView) popView.findViewById(R.id.pop_1);
			pop_2 = (TextView) popView.findViewById(R.id.pop_2);
		}
		public void showPop(View parent, int x, int y, final int postion) {
			System.out.println(x + "," + y + "~~~~~前");
			// The popup is offset from the tapped view's screen position. A row at (100, 400)
			// places it at (250, 420), with TOP gravity.
			popupWindow.showAtLocation(parent, Gravity.TOP, x + 150, y + 20);
			System.out.println(x + "," + y + "~~~~~后");
			// Focus and outside-touch are set after showing, so update() is needed to apply them
			// to the window already on screen.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWindow.isShowing();
			// Listeners are rebound on each show with the tapped row's position. Because the popup
			// is shared, each tap must supply its own row.
			pop_1.setOnClickListener(new View.OnClickListener() {        //开始盘点
				@Override
				public void onClick(View v) {
					if(mlist.size() == 0){
						AppContext.showToast("数据请求异常!");
					}else{
						// Any non-zero value from TDevice.getNetworkType() counts as connected
						// here.
						if(TDevice.getNetworkType() !=0){
							s = null;
							for(int w=0;w<mlist.size();w++){
								if(mlist.get(w).get("ForecastID").equals(list.get(postion).get("BatchNo"))){
									s = mlist.get(w).get("ID");
									break;
								}
							}
							if(s == null){
								AppContext.showToast("数据请求异常!");
								return;
							}
							Intent it = new Intent(CheckListActivity.this,CheckTaskListActivity.class);
							it.putExtra("id", s);
							it.putExtra("name",list.get(postion).get("OperUserName"));
							it.putExtra("ForecastID",list.get(postion).get("BatchNo"));
							popupWindow.dismiss();
							startActivity(it);
						}else{
							AppContext.showToast(R.string.noNetwork);
						}
						
					}
				}
			});
			
			pop_2.setOnClickListener(new View.OnClickListener() {  //开始扫描
				@Override
				public void onClick(View v) {
					if(mlist.size() == 0){
						AppContext.showToast("数据请求异常!");
					}else{
						if(TDevice.getNetworkType() !=0){
							// Only the first stored record is checked. Scanning starts when the
							// station has no stored records, or when the first one's state is
							// anything other than "1".
							List<ScanOver> selectasknum = DBUtil.getInstance(CheckListActivity.this).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
							if(selectasknum.size() == 0){  //为空
								s = null;
								for(int i=0;i<mlist.size();i++){
									if(mlist.get(i).get("ForecastID").equals(list.get(postion).get("BatchNo"))){
										s = mlist.get(i).get("ID");
										break;
									}
								}
								if(s == null){
									AppContext.showToast("数据请求异常!");
									return;
								}
								Intent it = new Intent(CheckListActivity.this,CheckScanActivity.class);
								// Both scan branches start CheckScanActivity with the same extras:
								// where="1", the batch number and the matched task ID.
								it.putExtra("where", "1");
								it.putExtra("ForecastID",list.get(postion).get("BatchNo"));
								it.putExtra("taskid", s);
								popupWindow.dismiss();
								startActivity(it);
							}else{										//非空
								if(!selectasknum.get(0).getState().equals("1")){
									s = null;
									for(int i=0;i<mlist.size();i++){
										if(mlist.get(i).get("ForecastID").equals(list.get(postion).get("BatchNo"))){
											s = mlist.get(i).get("ID");
											break;
										}
									}
									if(s == null){
										AppContext.showToast("数据请求异常!");
										return;
									}
									Intent it = new Intent(CheckListActivity.this,CheckScanActivity.class);
									it.putExtra("where", "1");
									it.putExtra("ForecastID",list.get(postion).get("BatchNo"));
									it.putExtra("taskid", s);
									popupWindow.dismiss();
									startActivity(it);
								}else{
									AppContext.showToast("存在未处理完毕的任务，请稍候再试");
								}
							}
						}else{
							AppContext.showToast(R.string.noNetwork);
						}
					}
				}
			});
		}
		// item内部点击事件类
		public class popAction implements View.OnClickListener {
			int position;

			public popAction(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// getLocationOnScreen fills the array with the view's x and y in screen pixels.
				// These are passed on as the popup anchor.
				int[] arrayOfInt = new int[2];
				v.getLocationOnScreen(arrayOfInt);
				int x = arrayOfInt[0];
				int y = arrayOfInt[1];
				System.out.println(x + "," + y + "!!!!!!!!!!position");
				showPop(v, x, y, position);
			}

		}
		private class ViewHolder {
			private TextView batchnum;
			private TextView geratp;
			private TextView greattime;
			private TextView online;
			private TextView state;
			private LinearLayout lay;
		}
	}
	
	private String GetDate(String jsonDate){   //截取时间
		// Expects text like "/Date(1500000000000)/". Stripping the wrapper and keeping 10
		// characters gives "1500000000" seconds, which is then multiplied back to milliseconds.
		// Any milliseconds or offset suffix is dropped. Fewer than 10 remaining characters, or
		// non-digits, make substring or parseLong throw.
		String date = jsonDate.replace("/Date(", "").replace(")/", "").substring(0,
				 10);

		    SimpleDateFormat dateFormat = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		    String time = dateFormat.format(new Date(Long.parseLong(date) * 1000));
		    return time;
	
	}
}
