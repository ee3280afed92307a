/*
 * Lists the detail rows of one task. initData posts the TaskID extra to SelectTaskDetail. The
 * callback parses the reply into key/value maps, drops finished rows with no uploads, and appends
 * the rest to list. Only then does it attach the adapter, which renders list directly. Because
 * rows are appended and never cleared, a second load would add duplicates.
 */
package com.bridanex.ztfbos.out;

import android.content.Intent;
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
    private String taskID;
    /**
     * Backing data for MyTaskDetailAdapter; it is only appended to, in the response callback.
     */
    private ArrayList<Map<String, String>> list = new ArrayList<>();
    private MyTaskDetailAdapter adapter;


    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_task_detail);
        setTitle("出库任务列表");
        listView = findViewById(R.id.lv_out_task_detail);
        // The adapter is attached only after rows arrive, so an empty reply or a reply with no
        // parsable rows leaves the ListView with no adapter.
        adapter = new MyTaskDetailAdapter();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        taskID = intent.getStringExtra("TaskID");
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty reply and a reply that parses to zero rows give the same toast.
                if ("".equals(response)) {
                    AppContext.showToastShort("获取明细失败");
                    return;
                }
                ArrayList<Map<String, String>> mapList = JSONUtils.parseKeyAndValueToMapList(response);
                if (mapList.size() == 0) {
                    AppContext.showToastShort("获取明细失败");
                } else {
                    for (int i=0; i < mapList.size(); i++) {
                        // 跳过已完成且上传数为0的明细
                        if (!"1".equals(mapList.get(i).get("TaskState")) ||
                                !"0".equals(mapList.get(i).get("UpCount"))) {
                            list.add(mapList.get(i));
                        }
                    }
                    listView.setAdapter(adapter);
                }
            }
        };
        Map<String, String> map = new HashMap<>(16);
        map.put("TaskID", taskID);
        String json = MapUtils.toJson(map);
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/SelectTaskDetail",json,stringCallback);
    }

    @Override
    public void onClick(View v) {

    }

    private class MyTaskDetailAdapter extends BaseAdapter {
        /**
         * One holder is shared across calls and is only meaningful during the current getView
         * call.
         */
        private ViewHolder holder;
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map = list.get(position);
            // A freshly inflated row gets a new holder stored as its tag; a recycled row reuses
            // the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OutTaskDetailAty.this).inflate(R.layout.item_checktask, parent, false);
                holder.checktask_p = convertView.findViewById(R.id.item_checktask_p);
                holder.checktask_scannum = convertView.findViewById(R.id.item_checktask_scannum);
                holder.checktask_sn = convertView.findViewById(R.id.item_checktask_sn);
                holder.checktask_state = convertView.findViewById(R.id.item_checktask_state);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.checktask_sn.setText(map.get("sn"));
            // A TaskState other than "0" or "1" leaves the state text untouched, so a recycled row
            // keeps the previous row's state text.
            if ("1".equals(map.get("TaskState"))) {
                holder.checktask_state.setText("扫描完成");
            }else if ("0".equals(map.get("TaskState"))) {
                holder.checktask_state.setText("正在扫描");
            }
            holder.checktask_p.setText(map.get("Operator"));
            holder.checktask_scannum.setText(map.get("UpCount"));
            return convertView;
        }

        private class ViewHolder {
            private TextView checktask_sn;
            private TextView checktask_state;
            private TextView checktask_p;
            private TextView checktask_scannum;
        }

    }
}
