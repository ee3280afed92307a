/*
 * Verifies ("核销") a waybill through a resend-code call and a consume call made via TopUtil on
 * AsyncTask background threads. The voucher id comes from the launching intent. Asking for a code
 * disables the resend button for 60 seconds, driven by MyCountDownTimer. Consuming reads the
 * entered code into a field that the background task uses. A reply with ret_code 1 puts
 * IsSuccess=true on the launching intent, returns it with RESULT_OK and finishes; any other reply
 * shows error_msg and keeps the screen open.
 */
package com.bridanex.ztfbos.sign;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.TopUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极优家核销
 */
public class SignJiyoujiaAty extends BaseActivity {
	TextView tv_tm;
	EditText et_code;
	TextView btn_getcode;
	LinearLayout btn_consume;
	String barcode;
	String id;
	String code;
	/**
	 * Multiplied by 1000 to give the 60000 ms countdown.
	 */
	private final int INTERVAL_GETCODE=60;// seconds
	private MyCountDownTimer timer;

	@Override
	public void initView() {
		setContentView(R.layout.aty_sign_jiyoujia);
		setTitle("极有家核销");
		tv_tm = (TextView) findViewById(R.id.et_sign_jiyoujia_tm);
		et_code = (EditText) findViewById(R.id.et_sign_jiyoujia_code);
		btn_getcode = (TextView) findViewById(R.id.btn_sign_jiyoujia_getcode);
		btn_getcode.setOnClickListener(this);
		btn_consume = (LinearLayout) findViewById(R.id.ll_sign_jiyoujia_consume);
		btn_consume.setOnClickListener(this);
	}

	@Override
	public void initData() {
		barcode = getIntent().getStringExtra("barcode");
		tv_tm.setText(barcode);
		// The same id is sent to both the resend and the consume calls.
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_sign_jiyoujia_getcode) {
			showWaitDialog();
			new GetCodeTask().execute();
		} else if (viewId == R.id.ll_sign_jiyoujia_consume) {
			startCheckCode();
		}
	}

	private void startCheckCode(){
		// Stored in a field because ConsumeTask reads it on its background thread.
		code = et_code.getText().toString();
		if (TextUtils.isEmpty(code)) {
			AppContext.showToastShort("请输入核销码");
			return;
		}
		showWaitDialog();
		new ConsumeTask().execute();
	}

	private void afterGetCode(String response){
		try {
			JSONObject root=new JSONObject(response);
			JSONObject body=root.getJSONObject("vmarket_eticket_flow_resend_response");
			// ret_code 1 means success. An empty reply from a failed request fails JSON parsing
			// and shows the failure toast instead.
			if(body.getInt("ret_code")==1){
				btn_getcode.setClickable(false);
				btn_getcode.setEnabled(false);
				btn_getcode.setText(INTERVAL_GETCODE+"s后重发");
				btn_getcode.setTextColor(getResources().getColor(android.R.color.darker_gray));
				// Counts down 60000 ms in 1000 ms steps, then onFinish turns the button back on.
				timer = new MyCountDownTimer(INTERVAL_GETCODE*1000, 1000);
				timer.start();
			}else{
				AppContext.showToastShort(body.getString("error_msg"));
			}
		} catch (JSONException e) {
			AppContext.showToastShort("补发核销码失败！");
			e.printStackTrace();
		}
	}

	private void afterConsume(String response){
		try {
			JSONObject root=new JSONObject(response);
			JSONObject body=root.getJSONObject("vmarket_eticket_flow_consume_response");
			if(body.getInt("ret_code")==1){
				// The caller reads this IsSuccess extra from the result. On failure no result is
				// set and the user can retry.
				getIntent().putExtra("IsSuccess", true);
				setResult(Activity.RESULT_OK, getIntent());
				AppManager.getAppManager().finishActivity();
			}else{
				AppContext.showToastShort(body.getString("error_msg"));
			}
		} catch (JSONException e) {
			AppContext.showToastShort("核销失败！");
			e.printStackTrace();
		}
	}

	@Override
	public String getPermissionsId() {
		return "";
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so onTick and onFinish cannot touch views after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	class MyCountDownTimer extends android.os.CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_getcode.setText("获取验证码");
			btn_getcode.setClickable(true);
			btn_getcode.setEnabled(true);
			btn_getcode.setTextColor(getResources().getColor(R.color.blue_01aaee));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 42500 ms left shows "42s后重发".
			btn_getcode.setText(millisUntilFinished / 1000 + "s后重发");
		}


	}

	class GetCodeTask extends AsyncTask<Void,Void,String> {
		@Override
		protected String doInBackground(Void... voids) {
			String response="";
			try {
				// On IOException the reply stays "", which afterGetCode turns into a failure
				// toast.
				response = TopUtil.resend(id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideWaitDialog();
			afterGetCode(result);
		}
	}

	class ConsumeTask extends AsyncTask<Void,Void,String> {
		@Override
		protected String doInBackground(Void... voids) {
			// The signed-in user's name is sent as the person carrying out the verification.
			String executor = AppContext.getInstance().getUserInfo().getUserName();
			String response="";
			try {
				response = TopUtil.consume(id, code, executor);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideWaitDialog();
			afterConsume(result);
		}
	}
}
