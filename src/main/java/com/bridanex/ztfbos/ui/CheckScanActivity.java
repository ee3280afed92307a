/*
 * Lets a user scan or type goods numbers for one inventory task, and keeps them in a local
 * database and an on-screen list. The task id and ForecastID come from the launching intent. On
 * creation it loads the rows already stored for this station and task, and it posts one
 * InsertDetail record to the server. Each accepted number goes through the BusinessUtil format
 * checks and a duplicate check against the database, then is added to `list` and inserted locally.
 * The list is rebuilt from the database when an UPDADE_LIST broadcast arrives or a scan returns
 * SCANRESULT_OK. The toolbar, the end layout and the back key all end the scan with the same
 * confirmation flow.
 */
package com.bridanex.ztfbos.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckScanActivity extends BaseActivity implements TextView.OnEditorActionListener{
    private TextView batch;
    private EditText ed_con;
    private ListView listview;
    private MyCheckaAdapter adapter;
    /**
     * Holds the result of the most recent duplicate check in onEditorAction; it is a field, so its
     * value persists between key events.
     */
    private boolean ishave;
    private LinearLayout lay;
    /**
     * Backing data for the adapter; it mirrors the stored rows for this station and task and is
     * cleared and refilled on every reload.
     */
    private List<IndentInfo> list;
    /**
     * taskid is stored as the mid of each row and keys every database query here; ForecastID is
     * shown as the batch and stored as each row's batch number.
     */
    private String taskid,ForecastID;
    /**
     * Set to null after unregistering, so onDestroy can tell whether the receiver is still
     * registered.
     */
    private ReceiveBroadCast receiveBroadCast; //接收广播


    @Override
    public void initView() {
        setContentView(R.layout.aty_checkscan);
        setTitle("盘点扫描");
        taskid=getIntent().getStringExtra("taskid");
        ForecastID=getIntent().getStringExtra("ForecastID");
        IndentInfo info=new IndentInfo();
        info.setMid(taskid);
        info.setBatchNo(ForecastID);
        // Passes an IndentInfo carrying the task id as mid and ForecastID as batch number to the
        // base class's showScan.
        showScan(2, info);
        batch= (TextView) findViewById(R.id.checkscan_batch);
        ed_con= (EditText) findViewById(R.id.checkscan_ed_con);
        listview= (ListView) findViewById(R.id.checkscan_listview);
        lay= (LinearLayout) findViewById(R.id.checkscan_lay);
        ishave=false;
        lay.setOnClickListener(this);
        ed_con.setOnEditorActionListener(this);
        // Restricts the keyboard to digits, so typed goods numbers are numeric.
        ed_con.setInputType(InputType.TYPE_CLASS_NUMBER);

        list=new ArrayList<IndentInfo>();

        // Preloads rows already saved for this station and task, so earlier scans appear before
        // any new one is entered.
        List<IndentInfo> indentInfoList= DBUtil.getInstance(this).selectaskstate(AppContext.getInstance().getUserInfo().getStationID(),taskid);
        if(indentInfoList.size()!=0){
            for (int i = 0; i < indentInfoList.size(); i++) {
                list.add(indentInfoList.get(i));
            }
        }
        // The adapter reads `list` directly, so `list` must be changed before notifyDataSetChanged
        // is called.
        adapter=new MyCheckaAdapter();
        //建立接收广播
        receiveBroadCast = new ReceiveBroadCast();
        //建立意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the sender's spelling exactly, or the reload never fires.
        intentFilter.addAction("UPDADE_LIST");
        //注册广播
        registerReceiver(receiveBroadCast, intentFilter);
        // Posts the detail record once per creation of the activity, without waiting for the list
        // to be shown.
        InsertDetail();
        listview.setAdapter(adapter);
        batch.setText(ForecastID);

        // Confirming here runs the same end-of-scan steps as the end layout and the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelp.getConfirmDialog(CheckScanActivity.this,"是否结束扫描？"
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If the station already has over-state rows, the state for this
                                // task is updated to "1"; otherwise a new over row with "1" is
                                // inserted.
                                int num=DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID()).size();
                                if(num!=0){
                                    DBUtil.getInstance(AppContext.context()).updateoverstate("1", new String[]{AppContext.getInstance().getUserInfo().getStationID()}, taskid);
                                }else{
                                    DBUtil.getInstance(AppContext.context()).insertoverData("1",AppContext.getInstance().getUserInfo().getStationID(),taskid);
                                }
                                Intent Flagintent = new Intent();//本地发出广播
                                Flagintent.setAction("THREADFLAG");
                                AppContext.context().sendBroadcast(Flagintent);
                                // Unregistering and nulling the field before finishing lets
                                // onDestroy skip a second unregister, which Android rejects with
                                // an IllegalArgumentException.
                                unregisterReceiver(receiveBroadCast);
                                receiveBroadCast=null;
                                AppManager.getAppManager().finishActivity();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }
                ).show();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.checkscan_lay:
              // Same confirmation and end-of-scan sequence as the toolbar navigation handler.
              DialogHelp.getConfirmDialog(this,"是否结束扫描？"
                      , new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              int num=DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID()).size();
                              if(num!=0){
                                  DBUtil.getInstance(AppContext.context()).updateoverstate("1", new String[]{AppContext.getInstance().getUserInfo().getStationID()}, taskid);
                              }else{
                                  DBUtil.getInstance(AppContext.context()).insertoverData("1",AppContext.getInstance().getUserInfo().getStationID(),taskid);
                              }
                              Intent Flagintent = new Intent();//本地发出广播
                              Flagintent.setAction("THREADFLAG");
                              AppContext.context().sendBroadcast(Flagintent);
                              unregisterReceiver(receiveBroadCast);
                              receiveBroadCast=null;
                              AppManager.getAppManager().finishActivity();
                          }
                      }, new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                          }
                      }
              ).show();
               break;
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only unregisters if no end-of-scan path has already done so.
        if(receiveBroadCast!=null){
            unregisterReceiver(receiveBroadCast);
            receiveBroadCast=null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String str="";
        // Only Enter key events with a non-null event are handled; editor actions delivered with a
        // null event fall through untouched.
        if(event!=null&& event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
            str=ed_con.getText().toString();
            if("".equals(str)){
                AppContext.showToastShort("请先扫描或录入运单号!");
            }else{
                // A number is accepted if it matches any one of the four goods-number formats.
                boolean isorder = BusinessUtil.checkConsignID(str) || BusinessUtil.checkSub(str) || BusinessUtil.checkReturn(str)||BusinessUtil.checkNewConsignID(str);
                if (!isorder){
                    AppContext.showToastShort("无效的货物单号！");
                }else{
                    // Duplicates are checked against the database rows for this station and task,
                    // not against `list`.
                    List<String> numlist= DBUtil.getInstance(this).selectasknum(AppContext.getInstance().getUserInfo().getStationID(),taskid);
                    if(numlist.size()!=0) {
                        for (int i = 0; i < numlist.size(); i++) {
                            if (numlist.get(i).equals(str)) {
                                ishave = true;
                                break;
                            } else {
                                ishave = false;
                            }
                        }
                    }
                    // On a duplicate the text is left in the field, and only the dialog and the
                    // hidden keyboard change.
                    if(ishave){
                        DialogHelp.getMessageDialog(this, "此单号已存在", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_con.getWindowToken(), 0); //强制隐藏键盘
                    }else {
                        // Clearing the field readies it for the next scan before the row is built.
                        ed_con.setText("");
                        ed_con.setHint("请输入或扫描货物号码");
                        IndentInfo info = new IndentInfo();
                        String time = Mytime();//获取当前时间
                        info.setNum(str);
                        // State "0" is shown as not uploaded by the adapter, and the substate also
                        // starts at "0".
                        info.setState("0");
                        info.setTime(time);
                        info.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                        info.setMid(taskid);
                        info.setBatchNo(ForecastID);
                        info.setSubstate("0");
                        // The row is shown first, then persisted, so the display updates before
                        // the database insert.
                        list.add(info);
                        adapter.notifyDataSetChanged(); //刷新adapter
                        DBUtil.getInstance(this).insertData(info);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_con.getWindowToken(), 0); //强制隐藏键盘
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so default editor handling still runs.
        return false;
    }

    private String Mytime(){
        // The pattern keeps three spaces between the date and the time; the stored time strings
        // follow this layout.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
        // Converts the device's elapsed time into server time using the offsets saved at login. If
        // login recorded 1,000,000 ms elapsed, and 60,000 ms have passed since then, the result is
        // the server login time plus 60,000 ms.
        long curtimestamp  = SystemClock.elapsedRealtime() - AppContext.getInstance().getTimeBean().getLoginTimePhone() + AppContext.getInstance().getTimeBean().getLoginTimeServer();
        Date curtime = new Date(curtimestamp);
        String time=sdf.format(curtime);
        return time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SCANRESULT_OK result triggers a reload; any other result code leaves the list as
        // it is.
        if(resultCode==Constant.SCANRESULT_OK){
            List<IndentInfo> indentInfoList= DBUtil.getInstance(this).selectaskstate(AppContext.getInstance().getUserInfo().getStationID(),taskid);
            // Clearing before refilling prevents rows from appearing twice after the reload.
            list.clear();
            for (int i = 0; i < indentInfoList.size(); i++) {
                list.add(indentInfoList.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void InsertDetail(){

        // The response is only passed to the base callback; nothing here reacts to the server's
        // answer.
        StringCallback sendpathcallback=new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
            }
        };
        JSONObject json=new JSONObject();
        try {
            json.put("TaskID",taskid);
            json.put("StationID",AppContext.getInstance().getUserInfo().getStationID());
            json.put("Operator",AppContext.getInstance().getUserInfo().getUserName());
            json.put("StationName",AppContext.getInstance().getUserInfo().getStationName());
            // The device serial is read from the app property "SN".
            json.put("sn",AppContext.getInstance().getProperty("SN"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String JSONstr=json.toString();
        // The server base URL comes from getRandServer; a JSONException is only printed, so
        // whatever fields were put before it are still sent.
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/Task_server/InsertDetail",JSONstr,sendpathcallback);//提交上传服务器记录
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking repeat count 0 stops a held back key from opening several dialogs; returning
        // true keeps the activity open until the user confirms.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            DialogHelp.getConfirmDialog(CheckScanActivity.this,"是否结束扫描？"
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int num=DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID()).size();
                            if(num!=0){
                                DBUtil.getInstance(AppContext.context()).updateoverstate("1", new String[]{AppContext.getInstance().getUserInfo().getStationID()}, taskid);
                            }else{
                                DBUtil.getInstance(AppContext.context()).insertoverData("1",AppContext.getInstance().getUserInfo().getStationID(),taskid);
                            }
                            Intent Flagintent = new Intent();//本地发出广播
                            Flagintent.setAction("THREADFLAG");
                            AppContext.context().sendBroadcast(Flagintent);
                            unregisterReceiver(receiveBroadCast);
                            receiveBroadCast=null;
                            AppManager.getAppManager().finishActivity();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }
            ).show();
            return true;
        }
        // Keys other than the first back press get default handling.
        return super.onKeyDown(keyCode, event);
    }


    //广播接收器
    private class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("OK");
            // Any UPDADE_LIST broadcast triggers a full reload of this task's rows from the
            // database.
            List<IndentInfo> indentInfoList = DBUtil.getInstance(CheckScanActivity.this).selectaskstate(AppContext.getInstance().getUserInfo().getStationID(), taskid);
            list.clear();
            for (int i = 0; i < indentInfoList.size(); i++) {
                list.add(indentInfoList.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Renders `list` rows, reusing each row's views through a ViewHolder stored in the view tag.
     */
    private class MyCheckaAdapter extends BaseAdapter{
        /**
         * Reassigned on every getView call, so it only refers to the row currently being bound.
         */
        private ViewHolder hold;
        private class ViewHolder{
            private TextView num;
            private TextView scantime;
            private TextView state;
        }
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
            // A null view means no recycled row is available, so a new one is inflated and tagged;
            // otherwise the cached holder is reused.
            if(view==null){
                hold=new ViewHolder();
                view= LayoutInflater.from(CheckScanActivity.this).inflate(R.layout.item_checklist,viewGroup,false);
                hold.num= (TextView) view.findViewById(R.id.item_waynum);
                hold.scantime= (TextView) view.findViewById(R.id.item_time);
                hold.state= (TextView) view.findViewById(R.id.item_state1);
                view.setTag(hold);
            }else{
                hold= (ViewHolder) view.getTag();
            }
            if(list.size()!=0) {
                // Only state "1" shows as uploaded; any other value, including null, shows as not
                // uploaded.
                if ("1".equals(list.get(i).getState())) {
                    hold.state.setText("已上传");
                } else {
                    hold.state.setText("未上传");
                }
                hold.num.setText(list.get(i).getNum());
                hold.scantime.setText(list.get(i).getTime());
            }
            return view;
        }
    }

    @Override
    public String getPermissionsId() {
        // Returns an empty permissions id.
        return "";
    }

}
