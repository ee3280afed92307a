/*
 * Looks up a consignment number on the server, shows the consignee's name and phone, then sends a
 * delivery appointment for that same number. The number can be typed, entered with the Enter key,
 * or returned from a scan through onActivityResult. Field s acts as a two-state switch for the
 * single action button: a successful search sets it to 1 so the button books the appointment. Any
 * edit of the text resets it to 0 and hides the result panels, so an appointment only goes out for
 * the number last searched. Both requests post JSON to ServerUrlUtil.getRandServer() after showing
 * the wait dialog, and each callback hides that dialog first.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.NetWorkUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignSubscribeAty extends BaseActivity implements TextView.OnEditorActionListener,View.OnClickListener{
	
	private EditText ed_con;
	private TextView name;
	private TextView phone;
	private LinearLayout tv;
	private String barcode;
	/**
	 * Set to 1 only by a successful search reply. It is reset to 0 by the text watcher on every
	 * edit, including the text the code itself sets in order() and onActivityResult().
	 */
	private int s;
	private LinearLayout lay1;
	private LinearLayout lay2;
	private TextView tv1;
	
	@Override
	public void initView() {
		setContentView(R.layout.aty_sign_subscribe);
		setTitle("预约送货");
		ed_con = (EditText) findViewById(R.id.sub_ed_con);
		name = (TextView) findViewById(R.id.sub_tv_name);
		phone = (TextView) findViewById(R.id.sub_tv_phone);
		lay1 = (LinearLayout) findViewById(R.id.sub_lay1);
		lay2 = (LinearLayout) findViewById(R.id.sub_lay2);
		tv = (LinearLayout) findViewById(R.id.sub_tv);
		tv1 = (TextView) findViewById(R.id.sub_tv1);
		showScan();
		s = 0;//0 为搜索状态，1 为预约状态
		ed_con.setOnEditorActionListener(this);//软键盘事件
		tv.setOnClickListener(this);//点击事件
		
		phone.setOnClickListener(new View.OnClickListener() {  //拨打电话
			@Override
			public void onClick(View v) {
				DialogHelp.getConfirmDialog(SignSubscribeAty.this, "是否拨打电话？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String ph = phone.getText().toString();
						// ACTION_CALL dials straight away, so the confirm dialog is the only
						// prompt the user sees. If the call permission is missing, startActivity
						// throws and the catch shows the settings toast instead of crashing.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ph));
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							AppContext.showToast("应用没有获取该权限，请在设置中修改");
						}
					}
				}).show();
			}
		});
		
		ed_con.addTextChangedListener(new TextWatcher() {               //控制页面显示
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				lay1.setVisibility(View.GONE);
				lay2.setVisibility(View.GONE);
				name.setText("");
				phone.setText("");
				SignSubscribeAty.this.s = 0;
				tv1.setText("搜索");
			}
		});
	}

	@Override
	public void initData() {
		
	}

	@Override
	public String getPermissionsId() {
		return "121";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_tv:			//判断点击的是搜索还是预约
			String ed = ed_con.getText().toString();
			// The empty check runs before the format check, so an empty box shows the "must input"
			// message rather than the invalid-number message.
			boolean b = BusinessUtil.checkConsignID(ed);
			if(ed.equals("")){
				AppContext.showToastShort(getString(R.string.mustInputNo));
			}else if(!b){
				AppContext.showToastShort(getString(R.string.isInvalidConsignID));
			}else{
				// The same button searches or books depending on s. After a successful search the
				// user presses it again, without editing, to book.
				if(s == 0){
					startSeaechCode(ed);
				}else if(s == 1){
					order(ed);
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	private void startSeaechCode(String barcode){  //搜索
		String content = "";
		try {
			JSONObject mJson = new JSONObject();
			mJson.put("ConsignID1", barcode);
			mJson.put("UserID",AppContext.getInstance().getUserInfo().getUserID());
			content = mJson.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				// The "List" value is parsed as one nested object. map1 stays null when the outer
				// reply parses to nothing, so an empty or unparsable reply falls into the "no
				// record" toast.
				Map<String, String> map1 = MapUtils.isEmpty(map) ? null : JSONUtils.parseKeyAndValueToMap(map.get("List"));
				// A search counts as found only when IsSuccess is "0" and the nested record is
				// non-empty. The appointment reply below treats "1" as success instead.
				if(!MapUtils.isEmpty(map1) && "0".equals(map.get("IsSuccess"))){
					s=1;
					tv1.setText("预约");
					lay1.setVisibility(View.VISIBLE);
					lay2.setVisibility(View.VISIBLE);
					name.setText(map1.get("ConsigneeName1"));
					phone.setText(map1.get("ConsigneeMPhone1"));
				}else{
					AppContext.showToastShort("无查询记录!");
				}

			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_SearchCode_server/SearchNumMsg", content, callback);
	}
	
	private void order(String barcode){  //预约
		String content = "";
		String mytime = Mytime();
		try {
			JSONObject mJson = new JSONObject();
			mJson.put("ConsignID", barcode);
			mJson.put("UserID",AppContext.getInstance().getUserInfo().getUserID());
			// OperTime is the local device time as text, built by Mytime() at the moment the
			// request is assembled.
			mJson.put("OperTime", mytime);
			mJson.put("Source", "2");
			content = mJson.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				if(MapUtils.isEmpty(map)){
					DialogHelp.getMessageDialog(SignSubscribeAty.this, "预约失败").show();
				}else{
					if(map.get("IsSuccess").equals("1")){
						DialogHelp.getMessageDialog(SignSubscribeAty.this, "预约成功").show();
						lay1.setVisibility(View.GONE);
						lay2.setVisibility(View.GONE);
						// Clearing the box fires the text watcher, which sets s back to 0 and
						// restores the "搜索" label before the next number is entered.
						ed_con.setText("");
						tv1.setText("搜索");
					}else{
						DialogHelp.getMessageDialog(SignSubscribeAty.this, map.get("ErroMessage")).show();
					}
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_OrderSend_server/OrderSend", content, callback);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  //软键盘
		// Only a key event with the Enter code starts a search. An editor action delivered with a
		// null event does nothing here. This path always searches, whatever s is, and returns
		// false so the editor's default handling still runs.
		if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			String ed = ed_con.getText().toString();
			boolean b = BusinessUtil.checkConsignID(ed);
			if(ed.equals("")){
				AppContext.showToastShort(getString(R.string.mustInputNo));
			}else if(!b){
				AppContext.showToastShort(getString(R.string.isInvalidConsignID));
			}else{
				startSeaechCode(ed);
			}
		}
		return false;
	}
	
	/**
	 * Builds year年month月day日, two spaces, then HH:mm on the 24-hour clock. Calendar.MONTH is
	 * zero-based, so a raw value of 2 is written as "03".
	 */
	private String Mytime(){
		Calendar cal = null;
		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		StringBuffer time = new StringBuffer();
		time.append(String.format("%d年%02d月%02d日", cal.get(Calendar.YEAR), cal
				.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)))
				.append("  ");
		time.append(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		String mtime = time.toString();
		return mtime;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that ends with RESULT_OK is read as a scan result under the "result" extra.
		// Unlike the button path, this one also checks the network before searching.
		if(resultCode == RESULT_OK){
			barcode = data.getStringExtra("result");
			// Putting the scanned text in the box fires the watcher first, so the screen is in
			// search mode when startSeaechCode runs.
			ed_con.setText(barcode);
			boolean b = BusinessUtil.checkConsignID(barcode);
			boolean web = NetWorkUtil.checkNetwork(this);
			if(barcode.equals("")){
				AppContext.showToast(getString(R.string.mustInputNo));
			}else if(!b){
				AppContext.showToast(getString(R.string.isInvalidConsignID));
			}else if(!web){
				AppContext.showToast("网络连接失败，请检查网络");
			}else{  
				startSeaechCode(barcode);
			}
		}
		
	}
}
