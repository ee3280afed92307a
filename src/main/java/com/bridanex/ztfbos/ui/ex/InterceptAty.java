/*
 * Lets an operator type or scan a consignment number and ask the server to intercept those goods.
 * On confirmation the number is trimmed, checked against a local database record, and only sent to
 * a randomly chosen server when that record's status is "0". A "1" reply updates the local record
 * and clears the input. The isscan field records whether the current text came from a scan: it is
 * set from the launching intent or a scan result, reset to 0 by any edit, and sent as IsScan.
 */
package com.bridanex.ztfbos.ui.ex;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterceptAty extends BaseActivity {

    private Button intercept_btn;
    private EditText intercept_ed;
    private String mynum;

    /**
     * 1 while the field still holds a scanned or passed-in number, 0 once the text has changed
     * since.
     */
    private int isscan = 0;


    @Override
    public void initView() {

        this.setContentView(R.layout.aty_intercept);

        this.setTitle("货物拦截");

        this.showScan();

        this.intercept_btn = (Button) findViewById(R.id.intercept_btn);
        this.intercept_ed = (EditText) findViewById(R.id.intercept_ed);

        intercept_btn.setOnClickListener(this);

        // The prefill happens before the text watcher is attached, so it does not reset the isscan
        // value read just below.
        String num = getIntent().getStringExtra("num");
        if(num!=null)
        {
            intercept_ed.setText(num);
        }

        isscan = getIntent().getIntExtra("isscan",0);

        // Any change after this point resets isscan to 0, including programmatic setText calls, so
        // the flag survives only while the text is untouched.
        intercept_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isscan = 0;
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.intercept_btn:
                DialogHelp.getConfirmDialog(InterceptAty.this, "是否对该货物进行拦截", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mynum = intercept_ed.getText().toString();
                        // Drop the last three digits of 13- or 15-digit numbers
                        if(mynum.length()==13){
                            // For example, a 13-character "1234567890123" becomes the 10-character
                            // "1234567890", which then no longer matches the 15 check below. A
                            // 15-character input ends as 12 characters, and other lengths pass
                            // through unchanged.
                            mynum = mynum.substring(0, mynum.length() - 3);
                        }
                        if(mynum.length()==15){
                            mynum = mynum.substring(0, mynum.length() - 3);
                        }
                        // An empty map means there is no local record for this number. Otherwise
                        // the map carries the record's Odd and Status values.
                        Map<String, String> map = DBUtil.getInstance(InterceptAty.this).IshaveIntercept1(mynum);
                        String odd = null;
                        String Status = null;
                        if (map.size() != 0) {
                            odd = map.get("Odd");
                            Status = map.get("Status");
                        }

                        // An empty map means interception is not needed, Status "1" means already
                        // intercepted, and Status "0" sends the request. Any other status shows
                        // nothing.
                        if (map.size() == 0) {
                            AppContext.showToast("该货物不需要拦截");
                        } else if (odd != null && Status.equals("1")) {
                            AppContext.showToast("该货物已被拦截");
                        } else if (odd != null && Status.equals("0")) {
                            showWaitDialog();
                            DownLoadLanjie(mynum);
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
        }
    }

    /**
     * Builds the request body from the number, the operator's station and user properties, a fixed
     * SignSource of "2", and isscan as it stands when called, then posts it.
     */
    private void DownLoadLanjie(final String ConsignID) {
        final Callback callback;
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("ConsignID", ConsignID);
            strJson.put("OperStationName", AppContext.getInstance().getProperty("StationName"));
            strJson.put("OperStationID", AppContext.getInstance().getProperty("StationID"));
            strJson.put("OperMan", AppContext.getInstance().getProperty("UserName"));
            strJson.put("SignSource", "2");
            strJson.put("IsScan", isscan+"");
            strJson.put("SN", AppContext.getInstance().getProperty("SN"));
            content = strJson.toString();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        callback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The wait dialog is hidden before the reply is parsed, so it closes whatever the
                // reply contains.
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map != null) {
                    // On success, "1" is handed with the sent number to the local database helper.
                    // "1" is the same status the confirm handler reports as already intercepted.
                    if (map.get("Status").equals("1")) {

                        DBUtil.getInstance(InterceptAty.this).updateoddr("1", new String[]{ConsignID});
                        intercept_ed.setText("");
                        intercept_ed.setHint("请输入或扫描单号");
                        AppContext.showToast("货物拦截成功");
                    } else if(map.get("Status").equals("0")){
                        AppContext.showToast("该单号不需要拦截");
                    }

                } else {
                    AppContext.showToast("数据返回异常");
                }

            }
        };
        showWaitDialog();
        // The endpoint path is appended to whichever server base getRandServer returns for this
        // call.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/SureOP_GoodsInterCept", content, callback);
    }


    @Override
    public String getPermissionsId() {
        // Identifier this screen reports to the base activity as its permission.
        return "276";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setting the text fires the watcher, which zeroes isscan. isscan must therefore be set to
        // 1 after setText, or the scan flag would be lost.
        if(resultCode==RESULT_OK){

            String result = data.getStringExtra("result");
            if(!result.equals("")){
                intercept_ed.setText(result);
                isscan = 1;
            }

        }
    }
}
