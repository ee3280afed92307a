/*
 * Shows the detail rows of one inventory task, fetched from the server, and lets the user named in
 * the intent end the inventory. When the user ends it with no detail in TaskState "0", it sends
 * ConfirmInventory directly. Otherwise it first posts UpdateDetail for each unfinished detail, and
 * it sends ConfirmInventory only after `pendingDetails` counts down to zero. A successful
 * ConfirmInventory clears the list and posts TaskComplete, and either answer to TaskComplete
 * finishes the activity.
 */
package com.bridanex.ztfbos.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTaskListActivity extends BaseActivity implements  View.OnClickListener{
    private ListView listview;
    private MycheckTaskAdapter adapter;
    private TextView checkover;
    private LinearLayout lay;
    /**
     * id is the task id from the intent; ForecastID is sent as BatchNo when the inventory is
     * confirmed.
     */
    private String  id,ForecastID;
    private ArrayList<Map<String, String>> list;
    /**
     * Number of UpdateDetail requests not yet answered with "1"; it only drops on success, so one
     * failed request keeps it above zero and ConfirmInventory is never sent.
     */
    private int pendingDetails;

    @Override
    public void initView() {
        setContentView(R.layout.aty_checktask);
        setTitle("盘点任务列表");
        listview= (ListView) findViewById(R.id.checktask_listview);
        lay= (LinearLayout) findViewById(R.id.checktask_lay);
        checkover= (TextView) findViewById(R.id.checktask_checkover);
        id=getIntent().getStringExtra("id");
        String name=getIntent().getStringExtra("name");
        ForecastID=getIntent().getStringExtra("ForecastID");
        // The end control is shown only when the intent's name equals the logged-in user's name.
        if(name.equals(AppContext.getInstance().getUserInfo().getUserName())){
        lay.setVisibility(View.VISIBLE);
        }else {
            lay.setVisibility(View.GONE);
        }
        list=new ArrayList<Map<String, String>>();
        adapter=new MycheckTaskAdapter();
        // The adapter is attached to the list view only after the details have loaded.
        SelectTaskDetail();
        lay.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checktask_lay:
                // Counts the details still in TaskState "0"; zero goes straight to confirmation,
                // and any other count asks before closing them first.
                int  unscan=statistics();
                if(unscan==0){
                    DialogHelp.getConfirmDialog(CheckTaskListActivity.this, "是否结束盘点?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                             UpInventoryDetails();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }else{
                    // Each unfinished detail is closed by its own request, and UpInventoryDetails
                    // is called once after all of them succeed. With 3 unfinished details that
                    // makes 3 UpdateDetail posts and 1 ConfirmInventory post.
                    DialogHelp.getConfirmDialog(CheckTaskListActivity.this, "有" + unscan + "条任务未完成是否确认提交？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Collects the same TaskState "0" rows that statistics counted, so its
                            // size equals unscan.
                            List<Map<String, String>>  noscan_list=MyStatisticsList();
                            // Set before any request is posted, because the callbacks arrive later
                            // and each decrements this counter.
                            pendingDetails=noscan_list.size();
                            for(int i=0;i<noscan_list.size();i++){
                                UpdateDetailOver(noscan_list.get(i));
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }
                break;
        }
    }

    private class MycheckTaskAdapter extends BaseAdapter {
        private ViewHolder hold;
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The row's map is read before binding and supplies every field shown.
            Map<String, String> item = list.get(i);
            if (view == null) {
                hold = new ViewHolder();
                view = LayoutInflater.from(CheckTaskListActivity.this).inflate(R.layout.item_checktask, viewGroup,false);
                hold.checktask_p= (TextView) view.findViewById(R.id.item_checktask_p);
                hold.checktask_scannum= (TextView) view.findViewById(R.id.item_checktask_scannum);
                hold.checktask_sn= (TextView) view.findViewById(R.id.item_checktask_sn);
                hold.checktask_state= (TextView) view.findViewById(R.id.item_checktask_state);
                view.setTag(hold);
            } else {
                hold = (ViewHolder) view.getTag();
            }
            hold. checktask_sn.setText(item.get("sn"));
            // TaskState "1" and "0" set their own text; any other value leaves whatever text the
            // reused row view already had.
            if("1".equals(item.get("TaskState"))){
                hold. checktask_state.setText("扫描完成");
            }else if("0".equals(item.get("TaskState"))){
                hold. checktask_state.setText("正在扫描");
            }
            hold. checktask_p.setText(item.get("Operator"));
            // UpCount is shown exactly as the server sent it.
            hold. checktask_scannum.setText(item.get("UpCount"));
            return view;
        }
        private class ViewHolder {
            private TextView checktask_p;
            private TextView checktask_scannum;
            private TextView checktask_sn;
            private TextView checktask_state;
        }
    }

    private void SelectTaskDetail(){
        String JSONstr="";
        try {
            JSONObject json=new JSONObject();
            json.put("TaskID",id);
            json.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            JSONstr=json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback smallbatchcallback=new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty response and an empty parsed list both show the same toast and leave
                // the list unset.
                if("".equals(response)){
                    AppContext.showToast("未查到盘点任务");
                }else {
                    ArrayList<Map<String, String>> queryTaskDetailList = JSONUtils.parseKeyAndValueToMapList(response);
                    if (queryTaskDetailList.size() == 0) {
                        AppContext.showToast("未查到盘点任务");
                    } else {
                        for (int i = 0; i < queryTaskDetailList.size(); i++) {
                            //扫描已完成且上传数为0的盘点明细不显示
                            if (!(("1".equals(queryTaskDetailList.get(i).get("TaskState"))) && ("0".equals(queryTaskDetailList.get(i).get("UpCount"))))) {
                                // Rows kept here become the shown list and the source for
                                // statistics.
                                list.add(queryTaskDetailList.get(i));
                            }
                        }
                        // The adapter is attached only after rows are added, so the first draw
                        // already has the data.
                        listview.setAdapter(adapter);
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", JSONstr,smallbatchcallback);
    }

    /**
     * Counts rows whose TaskState is exactly "0"; null or other states are not counted.
     */
    private int statistics(){
        int  nums=0;
        for(int i=0;i<list.size();i++){
           if("0".equals(list.get(i).get("TaskState"))){
               nums++;
           }
        }
        return  nums;
    }

    /**
     * Returns the same rows in the same order, sharing the map objects with `list`.
     */
    private List<Map<String, String>>  MyStatisticsList(){
        List<Map<String,String>> mylist=new ArrayList<Map<String,String>>();
        for(int i=0;i<list.size();i++){
            if("0".equals(list.get(i).get("TaskState"))){
                mylist.add(list.get(i));
            }
        }
        return  mylist;
    }

    /**
     * Closes one detail on the server by sending its own TaskID, StationID, sn and Operator, with
     * TaskState forced to "1".
     */
    private void UpdateDetailOver(Map<String, String> item){
        String Jsonstr="";
        StringCallback smallbatchcallback=new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Only a plain "1" response counts as success; any other reply shows the failure
                // toast and leaves `pendingDetails` unchanged.
                if("1".equals(response)){
                    // Calls updateDatasubstate on the local database before counting this detail
                    // as done.
                    DBUtil.getInstance(AppContext.context()).updateDatasubstate();
                    pendingDetails--;
                    // The last successful reply, when the counter reaches zero, triggers the
                    // inventory confirmation.
                    if(pendingDetails==0){
                        UpInventoryDetails();
                    }
                }else{
                    AppContext.showToast("结束盘点失败！");
                }
            }
        };
        JSONObject json=new JSONObject();
        try {
            hideWaitDialog();
            json.put("TaskID",item.get("TaskID"));
            json.put("StationID",item.get("StationID"));
            json.put("sn",item.get("sn"));
            json.put("TaskState","1");
            json.put("Operator",item.get("Operator"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Jsonstr=json.toString();
        // Each request shows its own wait dialog, and every response callback hides it.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", Jsonstr,smallbatchcallback);
    }

    private void UpInventoryDetails(){
        String JSONstr="";
        try {
            JSONObject json=new JSONObject();
            // The batch number sent is the ForecastID from the intent.
            json.put("BatchNo",ForecastID);
            json.put("ConfirmUserName", AppContext.getInstance().getUserInfo().getUserName());
            JSONstr=json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback smallbatchcallback=new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // The response is parsed into a map, and only a ResultCode of "1" counts as
                // success.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map != null && "1".equals(map.get("ResultCode"))) {
                    AppContext.showToast("盘点确认成功");
                    // After success the list is emptied so the screen no longer shows the
                    // confirmed details.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    // Marks the whole task complete on the server as the final step.
                    TaskComplete();
                } else {
                        // On failure the server's Result text is shown, or null when the response
                        // could not be parsed.
                        AppContext.showToast(map == null ? null : map.get("Result"));
                    }
                }

        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmInventory", JSONstr,smallbatchcallback);
    }
    //盘点工作结束
    private void TaskComplete(){
        StringCallback smallbatchcallback=new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Both branches finish the activity, so the TaskComplete answer does not change
                // what the user sees.
                if("1".equals(response)){
                    AppManager.getAppManager().finishActivity();
                }else {
                    AppManager.getAppManager().finishActivity();
                }
            }
        };
        JSONObject json = new JSONObject();
        try {
            // Uses the task id from the intent together with the logged-in station and user.
            json.put("TaskID", id);
            json.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            json.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete", jsonStr,smallbatchcallback);
    }

    @Override
    public String getPermissionsId() {
        // Returns an empty permissions id.
        return "";
    }
}
