/*
 * Lists local records waiting for upload, grouped by kind, and starts or refreshes an upload.
 * Query reads grouped records for the user's station from DBUtil, OutFirstDao and SignDao, turns
 * each group into a Myupload row with a type label, a number and a count, and binds them through
 * Myadapter1. The toolbar menu resets the progress counters in Constant and broadcasts THREADFLAG
 * to start uploading. A Constant.NOUPLOAD broadcast hides the wait dialog and rebuilds the list.
 * The receiver is registered in initView and released through releaseReceiver.
 */
package com.bridanex.ztfbos.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.bean.Myupload;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.bean.Storage;
import com.bridanex.ztfbos.ui.out.OutFirstDao;
import com.bridanex.ztfbos.ui.sign.SignDao;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.constant.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/****
 * 未上传数据
 */
public class NoUpload extends BaseActivity {

	private ListView mylistview;

	private Myadapter1 adapter;

	/**
	 * Set to null once unregistered, which lets releaseReceiver run from several exit paths
	 * without unregistering twice.
	 */
	private ReceiveBroadCast receiveBroadCast1;

	/**
	 * Shared by Query, which appends to it, by the adapter, which renders it, and by the receiver,
	 * which clears it before each rebuild.
	 */
	private List<Myupload> myUploadsList;

	@Override
	public void initView() {
		setContentView(R.layout.aty_noupload);
		setTitle("未上传数据");

		mylistview = (ListView) findViewById(R.id.noupload_listview);

		myUploadsList = new ArrayList<Myupload>();

		// Unregistered on both exit paths below, the toolbar navigation and the back key, before
		// the activity finishes, or otherwise when the activity is destroyed.
		receiveBroadCast1 = new ReceiveBroadCast();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Constant.NOUPLOAD);
		registerReceiver(receiveBroadCast1, filter1);

