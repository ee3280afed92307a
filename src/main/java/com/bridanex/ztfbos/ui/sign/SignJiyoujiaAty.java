/*
 * Shows the barcode and id passed in the intent, and lets the user either have a code resent or
 * submit a typed code for consumption, both through TopUtil. Each button click shows a wait dialog
 * and starts an AsyncTask that makes the call off the main thread. Its onPostExecute hides the
 * dialog and passes the raw response to afterGetCode or afterConsume, which parse the JSON and
 * check ret_code. A successful resend locks the resend button behind a 60-second MyCountDownTimer,
 * which onDestroy cancels. A successful consume returns RESULT_OK with IsSuccess set and closes
 * the screen.
 */
package com.bridanex.ztfbos.ui.sign;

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

public class SignJiyoujiaAty extends BaseActivity
{
    @Override
    public void initView()
    {
        setContentView(R.layout.aty_sign_jiyoujia);
        setTitle("极有家核销");
        // tv_tm is assigned here and read by initData, so initView has to run before initData.
        tv_tm = findViewById(R.id.et_sign_jiyoujia_tm);
        et_code = findViewById(R.id.et_sign_jiyoujia_code);
        btn_getcode = findViewById(R.id.btn_sign_jiyoujia_getcode);
        btn_getcode.setOnClickListener(this);
        btn_consume = findViewById(R.id.ll_sign_jiyoujia_consume);
        btn_consume.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        barcode = getIntent().getStringExtra("barcode");
        tv_tm.setText(barcode);
        // id keys both the resend and the consume requests; if the extra is absent it stays null
        // and is passed on as is.
        id = getIntent().getStringExtra("id");
    }


    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_sign_jiyoujia_getcode:
                // The dialog stays up until the task's onPostExecute runs on the main thread,
                // which happens whether the call succeeded or not.
                showWaitDialog();
                new GetCodeTask().execute();
                break;
            case R.id.ll_sign_jiyoujia_consume:
                startCheckCode();
                break;
        }
    }

    LinearLayout btn_consume;
    TextView btn_getcode;
    EditText et_code;
    TextView tv_tm;
    String code;
    String barcode;
    String id;
    private final int INTERVAL_GETCODE = 60;
    private MyCountDownTimer timer;

    @Override
    protected void onDestroy()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The typed code is stored in the code field before ConsumeTask starts, because the background
     * thread reads that field; an empty entry shows a prompt and starts no request.
     */
    private void startCheckCode()
    {
        //获取核销码，核销
        code = et_code.getText().toString();
        if (TextUtils.isEmpty(code))
        {
            AppContext.showToastShort("请输入核销码");
        }
        else
        {
            showWaitDialog();
            new ConsumeTask().execute();
        }
    }

    class GetCodeTask extends AsyncTask<Void, Void, String>
    {

        @Override
        protected String doInBackground(Void... params)
        {
            // On IOException the empty string is returned, and new JSONObject("") then throws
            // JSONException in afterGetCode, so a network failure ends in the generic failure
            // toast.
            String result = "";
            try {
                result = TopUtil.resend(id);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideWaitDialog();
            afterGetCode(s);
        }
    }

    class MyCountDownTimer extends CountDownTimer
    {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division rounds down, so 59,400 ms remaining shows as 59s.
            btn_getcode.setText((millisUntilFinished / 1000) + "s后重发");
        }

        @Override
        public void onFinish()
        {
            // Restores the text, clickability, enabled state and colour that afterGetCode changed
            // when it locked the button.
            btn_getcode.setText("获取验证码");
            btn_getcode.setClickable(true);
            btn_getcode.setEnabled(true);
            btn_getcode.setTextColor(getResources().getColor(R.color.blue_01aaee));
        }
    }

    private void afterGetCode(String result)
    {
        try
        {
            JSONObject enterpriseJson = new JSONObject(result);
            JSONObject responseJson = enterpriseJson.getJSONObject("vmarket_eticket_flow_resend_response");
            // getJSONObject and getInt throw JSONException when the key is missing or has the
            // wrong type, which lands in the catch below.
            int retCode = responseJson.getInt("ret_code");
            if (retCode == 1)
            {
                btn_getcode.setClickable(false);
                btn_getcode.setEnabled(false);
                btn_getcode.setText("60s后重发");
                btn_getcode.setTextColor(getResources().getColor(android.R.color.darker_gray));
                // 60 × 1000 gives 60,000 ms in total, with a tick every 1,000 ms.
                timer = new MyCountDownTimer(INTERVAL_GETCODE * 1000, 1000);
                timer.start();
            }
            else
            {
                // A non-1 ret_code without error_msg also throws here and falls into the catch.
                String errorMsg = responseJson.getString("error_msg");
                AppContext.showToastShort(errorMsg);
            }
        }
        catch (JSONException e)
        {
            AppContext.showToastShort("补发核销码失败！");
            e.printStackTrace();
        }
    }


    class ConsumeTask extends AsyncTask<Void, Void, String>
    {

        @Override
        protected String doInBackground(Void... params)
        {
            // The operator name is read on the background thread when the task runs, while code
            // was captured by startCheckCode before the task started.
            String operator = AppContext.getInstance().getUserInfo().getUserName();
            String result = "";
            try
            {
                result = TopUtil.consume(id, code, operator);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            hideWaitDialog();
            afterConsume(s);
        }
    }

    private void afterConsume(String result)
    {
        try
        {
            JSONObject enterpriseJson = new JSONObject(result);
            JSONObject responseJson = enterpriseJson.getJSONObject("vmarket_eticket_flow_consume_response");
            int retCode = responseJson.getInt("ret_code");
            if (retCode == 1)
            {
                // The result reuses the launching intent, so the caller receives the original
                // extras plus IsSuccess.
                getIntent().putExtra("IsSuccess", true);
                setResult(RESULT_OK, getIntent());
                AppManager.getAppManager().finishActivity();
            }
            else
            {
                String errorMsg = responseJson.getString("error_msg");
                AppContext.showToastShort(errorMsg);
            }
        }
        catch (JSONException e)
        {
            AppContext.showToastShort("核销失败！");
            e.printStackTrace();
        }
    }
}
