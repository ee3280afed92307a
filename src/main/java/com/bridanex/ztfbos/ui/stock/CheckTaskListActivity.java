/*
 * Shows the inventory-check detail rows of one task and lets the task's owner submit them.
 * initView reads the task id, owner name and batch id from the intent, and shows the finish bar
 * only when the owner is the logged-in user. It also loads rows from SelectTaskDetail into the
 * shared list that the adapter renders. Finishing runs a chain of posts: one UpdateDetail per open
 * row if there are any, then ConfirmInventory for the batch, then TaskComplete, whose reply closes
 * the activity. The list and pendingDetails are shared between the click handler and these
 * asynchronous callbacks.
 */
package com.bridanex.ztfbos.ui.stock;

import android.content.DialogInterface;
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
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Callback;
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

/**
 * 盘点任务列表
 */
public class CheckTaskListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;

    private LinearLayout lay;//扫描结束LinearLayout

    private MycheckTaskAdapter adapter;

    private TextView checkover;//结束扫描

    /**
     * Rows shown in the list, one map per detail row with keys such as TaskState, UpCount, sn,
     * Operator, TaskID and StationID; filled by SelectTaskDetail and emptied after a confirmed
     * batch submit.
     */
    private ArrayList<Map<String, String>> list;

    private String id;// TaskId盘点任务ID
    /**
     * Batch number sent as BatchNo to ConfirmInventory; it is read from the intent and never
     * changed.
     */
    private String ForecastID;
    /**
     * Number of UpdateDetail posts still waiting for a success reply; a failed reply does not
     * decrement it, so the batch submit is then not reached in that round.
     */
    private int pendingDetails;

    @Override
    public void initView() {
        setContentView(R.layout.aty_checktask);
        setTitle("盘点任务列表");
        listview = (ListView) findViewById(R.id.checktask_listview);
        lay = (LinearLayout) findViewById(R.id.checktask_lay);
        checkover = (TextView) findViewById(R.id.checktask_checkover);

        id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        ForecastID = getIntent().getStringExtra("ForecastID");

        // The intent must carry a name extra or this comparison throws; the finish bar is the only
        // click target, so hiding it keeps other users from starting the submit chain.
        if (name.equals(AppContext.getInstance().getUserInfo().getUserName())) {
            lay.setVisibility(View.VISIBLE);
        } else {
            lay.setVisibility(View.GONE);
        }

        list = new ArrayList<Map<String, String>>();// 扫码TID列表目前为空
        // Created before the load, but attached to the ListView only once a reply yields at least
        // one row.
        adapter = new MycheckTaskAdapter();
        SelectTaskDetail();// 解析TID查询结果，填充到list
        lay.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    public void onClick(View arg0) {
        if (arg0.getId() == R.id.checktask_lay) {
            // num counts rows still at TaskState "0". At zero, confirming submits the batch
            // directly. Otherwise each open row is first closed through UpdateDetail, and the
            // batch is submitted once after all closes succeed. For example, 3 open rows give 3
            // UpdateDetail posts and 1 ConfirmInventory post.
            int num = statistics();
            if (num == 0) {
                DialogHelp.getConfirmDialog(CheckTaskListActivity.this, "是否结束盘点?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpInventoryDetails();// 提交盘点任务
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else if (num > 0) {
                DialogHelp.getConfirmDialog(CheckTaskListActivity.this, "有" + num + "条任务未完成是否确认提交？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This local list shadows the field and holds only the rows still at
                        // TaskState "0".
                        List<Map<String, String>> list = MyStatisticsList();
                        // Set before any post goes out, so each success callback counts down from
                        // the full number of open rows.
                        pendingDetails = list.size();
                        for (int a = 0; a < list.size(); a++) {
                            UpdateDetailOver(list.get(a));
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }

        }
    }

    /***
     * 调用Task_server/SelectTaskDetail服务传递TaskID和 StationID，查询结果存放在Callback里
     *
     */
    private void SelectTaskDetail() {

        String myDate = "";
        try {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("TaskID", id);
            localJSONObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            myDate = localJSONObject.toString();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String arg0) {
                super.onResponse(arg0);
                hideWaitDialog();
                // An empty reply and a reply that parses to no rows give the same toast, and the
                // adapter stays unattached.
                if (arg0.equals("")) {
                    AppContext.showToast("未查到盘点任务");
                } else {

                    ArrayList<Map<String, String>> mylist = JSONUtils.parseKeyAndValueToMapList(arg0);
                    if (mylist.size() == 0) {
                        AppContext.showToast("未查到盘点任务");
                    } else {
                        for (int a = 0; a < mylist.size(); a++) {
                            // Finished rows with an upload count of "0" are dropped, and every
                            // other row is kept, open ones included. For example, rows (TaskState
                            // 1, UpCount 0), (1, 5) and (0, 0) keep only the last two.
                            if (mylist.get(a).get("TaskState").equals("1")) {
                                //上传数量等于0说明这一单一托盘盘点完成没有货物，不显示
                                if (mylist.get(a).get("UpCount").equals("0")) {
                                } else {

                                    list.add(mylist.get(a));
                                }
                            } else {
                                list.add(mylist.get(a));
                            }

                        }

                        // Attached after the loop, so the first layout pass already sees the
                        // filtered rows.
                        listview.setAdapter(adapter);// 填充盘点列表适配器

                    }

                }
            }
        };

        // The wait dialog is hidden again in the callback once the reply arrives.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", myDate, callback);
    }

    /**
     * Uses the same TaskState "0" test as MyStatisticsList, so its count equals that list's size;
     * a row without TaskState would throw here.
     */
    private int statistics() {
        int num = 0;
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a).get("TaskState").equals("0")) {
                num = num + 1;
            }
        }
        return num;
    }

    /**
     * 统计未完成的盘点任务
     *
     * @return
     */
    private List<Map<String, String>> MyStatisticsList() {

        // The new list holds the same map instances as the field, not copies.
        List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a).get("TaskState").equals("0")) {
                list1.add(list.get(a));
            }
        }
        return list1;
    }

    /**
     * 结束单条盘点明细
     *
     * @param map
     */
    private void UpdateDetailOver(Map<String, String> map) {

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String arg0) {
                super.onResponse(arg0);
                hideWaitDialog();
                // Only the exact reply "1" counts as success, and each success also updates the
                // local database through updateDatasubstate.
                if (arg0.equals("1")) {
                    DBUtil.getInstance(AppContext.context()).updateDatasubstate();
                    pendingDetails--;
                    // The last successful close triggers the batch submit. With 3 open rows the
                    // counter goes 3, 2, 1, 0, and only the third success calls
                    // UpInventoryDetails.
                    if (pendingDetails == 0) {
                        UpInventoryDetails();// 提交盘点任务
                    }
                } else {
                    AppContext.showToast("结束盘点失败！");
                }
            }
        };

        // The request copies the row's ids but sets TaskState to "1", which marks that detail as
        // finished on the server.
        JSONObject localJSONObject = new JSONObject();
        try {
            // Any open wait dialog is closed before a new one is shown for this post, so each post
            // in a loop of several shows a fresh dialog.
            hideWaitDialog();
            localJSONObject.put("TaskID", map.get("TaskID"));
            localJSONObject.put("StationID", map.get("StationID"));
            localJSONObject.put("sn", map.get("sn"));
            localJSONObject.put("TaskState", "1");
            localJSONObject.put("Operator", map.get("Operator"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String joString = localJSONObject.toString();
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/UpdateDetail", joString, callback);
    }

    /***
     * 调用/App_Oper_server/ConfirmInventory服务传递ForecastID，ConfirmUserName
     * 确认提交盘点任务，服务执行成功进入TaskComplete()函数
     */
    private void UpInventoryDetails() {

        String myDate = "";
        try {
            JSONObject localJSONObject = new JSONObject();
            // The batch is confirmed under the logged-in user's name.
            localJSONObject.put("BatchNo", ForecastID);
            localJSONObject.put("ConfirmUserName", AppContext.getInstance().getUserInfo().getUserName());
            myDate = localJSONObject.toString();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String arg0) {
                super.onResponse(arg0);
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(arg0);
                // Success needs a parseable reply whose ResultCode is "1". The list is then
                // cleared and the task closed through TaskComplete; otherwise the server's Result
                // text is shown.
                if (map != null && "1".equals(map.get("ResultCode"))) {
                    AppContext.showToast("盘点确认成功");
                    list.clear();
                    // getCount reads the cleared list, so this empties the visible rows before the
                    // activity closes.
                    adapter.notifyDataSetChanged();
                    TaskComplete();
                } else {
                    AppContext.showToast(map == null ? null : map.get("Result"));
                }
            }

        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmInventory", myDate, callback);
    }

    /***
     * 调用Task_server/TaskComplete服务传递TaskID，StationID，Operator 完成盘点任务后关闭页面
     */
    private void TaskComplete() {

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String arg0) {
                super.onResponse(arg0);
                hideWaitDialog();
                // Both branches finish the activity, so the screen closes whatever TaskComplete
                // returns.
                if (arg0.equals("1")) {
                    AppManager.getAppManager().finishActivity();
                } else {
                    AppManager.getAppManager().finishActivity();
                }
            }
        };

        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("TaskID", id);
            localJSONObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            localJSONObject.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String myDate = localJSONObject.toString();
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete", myDate, callback);
    }

    /***
     * 内部类 MycheckTaskAdapter,用于填充盘点列表
     *
     */
    private class MycheckTaskAdapter extends BaseAdapter {
        /**
         * Caches the four row views on the recycled row so getView avoids repeated lookups.
         */
        private class ViewHolder {

            private TextView checktask_sn;
            private TextView checktask_state;
            private TextView checktask_p;
            private TextView checktask_scannum;
        }

        /**
         * Reassigned on every getView call; it only holds the holder of the row being bound.
         */
        private ViewHolder hold;

        @Override
        public int getCount() {
            // Reads the activity's list directly, so any change to that list must be followed by
            // notifyDataSetChanged.
            return list.size();

        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are bound by position from the shared list in the order SelectTaskDetail added
            // them.
            Map<String, String> map = list.get(position);
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(CheckTaskListActivity.this).inflate(R.layout.item_checktask,
                        parent, false);
                hold.checktask_p = (TextView) convertView.findViewById(R.id.item_checktask_p);
                hold.checktask_scannum = (TextView) convertView.findViewById(R.id.item_checktask_scannum);
                hold.checktask_sn = (TextView) convertView.findViewById(R.id.item_checktask_sn);
                hold.checktask_state = (TextView) convertView.findViewById(R.id.item_checktask_state);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            hold.checktask_sn.setText(map.get("sn"));
            // Only the values "1" and "0" set the state label.
            if (map.get("TaskState").equals("1")) {// 任务状态(0=检查中，1=检查完成)
                hold.checktask_state.setText("扫描完成");
            } else if (map.get("TaskState").equals("0")) {
                hold.checktask_state.setText("正在扫描");
            }
            hold.checktask_p.setText(map.get("Operator"));// 操作员
            hold.checktask_scannum.setText(map.get("UpCount"));// 上传数量

            return convertView;
        }

    }

}
