/*
 * Lets a user look up a consignment by number and then book a delivery for it. The user types or
 * scans a number, and it is checked locally. startSeaechCode then fetches the consignee's name and
 * phone, and on success it switches the screen into order mode, where the next button click calls
 * order. The field searchState holds that mode and is shared by the click handler and both network
 * callbacks. Any edit to the input field resets it to search mode.
 */
package com.bridanex.ztfbos.sign;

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
import com.bridanex.ztfbos.dialog.DialogHelp;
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

/**
 * Gets clicks on the search/order button and the Enter key from the input field, and scan results
 * through onActivityResult.
 */
public class SignSubscribeAty extends BaseActivity implements TextView.OnEditorActionListener,View.OnClickListener {

	private EditText ed_con;
	/**
	 * Holds the last number returned by a scan; only onActivityResult writes it.
	 */
	private String barcode;
	/**
	 * lay1 and lay2 are the result panels: they are shown after a successful search and hidden
	 * whenever the input changes or an order succeeds.
	 */
	private LinearLayout lay1;
	private LinearLayout lay2;
	private TextView name;
	private TextView phone;
	private LinearLayout tv;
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
		// searchState starts at 0, so the first button press always searches.
		showScan();
		searchState = 0;
		ed_con.setOnEditorActionListener(this);
		tv.setOnClickListener(this);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call starts only after the user confirms, and it dials whatever number the
				// last successful search put in the phone view.
				DialogHelp.getConfirmDialog(SignSubscribeAty.this, "是否拨打电话？",new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						String phoneNumber = phone.getText().toString();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
						// ACTION_CALL needs the call permission at run time; if startActivity
						// throws, the exception is caught and a toast is shown instead of
						// crashing.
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
		// Any edit hides the results and drops back to search mode, so an order can only follow a
		// search for the exact text now in the field.
		ed_con.addTextChangedListener(new TextWatcher() {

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
				searchState = 0;
				tv1.setText("搜索");
			}
		});
	}

	@Override
	public void initData() {

	}

	// 0: next click searches, 1: next click places the order
	private int searchState;

	@Override
	public void onClick(View v) {
		// The button both searches and orders: with searchState 0 it searches, with 1 it places
		// the order for the same code.
		switch (v.getId()) {
		case R.id.sub_tv:
			String code = ed_con.getText().toString();
			// A code is accepted if either format check passes; it is rejected only when both
			// fail.
			boolean isInvalid = !BusinessUtil.checkConsignID(code)
					&& !BusinessUtil.checkNewConsignIDJustMaster(code);

			// The empty check comes first, so an empty field shows the "must input" message rather
			// than the invalid-number one.
			if ("".equals(code)) {
				AppContext.showToastShort(getString(R.string.mustInputNo));
			} else if (isInvalid) {
				AppContext.showToastShort(getString(R.string.isInvalidConsignID));
			} else {
				if (searchState == 0) {
					startSeaechCode(code);
				} else if (searchState == 1) {
					order(code);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getPermissionsId() {
		return "121";
	}


	private void startSeaechCode(String barcode) {
		// If building the JSON throws, json stays "" and that empty body is still posted.
		String json = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("ConsignID1", barcode);
			obj.put("UserID", AppContext.getInstance().getUserInfo().getUserID());
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringCallback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				// The "List" value is itself parsed as a flat key/value map; if the outer map is
				// empty, list stays null and the lookup counts as failed.
				Map<String, String> list = MapUtils.isEmpty(map) ? null : JSONUtils.parseKeyAndValueToMap(map.get(
						"List"));
				// Success here needs IsSuccess "0" and a non-empty List; only then does the screen
				// move to order mode.
				if (!MapUtils.isEmpty(list) && "0".equals(map.get("IsSuccess"))) {
					searchState = 1;
					tv1.setText("预约");
					lay1.setVisibility(View.VISIBLE);
					lay2.setVisibility(View.VISIBLE);
					name.setText(list.get("ConsigneeName1"));
					phone.setText(list.get("ConsigneeMPhone1"));
				} else {
					AppContext.showToastShort("无查询记录!");
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_SearchCode_server/SearchNumMsg", json, callback);
	}

	private void order(String barcode) {
		String json = "";
		// The order time is sent as the device's local wall-clock time in the Mytime format.
		String time = Mytime();
		try {
			JSONObject obj = new JSONObject();
			obj.put("ConsignID", barcode);
			obj.put("UserID", AppContext.getInstance().getUserInfo().getUserID());
			obj.put("OperTime", time);
			obj.put("Source", "2");
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringCallback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
				if(MapUtils.isEmpty(map)){
					DialogHelp.getMessageDialog(SignSubscribeAty.this,"预约失败").show();
				}else if ("1".equals(map.get("IsSuccess"))) {
					DialogHelp.getMessageDialog(SignSubscribeAty.this,"预约成功").show();
					lay1.setVisibility(View.GONE);
					lay2.setVisibility(View.GONE);
					// Clearing the field fires afterTextChanged, which also sets searchState back
					// to 0, so the next click searches again.
					ed_con.setText("");
					tv1.setText("搜索");
				}else{
					// On failure the dialog shows the server's ErroMessage text.
					DialogHelp.getMessageDialog(SignSubscribeAty.this,map.get("ErroMessage")).show();
				}
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_OrderSend_server/OrderSend", json, callback);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Some keyboards send only an actionId with a null event; those presses are ignored here,
		// and only a hardware or soft Enter key event goes on.
		if (event != null) {
			// 如果点击了回车键
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				String code = ed_con.getText().toString();
				boolean isInvalid = !BusinessUtil.checkConsignID(code)
						&& !BusinessUtil.checkNewConsignIDJustMaster(code);

				if ("".equals(code)) {
					AppContext.showToastShort(getString(R.string.mustInputNo));
				} else if (isInvalid) {
					AppContext.showToastShort(getString(R.string.isInvalidConsignID));
				} else {
					// Enter always runs a search, even in order mode, which refreshes the shown
					// consignee.
					startSeaechCode(code);
				}
			}
		}
		// Returning false leaves the editor action unconsumed, so the default handling still runs.
		return false;
	}


	private  String Mytime(){
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		StringBuffer buffer = new StringBuffer();
		// Calendar months are zero-based, hence the +1; fields are padded to two digits, so month
		// 3 at 9:07 reads "03月" and "09:07", with two spaces between the date and the time.
		buffer.append(String.format("%d年%02d月%02d日", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH))).append(
				"  ").append(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE)));

		return buffer.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		if(resultCode == RESULT_OK) {
			// The text is put into the field first; this fires the text watcher, which resets the
			// screen to search mode before the search starts.
			barcode = data.getStringExtra("result");
			ed_con.setText(barcode);
			boolean isInvalid = !BusinessUtil.checkConsignID(barcode)
					&& !BusinessUtil.checkNewConsignIDJustMaster(barcode);

			// Only the scan path checks the network before searching; typed input goes straight to
			// the request.
			boolean isNetWork = NetWorkUtil.checkNetwork(this);
			if ("".equals(barcode)) {
				AppContext.showToast(getString(R.string.mustInputNo));
			} else if (isInvalid) {
				AppContext.showToast(getString(R.string.isInvalidConsignID));
			} else if (!isNetWork) {
				AppContext.showToast("网络连接失败，请检查网络");
			} else {
				startSeaechCode(barcode);
			}
		}
	}



}
