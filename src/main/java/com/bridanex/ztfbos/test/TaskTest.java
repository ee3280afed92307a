/*
 * Test screen with no layout of its own that sends a login request as soon as initView runs and
 * toasts the raw reply. Each of the other methods builds its own callback and one JSON object of
 * fixed sample values, then posts it to a task-service endpoint. Together they cover creating,
 * listing and deleting tasks, reading and updating task details, and completing a task. Every body
 * here is a single JSON object rather than an array.
 */
package com.bridanex.ztfbos.test;

import android.view.View;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskTest extends BaseActivity {

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {
        // No setContentView is called and no button is wired, so the login request fires when the
        // screen is created.
        test1();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Creates a distribution-outbound task. Besides the station, batch and route fields, it adds
     * the Config fields that insertOutTask does not send.
     */
    private void createTask() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("StationID", "010");
            obj.put("Operator", "100101");
            obj.put("StationName", "北京分拨中心");
            obj.put("ForecastID", "010110210310");
            obj.put("TaskType", "配货出库");

            obj.put("LineCode", "010020");
            obj.put("LineName", "北京-上海");
            obj.put("TansportMode", "干线");
            obj.put("LineType", "汽运");
            obj.put("NextStationID", "020");
            obj.put("NextStationName", "上海");
            // IsAddTruck is put as a number, so it serializes as 1 rather than the string "1" used
            // in OutTest.
            obj.put("IsAddTruck", 1);

            obj.put("ConfigBillID", "77005533");
            obj.put("ConfigCompany", "宅急送");
            obj.put("ConfigCompanyID", "201");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/CreateTask",
                postStr, callback);
    }

    private void selectTask() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("StationID", "010");
            // Filters by station and by a task type different from the outbound samples.
            obj.put("TaskType", "盘点");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/SelectTask",
                postStr, callback);
    }

    /**
     * Marked deprecated, but when called it still posts the station, batch and operator to
     * DeleteTask.
     */
    @Deprecated
    private void deleteTask() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("StationID", "010");
            obj.put("ForecastID", "010110210310");
            obj.put("Operator", "100101");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/DeleteTask",
                postStr, callback);
    }

    private void SelectTaskDetail() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("TaskID", "12");
            obj.put("StationID", "010");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/SelectTaskDetail",
                postStr, callback);
    }

    private void InsertDetail() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("TaskID", "100");
            obj.put("StationID", "010");
            obj.put("Operator", "100101");
            obj.put("StationName", "北京分拨中心");
            // The key is lowercase sn here, while OutTest's map requests send SN.
            obj.put("sn", AppContext.getInstance().getProperty("SN"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/InsertDetail",
                postStr, callback);
    }

    private void UpdateDetailOver() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("TaskID", "12");
            obj.put("StationID", "010");
            obj.put("sn", AppContext.getInstance().getProperty("SN"));
            // TaskState 1 marks the detail finished, following the 0/1 convention noted in
            // OutTest's updateOver.
            obj.put("TaskState", "1");
            obj.put("Operator", "100101");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/UpdateDetail",
                postStr, callback);
    }

    private void UpdateDetailUpCount() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("TaskID", "12");
            obj.put("StationID", "010");
            obj.put("sn", AppContext.getInstance().getProperty("SN"));
            // UpCount is sent as the number 10, whereas OutTest's updateCount sends Upcount as the
            // string "2".
            obj.put("UpCount", 10);
            obj.put("Operator", "100101");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/UpdateDetail",
                postStr, callback);
    }

    private void TaskComplete() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            // Only TaskID and StationID identify the task; no operator or SN is sent.
            obj.put("TaskID", "12");
            obj.put("StationID", "010");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        HttpUtil.post(
                ServerUrlUtil.getRandServer()
                        + "/Task_server/TaskComplete",
                postStr, callback);
    }

    private void test1() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AppContext.showToastShort(response);
            }
        };
        JSONObject obj = new JSONObject();
        try {
            // The credentials are fixed test literals.
            obj.put("LoginName", "123");
            obj.put("Pwd", "123");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = obj.toString();
        showWaitDialog();
        // The URL is a literal, not built from ServerUrlUtil, so this request ignores the server
        // base the other methods use.
        HttpUtil.post(
                "http://203.0.113.36/WMSApp_Oper_server"
                        + "/LoginApp",
                postStr, callback);
    }
}
