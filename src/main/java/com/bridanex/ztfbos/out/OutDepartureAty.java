/*
 * Confirms departure of an outbound loading task. The task comes in as the Parcelable "Task"
 * extra, and the user types a plate or scans one. The confirm button checks the plate and requires
 * every locally stored barcode for the task to have Status "1" before it shows a confirm dialog.
 * On confirm, one JSON record per next station is posted to UpdateConfirmOutDepart. Only an exact
 * "1" reply leads to a second post to TaskComplete, whose reply ends in a success dialog that
 * closes the screen.
 */
package com.bridanex.ztfbos.out;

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
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutDepartureAty extends BaseActivity {

    TextView tv_forecast_id;
    EditText et_plate;
    LinearLayout ll_confirm;

    /**
     * Set to true by onActivityResult and cleared by the key listener; startConfirm sends it as
     * IfScan 1 or 0.
     */
    boolean mIsPlateScan;
    OpTask task;
    /**
     * Plate captured when the button is pressed; startConfirm reads this copy, so edits made while
     * the confirm dialog is open are not sent.
     */
    String mPlate;

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_departure);
        setTitle("发车确认");
        showScan();
        tv_forecast_id = findViewById(R.id.tv_out_load_departure_id);
        et_plate = findViewById(R.id.et_out_departure_plate);
        et_plate.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 手动输入时清除扫描标记，Tab/回车除外
                if (keyCode != KeyEvent.KEYCODE_TAB
                        && keyCode != KeyEvent.KEYCODE_ENTER) {
                    mIsPlateScan = false;
                }
                // Returning false lets the EditText still handle the key, so typing works normally
                // while the flag is updated.
                return false;
            }
        });
        ll_confirm = findViewById(R.id.ll_out_departure_confirm);
        ll_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        task = intent.getParcelableExtra("Task");
        // Precondition: the starting intent must carry the "Task" Parcelable, or task is null
        // here.
        tv_forecast_id.setText(task.getForecastID());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_out_departure_confirm:
                //确认发车
                checkPlate();
                break;
        }
    }

    private void checkPlate() {
        String plate = et_plate.getText().toString();
        mPlate = plate;
        // An empty plate passes this check; a non-empty plate must satisfy
        // BusinessUtil.checkPlate. For example, a blank plate on a non-"干线" task goes on with an
        // empty TransToolsCode.
        if (!TextUtils.isEmpty(mPlate) && !BusinessUtil.checkPlate(mPlate)) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode));
            return;
        }

        // For "干线" line types the plate becomes mandatory, so an empty plate is rejected here too.
        if ("干线".equals(task.getLineType())) {
            if (TextUtils.isEmpty(mPlate) || !BusinessUtil.checkPlate(mPlate)) {
                AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode));
                return;
            }
        }

        // Any row whose Status is not exactly "1" blocks departure; when there are no rows, the
        // loop passes.
        List<Map<String, String>> barcodes = OutFirstDao.getInstance().selectAllBarcode(task.getID());
        for (Map<String, String> map : barcodes) {
            if (!"1".equals(map.get("Status"))) {
                AppContext.showToastShort("当前有未上传完成数据，无法确认发车");
                return;
            }
        }

        DialogHelp.getConfirmDialog(this,
                "车次号" + task.getForecastID() + "确认本次发车？",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startConfirm();
                    }
                }).show();
    }

    private void startConfirm() {
        JSONArray jsonArray = new JSONArray();
        String json = "";
        try {
            // IDs and names are parallel comma-separated lists, and one record is built per ID.
            // "A,B" with "StationA,StationB" gives two records; fewer names than IDs makes
            // endNames[i] throw.
            String[] endIds = task.getNextStationID().split(",");
            String[] endNames = task.getNextStationName().split(",");
            for (int i=0; i<endIds.length; i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ForecastID", task.getForecastID());
                jsonObject.put("LineCode", task.getLineCode());
                jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                jsonObject.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
                jsonObject.put("EndStationID", endIds[i]);
                jsonObject.put("EndStationName", endNames[i]);
                jsonObject.put("TransToolsCode", mPlate);
                // OperType is 1 when the task type contains "配货", and 0 otherwise.
                if (task.getTaskType().contains("配货")) {
                    jsonObject.put("OperType", 1);
                }else {
                    jsonObject.put("OperType", 0);
                }
                jsonObject.put("IfScan", mIsPlateScan ? 1 : 0);
                jsonArray.put(jsonObject);
            }

            json = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterConfirmDeparture(response);
            }
        };
        // The wait dialog is hidden only inside onResponse.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdateConfirmOutDepart", json, callback);
    }

    private void afterConfirmDeparture(String response) {
        // Only an exact "1" counts as success; any other reply, including "", shows the failure
        // dialog. The follow-up TaskComplete post runs without a wait dialog.
        if ("1".equals(response)) {
            StringCallback callback = new StringCallback() {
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
                jsonObject.put("TaskState", 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete", json, callback);
        }else {
            DialogHelp.getMessageDialog(this,"确认发车失败！").show();
        }
    }

    private void afterUpdateTask(String response) {
        // When TaskComplete does not answer "1", state 3 is stored locally through
        // insertScanStatus. The success dialog is still shown, because departure itself was
        // already confirmed.
        if (!"1".equals(response)) {
            OutFirstDao.getInstance().insertScanStatus(task.getID(), 3);
        }

        DialogHelp.getMessageDialog(this,"确认发车成功",(v)->{
            AppManager.getAppManager().finishActivity();
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the scanned plate. The flag is set before setText, and setText
        // does not fire the key listener, so the flag stays true.
        if (resultCode==RESULT_OK && requestCode == 1) {//回号码成功
            String result=data.getStringExtra("result");
            mIsPlateScan = true;
            et_plate.setText(result);
        }
    }

    @Override
    public String getPermissionsId() {
        return "";
    }
}
