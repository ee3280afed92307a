/*
 * Screen for querying international shipping quotes. On start it opens a wait dialog and requests
 * the goods-type codes that fill the spinner, while the destination country comes back from
 * SeleCounyActivity through onActivityResult into county. Volume can be typed directly or derived
 * from length, width and height: each field's watcher debounces edits by 600 ms through delayRun,
 * which posts a message to handler, and handler rewrites the volume field rounded to three
 * decimals. The check button validates country, weight and volume, then posts the quote request
 * and lists the returned rows. Tapping a row's channel fetches its remark text, which replaces the
 * result table until the header row is tapped.
 */
package com.bridanex.ztfbos.charge;

import android.content.Intent;
import android.os.Bundle;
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
	/**
	 * Goods type sent with a quote; it starts as an empty InterDest, so the quote request can tell
	 * when no type has been chosen yet.
	 */
	private InterDest myinter;
	private EditText ed_volume;
	private EditText ed_wei;
	private TextView tv_sm;
	private ListView listresult;
	private RelativeLayout relay;
	private HorizontalScrollView inter_hor;
	private EditText ed_long;
	private EditText ed_wid;
	private EditText ed_hei;
	private List<InterDest> destlist=new ArrayList<InterDest>();
	/**
	 * Backing list for InterAdapter; it is replaced only when a quote response parses to a
	 * non-empty list.
	 */
	private List<Map<String, String>> checklist=new ArrayList<Map<String,String>>();//查询结果
	/**
	 * 0 while the result table is shown, 1 while the channel remark replaces it; the header click
	 * acts only when this is non-zero.
	 */
	private int state=0;
	private ImageView image;
	private List<String> list;
	/**
	 * Country map from the selection screen: its ItemValue is displayed and its ElseValue becomes
	 * FinalNationID; it stays null until a result arrives.
	 */
	private Map<String, String> county;
	@Override
	public String getPermissionsId() {
		return "298";
	}

	@Override
	public void initView() {
		setContentView(R.layout.aty_interoffer);
		setTitle("国际报价查询");
		listresult=(ListView) findViewById(R.id.inter_listview);
		init();//关联id
		myinter=new InterDest();
		list=new ArrayList<String>();
		// Message 2 opens the wait dialog, and the goods-type response sends message 3 to close
		// it.
		handler.sendEmptyMessage(2);
		GetCodeTableList();
		tv_selectcoun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(InterOfferActivity.this, SeleCounyActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes destlist, which is also the spinner adapter's backing list, so
				// the two line up.
				myinter=destlist.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				myinter=destlist.get(0);
			}
		});
		tv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks stop at the first empty field, so only one toast shows; the goods-type
				// check happens later, inside SelectBas_InternationalQuote.
				if("".equals(tv_selectcoun.getText().toString())){
					AppContext.showToast("请选择目的国家");
					return;
				}
				if("".equals(ed_wei.getText().toString())){
					AppContext.showToast("请输入重量");
					return;
				}
				if("".equals(ed_volume.getText().toString())){
					AppContext.showToast("请输入体积或者长宽高");
					return;
				}
				SelectBas_InternationalQuote();
			}
		});
		relay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(state!=0){
					tv_sm.setVisibility(View.GONE);
					inter_hor.setVisibility(View.VISIBLE);
					image.setImageResource(R.mipmap.ic_up);
					state=0;
				}
			}
		});
		ed_volume.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Removing the pending run before posting a new one means only the last edit
				// within 600 ms triggers a recalculation.
				if(delayRun != null){
	                //每次editText有变化的时候，则移除上次发出的延迟线程
	                handler.removeCallbacks(delayRun);
	            }
				// When handler has just rewritten the volume, where is 1, and that rewrite fires
				// this watcher; the flag is cleared here instead of scheduling another reformat,
				// which would otherwise repeat after every rewrite.
				who=4;
				if(where==0){
					handler.postDelayed(delayRun, 600);//经过600ms延时再执行delayRun
				}else{
					where=0;
				}
			}
		});
		
		ed_long.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(delayRun != null){
	                //每次editText有变化的时候，则移除上次发出的延迟线程
	                handler.removeCallbacks(delayRun);
	            }
				// Codes 1 to 3 mark a dimension field and 4 the volume field; delayRun reads only
				// the most recent value.
				who=3;
				handler.postDelayed(delayRun, 600);//经过600ms延时再执行delayRun
			}
		});
		
		ed_hei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(delayRun != null){
	                //每次editText有变化的时候，则移除上次发出的延迟线程
	                handler.removeCallbacks(delayRun);
	            }
				who=2;
				handler.postDelayed(delayRun, 600);//经过600ms延时再执行delayRun
			}
		});
		
		ed_wid.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(delayRun != null){
	                //每次editText有变化的时候，则移除上次发出的延迟线程
	                handler.removeCallbacks(delayRun);
	            }
				who=1;
				handler.postDelayed(delayRun, 600);//经过600ms延时再执行delayRun
			}
		});
	}
	
	/**
	 * Written by the watchers and read by delayRun to choose which message to send.
	 */
	private int who=0;
	/**
	 * Set to 1 just before handler changes the volume text, so the volume watcher can tell its own
	 * rewrite from user typing.
	 */
	private int where=0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A directly typed volume clears the three dimensions, then reformats the volume to
			// three places, e.g. 1.23456 becomes 1.235.
			case 1:
				ed_hei.setText("");
				ed_wid.setText("");
				ed_long.setText("");
				if(!"".equals(ed_volume.getText().toString())){
					double a;
					try {
						a=Double.parseDouble(ed_volume.getText().toString());//返回double类型数据
					} catch (NumberFormatException e) {
						// A non-numeric entry, such as a lone ".", leaves the field as typed.
						break;
					}
					// new BigDecimal(double) takes the exact binary value of a, then setScale
					// rounds it half-up to three places.
					String result = new BigDecimal(a).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
					where=1;
					ed_volume.setText(result);
					ed_volume.setSelection(ed_volume.getText().length());
				}
				break;
			case 2:
				showWaitDialog();
				break;
			case 3:
				hideWaitDialog();
				break;
			case 0:
				double d;
				try {
					// Each dimension is divided by 100 before multiplying, e.g. 50, 40 and 30 give
					// 0.5*0.4*0.3, which rounds to 0.060.
					d=Double.parseDouble(ed_long.getText().toString())/100*
						(Double.parseDouble(ed_hei.getText().toString())/100)*
						(Double.parseDouble(ed_wid.getText().toString())/100);
				} catch (NumberFormatException e) {
					// If any dimension is not a valid number, the volume is not changed.
					break;
				}
				String result="";
				result = new BigDecimal(d).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
				where=1;
				ed_volume.setText(result+"");
				ed_volume.setSelection(ed_volume.getText().length());
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread 600 ms after the last edit; the dimensions produce a volume
			// only once all three are filled.
			switch (who) {//根据who来判断哪个输入框调用了postDelayed()
			case 1:
			case 2:
			case 3:
				if(!"".equals(ed_long.getText().toString())&&!"".equals(ed_wid.getText().toString())&&
				!"".equals(ed_hei.getText().toString())){
					handler.sendEmptyMessage(0);
				}
				break;
			case 4:
				handler.sendEmptyMessage(1);
				break;
			}
		}
	};
	
	
	private void init(){
		tv_selectcoun=(TextView) findViewById(R.id.inter_tv_selectcoun);
		sp=(Spinner) findViewById(R.id.ineroffer_sp);
		tv_check=(TextView) findViewById(R.id.ineroffer_tv_check);
		ed_volume=(EditText) findViewById(R.id.ineroffer_ed_volume);
		ed_wei=(EditText) findViewById(R.id.ineroffer_ed_wei);
		tv_sm=(TextView) findViewById(R.id.ineroffer_tv_sm);
		relay=(RelativeLayout) findViewById(R.id.ineroffer_relay);
		inter_hor=(HorizontalScrollView) findViewById(R.id.ineroffer_hor);
		ed_long=(EditText) findViewById(R.id.ineroffer_ed_long);
		ed_wid=(EditText) findViewById(R.id.ineroffer_ed_wid);
		ed_hei=(EditText) findViewById(R.id.ineroffer_ed_hei);
		image=(ImageView) findViewById(R.id.ineroffer_image);
	}
	
	
	//获取产品类型
	private void GetCodeTableList(){
		StringCallback  callback=new StringCallback(){
			@Override
			public void onResponse(String data) {
				super.onResponse(data);
				// Closes the dialog opened in initView, whether or not rows came back.
				handler.sendEmptyMessage(3);
				ArrayList<Map<String, String>> anylist=JSONUtils.parseKeyAndValueToMapList(data);
				if(anylist!=null&&anylist.size()!=0){
					for (int i = 0; i < anylist.size(); i++) {
						InterDest dest=new InterDest();
						dest.setElseValue(anylist.get(i).get("ElseValue"));
						dest.setItemValue(anylist.get(i).get("ItemValue"));
						// Rows are appended to destlist, so the spinner positions follow the order
						// of the response.
						destlist.add(dest);
					}
					// ArrayAdapter shows each InterDest through its toString.
					ArrayAdapter adapter=new ArrayAdapter(InterOfferActivity.this, android.R.layout.simple_spinner_item, destlist);
					sp.setAdapter(adapter);
				}
			}
		};
		JSONObject a=new JSONObject();
		try {
			a.put("CodeDicID", "GoodsType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String see=a.toString();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Base_server/GetCodeTableList", see, callback);
	}
	
	//查询结果
	private void SelectBas_InternationalQuote(){
		StringCallback  callback=new StringCallback(){
			@Override
			public void onResponse(String data) {
				super.onResponse(data);
				hideWaitDialog();
				// An empty body shows a toast, while a non-empty body that parses to no rows
				// leaves the previous results on screen.
				if(!"".equals(data)){
					ArrayList<Map<String, String>> parsed=JSONUtils.parseKeyAndValueToMapList(data);
					if(parsed!=null&&parsed.size()!=0){
						checklist=parsed;
						InterAdapter adapter=new InterAdapter();
						listresult.setAdapter(adapter);
					}
				}else{
					AppContext.showToast("未查询到结果");
				}
			}
		};
		JSONObject a=new JSONObject();
		try {
			// ElseValue may arrive as a decimal string; parsing it as a double and casting to int
			// turns "12.0" into "12", with any fraction truncated.
			a.put("FinalNationID", ""+(int)Double.parseDouble(county.get("ElseValue")));
			if(myinter.getElseValue()==null||"".equals(myinter.getElseValue())){
				AppContext.showToast("请选择货物类型");
				// The return comes before showWaitDialog, so no dialog is left open.
				return;
			}
			a.put("GoodsTypeID", ""+(int)Double.parseDouble(myinter.getElseValue()));
			a.put("Volume", ed_volume.getText().toString()+"");
			a.put("Weight", ed_wei.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String see=a.toString();
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/SelectBas_InternationalQuote", see, callback);
	}
	
	//获取说明信息
	private void GetCodeTableexplain(String str){
		StringCallback  callback=new StringCallback(){
			@Override
			public void onResponse(String data) {
				super.onResponse(data);
				hideWaitDialog();
				List<Map<String, String>> templist=JSONUtils.parseKeyAndValueToMapList(data);
				String a=(templist!=null&&templist.size()!=0)?templist.get(0).get("Remark"):null;
				if(a!=null&!"".equals(a)){
					// Segments separated by "|" become paragraphs, e.g. "A|B" is shown as A, a
					// blank line, then B.
					tv_sm.setText(a.replace("|", "\n\n"));
					tv_sm.setVisibility(View.VISIBLE);
					inter_hor.setVisibility(View.GONE);
					image.setImageResource(R.mipmap.ic_down);
					// Marks the remark as visible so that a header tap restores the result table.
					state=1;
				}
			}
		};
		JSONObject a=new JSONObject();
		try {
			a.put("CodeDicID", "OfferChannels");
			a.put("ElseValue", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String see=a.toString();
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Base_server/GetCodeTableList", see, callback);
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
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK updates the country, so cancelling the selection keeps the previous
		// choice.
		if (resultCode == RESULT_OK) {
			Bundle bundle=data.getExtras();
			county=(Map<String, String>) bundle.getSerializable("county");
			tv_selectcoun.setText(county.get("ItemValue"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Binds each map in checklist to an item_inter row, by key.
	 */
	private class InterAdapter extends BaseAdapter{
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
		private class ViewHolder{
			private TextView start;
			private TextView item_inter_channel;//渠道&价格说明
			private TextView item_inter_style;//商品类别
			private TextView item_inter_wei;//计费重量
			private TextView item_inter_sum;//总金额
			private TextView item_inter_time;//时效
		}
		/**
		 * Shared field that is reassigned on every getView call.
		 */
		private ViewHolder hold;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				hold=new ViewHolder();
				convertView=LayoutInflater.from(InterOfferActivity.this).inflate(R.layout.item_inter, parent, false);
				convertView.setTag(hold);
			}else{
				hold=(ViewHolder) convertView.getTag();
			}
			final Map<String, String> map=checklist.get(position);
			// Views are looked up again on every bind, so the holder only carries references
			// between calls.
			hold.start=(TextView) convertView.findViewById(R.id.item_inter_start);
			hold.item_inter_channel=(TextView) convertView.findViewById(R.id.item_inter_channel);
			hold.item_inter_style=(TextView) convertView.findViewById(R.id.item_inter_style);
			hold.item_inter_wei=(TextView) convertView.findViewById(R.id.item_inter_wei);
			hold.item_inter_sum=(TextView) convertView.findViewById(R.id.item_inter_sum);
			hold.item_inter_time=(TextView) convertView.findViewById(R.id.item_inter_time);
			
			hold.start.setText(map.get("StationName"));
			hold.item_inter_channel.setText(map.get("OfferChannels"));
			hold.item_inter_style.setText(map.get("GoodsType"));
			hold.item_inter_wei.setText(map.get("ChargeWeight"));
			hold.item_inter_sum.setText(map.get("TotalCost"));
			hold.item_inter_time.setText(map.get("Prescription"));
			
			// The listener captures this row's map, so each channel tap requests the remark for
			// that row's OfferChannelsID.
			hold.item_inter_channel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GetCodeTableexplain(map.get("OfferChannelsID"));
				}
			});
			
			return convertView;
		}
	}
}
