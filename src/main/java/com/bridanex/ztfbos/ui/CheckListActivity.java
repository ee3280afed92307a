/*
 * Lists the station's batch fetched with BatchState "0", and lets each row open either a task list
 * or a scan screen for the matching task. check() loads the batch into list and, on success, calls
 * selectTask(), which loads the tasks for that batch into mlist. onResume runs check() again. The
 * row popup's two actions search mlist for the task whose ForecastID equals the row's BatchNo and
 * pass on its ID, so they succeed only after selectTask has filled mlist. list, mlist and taskId
 * are shared by the network callbacks and the adapter.
 */
package com.bridanex.ztfbos.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.ScanOver;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listview;
    private MychecklistAdapter adapter;
    /**
     * Rows shown by the adapter; check() replaces the contents with the single batch map parsed
     * from the response's Result.
     */
    private ArrayList<Map<String, String>> list;
    /**
     * Tasks returned by SelectTask for the batch in list.get(0); the popup actions search them by
     * ForecastID.
     */
    private List<Map<String, String>> mlist;
    /**
     * ID matched by the latest popup action; it is reset to null before each search so an earlier
     * match cannot be reused.
     */
    private String taskId;
    @Override
    public void initView() {
        setContentView(R.layout.aty_checklist);
        setTitle("盘点");
        showScan(1, null);
        listview = (ListView) findViewById(R.id.checklisy_list);
        adapter = new MychecklistAdapter();
        listview.setOnItemClickListener(this);
        list = new ArrayList<>();
        mlist= new ArrayList<>();
        check();
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Left empty; row taps go through the popAction listener set on each row's lay view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    protected void onResume() {
        // Clearing and notifying before the refetch stops old rows from showing while check()
        // waits for its response.
        if (list.size() != 0) list.clear();
        check();
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Adapter over list. It owns a single popup shared by all rows and keeps the holder of the row
     * bound most recently.
     */
    private class MychecklistAdapter extends BaseAdapter {

        private TextView pop_1;
        private TextView pop_2;
        private PopupWindow popupWindow;
        private ViewHolder hold;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
              Map<String, String> map = list.get(position);
            // Each fresh inflation also calls initPopWindow, which replaces popupWindow, pop_1 and
            // pop_2, so showPop uses whichever popup was built last.
            if (convertView == null) {

                hold = new ViewHolder();
                convertView = LayoutInflater.from(CheckListActivity.this).inflate(R.layout.item_checklista, parent, false);
                initPopWindow();
                hold.batchnum = (TextView) convertView.findViewById(R.id.item_checlist_batchnum);
                hold.geratp = (TextView) convertView.findViewById(R.id.item_checlist_geratp);
                hold.greattime = (TextView) convertView.findViewById(R.id.item_checlist_greattime);
                hold.online = (TextView) convertView.findViewById(R.id.item_checlist_online);
                hold.state = (TextView) convertView.findViewById(R.id.item_checlist_state);
                hold.lay = (LinearLayout) convertView.findViewById(R.id.item_checkl_lay);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, not only on inflation, because a recycled row must carry the
            // position it now shows.
            hold.lay.setOnClickListener(new popAction(position));
            hold.geratp.setText(map.get("OperUserName"));
            // Any BatchState other than "0", including a missing one, shows the second label.
            if("0".equals(map.get("BatchState"))){
                hold.state.setText("未确认");
            }else{
                 hold.state.setText("已确认");
            }
            // The literal text "null" shows "--"; any other value goes through GetDate.
            if("null".equals(map.get("OperTime"))){
                  hold.greattime.setText("--");
            }else{
                  hold.greattime.setText(GetDate(map.get("OperTime")));
            }
            hold.online.setText(map.get("StationName"));
            hold.batchnum.setText(map.get("BatchNo"));
            return convertView;
        }
        private void initPopWindow() {
            View popupView = LayoutInflater.from(CheckListActivity.this).inflate(R.layout.item_pop, null);
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
            this.pop_1 = (TextView) popupView.findViewById(R.id.pop_1);
            this.pop_2 = (TextView) popupView.findViewById(R.id.pop_2);
        }
        public void showPop(View anchor, int x, int y, final int postion) {
            System.out.println(x+","+y+"~~~~~前");
            // Placed with Gravity.TOP at an offset of 150 px right and 20 px down from the tapped
            // view's screen position. Focusability and outside touch are set after showing, and
            // update() applies them to the visible popup.
            this.popupWindow.showAtLocation(anchor, Gravity.TOP, x+150, y + 20);
            System.out.println(x+","+y+"~~~~~后");
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.update();
            this.popupWindow.isShowing();
            // Both listeners are rebound on every show so they capture the position of the row
            // that was tapped.
            pop_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty mlist means selectTask has returned no tasks, so no task ID can be
                    // found.
                    if(mlist.size()==0){

                        AppContext.showToast("数据请求异常!");
                    }else{
                        if(TDevice.getNetworkType()!=TDevice.NETTYPE_NONE){
                            // Looks up the task whose ForecastID equals this row's BatchNo. If
                            // none matches, the task screen is not opened.
                            taskId = null;
                            for(int i=0;i<mlist.size();i++){
                                if(mlist.get(i).get("ForecastID").equals(list.get(postion).get("BatchNo"))){

                                    taskId = mlist.get(i).get("ID");
                                    break;
                                }
                            }

                            if(taskId == null){
                                AppContext.showToast("数据请求异常!");
                                return;
                            }
                            // Passes the matched task ID together with the row's OperUserName and
                            // BatchNo.
                            Intent intent = new Intent(CheckListActivity.this, CheckTaskListActivity.class);
                            intent.putExtra("id", taskId);
                            intent.putExtra("name", list.get(postion).get("OperUserName"));
                            intent.putExtra("ForecastID", list.get(postion).get("BatchNo"));
                            popupWindow.dismiss();
                            startActivity(intent);
                        }else{
                            AppContext.showToast(R.string.noNetwork);
                        }
                    }


                }
            });
            pop_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(mlist.size()==0){
                        AppContext.showToast("数据请求异常!");
                    }else{
                        if(TDevice.getNetworkType()!=TDevice.NETTYPE_NONE){
                            // Reads ScanOver records for the user's station through
                            // selectaskovernum. Only the first record's state decides whether a
                            // scan may start.
                            List<ScanOver> overStates = DBUtil.getInstance(CheckListActivity.this).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
                            // With no records, the scan screen opens after the same ForecastID
                            // lookup that the first action uses.
                            if(overStates.size()==0){
                                taskId = null;
                                for(int i=0;i<mlist.size();i++){
                                    if(mlist.get(i).get("ForecastID").equals(list.get(postion).get("BatchNo"))){

                                        taskId = mlist.get(i).get("ID");
                                        break;
                                    }
                                }
                                if(taskId == null){
                                    AppContext.showToast("数据请求异常!");
                                    return;
                                }
                                // Opens the scan screen with where set to "1", the row's BatchNo
                                // as ForecastID, and the matched task ID.
                                Intent intent = new Intent(CheckListActivity.this, CheckScanActivity.class);
                                intent.putExtra("where", "1");
                                intent.putExtra("ForecastID",list.get(postion).get("BatchNo"));
                                intent.putExtra("taskid",taskId);
                                popupWindow.dismiss();
                                startActivity(intent);
                            }else{
                                // A first record with state "1" blocks the scan with a toast; any
                                // other state proceeds exactly like the no-record case.
                                if("1".equals(overStates.get(0).getState())){
                                    AppContext.showToast("存在未处理完毕的任务，请稍候再试");
                                }else{
                                    taskId = null;
                                    for(int i=0;i<mlist.size();i++){
                                        if(mlist.get(i).get("ForecastID").equals(list.get(postion).get("BatchNo"))){

                                            taskId = mlist.get(i).get("ID");
                                            break;
                                        }
                                    }
                                    if(taskId == null){
                                        AppContext.showToast("数据请求异常!");
                                        return;
                                    }
                                    Intent intent = new Intent(CheckListActivity.this, CheckScanActivity.class);
                                    intent.putExtra("where", "1");
                                    intent.putExtra("ForecastID",list.get(postion).get("BatchNo"));
                                    intent.putExtra("taskid",taskId);
                                    popupWindow.dismiss();
                                    startActivity(intent);
                                }

                            }

                        }else{
                            AppContext.showToast(R.string.noNetwork);
                        }
                    }






                }
            });





        }


        /**
         * Cached in the row's tag so recycled rows skip the findViewById calls.
         */
        private class ViewHolder{
            private TextView batchnum,geratp,greattime,online,state;
             private LinearLayout lay;
        }

        public class popAction implements View.OnClickListener {
            int position;
            public popAction(int position) {
                this.position = position;
            }
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                // Passes the tapped view's on-screen x and y to showPop, which places the popup
                // relative to them.
                v.getLocationOnScreen(location);
                int x = location[0];  //获取x坐标
                int y = location[1];  //获取y坐标
                System.out.println(x+","+y+"!!!!!!!!!!position");
                showPop(v, x, y,position);

            }
        }

    }
    private void check(){
        // If building the JSON fails, request stays an empty string and is still posted.
        String request = "";

        try {
            JSONObject obj = new JSONObject();
            obj.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            obj.put("BatchState","0");
            obj.put("ifDel", "0");
            request = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Checked in this order. An empty body means no batch. A body containing "<!" is
                // reported as a query error and not parsed. A parsed map that is empty, or has
                // ResultCode "0", also means no batch.
                if("".equals(response)){
                    AppContext.showToast("未查到盘点任务");
                    return;
                }
                if(response.contains("<!")){
                    AppContext.showToast("查询异常！");
                }else{
                if(response!=null){
                Map<String, String> stringStringMap = JSONUtils.parseKeyAndValueToMap(response);
                if(MapUtils.isEmpty(stringStringMap) || "0".equals(stringStringMap.get("ResultCode"))){
                    AppContext.showToast("未查到盘点任务");

                }else{
                if(MapUtils.isEmpty(stringStringMap)){
                    AppContext.showToast("未查到盘点任务");
                }else{
                    // Only the single Result object becomes a row, replacing any earlier one. The
                    // adapter is attached here, and selectTask() then loads the tasks that the
                    // popup actions need.
                    list.clear();
                    Map<String, String> batch = JSONUtils.parseKeyAndValueToMap(stringStringMap.get("Result"));
                    list.add(batch);
                    listview.setAdapter(adapter);
                    selectTask();
                }
            }
                }else{
                    AppContext.showToast("未查到盘点任务");
                }}
            }
        };
        // The callback hides this dialog; when a batch is found, selectTask shows it again until
        // its own response arrives.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/GetBatchNo", request, callback);
    }

    /**
     * Depends on list.get(0) holding the batch, which the check() callback adds just before
     * calling this.
     */
    private void selectTask() {
        String request = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            obj.put("ForecastID", list.get(0).get("BatchNo"));
            obj.put("TaskType", "盘点");//盘点
            obj.put("DateCount", "900");
            request = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();

                // Cleared before parsing so tasks from an earlier batch never survive. An empty
                // body leaves mlist empty, and then both popup actions show the request error.
                mlist.clear();
                if(!"".equals(response)){
                    ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    for(int i = 0;i<maps.size();i++){
                        mlist.add(maps.get(i));
                    }

                    if(maps.size()==0){
                        AppContext.showToast("未查到盘点任务");
                    }

                }


            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTask", request, callback);
    }

    /**
     * Parses the "/Date(n)/" form. The wrapper is stripped and only the first 10 digits are kept
     * as seconds, then multiplied by 1000. So "/Date(1500000000123)/" gives 1500000000 seconds and
     * drops the millisecond part. Fewer than 10 digits makes substring throw. The result is
     * formatted in the device's default time zone.
     */
    private String GetDate(String time){
        String string = time.replace("/Date(", "").replace(")/", "").substring(0, 10);
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  form.format(new Date(Long.parseLong(string)*1000L)).toString();
    }
    @Override
    public String getPermissionsId() {
        return "50";
    }
}
