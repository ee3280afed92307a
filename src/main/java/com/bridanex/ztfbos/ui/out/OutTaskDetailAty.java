/*
 * Loads the detail rows of the task whose ID arrives as the "TaskID" intent extra and lists them.
 * initData posts the ID to SelectTaskDetail. It then drops rows that are finished with an upload
 * count of "0" and fills the shared list. The inner adapter reads that same list to show each
 * row's sn, state, operator and upload count. The adapter is attached only after a non-empty
 * reply, so the list stays blank when loading fails.
 */
package com.bridanex.ztfbos.ui.out;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OutTaskDetailAty extends BaseActivity {
    private ListView listView;
    private MyTaskDetailAdapter adapter;
    private String taskID;

    /**
     * Shared between the response callback, which fills it, and the adapter, which reads it. Rows
     * are only ever added to it.
     */
    private ArrayList<Map<String, String>> list = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_task_detail);
        setTitle("出库任务列表");

        listView = (ListView) findViewById(R.id.lv_out_task_detail);

        // Created here but attached to the ListView only once data has arrived.
        adapter = new MyTaskDetailAdapter();
    }

    @Override
    public void initData() {

        taskID = getIntent().getStringExtra("TaskID");

        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty reply and a reply that parses to no rows both produce the same failure
                // toast, and no adapter is set.
                if (response.equals("")) {
                    AppContext.showToastShort("获取明细失败");
                } else {
                    ArrayList<Map<String, String>> jsonList = JSONUtils.parseKeyAndValueToMapList(response);
                    if (jsonList.size() == 0) {
                        AppContext.showToastShort("获取明细失败");
                    } else {
                        for (int i = 0; i < jsonList.size(); i++) {
                            // Skips rows whose TaskState is "1" and whose UpCount is "0". For
                            // example, a finished row with UpCount "0" is hidden, while an
                            // in-progress row ("0") with UpCount "0" is still shown.
                            if (jsonList.get(i).get("TaskState").equals("1") && jsonList.get(i).get("UpCount").equals("0")) {
                                continue;
                            } else {
                                list.add(jsonList.get(i));
                            }
                        }
                        // Attaching the adapter after the list is filled is what makes the rows
                        // appear, so notifyDataSetChanged is not needed.
                        listView.setAdapter(adapter);
                    }
                }
            }
        };
        Map<String, String> mapParams = new HashMap<>();
        // The request body is a single-key JSON object, {"TaskID": …}, built from the intent
        // value.
        mapParams.put("TaskID", taskID);
        String json = MapUtils.toJson(mapParams);
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", json, callback);
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }

    private class MyTaskDetailAdapter extends BaseAdapter {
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
            Map<String, String> map = list.get(i);
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row view is first inflated.
            if (view == null) {
                hold = new ViewHolder();
                view = LayoutInflater.from(OutTaskDetailAty.this).inflate(R.layout.item_checktask, viewGroup, false);
                hold.checktask_p = (TextView) view.findViewById(R.id.item_checktask_p);
                hold.checktask_scannum = (TextView) view.findViewById(R.id.item_checktask_scannum);
                hold.checktask_sn = (TextView) view.findViewById(R.id.item_checktask_sn);
                hold.checktask_state = (TextView) view.findViewById(R.id.item_checktask_state);
                view.setTag(hold);
            } else {
                hold = (ViewHolder) view.getTag();
            }
            hold.checktask_sn.setText(map.get("sn"));
            // Only the states "1" and "0" set the state text. A row with any other state keeps
            // whatever text its view already held.
            if (map.get("TaskState").equals("1")) {
                hold.checktask_state.setText("扫描完成");
            } else if (map.get("TaskState").equals("0")) {
                hold.checktask_state.setText("正在扫描");
            }
            hold.checktask_p.setText(map.get("Operator"));
            hold.checktask_scannum.setText(map.get("UpCount"));
            return view;
        }

        private class ViewHolder {
            private TextView checktask_p;
            private TextView checktask_scannum;
            private TextView checktask_sn;
            private TextView checktask_state;
        }
    }
}
