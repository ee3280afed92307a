/*
 * Looks up the tracking history of one waybill number and lists it as status text with a timestamp
 * per row. The number comes either from a scan result delivered to onActivityResult or from the
 * edit box when Enter is pressed. Both paths check it with BusinessUtil.checkConsignID before
 * startSeaechCode posts it along with the user ID. The server reply goes to parse, which rebuilds
 * the shared list that MyTrackAdapter reads from. Any edit to the box empties that list, so old
 * results disappear as soon as the number is changed.
 */
package com.bridanex.ztfbos.ui.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.network.NetWorkUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTrackAty extends BaseActivity implements TextView.OnEditorActionListener {

	/**
	 * Backing data for MyTrackAdapter; parse and the text watcher clear it, and only parse fills
	 * it.
	 */
	private List<OrderTraceInfo> list;
	private MyTrackAdapter adapter;
	private ListView tlistView;
	/**
	 * Holder of the row last built or recycled by getView; it is reassigned on every call, so it
	 * only has meaning inside one getView call.
	 */
	private MyTrackAdapter.ViewHolder hold;

	private EditText ed_con;
	private String barcode;

	@Override
	public void initView() {
		setContentView(R.layout.aty_query_track);

		setTitle("货物追踪");
		showScan();

		ed_con = (EditText) findViewById(R.id.track_ed_con);
		// Deferred by 500 ms on a Handler so the focus request and soft keyboard come after the
		// content view has been set up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ed_con.requestFocus();
				TDevice.showSoftKeyboard(ed_con);
			}
		}, 500);

		tlistView = (ListView) findViewById(R.id.track_list);
		adapter = new MyTrackAdapter();
		list = new ArrayList<OrderTraceInfo>();

		ed_con.setOnEditorActionListener(this);
		ed_con.setFocusableInTouchMode(true);
		ed_con.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clears only when there is something to clear, which avoids a redraw on every
				// keystroke. Setting the scanned code in onActivityResult also passes through
				// here, so the previous results are dropped before the new search starts.
				if (list.size() != 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View view) {
	}


	@Override
	public String getPermissionsId() {
		return "234";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NetWorkUtil.checkNetwork(QueryTrackAty.this);
		if (resultCode == Activity.RESULT_OK) {
			// The scanner hands back the code under the "result" extra; it is written into the box
			// before validation so the user sees what was scanned even if it is rejected.
			barcode = data.getStringExtra("result");
			ed_con.setText(barcode);
			boolean b = BusinessUtil.checkConsignID(barcode);
			// Empty input gets its own message, separate from a number that fails the format
			// check.
			if (barcode.equals("")) {
				AppContext.showToastShort("请先扫描或录入运单号");
			} else if (!b) {
				AppContext.showToastShort(getString(R.string.isInvalidConsignID));
			} else {
				startSeaechCode(barcode);
			}
		}
	}

	/**
	 * Turns a "/Date(millis)/" string into "yyyy-MM-dd HH:mm:ss" local time. For
	 * "/Date(1234567890123)/" the wrappers are stripped to "1234567890123", the first 10 digits
	 * "1234567890" are kept as seconds, and these are multiplied by 1000 back to milliseconds,
	 * which drops the millisecond part. A value shorter than 10 digits makes substring throw.
	 */
	private String GetDate(String date) {
		date = date.replace("/Date(", "").replace(")/", "");
		date = date.substring(0, 10);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String myTime = simpleDateFormat.format(new Date(Long.parseLong(date) * 1000L));
		return myTime;
	}

	private void startSeaechCode(String strcode) {
		String content = "";
		try {
			// Request body is {"ConsignID1": code, "UserID": current user}; if building it fails,
			// content stays empty and is still posted.
			JSONObject mJson = new JSONObject();
			mJson.put("ConsignID1", strcode);
			mJson.put("UserID", AppContext.getInstance().getUserInfo().getUserID());
			content = mJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				hideWaitDialog();
				parse(result);
			}
		};
		// The wait dialog is shown before posting and is hidden only in onResponse, just before
		// parse.
		showWaitDialog();
		String url = ServerUrlUtil.getRandServer() + "/App_SearchCode_server/SearchNumMsg";
		HttpUtil.post(url, content, callback);
	}

	public void parse(String data) {

		try {
			// Old rows are dropped before parsing, so a failed or empty reply leaves the list
			// blank rather than showing the previous waybill.
			list.clear();
			adapter.notifyDataSetChanged();
			JSONObject jsonObject1 = new JSONObject(data);

			// IsSuccess arrives as a string; "0" means records are present, and any other number
			// shows the no-records toast.
			int code = Integer.parseInt(jsonObject1.getString("IsSuccess"));
			if (code == 0) {
				JSONArray array2 = jsonObject1.getJSONObject("List")
						.getJSONArray("GoodsTrackObject1");
				for (int i = 0; i < array2.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) array2.opt(i);
					// Entries whose BillType is "0" are left out of the list.
					if (!jsonObject2.getString("BillType").equals("0")) {
						String a = "";
						// Status picks the row text: 1 is arrival at StationName, 2 is sent from
						// StationName to NextStationName, 3 is delivering, 4 is signed, 5 is
						// refused, and 70 shows StationName alone. Any other code leaves the text
						// empty, but the row is still added.
						switch (Integer.parseInt(jsonObject2.getString("Status"))) {
							case 1: {
								a = "快件已到达【" + jsonObject2.getString("StationName") + "】";
								break;
							}
							case 2: {
								a = "由【" + jsonObject2.getString("StationName") + "】发往【" + jsonObject2.getString("NextStationName") + "】";
								break;
							}
							case 3: {
								a = "正在送货";
								break;
							}
							case 4: {
								a = "已签收";
								break;
							}
							case 5: {
								a = "已拒签";
								break;
							}
							case 70: {
								a = jsonObject2.getString("StationName");
								break;
							}
						}
						OrderTraceInfo orderTraceInfo = new OrderTraceInfo();
						orderTraceInfo.setTraceMemo(a.trim());
						orderTraceInfo.setTraceDate(GetDate(jsonObject2.getString("operTime")));
						list.add(orderTraceInfo);
						// The list view first gets its adapter here, when the first entry is kept;
						// setting it again on each later entry redraws the whole list.
						tlistView.setAdapter(adapter);
					}
				}
			} else {
				AppContext.showToastShort("无查询记录!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		// Only a real Enter key event triggers a search; editor actions that arrive with a null
		// event are ignored.
		if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String ed = ed_con.getText().toString();
			NetWorkUtil.checkNetwork(QueryTrackAty.this);
			boolean b = BusinessUtil.checkConsignID(ed);
			if (ed.equals("")) {
				AppContext.showToastShort("请先扫描或录入运单号");
			} else if (!b) {
				AppContext.showToastShort(getString(R.string.isInvalidConsignID));
			} else {
				startSeaechCode(ed);
			}
			// Returning false in both cases lets the system go on with its default handling of the
			// key.
			return false;
		}
		return false;
	}

	private class MyTrackAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Rows are inflated once and their two TextViews are cached in the view's tag, so
			// recycled rows skip findViewById.
			if (view == null) {
				hold = new QueryTrackAty.MyTrackAdapter.ViewHolder();
				view = LayoutInflater.from(QueryTrackAty.this).inflate(R.layout.item_tracklist, viewGroup, false);
				hold.adds = (TextView) view.findViewById(R.id.item_track_adds);
				hold.time = (TextView) view.findViewById(R.id.item_track_time);
				view.setTag(hold);
			} else {
				hold = (QueryTrackAty.MyTrackAdapter.ViewHolder) view.getTag();
			}
			OrderTraceInfo orderinfo = list.get(i);
			hold.adds.setText(orderinfo.getTraceMemo());
			hold.time.setText(orderinfo.getTraceDate());
			return view;
		}

		private class ViewHolder {
			private TextView adds, time;
		}

	}
}
