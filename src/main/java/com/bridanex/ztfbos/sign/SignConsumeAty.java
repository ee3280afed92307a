/*
 * Verifies ("核销") a waybill in three steps and shares the waybill number between them through
 * mBarcode. A number typed, submitted with Enter or returned by the scanner (request code 1) is
 * checked locally, then posted to GetNoteCase. A reply longer than two characters launches
 * external verification with CODE_HEXIAO; any shorter reply only shows a dialog. When a RESULT_OK
 * result comes back, its success flag is shown and posted to CheckUpdate with the same mBarcode,
 * and the input is then cleared.
 */
package com.bridanex.ztfbos.sign;

import android.app.Activity;
import android.content.Intent;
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
import com.bridanex.ztfbos.util.IntentUtils;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运单核销
 */
public class SignConsumeAty extends BaseActivity implements TextView.OnEditorActionListener{
    private EditText et_tm;
    private LinearLayout ll_consume;
    private String mBarcode;
    /**
     * Request code for the external verification started in afterCheckConsume; its result JSON is
     * read in onActivityResult.
     */
    private final int CODE_HEXIAO = 9999;
    /**
     * Results returned with this code carry a boolean IsSuccess extra rather than JSON, and a
     * missing extra counts as failure.
     */
    private final int CODE_JIYOUJIA = 8888;

    @Override
    public void initView() {
        setContentView(R.layout.aty_sign_consume);
        setTitle("核销");
        showScan();
        et_tm = (EditText) findViewById(R.id.et_sign_consume_tm);
        et_tm.setOnEditorActionListener(this);
        ll_consume = (LinearLayout) findViewById(R.id.ll_sign_consume_consume);
        ll_consume.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_sign_consume_consume){
            startCheckConsume(et_tm.getText().toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only Enter key events start the check; editor actions that arrive without a KeyEvent are
        // ignored. Returning false leaves the default editor handling in place.
        if (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            startCheckConsume(textView.getText().toString());
        }
        return  false;
    }

    private void startCheckConsume(String barcode){
        //校验运单号
        if (StringUtils.isBlank(barcode)) {
            AppContext.showToastShort(getString(R.string.mustInputNo));
            return;
        }
        // The number passes if either format check accepts it.
        if (!BusinessUtil.checkConsignID(barcode) && !BusinessUtil.checkNewConsignIDJustMaster(barcode)){
            AppContext.showToastShort(getString(R.string.isInvalidConsignID));
            return;
        }
        // Kept in a field so the later CheckUpdate report names the same waybill after the
        // external screen returns.
        mBarcode = barcode;
        JSONObject obj;
        // If building the JSON fails, this stays empty and an empty body is posted.
        String obj_info="";
        try {
            obj = new JSONObject();
            obj.put("ConsignID", mBarcode);
            obj_info= obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterCheckConsume(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_WeiTuoNoteCase_server/GetNoteCase", obj_info, callback);
    }

    private void afterCheckConsume(String response){
        // A reply of two characters or fewer is treated as "no verification needed".
        if (response.length() > 2){
            IntentUtils.startTmall(this, CODE_HEXIAO);
        }else{
            DialogHelp.getMessageDialog(this, "此票不需要核销").show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so nothing is reported to the server.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1){
                //扫码返回结果
                String resultid = data.getStringExtra("result");
                et_tm.setText(resultid);
                // A scanned code goes through the same validation and server check as a typed one.
                startCheckConsume(resultid);
            }else if (requestCode == CODE_HEXIAO){
                String json = data.getStringExtra("ResultToPartner");
                // Starts as false, so a missing or malformed ResultToPartner string is shown and
                // reported as a failure.
                boolean verifysuccess = false;
                try {
                    JSONObject object = new JSONObject(json);
                    verifysuccess = object.getBoolean("verifysuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (verifysuccess){
                    // 核销成功
                    DialogHelp.getMessageDialog(this, "核销成功！").show();
                }else{
                    //核销失败
                    DialogHelp.getMessageDialog(this, "核销失败！").show();
                }
                // Both success and failure are reported, using the barcode stored when the check
                // started.
                startReturnConsumeResult(verifysuccess);
            }else if (requestCode == CODE_JIYOUJIA){
                //极优家核销
                boolean isSuccess = data.getBooleanExtra("IsSuccess", false);
                if (isSuccess){
                    DialogHelp.getMessageDialog(this, "核销成功！").show();
                }else{
                    DialogHelp.getMessageDialog(this, "核销失败！").show();
                }
                startReturnConsumeResult(isSuccess);
            }

        }
    }

    private void startReturnConsumeResult(boolean IfCheck) {
        JSONObject obj;
        String obj_info = "";
        try {
            obj = new JSONObject();
            // The server receives the outcome as 1 or 0, not as a boolean.
            obj.put("IfCheck", (IfCheck?1:0));
            obj.put("ConsignID", mBarcode);
            obj_info = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterReturnConsumeResult(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_WeiTuoNoteCase_server/CheckUpdate", obj_info, callback);
    }

    private void afterReturnConsumeResult(String response){
        // Drops the first and last characters before comparing. For example, a 6-character reply
        // "True" wrapped in quotes becomes True. A reply shorter than 2 characters becomes "" and
        // counts as failure.
        String result = response.length() >= 2 ? response.substring(1, response.length()-1) : "";
        if ("True".equals(result)) {
            AppContext.showToastShort("更新核销状态成功");
        }else{
            AppContext.showToastShort("更新核销状态失败!");
        }
        // The input is cleared whatever the outcome, ready for the next waybill.
        resetAty();
    }

    private void resetAty(){
        et_tm.setText("");
    }

    @Override
    public String getPermissionsId() {
        return "111";
    }
}
