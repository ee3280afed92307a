/*
 * Runs an international quote lookup. On start it shows a wait dialog through handler message 2,
 * loads goods types (code table "GoodsType") into the spinner, and message 3 hides the dialog when
 * they arrive. The destination country comes back from SeleCounyActivity as a map. The check
 * button posts that map's "ElseValue", the chosen goods type, the volume and the weight, then
 * lists the returned rows through InterAdapter. Tapping a row's channel fetches that channel's
 * remark and shows it in place of the result table, and tapping the header layout switches back.
 * Editing length, width or height recomputes the volume after a 600 ms pause, and editing the
 * volume clears them and rounds it. The fields who and where coordinate the text watchers with the
 * handler.
 */
package com.bridanex.ztfbos.ui.charge;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.InterDest;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterOfferActivity extends BaseActivity {
	private TextView tv_selectcoun;
	private Spinner sp;
	private TextView tv_check;
	private EditText ed_volume, ed_wei;
	/**
	 * Filled by GetCodeTableList and used as the spinner's backing list, so spinner positions
	 * index it directly.
	 */
	private List<InterDest> destlist = new ArrayList<InterDest>();
	/**
	 * Holds the selected goods type. Until the spinner reports a selection it is the fresh
	 * InterDest made in initView, which SelectBas_InternationalQuote rejects if its ElseValue is
	 * null or empty.
	 */
	private InterDest myinter;
	private List<String> list;
	/**
	 * Replaced wholesale by each quote response that has rows, and InterAdapter reads it on every
	 * call.
	 */
	private List<Map<String, String>> checklist = new ArrayList<Map<String, String>>();
	/**
	 * Set only in onActivityResult, and SelectBas_InternationalQuote reads its "ElseValue" as the
	 * destination id.
	 */
	private Map<String, String> county;
	private ListView listresult;
	private TextView tv_sm;
	private RelativeLayout relay;
	private HorizontalScrollView inter_hor;
	private int state = 0;// 标志当前的加载状态0表示加载箭头和listview 1表示加载箭头和TextView
	private EditText ed_long, ed_wid, ed_hei;
	private ImageView image;
	/**
	 * who records which field changed last (1 width, 2 height, 3 length, 4 volume) and picks
	 * delayRun's branch. where is set to 1 just before the handler writes the volume field, so the
	 * volume watcher skips that write instead of scheduling another round.
	 */
	private int who = 0, where = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The returned map supplies "ItemValue" for the label here and "ElseValue" later for
			// the query.
			county = (Map<String, String>) data.getExtras().getSerializable(
					"county");
			tv_selectcoun.setText(county.get("ItemValue"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initView() {
		setContentView(R.layout.aty_interoffer);
		setTitle("国际报价查询");
		listresult = (ListView) findViewById(R.id.inter_listview);
		init();
		myinter = new InterDest();
		list = new ArrayList<String>();
		// Message 2 shows the wait dialog, and message 3, sent when the goods-type response
		// arrives, hides it.
		handler.sendEmptyMessage(2);
		GetCodeTableList();
		tv_selectcoun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(InterOfferActivity.this,
						SeleCounyActivity.class);
				InterOfferActivity.this.startActivityForResult(it, 1);

			}
		});
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position,
					long id) {
				myinter = destlist.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// With nothing selected the first goods type is used, which reads index 0, so
				// destlist must not be empty at this point.
				myinter = destlist.get(0);

			}
		});
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in the order country, weight, volume, and the first empty field
				// shows its toast. The volume counts as filled once the dimension fields have
				// produced it.
				if (tv_selectcoun.getText().toString().equals("")) {
					AppContext.showToast("请选择目的国家");
				} else if (ed_wei.getText().toString().equals("")) {
					AppContext.showToast("请输入重量");

				} else if (ed_volume.getText().toString().equals("")) {
					AppContext.showToast("请输入体积或者长宽高");

				} else {
					SelectBas_InternationalQuote();
				}

			}
		});
		relay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This only acts while the remark is shown (state 1); it restores the result table
				// and the up arrow.
				if (state != 0) {
					tv_sm.setVisibility(View.GONE);
					inter_hor.setVisibility(View.VISIBLE);
					image.setImageResource(R.mipmap.ic_up);
					state = 0;
				}

			}
		});
		ed_volume.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit cancels the pending delayRun and posts a new one, so only the last
				// edit within 600 ms is acted on.
				if (delayRun != null) {

					// This also runs for the handler's own volume writes, so writing the volume
					// cancels any runs that clearing the dimensions has just posted.
					handler.removeCallbacks(delayRun);
				}
				who = 4;
				// When where is 1, the change came from the handler itself. Resetting it and
				// posting nothing stops the rounded value from being rounded again in a loop.
				if (where == 0) {
					handler.postDelayed(delayRun, 600);
				} else {
					where = 0;
				}

			}
		});
		ed_long.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (delayRun != null) {

					handler.removeCallbacks(delayRun);
				}
				who = 3;

				// Length is not guarded by where, because the handler only writes an empty string
				// into it. Any run that survives then finds an empty field and does nothing.
				handler.postDelayed(delayRun, 600);

			}
		});

		ed_hei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (delayRun != null) {

					handler.removeCallbacks(delayRun);
				}
				who = 2;

				handler.postDelayed(delayRun, 600);

			}
		});

		ed_wid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (delayRun != null) {

					handler.removeCallbacks(delayRun);
				}
				who = 1;

				handler.postDelayed(delayRun, 600);

			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		// A pending reformat of the volume or a dimension is dropped with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public String getPermissionsId() {
		return "298";
	}

	@Override
	public void onClick(View v) {

	}

	private void init() {
		tv_selectcoun = (TextView) findViewById(R.id.inter_tv_selectcoun);
		sp = (Spinner) findViewById(R.id.ineroffer_sp);
		tv_check = (TextView) findViewById(R.id.ineroffer_tv_check);
		ed_volume = (EditText) findViewById(R.id.ineroffer_ed_volume);
		ed_wei = (EditText) findViewById(R.id.ineroffer_ed_wei);
		tv_sm = (TextView) findViewById(R.id.ineroffer_tv_sm);
		relay = (RelativeLayout) findViewById(R.id.ineroffer_relay);
		inter_hor = (HorizontalScrollView) findViewById(R.id.ineroffer_hor);
		ed_long = (EditText) findViewById(R.id.ineroffer_ed_long);
		ed_wid = (EditText) findViewById(R.id.ineroffer_ed_wid);
		ed_hei = (EditText) findViewById(R.id.ineroffer_ed_hei);
		image = (ImageView) findViewById(R.id.ineroffer_image);
	}

	/**
	 * Fetches the goods-type code table, and each response row becomes an InterDest built from its
	 * "ElseValue" and "ItemValue".
	 */
	private void GetCodeTableList() {
		com.bridanex.ztfbos.util.Callback callBack = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Message 3 is sent before parsing, so the dialog closes even when no rows come
				// back; in that case the spinner gets no adapter.
				handler.sendEmptyMessage(3);
				ArrayList<Map<String, String>> dlist = JSONUtils
						.parseKeyAndValueToMapList(response);
				if (dlist != null && dlist.size() != 0) {
					for (int i = 0; i < dlist.size(); i++) {
						InterDest dest = new InterDest();
						dest.setElseValue(dlist.get(i).get("ElseValue"));
						dest.setItemValue(dlist.get(i).get("ItemValue"));
						destlist.add(dest);
					}
					// The spinner shows each InterDest through its toString.
					ArrayAdapter<InterDest> destlistadapter = new ArrayAdapter<InterDest>(
							InterOfferActivity.this,
							android.R.layout.simple_spinner_item, destlist);
					sp.setAdapter(destlistadapter);

				}

			}
		};

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("CodeDicID", "GoodsType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String json = jsonObject.toString();
		HttpUtil.post(
				ServerUrlUtil.getRandServer()+ "/App_Base_server/GetCodeTableList", json,
				callBack);

	}

	private void SelectBas_InternationalQuote() {
		com.bridanex.ztfbos.util.Callback callBack = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				// An empty body shows the toast, while a non-empty body that parses to no rows
				// leaves the previous results on screen.
				if (!response.equals("")) {
					ArrayList<Map<String, String>> parsed = JSONUtils
							.parseKeyAndValueToMapList(response);
					if (parsed != null && parsed.size() != 0) {
						checklist = parsed;
						// A fresh adapter is set so the list redraws from the new checklist.
						InterAdapter adapter = new InterAdapter();
						listresult.setAdapter(adapter);
					}
				} else {
					AppContext.showToast("未查询到结果");
				}

			}
		};

		JSONObject jsonObject = new JSONObject();
		try {
			// "ElseValue" is parsed as a double and then truncated, so "12.0" is sent as "12".
			int FinalID = (int) Double.parseDouble(county.get("ElseValue"));
			jsonObject.put("FinalNationID", FinalID + "");
			// A missing goods type returns before showWaitDialog, so no dialog is left open.
			if (myinter.getElseValue() == null || myinter.getElseValue().equals("")) {
				AppContext.showToast("请选择货物类型");
				return;
			}
			int ID = (int) Double.parseDouble(myinter.getElseValue());
			jsonObject.put("GoodsTypeID", ID + "");
			jsonObject.put("Volume", ed_volume.getText().toString());
			jsonObject.put("Weight", ed_wei.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String json = jsonObject.toString();
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()
				+ "/App_Oper_server/SelectBas_InternationalQuote", json, callBack);

	}

	/**
	 * Looks up the remark for one offer channel in code table "OfferChannels", matched by
	 * ElseValue.
	 */
	private void GetCodeTableexplain(String OfferChannelsID) {
		com.bridanex.ztfbos.util.Callback callBack = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				ArrayList<Map<String, String>> dlist = JSONUtils
						.parseKeyAndValueToMapList(response);
				// Only the first row's "Remark" is used.
				String sm = (dlist != null && dlist.size() != 0) ? dlist.get(0).get("Remark") : null;
				if (sm != null && !sm.equals("")) {
					// Each "|" becomes a blank line, so "A|B" shows A, an empty line, then B. If
					// no remark comes back, only the wait dialog is hidden and the view is
					// unchanged.
					tv_sm.setText(sm.replace("|", "\n\n"));
					tv_sm.setVisibility(View.VISIBLE);
					inter_hor.setVisibility(View.GONE);
					image.setImageResource(R.mipmap.ic_down);
					state = 1;
				}

			}
		};

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("CodeDicID", "OfferChannels");
			jsonObject.put("ElseValue", OfferChannelsID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String json = jsonObject.toString();
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+ "/App_Base_server/GetCodeTableList", json,
				callBack);
	}

	/**
	 * Renders checklist rows, and each row's channel text passes that row's "OfferChannelsID" to
	 * GetCodeTableexplain.
	 */
	private class InterAdapter extends BaseAdapter {
		private ViewHolder hold;

		@Override
		public int getCount() {
			return checklist.size();
		}

		@Override
		public Object getItem(int position) {
			return checklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = LayoutInflater.from(InterOfferActivity.this).inflate(
						R.layout.item_inter, parent, false);
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			// map is final so the click listener captures this row's map, and a recycled view gets
			// a new listener on each bind.
			final Map<String, String> map = checklist.get(position);
			hold.start = (TextView) convertView.findViewById(R.id.item_inter_start);
			hold.item_inter_channel = (TextView) convertView
					.findViewById(R.id.item_inter_channel);
			hold.item_inter_style = (TextView) convertView
					.findViewById(R.id.item_inter_style);
			hold.item_inter_wei = (TextView) convertView
					.findViewById(R.id.item_inter_wei);
			hold.item_inter_sum = (TextView) convertView
					.findViewById(R.id.item_inter_sum);
			hold.item_inter_time = (TextView) convertView
					.findViewById(R.id.item_inter_time);

			hold.start.setText(map.get("StationName"));
			hold.item_inter_channel.setText(map.get("OfferChannels"));
			hold.item_inter_style.setText(map.get("GoodsType"));
			hold.item_inter_wei.setText(map.get("ChargeWeight"));
			hold.item_inter_sum.setText(map.get("TotalCost"));
			hold.item_inter_time.setText(map.get("Prescription"));
			hold.item_inter_channel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					GetCodeTableexplain(map.get("OfferChannelsID"));

				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView start;
			private TextView item_inter_channel;
			private TextView item_inter_style;
			private TextView item_inter_wei;
			private TextView item_inter_sum;
			private TextView item_inter_time;
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				double mylong, hei, wid;
				try {
					// Each dimension is divided by 100 before multiplying, so 120, 50 and 40 give
					// 1.2 × 0.5 × 0.4 = 0.24, written as "0.240". Text that does not parse, such
					// as a lone ".", leaves the volume unchanged.
					mylong = Double.parseDouble(ed_long.getText().toString()) / 100;
					hei = Double.parseDouble(ed_hei.getText().toString()) / 100;
					wid = Double.parseDouble(ed_wid.getText().toString()) / 100;
				} catch (NumberFormatException e) {
					break;
				}
				double vom = mylong * hei * wid;
				BigDecimal b = new BigDecimal(vom);
				String s = b.setScale(3, BigDecimal.ROUND_HALF_UP).toString();
				where = 1;
				// where was set just before this, because the volume watcher runs during setText
				// and must see it.
				ed_volume.setText(s + "");
				ed_volume.setSelection(ed_volume.getText().length());
				break;
			// A volume the user typed discards the dimensions and is rounded to three places, for
			// example "1.23456" becomes "1.235" and "2" becomes "2.000".
			case 1:
				// Clearing each dimension fires its watcher. When the volume is not empty, the
				// volume write below cancels those pending runs.
				ed_hei.setText("");
				ed_wid.setText("");
				ed_long.setText("");
				if (!ed_volume.getText().toString().equals("")) {
					double vo;
					try {
						vo = Double.parseDouble(ed_volume.getText()
								.toString());
					} catch (NumberFormatException e) {
						break;
					}
					BigDecimal b1 = new BigDecimal(vo);
					String s1 = b1.setScale(3, BigDecimal.ROUND_HALF_UP)
							.toString();
					where = 1;
					ed_volume.setText(s1);
					ed_volume.setSelection(ed_volume.getText().length());

				}
				break;
			case 2:
				showWaitDialog();
				break;
			case 3:
				hideWaitDialog();
				break;

			}
			super.handleMessage(msg);

		}

	};
	/**
	 * Runs 600 ms after the last edit. For a dimension it asks for a recompute only when all three
	 * fields are non-empty, and for the volume it asks for rounding.
	 */
	private Runnable delayRun = new java.lang.Runnable() {
		public void run() {
			// Branches 1 to 3 do the same thing, so which dimension changed only matters for who's
			// value, not for the result.
			switch (who) {
			case 1:
				if (!ed_long.getText().toString().equals("")
						& !ed_wid.getText().toString().equals("")
						& !ed_hei.getText().toString().equals("")) {
					handler.sendEmptyMessage(0);

				}
				break;
			case 2:
				if (!ed_long.getText().toString().equals("")
						& !ed_wid.getText().toString().equals("")
						& !ed_hei.getText().toString().equals("")) {
					handler.sendEmptyMessage(0);

				}
				break;
			case 3:
				if (!ed_long.getText().toString().equals("")
						& !ed_wid.getText().toString().equals("")
						& !ed_hei.getText().toString().equals("")) {
					handler.sendEmptyMessage(0);

				}
				break;
			case 4:
				handler.sendEmptyMessage(1);
				break;
			}

		}
	};

}
