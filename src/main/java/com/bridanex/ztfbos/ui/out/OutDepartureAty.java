/*
 * Confirms a vehicle departure for the outbound task passed in the "Task" intent extra, recording
 * whether the plate was typed or scanned. Pressing the confirm area validates the plate, asks for
 * confirmation, then posts one departure record per next station to UpdateConfirmOutDepart. Only a
 * "1" reply leads to a second post to TaskComplete. When that second call does not return "1", the
 * task is stored locally through OutFirstDao with state 3. In both cases the success dialog closes
 * the screen.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutDepartureAty extends BaseActivity {
    LinearLayout ll_confirm;
    TextView tv_forecast_id;
    EditText et_plate;
    OpTask task;

    /**
     * True only while the plate field holds text delivered by the scan result in onActivityResult;
     * any other key typed into the field clears it.
     */
    boolean mIsPlateScan;
    /**
     * Captured from the field in checkPlate so that startConfirm sends the same plate that was
     * validated.
     */
    String mPlate;

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_departure);
        setTitle("发车确认");
        showScan();

        tv_forecast_id = (TextView) findViewById(R.id.tv_out_load_departure_id);
        et_plate = (EditText) findViewById(R.id.et_out_departure_plate);
        et_plate.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Tab and Enter leave the flag alone. Every other key counts as a manual edit, so
                // the plate is then reported as not scanned.
                if(keyCode != KeyEvent.KEYCODE_TAB && keyCode != KeyEvent.KEYCODE_ENTER)
                    mIsPlateScan = false;
                return false;
            }
        });

        ll_confirm = (LinearLayout) findViewById(R.id.ll_out_departure_confirm);
        ll_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The parcelable task supplies the forecast ID, line code and type, next stations and task
        // ID used by every later request.
        task = getIntent().getParcelableExtra("Task");

        // Relies on tv_forecast_id having already been bound in initView.
        tv_forecast_id.setText(task.getForecastID());
    }

    @Override
    public String getPermissionsId() {
        return "";
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ll_out_departure_confirm:
                checkPlate();
            break;
        }
    }

    private void checkPlate() {
        mPlate = et_plate.getText().toString();
        // A non-empty plate must always pass BusinessUtil.checkPlate. For line type "干线" the plate
        // is also mandatory. For other line types an empty plate reaches the confirm dialog and is
        // sent as an empty TransToolsCode.
        if(!TextUtils.isEmpty(mPlate) && !BusinessUtil.checkPlate(mPlate)) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode));
        } else if(task.getLineType().equals("干线") && (TextUtils.isEmpty(mPlate) || !BusinessUtil.checkPlate(mPlate))) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode));
        } else { // 确认
            // The network call starts only from the dialog's positive button, so cancelling sends
            // nothing.
            DialogHelp.getConfirmDialog(this, "车次号" + task.getForecastID() + "确认本次发车？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startConfirm();
                }
            }).show();
        }
    }

    private void startConfirm() {
        String json = "";
        try {
            JSONArray jsonArray = new JSONArray();
            // Next-station IDs and names are parallel comma-separated lists paired by index. For
            // example, IDs "A,B" with names "N1,N2" produce two records, A/N1 and B/N2. The names
            // list therefore needs at least as many entries as the IDs.
            String[] nextIDs = task.getNextStationID().split(",");
            String[] nextNames = task.getNextStationName().split(",");
            for(int i = 0; i < nextIDs.length; i++) {
                JSONObject jo = new JSONObject();
                jo.put("ForecastID", task.getForecastID());
                jo.put("LineCode", task.getLineCode());
                jo.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                jo.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
                jo.put("EndStationID", nextIDs[i]);
                jo.put("EndStationName", nextNames[i]);
                jo.put("TransToolsCode", mPlate);
                // OperType is 1 when the task type contains "配货" and 0 for any other type.
                if (task.getTaskType().contains("配货"))
                    jo.put("OperType", 1);
                else
                    jo.put("OperType", 0);
                // Sends 1 only if the plate came from the scanner and was not edited afterwards.
                jo.put("IfScan", mIsPlateScan ? 1 : 0);
                jsonArray.put(jo);
            }
            json = jsonArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // The wait dialog is hidden before the follow-up step, which makes its second
                // request without showing one.
                afterConfirmDeparture(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdateConfirmOutDepart", json, callback);
    }

    private void afterConfirmDeparture(String response) {
        // The server reports success with exactly "1". Any other reply, including an empty one,
        // shows the failure dialog and does not mark the task complete.
        if(response.equals("1")) {
            com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    afterUpdateTask(response);
                }
            };

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("TaskID", task.getID());
                jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                jsonObject.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
                // State 3 is the value that afterUpdateTask also stores locally when this call
                // fails.
                jsonObject.put("TaskState", 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete",json,callback);
        } else {
            DialogHelp.getMessageDialog(OutDepartureAty.this, "确认发车失败！").show();
        }
    }


    private void afterUpdateTask(String response) {
        // The departure is already confirmed at this point, so a failed completion call does not
        // block the user. Instead it is recorded in OutFirstDao under the task ID with state 3.
        if(!response.equals("1")) {
            OutFirstDao.getInstance().insertScanStatus(task.getID(), 3);
        }

        // Shown whether or not TaskComplete succeeded. Pressing OK finishes the current activity
        // through AppManager.
        DialogHelp.getMessageDialog(OutDepartureAty.this, "确认发车成功" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getAppManager().finishActivity();//毁掉当前界面
            }
        }).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        //扫描得到的车牌填入输入框
        if(resultCode==RESULT_OK&&requestCode == 1){
            // A result with request code 1 carries the scanned text under "result". The flag is
            // set before setText, and setText does not trigger the key listener, so the flag stays
            // true.
            String code = data.getStringExtra("result");
            mIsPlateScan = true;
            et_plate.setText(code);
        }
    }
}
