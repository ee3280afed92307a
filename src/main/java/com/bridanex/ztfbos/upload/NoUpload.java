/*
 * Lists, by group, the local records still waiting to be uploaded and lets the user start an
 * upload from the toolbar menu. Query reads several local stores (DBUtil, OutFirstDao and SignDao)
 * and turns each group into one Myupload row with a type label, an identifier and a pending count.
 * It then attaches a fresh adapter over myUploadsList. The menu action clears the upload status,
 * resets the Constant upload flags and broadcasts THREADFLAG, leaving the wait dialog open. When a
 * NOUPLOAD broadcast arrives, the receiver hides the dialog and rebuilds the list from scratch.
 * releaseReceiver ensures the receiver is unregistered at most once across every exit path.
 */
package com.bridanex.ztfbos.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.bean.Myupload;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.out.OutFirstDao;
import com.bridanex.ztfbos.sign.SignDao;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.constant.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：未上传界面
 */
public class NoUpload extends BaseActivity {
    /**
     * Rows shown by the list. Query only appends to it, so anyone rebuilding the list must clear
     * it first.
     */
    private List<Myupload> myUploadsList;
    private ListView mylistview;
    /**
     * Registered in initView. It is unregistered on both exit paths (toolbar navigation and back
     * key) just before finishing, and otherwise in onDestroy.
     */
    private NoUpload.ReceiveBroadCast receiveBroadCast1;
    private NoUpload.Myadapter1 adapter;

    @Override
    public String getPermissionsId() {
        return "70";
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_noupload);
        setTitle("未上传数据");
        mylistview = (ListView) findViewById(R.id.noupload_listview);
        myUploadsList = new ArrayList<>();


