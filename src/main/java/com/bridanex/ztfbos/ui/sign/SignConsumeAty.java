/*
 * Screen that verifies one waybill through the MsfService sign flow. A number comes from the text
 * field, by the button or the Enter key, or from a scan result with request code 1.
 * startCheckConsume validates it and posts it to GetNoteCase. afterCheckConsume then splits the
 * reply and launches sign with CODE_HEXIAO. onActivityResult shows the outcome and posts it to
 * CheckUpdate, whose reply is toasted before the field is cleared. mBarcode links the steps: it is
 * set when the check starts and reused when the result is reported.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.msf.plugin.MsfService;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignConsumeAty extends BaseActivity implements TextView.OnEditorActionListener {
	/**
	 * Request code passed to sign and matched in onActivityResult to read the ResultToPartner
	 * JSON.
	 */
	private final int CODE_HEXIAO = 9999;
	/**
	 * Request code whose result is read from the boolean IsSuccess extra instead of JSON.
	 */
	private final int CODE_JIYOUJIA = 8888;
	private EditText et_tm;
	/**
	 * Last waybill number that passed validation; the sign call and the result report both read
	 * it.
	 */
	private String mBarcode;
	private LinearLayout ll_consume;//核销按钮
	@Override
	public void initView() {
		setContentView(R.layout.aty_sign_consume);
		setTitle("核销");
		showScan();
		et_tm = (EditText) findViewById(R.id.et_sign_consume_tm);
		et_tm.setOnEditorActionListener(this);
		ll_consume = (LinearLayout) findViewById(R.id.ll_sign_consume_consume);
		// onClick below dispatches on view id; only the verify button is handled.
		ll_consume.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public String getPermissionsId() {
		return "111";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sign_consume_consume://核销按钮
			startCheckConsume(et_tm.getText().toString());//查询货物是否可以核销
			break;
		default:
			break;
		}
	}
	/**
	 * 查询货物是否可以核销
	 * @param barcode
	 */
	private void startCheckConsume(String barcode) {
		// Checks run in order: blank, then waybill format, then the request. mBarcode changes only
		// when both checks pass, so rejected input leaves the previous number in place.
		if (StringUtils.isBlank(barcode)) {
			AppContext.showToastShort(getString(R.string.mustInputNo));
		} else if (!BusinessUtil.checkConsignID(barcode)) {// 校验运单号
			AppContext.showToastShort(getString(R.string.isInvalidConsignID));
		} else {
			mBarcode = barcode;
			String content = "";
			// If building the JSON fails, content stays empty and is still posted.
			try {
				JSONObject mJson = new JSONObject();
				mJson.put("ConsignID", mBarcode);
				content = mJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Callback callback = new StringCallback() {
				@Override
				public void onResponse(String response) {
					super.onResponse(response);
					// The wait dialog is hidden before parsing, so it closes even if
					// afterCheckConsume then shows a dialog.
					hideWaitDialog();
					afterCheckConsume(response);
				}
			};
			showWaitDialog();
			HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_WeiTuoNoteCase_server/GetNoteCase", content, callback);
		}
	}
	/**
	 * 查询货物是否可以核销之后的操作（旧版）
	 * @param response
	 */
	private void afterCheckConsumeOld(String response) {
		// Strips the first and last characters of the reply and uses the rest as the order id with
		// fixed service type 2. Length over 2 means at least one character lies between the
		// wrapping ones.
		if (response.length()>2) {
			String outerid = mBarcode;
			String orderId = response.substring(1, response.length()-1);
			String mid = "YOUR_MERCHANT_ID";//服务商ID
			MsfService myService = AlibabaSDK.getService(MsfService.class);
			myService.sign(this, outerid, orderId, mid, 2, CODE_HEXIAO);
		} else {
			DialogHelp.getMessageDialog(this, "此票不需要核销").show();
		}
	}
	/**
	 * 查询货物是否可以核销之后的操作
	 * @param response
	 */
	private void afterCheckConsume(String response) {
		// 返回内容去掉首尾字符后按 $ 分隔：订单号$标记$第三方
		if (response.length()>2) {
			String outerid = mBarcode;

			// Example: a reply of "A1$JIYOUJIA$x" with its wrapping characters gives tempResult
			// A1$JIYOUJIA$x, split into A1, JIYOUJIA and x, so serviceType becomes 12.
			String tempResult = response.substring(1, response.length()-1);
			// Limit -1 keeps trailing empty fields, so "A1$$" still yields three elements. The
			// reply must contain at least two '$' for strs[1] and strs[2] to exist.
			String[] strs = tempResult.split("\\$", -1);
			String orderId = strs[0];
			String tmallSign = strs[1];
			String thirdPart = strs[2];
			int serviceType;
			if(tmallSign.equals("JIYOUJIA")){
				serviceType = 12;//JIYOUJIA类型为12
			}
			else{
				serviceType = 2;//其他为2
			}
			String mid = "YOUR_MERCHANT_ID";//服务商ID
			MsfService myService = AlibabaSDK.getService(MsfService.class);
			myService.sign(this, outerid, orderId, mid, serviceType, CODE_HEXIAO);
		} else {
			DialogHelp.getMessageDialog(this, "此票不需要核销").show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored and nothing is reported to
		// the server.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {//扫描
				String code = data.getStringExtra("result");
				et_tm.setText(code);//将扫描出的内容设置到输入框
				// A scanned number is checked immediately, without waiting for the button.
				startCheckConsume(code);
			}else if(requestCode == CODE_HEXIAO){//核销成功失败
				// If the JSON cannot be parsed, verifysuccess stays false, so a failure dialog is
				// shown and 0 is reported.
				String msg = data.getStringExtra("ResultToPartner");
				boolean verifysuccess = false;
				try {
					JSONObject response = new JSONObject(msg);
					verifysuccess = response.getBoolean("verifysuccess");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(verifysuccess){
					DialogHelp.getMessageDialog(this, "核销成功！").show();
				}else{
					DialogHelp.getMessageDialog(this, "核销失败！").show();
				}
				// The result is reported for both success and failure.
				startReturnConsumeResult(verifysuccess);
			}else if (requestCode == CODE_JIYOUJIA) {//JIYOUJIA核销
				// A missing extra counts as failure.
				boolean verifysuccess = data.getBooleanExtra("IsSuccess", false);
				if(verifysuccess){
					DialogHelp.getMessageDialog(this, "核销成功！").show();
				}else{
					DialogHelp.getMessageDialog(this, "核销失败！").show();
				}
				startReturnConsumeResult(verifysuccess);
			}
		}
	}
	/**
	 * 将核销的结果回传服务器
	 */
	private void startReturnConsumeResult(boolean verifysuccess) {
		String content = "";
		try {
			JSONObject mJson = new JSONObject();
			// The server receives 1 for success and 0 for failure, together with the same mBarcode
			// the check used.
			mJson.put("IfCheck", verifysuccess ? 1 : 0);
			mJson.put("ConsignID", mBarcode);
			content = mJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Callback callback = new StringCallback() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				hideWaitDialog();
				afterReturnConsumeResult(response);
			}
		};
		showWaitDialog();
		HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_WeiTuoNoteCase_server/CheckUpdate", content, callback);
	}

	/**
	 * 将核销的结果回传服务器之后的操作
	 * @param response
	 */
	private void afterReturnConsumeResult(String response) {
		// Success requires the reply, minus its first and last characters, to be exactly "True"
		// (case-sensitive). The length guard keeps substring from failing on a reply shorter than
		// two characters.
		if (response.length() >= 2 && response.substring(1, response.length()-1).equals("True")) {
			AppContext.showToastShort("更新核销状态成功");
		} else {
			AppContext.showToastShort("更新核销状态失败!");
		}
		// The input is cleared whatever the outcome; mBarcode keeps the last number.
		resetAty();
	}
	/**
	 * 重置页面
	 */
	private void resetAty() {
		et_tm.setText("");
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only key events with the Enter key code trigger a check; IME actions that arrive with a
		// null event are ignored. Returning false leaves the default editor handling in place.
		if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//添加运单
			startCheckConsume(v.getText().toString());//查询货物是否可以核销
		}
		return false;
	}
}