		mToolbar.inflateMenu(R.menu.menu_scanup);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// With nothing to upload, the dialog is shown and then hidden after 500 ms and
				// nothing is sent. Otherwise it stays up until a NOUPLOAD broadcast reaches the
				// receiver.
				showWaitDialog();
				if (myUploadsList.size() == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideWaitDialog();
						}
					}, 500);
				} else {
					//重置初始化进度条
					Constant.MyState = 0;
					Constant.MyPicState = 0;
					Constant.Mysend = 0;
					//发送广播开始上传
					Intent intent = new Intent();
					intent.setAction("THREADFLAG");
					AppContext.context().sendBroadcast(intent);
				}

				// Returning false reports the menu click as unhandled to the toolbar.
				return false;
			}
		});

		// First fill of the list; later fills happen only through the receiver.
		Query();

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releaseReceiver();
				AppManager.getAppManager().finishActivity();
			}
		});

	}

	@Override
	public void initData() {
	}

	@Override
	protected void onDestroy() {
		// Does nothing if the back key or the navigation button already released the receiver.
		releaseReceiver();
		super.onDestroy();
	}

	private void releaseReceiver() {
		// Android throws IllegalArgumentException when a receiver that is not registered is
		// unregistered, so the null check guards repeated calls.
		if (receiveBroadCast1 != null) {
			unregisterReceiver(receiveBroadCast1);
			receiveBroadCast1 = null;
		}
	}

	@Override
	public String getPermissionsId() {
		return "70";
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * 查询数据
	 */
	private void Query() {
		// Query only appends, so callers must clear myUploadsList first, as the receiver does, or
		// every group would appear twice. Each stocktake batch becomes one row whose count is the
		// number of records selectask returns for that batch.
		List<IndentInfo> data = DBUtil.getInstance(this).selectgroup(AppContext.getInstance().getUserInfo().getStationID());// 全部盘点
		for (int a = 0; a < data.size(); a++) {
			List<IndentInfo> orderlist = DBUtil.getInstance(this).selectask(data.get(a).getBatchNo());

			Myupload myupload = new Myupload();
			myupload.setType("盘点");
			myupload.setNum(data.get(a).getBatchNo());
			myupload.setNumber(orderlist.size() + "");
			this.myUploadsList.add(myupload);
		}

		// Inbound groups are keyed by train number and previous station, and the count comes from
		// the records matching both.
		List<Storage> storagelist = DBUtil.getInstance(this).SelectStorGroupstate(AppContext.getInstance().getUserInfo().getStationID());// 到车入库
		for (int a = 0; a < storagelist.size(); a++) {
			List<Storage> vistorage = DBUtil.getInstance(this).SelectBytrpr(storagelist.get(a).getTrainNum(), storagelist.get(a).getPriveiousName());
			Myupload myupload = new Myupload();
			myupload.setType("到车入库");
			myupload.setNum(storagelist.get(a).getTrainNum());
			myupload.setPrevious(storagelist.get(a).getPriveiousName());
			myupload.setNext(storagelist.get(a).getNextName());
			myupload.setNumber(vistorage.size() + "");
			this.myUploadsList.add(myupload);
		}

		// Each delivery bill becomes one row, counted by the records for that bill code at the
		// user's station.
		List<Delivery> deliverylist = DBUtil.getInstance(this).selectdeligroup(AppContext.getInstance().getUserInfo().getStationID());
		for (int a = 0; a < deliverylist.size(); a++) {
			List<Delivery> viDelivery = DBUtil.getInstance(this).SelectdevistateAndnum(deliverylist.get(a).getSendBillCode(), AppContext.getInstance().getUserInfo().getStationID());
			Myupload myupload = new Myupload();
			myupload.setType("送货出库");
			myupload.setNum(deliverylist.get(a).getSendBillCode());
			myupload.setNumber(viDelivery.size() + "");
			this.myUploadsList.add(myupload);
		}

		// 始发出库集合
		List<OpTask> opTasks = OutFirstDao.getInstance().CheckGroupbyStar(AppContext.getInstance().getUserInfo().getStationID());

		// 节点出库集合
		List<OpTask> NodeopTasks = OutFirstDao.getInstance().CheckGroupbyNode(AppContext.getInstance().getUserInfo().getStationID());

		// 配货出库集合
		List<OpTask> CaropTasks = OutFirstDao.getInstance().CheckGroupbyCar(AppContext.getInstance().getUserInfo().getStationID());
		// Outbound groups use the count the DAO already returns instead of a second query, and
		// groups whose count is "0" are skipped. The user's own station is shown as the previous
		// station.
		for (int a = 0; a < opTasks.size(); a++) {
			if (!opTasks.get(a).getNumber().equals("0")) {
				Myupload myupload = new Myupload();
				myupload.setType("始发出库");
				myupload.setPrevious(AppContext.getInstance().getUserInfo().getStationName());
				myupload.setNumber(opTasks.get(a).getNumber());
				myupload.setNum(opTasks.get(a).getForecastID());
				myupload.setNext(opTasks.get(a).getNextStationName());
				myupload.setLine(opTasks.get(a).getLineName());
				this.myUploadsList.add(myupload);
			}

		}

		for (int a = 0; a < NodeopTasks.size(); a++) {
			if (!NodeopTasks.get(a).getNumber().equals("0")) {
				Myupload myupload = new Myupload();
				myupload.setType("节点出库");
				myupload.setPrevious(AppContext.getInstance().getUserInfo().getStationName());
				myupload.setNumber(NodeopTasks.get(a).getNumber());
				myupload.setNum(NodeopTasks.get(a).getForecastID());
				myupload.setNext(NodeopTasks.get(a).getNextStationName());
				myupload.setLine(NodeopTasks.get(a).getLineName());
				this.myUploadsList.add(myupload);
			}
		}

		for (int a = 0; a < CaropTasks.size(); a++) {
			if (!CaropTasks.get(a).getNumber().equals("0")) {
				Myupload myupload = new Myupload();
				myupload.setType("配货出库");
				myupload.setPrevious(AppContext.getInstance().getUserInfo().getStationName());
				myupload.setNumber(CaropTasks.get(a).getNumber());
				myupload.setNum(CaropTasks.get(a).getForecastID());
				myupload.setNext(CaropTasks.get(a).getNextStationName());
				myupload.setLine(CaropTasks.get(a).getLineName());
				this.myUploadsList.add(myupload);
			}
		}

		// Signature-picture groups are keyed by ConsignID, and groups with a count of "0" are left
		// out.
		List<Map<String, String>> OfflineMlist = SignDao.CheckGroupbyConsignIdno();// 签收图片
		for (int a = 0; a < OfflineMlist.size(); a++) {
			if (!OfflineMlist.get(a).get("count").equals("0")) {
				Myupload myupload = new Myupload();
				myupload.setType("签收图片");
				myupload.setNumber(OfflineMlist.get(a).get("count"));
				myupload.setNum(OfflineMlist.get(a).get("ConsignID"));
				this.myUploadsList.add(myupload);
			}
		}

		// A new adapter is created on every call, so the receiver's notifyDataSetChanged runs on
		// an adapter that is already attached.
		adapter = new Myadapter1();
		mylistview.setAdapter(adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;

		// Only the first back-key event releases the receiver and finishes the activity; repeated
		// events and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			releaseReceiver();
			AppManager.getAppManager().finishActivity();
			isExit = true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}

		return isExit;
	}

	private class Myadapter1 extends BaseAdapter {
		@Override
		public int getCount() {
			return myUploadsList.size();
		}

		@Override
		public Object getItem(int position) {
			return myUploadsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reassigned on each getView call and holds only the holder of the row being bound.
		 */
		private ViewHolder hold;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = LayoutInflater.from(NoUpload.this).inflate(R.layout.item_uploadlist, parent, false);
				hold.line = (TextView) convertView.findViewById(R.id.upload_line);
				hold.next = (TextView) convertView.findViewById(R.id.upload_next);
				hold.num = (TextView) convertView.findViewById(R.id.upload_num);
				hold.number = (TextView) convertView.findViewById(R.id.upload_number);
				hold.pre = (TextView) convertView.findViewById(R.id.upload_pre);
				hold.type = (TextView) convertView.findViewById(R.id.upload_type);

				// 保存
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}

			hold.type.setText(myUploadsList.get(position).getType());
			hold.number.setText(myUploadsList.get(position).getNumber());
			hold.num.setText(myUploadsList.get(position).getNum());
			// Rows that never set a field show "--". For example, a stocktake row sets only type,
			// num and number, so its line, next and previous columns all show "--".
			if (myUploadsList.get(position).getLine() == null) {
				hold.line.setText("--");
			} else {
				hold.line.setText(myUploadsList.get(position).getLine());
			}

			if (myUploadsList.get(position).getNext() == null) {
				hold.next.setText("--");
			} else {
				hold.next.setText(myUploadsList.get(position).getNext());
			}

			if (myUploadsList.get(position).getPrevious() == null) {
				hold.pre.setText("--");
			} else {
				hold.pre.setText(myUploadsList.get(position).getPrevious());
			}
			return convertView;

		}

		private class ViewHolder {
			private TextView type;
			private TextView num;
			private TextView number;
			private TextView pre;
			private TextView next;
			private TextView line;
		}

	}

	/**
	 * Rebuilds the list from the local database after each NOUPLOAD broadcast, so counts shrink as
	 * records are uploaded.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			hideWaitDialog();
			myUploadsList.clear();
			Query();
			adapter.notifyDataSetChanged();
		}
	}
}