        receiveBroadCast1 = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.NOUPLOAD);
        registerReceiver(receiveBroadCast1, intentFilter);

        mToolbar.inflateMenu(R.menu.menu_scanup);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The wait dialog opened here closes after 500 ms when nothing is pending;
                // otherwise ReceiveBroadCast closes it when the NOUPLOAD broadcast arrives.
                showWaitDialog();
                OutFirstDao.getInstance().deleteUploadStatus();
                if (myUploadsList.size() == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            hideWaitDialog();
                        }
                    }, 500);
                } else {
                    // Resets the shared Constant upload flags to 0 before the THREADFLAG broadcast
                    // is sent through the application context.
                    Constant.MyState = 0;
                    Constant.MyPicState = 0;
                    Constant.Mysend = 0;
                    Intent intent = new Intent();
                    intent.setAction("THREADFLAG");
                    AppContext.context().sendBroadcast(intent);

                }
                return false;
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the receiver before finishing; the null check in releaseReceiver means
                // the later onDestroy call does nothing.
                releaseReceiver();
                AppManager.getAppManager().finishActivity();
            }
        });

        Query();
    }

    private void Query() {
        // Inventory batches for the user's station: one row per batch, counting the tasks in that
        // batch.
        List<IndentInfo> list = DBUtil.getInstance(NoUpload.this).selectgroup(AppContext.getInstance().getUserInfo().getStationID());
        for (int i = 0; i < list.size(); i++) {
            List<?> inputLists = DBUtil.getInstance(NoUpload.this).selectask(list.get(i).getBatchNo());
            Myupload myupload = new Myupload();
            myupload.setType("盘点");
            myupload.setNum(list.get(i).getBatchNo());
            myupload.setNumber("" + inputLists.size());
            myUploadsList.add(myupload);
        }
        // Arrival storage groups: one row per train number and previous station, counting the
        // records SelectBytrpr returns for that pair.
        List<StorageBean> storageBeanList = DBUtil.getInstance(NoUpload.this).SelectStorGroupstate(AppContext.getInstance().getUserInfo().getStationID());
        for (int i = 0; i < storageBeanList.size(); i++) {
            List<StorageBean> storageBeans = DBUtil.getInstance(NoUpload.this).SelectBytrpr(storageBeanList.get(i).getTrainNum(), storageBeanList.get(i).getPriveiousName());
            Myupload myupload = new Myupload();
            myupload.setType("到车入库");
            myupload.setNum(storageBeanList.get(i).getTrainNum());
            myupload.setPrevious(storageBeanList.get(i).getPriveiousName());
            myupload.setNext(storageBeanList.get(i).getNextName());
            myupload.setNumber("" + storageBeans.size());
            myUploadsList.add(myupload);
        }
        // Delivery groups: one row per send bill code, counting the station's deliveries under
        // that code.
        List<Delivery> deliverList = DBUtil.getInstance(NoUpload.this).selectdeligroup(AppContext.getInstance().getUserInfo().getStationID());
        for (int k = 0; k < deliverList.size(); k++) {
            List<Delivery> deliveries = DBUtil.getInstance(NoUpload.this).SelectdevistateAndnum(deliverList.get(k).getSendBillCode(), AppContext.getInstance().getUserInfo().getStationID());
            Myupload myupload = new Myupload();
            myupload.setType("送货出库");
            myupload.setNum(deliverList.get(k).getSendBillCode());
            myupload.setNumber("" + deliveries.size());
            myUploadsList.add(myupload);
        }

        // The three OutFirstDao groupings share one shape: the count comes from getNumber, groups
        // with a count of "0" are skipped, and the previous station is the user's own station.
        List<OpTask> opTaskList = OutFirstDao.getInstance().CheckGroupbyStar(AppContext.getInstance().getUserInfo().getStationID());
        for (int i = 0; i < opTaskList.size(); i++) {
            if (!"0".equals(opTaskList.get(i).getNumber())) {
                Myupload myupload = new Myupload();
                myupload.setType("始发出库");
                myupload.setPrevious(AppContext.getInstance().getUserInfo().getStationName());
                myupload.setNumber(opTaskList.get(i).getNumber());
                myupload.setNext(opTaskList.get(i).getNextStationName());
                myupload.setLine(opTaskList.get(i).getLineName());
                myupload.setNum(opTaskList.get(i).getForecastID());
                myUploadsList.add(myupload);
            }
        }
        List<OpTask> opTaskList1 = OutFirstDao.getInstance().CheckGroupbyNode(AppContext.getInstance().getUserInfo().getStationID());
        for (int i = 0; i < opTaskList1.size(); i++) {
            if (!"0".equals(opTaskList1.get(i).getNumber())) {
                Myupload myupload = new Myupload();
                myupload.setType("节点出库");
                myupload.setPrevious(AppContext.getInstance().getUserInfo().getStationName());
                myupload.setNumber(opTaskList1.get(i).getNumber());
                myupload.setNum(opTaskList1.get(i).getForecastID());
                myupload.setNext(opTaskList1.get(i).getNextStationName());
                myupload.setLine(opTaskList1.get(i).getLineName());
                myUploadsList.add(myupload);
            }
        }
        List<OpTask> opTaskList2 = OutFirstDao.getInstance().CheckGroupbyCar(AppContext.getInstance().getUserInfo().getStationID());
        for (int i = 0; i < opTaskList2.size(); i++) {
            if (!"0".equals(opTaskList2.get(i).getNumber())) {
                Myupload myupload = new Myupload();
                myupload.setType("配货出库");
                myupload.setPrevious(AppContext.getInstance().getUserInfo().getStationName());
                myupload.setNumber(opTaskList2.get(i).getNumber());
                myupload.setNum(opTaskList2.get(i).getForecastID());
                myupload.setNext(opTaskList2.get(i).getNextStationName());
                myupload.setLine(opTaskList2.get(i).getLineName());
                myUploadsList.add(myupload);
            }
        }
        //签收
        List<Map<String, String>> signlist = SignDao.CheckGroupbyConsignIdno();
        for (int i = 0; i < signlist.size(); i++) {
            if (!"0".equals(signlist.get(i).get("count"))) {
                Myupload myupload = new Myupload();
                myupload.setType("签收图片");
                myupload.setNumber(signlist.get(i).get("count"));
                myupload.setNum(signlist.get(i).get("ConsignID"));
                myUploadsList.add(myupload);
            }
        }

        // A new adapter is attached on every Query, including each one triggered by the receiver.
        adapter = new NoUpload.Myadapter1();
        mylistview.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back key event and returns true so the default back handling does
        // not also run; repeats from a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            releaseReceiver();
            AppManager.getAppManager().finishActivity();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // If the receiver was already released on the way out, the null check makes this call a
        // no-op.
        releaseReceiver();
        super.onDestroy();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * the field is nulled after the first call and later calls skip it.
     */
    private void releaseReceiver() {
        if (receiveBroadCast1 != null) {
            unregisterReceiver(receiveBroadCast1);
            receiveBroadCast1 = null;
        }
    }

    /**
     * 广播接受者
     */
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the list from scratch. Clearing first stops Query from duplicating rows,
            // and Query attaches a new adapter, which notifyDataSetChanged then refreshes.
            hideWaitDialog();
            myUploadsList.clear();
            Query();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {

    }

    /**
     * Reads straight from myUploadsList, so changes to that list appear after a notify.
     */
    private class Myadapter1 extends BaseAdapter {
        /**
         * Holder for the row currently being bound; it is reassigned on every getView call, so it
         * carries no state between rows.
         */
        private NoUpload.Myadapter1.ViewHolder hold;

        @Override
        public int getCount() {
            return myUploadsList.size();
        }

        @Override
        public Object getItem(int position) {
            return myUploadsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates item_uploadlist and keeps its views in a holder stored as the
            // tag; a recycled row reuses that holder, so only the text needs setting.
            if (convertView == null) {
                hold = new NoUpload.Myadapter1.ViewHolder();
                convertView = LayoutInflater.from(NoUpload.this).inflate(R.layout.item_uploadlist, parent, false);
                hold.line = (TextView) convertView.findViewById(R.id.upload_line);
                hold.next = (TextView) convertView.findViewById(R.id.upload_next);
                hold.num = (TextView) convertView.findViewById(R.id.upload_num);
                hold.number = (TextView) convertView.findViewById(R.id.upload_number);
                hold.pre = (TextView) convertView.findViewById(R.id.upload_pre);
                hold.type = (TextView) convertView.findViewById(R.id.upload_type);
                convertView.setTag(hold);
            } else {
                hold = (NoUpload.Myadapter1.ViewHolder) convertView.getTag();
            }
            hold.type.setText(myUploadsList.get(position).getType());
            hold.number.setText(myUploadsList.get(position).getNumber());
            hold.num.setText(myUploadsList.get(position).getNum());

            // Null line, next or previous values show as "--".
            if (myUploadsList.get(position).getLine() == null) {
                hold.line.setText("--");
            } else {
                hold.line.setText(myUploadsList.get(position).getLine());
            }
            if (myUploadsList.get(position).getNext() == null) {
                hold.next.setText("--");
            } else {
                hold.next.setText(myUploadsList.get(position).getNext());
            }
            if (myUploadsList.get(position).getPrevious() == null) {
                hold.pre.setText("--");
            } else {
                hold.pre.setText(myUploadsList.get(position).getPrevious());
            }

            return convertView;
        }

        /**
         * Caches the six text views of one row.
         */
        private class ViewHolder {
            private TextView line;
            private TextView num;
            private TextView type;
            private TextView next;
            private TextView pre;
            private TextView number;
        }
    }
}
