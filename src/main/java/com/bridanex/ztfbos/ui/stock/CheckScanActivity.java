/*
 * Runs a stock-check scanning screen for one task. It loads the entries already stored for the
 * user's station and this task from the local database into a list, and posts a detail record to
 * the server. It then accepts typed or scanned numbers from a numeric field; each accepted number
 * is validated, checked against stored numbers, stamped with an estimated server time, and added
 * to both the list and the database. The list is reloaded from the database when the "UPDADE_LIST"
 * broadcast arrives or a child activity returns Constant.SCANRESULT_OK. Ending the scan from the
 * toolbar, the bottom layout or the back key records the task as over, broadcasts "THREADFLAG" and
 * finishes the activity.
 */
package com.bridanex.ztfbos.ui.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.bridanex.ztfbos.bean.ScanOver;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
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

//盘点扫描的界面
public class CheckScanActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private EditText ed_con;
    private TextView batch;
    private LinearLayout lay;
    private ListView listview;
    /**
     * Task id from the launching intent; together with the user's station ID it scopes every
     * database read and write here, and it is sent in the server post.
     */
    private String taskid;
    /**
     * Batch value from the launching intent; shown in the batch view and stored as the batch
     * number of each new entry.
     */
    private String ForecastID;
    private MyCheckaAdapter adapter;
    /**
     * Backing list read directly by the adapter; every change to it is followed by
     * adapter.notifyDataSetChanged() so the ListView stays in step.
     */
    private List<IndentInfo> list;

    private boolean ishave;//是否已经存在的标识

    private ReceiveBroadCast receiveBroadCast;

    @Override
    public void initView() {
        setContentView(R.layout.aty_checkscan);
        setTitle("盘点扫描");
        taskid = getIntent().getStringExtra("taskid");
        ForecastID = getIntent().getStringExtra("ForecastID");

        // The task id and batch are passed to showScan with a first argument of 2; this IndentInfo
        // is built only for that call and is not kept.
        IndentInfo indentInfo = new IndentInfo();
        indentInfo.setMid(taskid);
        indentInfo.setBatchNo(ForecastID);
        showScan(2, indentInfo);

        batch = (TextView) findViewById(R.id.checkscan_batch);
        ed_con = (EditText) findViewById(R.id.checkscan_ed_con);
        listview = (ListView) findViewById(R.id.checkscan_listview);
        lay = (LinearLayout) findViewById(R.id.checkscan_lay);
        ishave = false;
        lay.setOnClickListener(this);
        ed_con.setOnEditorActionListener(this);
        //为编辑框设置数字键盘
        ed_con.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Seeds the list with entries already stored for this station and task, so reopening a
        // task shows its earlier scans; an empty result leaves the list empty.
        list = new ArrayList<>();
        List<IndentInfo> resultList = DBUtil.getInstance(this).selectaskstate(AppContext.getInstance().getUserInfo().getStationID(), taskid);
        if (resultList.size() != 0) {
            for (int i = 0; i < resultList.size(); i++) {
                list.add(resultList.get(i));
            }
        }
        // The adapter and receiver are created before registration and before setAdapter, since
        // the broadcast handler calls list and adapter as soon as it is registered.
        adapter = new MyCheckaAdapter();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDADE_LIST");
        // The receiver is registered here and unregistered in the confirm handlers, just
        // before the activity finishes, or else in onDestroy.
        registerReceiver(receiveBroadCast, intentFilter);
        // The server post is sent once each time the screen is created, before any scan can be
        // entered.
        InsertDetail();
        listview.setAdapter(adapter);


        batch.setText(ForecastID);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提醒是否结束本次扫描
                DialogHelp.getConfirmDialog(CheckScanActivity.this, "是否结束扫描？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If selectaskovernum returns any rows for the station, updateoverstate is
                        // used; otherwise insertoverData writes a new one. Both paths pass the
                        // value "1" and the task id.
                        List<ScanOver> s = DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
                        if (s.size() != 0) {
                            DBUtil.getInstance(AppContext.context()).updateoverstate("1", new String[]{AppContext.getInstance().getUserInfo().getStationID()}, taskid);
                        } else {
                            DBUtil.getInstance(AppContext.context()).insertoverData("1", AppContext.getInstance().getUserInfo().getStationID(), taskid);
                        }

                        // THREADFLAG goes out through the application context, so it is still sent
                        // as this activity finishes.
                        Intent intent = new Intent();
                        intent.setAction("THREADFLAG");
                        AppContext.context().sendBroadcast(intent);

                        // Nulling the field after unregistering keeps onDestroy from unregistering
                        // a second time, which Android rejects with IllegalArgumentException.
                        unregisterReceiver(receiveBroadCast);
                        receiveBroadCast = null;
                        AppManager.getAppManager().finishActivity();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
    }

    @Override
    public void initData() {


    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkscan_lay:
                // Same end-of-scan steps as the toolbar handler; the negative button does nothing
                // and scanning stays open.
                DialogHelp.getConfirmDialog(this, "是否结束扫描？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ScanOver> s = DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
                        if (s.size() != 0) {
                            DBUtil.getInstance(AppContext.context()).updateoverstate("1", new String[]{AppContext.getInstance().getUserInfo().getStationID()}, taskid);
                        } else {
                            DBUtil.getInstance(AppContext.context()).insertoverData("1", AppContext.getInstance().getUserInfo().getStationID(), taskid);
                        }

                        Intent intent = new Intent();
                        intent.setAction("THREADFLAG");
                        AppContext.context().sendBroadcast(intent);
                        unregisterReceiver(receiveBroadCast);
                        receiveBroadCast = null;
                        AppManager.getAppManager().finishActivity();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null field means a confirm handler has already unregistered the receiver.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 66 is KeyEvent.KEYCODE_ENTER. Enter keys from a scanner or keyboard reach this branch,
        // while editor actions that arrive without a KeyEvent are ignored.
        if (event != null && event.getKeyCode() == 66) {//判断回车键
            String ed = ed_con.getText().toString();
            // Empty input only shows a toast and leaves the field unchanged.
            if (ed.equals("")) {
                AppContext.showToastShort("请先扫描或录入运单号!");
            } else {
                // A number is accepted if any one of the three BusinessUtil checks passes;
                // otherwise only the invalid-number toast is shown.
                if (BusinessUtil.checkConsignID(ed) || BusinessUtil.checkSub(ed) || BusinessUtil.checkReturn(ed)) {//判断单号是否有效
                    //判断是否已存在
                    List<String> resultList = DBUtil.getInstance(this).selectasknum(AppContext.getInstance().getUserInfo().getStationID(), taskid);
                    if (resultList.size() != 0) {
                        for (int w = 0; w < resultList.size(); w++) {
                            if (resultList.get(w).equals(ed)) {
                                ishave = true;
                                break;
                            } else {
                                ishave = false;
                            }
                        }
                    }
                    // On a duplicate, the text stays in the field and only a message dialog is
                    // shown.
                    if (ishave) {
                        DialogHelp.getMessageDialog(this, "此单号已存在", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_con.getWindowToken(), 0);
                    } else {
                        // The field is cleared first so it is ready for the next scan.
                        ed_con.setText("");
                        ed_con.setHint("请输入或扫描货物号码");
                        //把时间加进去
                        String time = Mytime();
                        // New entries start with state "0", which the adapter shows as not
                        // uploaded, and with substate "0".
                        IndentInfo indentInfo = new IndentInfo();
                        indentInfo.setNum(ed);
                        indentInfo.setState("0");
                        indentInfo.setTime(time);
                        indentInfo.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                        indentInfo.setMid(taskid);
                        indentInfo.setBatchNo(ForecastID);
                        indentInfo.setSubstate("0");
                        // The row is shown before the database insert, and both use the same
                        // IndentInfo object.
                        list.add(indentInfo);
                        adapter.notifyDataSetChanged();
                        DBUtil.getInstance(this).insertData(indentInfo);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_con.getWindowToken(), 0);
                    }
                } else {
                    AppContext.showToastShort("无效的货物单号！");
                }

            }
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    //根据登录时记录的手机时间与服务器时间推算当前服务器时间
    private String Mytime() {
        // The estimate adds the elapsed time since login to the server time recorded at login. For
        // example, if the stored phone reading is 5,000 ms and the server reading is S, an
        // elapsedRealtime of 65,000 yields S + 60,000, one minute past the server login time. The
        // pattern puts three spaces between the date and the time, and the result is formatted in
        // the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
        long currentTimestamp = SystemClock.elapsedRealtime();
        long localTime = AppContext.getInstance().getTimeBean().getLoginTimePhone();
        long ServerTime = AppContext.getInstance().getTimeBean().getLoginTimeServer();
        long currentServerTime = currentTimestamp - localTime + ServerTime;
        String ABCI = formatter.format(new Date(currentServerTime));
        return ABCI;
    }

    //收到广播后刷新列表
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String receive = intent.getStringExtra("OK");
            // The whole list is replaced by a fresh database read for this station and task, and
            // then the adapter is notified; the rows come only from the database.
            List<IndentInfo> resultList = DBUtil.getInstance(CheckScanActivity.this).selectaskstate(AppContext.getInstance().getUserInfo().getStationID(), taskid);
            list.clear();
            for (int i = 0; i < resultList.size(); i++) {
                list.add(resultList.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a JSON body with the task id, station ID, operator user name, station name and the SN
     * property to /Task_server/InsertDetail on the server returned by
     * ServerUrlUtil.getRandServer(). The response only goes through the StringCallback base
     * handling.
     */
    private void InsertDetail() {

        Callback resp = new StringCallback() {

            @Override
            public void onResponse(String msg) {
                super.onResponse(msg);
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TaskID", taskid);
            jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            jsonObject.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
            jsonObject.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
            jsonObject.put("sn", AppContext.getInstance().getProperty("SN"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String fiFilter = jsonObject.toString();

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/InsertDetail", fiFilter, resp);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with a repeat count of 0, opens the dialog and is
        // consumed by returning true. Repeats and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // These are the same end-of-scan steps as the toolbar and layout handlers.
            DialogHelp.getConfirmDialog(this, "是否结束扫描？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<ScanOver> s = DBUtil.getInstance(AppContext.context()).selectaskovernum(AppContext.getInstance().getUserInfo().getStationID());
                    if (s.size() != 0) {
                        DBUtil.getInstance(AppContext.context()).updateoverstate("1", new String[]{AppContext.getInstance().getUserInfo().getStationID()}, taskid);
                    } else {
                        DBUtil.getInstance(AppContext.context()).insertoverData("1", AppContext.getInstance().getUserInfo().getStationID(), taskid);
                    }

                    Intent intent = new Intent();
                    intent.setAction("THREADFLAG");
                    AppContext.context().sendBroadcast(intent);
                    unregisterReceiver(receiveBroadCast);
                    receiveBroadCast = null;
                    AppManager.getAppManager().finishActivity();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Constant.SCANRESULT_OK triggers a reload. The request code is not checked, so any
        // child activity returning that code refreshes the list.
        if (resultCode == Constant.SCANRESULT_OK) {
            List<IndentInfo> resultList = DBUtil.getInstance(this).selectaskstate(AppContext.getInstance().getUserInfo().getStationID(), taskid);
            list.clear();
            for (int i = 0; i < resultList.size(); i++) {
                list.add(resultList.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class MyCheckaAdapter extends BaseAdapter {
        /**
         * A single holder field is shared across calls; each getView sets it to the holder of the
         * row being bound before using it.
         */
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
            // The position doubles as the id, so ids follow the current order of list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when no recycled view is passed in. Its child views
            // are cached in a ViewHolder kept as the view's tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(CheckScanActivity.this).inflate(R.layout.item_checklist, parent, false);
                hold.num = (TextView) convertView.findViewById(R.id.item_waynum);
                hold.scantime = (TextView) convertView.findViewById(R.id.item_time);
                hold.state = (TextView) convertView.findViewById(R.id.item_state1);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }

            if (list.size() != 0) {
                // A state of "1" shows the uploaded label; any other value, including the "0"
                // given to new scans, shows the not-uploaded label.
                if (list.get(position).getState().equals("1")) {
                    hold.state.setText("已上传");
                } else {
                    hold.state.setText("未上传");
                }
                hold.num.setText(list.get(position).getNum());
                hold.scantime.setText(list.get(position).getTime());
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView num, scantime, state;
        }
    }
}
