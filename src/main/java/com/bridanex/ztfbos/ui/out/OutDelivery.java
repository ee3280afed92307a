/*
 * Runs the delivery dispatch screen: the operator first gets a delivery bill number from the
 * server, then enters or scans consignment codes against that bill. Tapping the bill-number field
 * calls InsertDeliveryGoods. Its server reply is stored in s and shown by the handler, which also
 * sets ifcheck to 1. After that, pressing Enter in the code field runs onEditorAction, which
 * checks the code against the local database for earlier scans and intercepts before saving it and
 * adding it to deliveryList. The scan menu opens ScanActivity with s, and onActivityResult merges
 * its results into the same list. Every exit path asks for confirmation and sends the THREADFLAG
 * broadcast before finishing.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.business.CommonDao;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.ex.InterceptAty;
import com.bridanex.ztfbos.ui.main.PermissionsActivity;
import com.bridanex.ztfbos.ui.main.PermissionsChecker;
import com.bridanex.ztfbos.ui.mscan.ScanActivity;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutDelivery extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * Permissions checked before the scanner opens; the same array is passed to
     * PermissionsActivity when any of them is missing.
     */
    static final String[] PERMISSIONS = {"android.permission.CAMERA"};
    /**
     * Request code passed to PermissionsActivity.startActivityForResult; scan results come back
     * under request code 1 instead.
     */
    private final int REQUEST_CODE = 0;
    private PermissionsChecker mPermissionsChecker;
    private LinearLayout lay;
    private TextView name;
    private ListView listView;
    private TextView save;
    private TextView sendnum;
    private EditText num;
    private TextView scan_num;
    private myOutdeliverAdapter adapter;
    /**
     * Consignments shown on this screen, newest manual entry first; the adapter reads this list
     * directly, so each change to it must be followed by notifyDataSetChanged.
     */
    private List<Delivery> deliveryList;
    private String s;  //派送号
    /**
     * Kept in a field rather than a local because the intercept dialog's click listener reads it
     * after onEditorAction has returned.
     */
    private String mynum;  //拦截单号
    /**
     * Stays 0 until the server reply has been shown; while it is 0, code entry is refused and
     * tapping the bill-number field may request a number again.
     */
    private int ifcheck;  //检验是否生成 派送号
    /**
     * Copied into each saved Delivery and into the intercept screen's extras; every edit of the
     * code field resets it to 0.
     */
    private int isscan = 0;

    /**
     * Receives message 0 from the InsertDeliveryGoods callback; s is assigned before the message
     * is sent, so it already holds the new bill number here.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sendnum.setText(s);
                    // Setting this flag stops later taps on the bill-number field from requesting
                    // another number and allows code entry to proceed.
                    ifcheck = 1;
                    break;
            }
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_delivery);
        setTitle("送货出库");
        lay = (LinearLayout) findViewById(R.id.delivery_lay);
        listView = (ListView) findViewById(R.id.delivery_list);
        name = (TextView) findViewById(R.id.delivery_tv_name);
        num = (EditText) findViewById(R.id.delivery_ed_num);
        sendnum = (TextView) findViewById(R.id.delivery_tv_sendnum);
        save = (TextView) findViewById(R.id.delivery_save);
        scan_num = (TextView) findViewById(R.id.delivery_scan_num);
        // Adds the scan item to the toolbar; its clicks are handled by the menu listener set
        // below.
        mToolbar.inflateMenu(R.menu.menu_scan);
        lay.setOnClickListener(this);
        mPermissionsChecker = new PermissionsChecker(this);
        //当改变输入框的时候
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every change to the field, whether typed, cleared after a save, or set any
            // other way, so isscan is 0 unless something sets it after the last edit.
            @Override
            public void afterTextChanged(Editable editable) {
                //判断是手动输入还是扫码输入
                isscan = 0;
            }
        });
        // The scanner only opens when a bill number exists, because ScanActivity receives it as
        // SendPrimID.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Requires both that no listed permission is missing and that TDevice reports the
                // camera usable; if either fails, the user is sent to the permission screen
                // instead.
                if (!mPermissionsChecker.lacksPermissions(PERMISSIONS) && TDevice.isCameraCanUse()) {
                    // s is null until a server reply has been accepted, so this refuses to scan
                    // before a bill number exists.
                    if (s == null) {
                        AppContext.showToast("请先生成派送单号！");
                    } else {
                        Intent intent = new Intent(AppManager.getAppManager().currentActivity(),
                                ScanActivity.class);
                        intent.putExtra("SendPrimID", s);
                        intent.putExtra("wherefrom", "5");
                        startActivityForResult(intent, 1);
                    }
                } else {
                    AppContext.showToastShort("缺少相机权限，请更改设置！");
                    PermissionsActivity.startActivityForResult(OutDelivery.this, REQUEST_CODE, PERMISSIONS);
                }
                // Returns false, so the menu click is not reported as consumed.
                return false;
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This confirm dialog is built the same way in onClick and onKeyDown; confirming
                // broadcasts THREADFLAG and then finishes the current activity, and cancelling
                // does nothing.
                DialogHelp.getConfirmDialog(OutDelivery.this, "保存并退出？",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("THREADFLAG");
                                AppContext.context().sendBroadcast(intent);
                                AppManager.getAppManager().finishActivity();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
        // Starts with no bill number, so entry is blocked until the server reply arrives.
        ifcheck = 0; //默认没有单号
        name.setText(AppContext.getInstance().getUserInfo().getUserName());
        sendnum.setOnClickListener(this);
        num.setOnEditorActionListener(this);
        //list数据
        deliveryList = new ArrayList<>();
        // The adapter reads deliveryList, so the list must be created before the adapter is
        // attached.
        adapter = new myOutdeliverAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 申请权限的id
     */
    @Override
    public String getPermissionsId() {
        // Fixed identifier returned to BaseActivity for permission lookup.
        return "213";
    }

    //事件处理
    @Override
    public void onClick(View v) {
        // Handles the two views registered with this listener in initView: the exit area and the
        // bill-number field.
        switch (v.getId()) {
            case R.id.delivery_lay:
                DialogHelp.getConfirmDialog(this, "保存并退出？",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("THREADFLAG");
                                AppContext.context().sendBroadcast(intent);
                                AppManager.getAppManager().finishActivity();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                break;
            case R.id.delivery_tv_sendnum:
                // While ifcheck is still 0, every tap sends a new request, including taps made
                // while an earlier request is still waiting for a reply.
                if (ifcheck == 0) {
                    InsertDeliveryGoods();
                }
                break;
        }
    }

    /**
     * EditText调用的回车
     */
    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        // Only an Enter key event from the code field is handled; IME actions without a key event
        // (event == null) fall through and return false.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && v.getId() == R.id.delivery_ed_num) {
            if (ifcheck == 0) {
                AppContext.showToast("请先生成派送单号！");
            } else {  //已经生成单号
                //判断有没有内容
                if (num.getText().toString().equals("")) {
                    AppContext.showToast("请输入或扫描货物单号！");
                } else {
                    // Codes failing BusinessUtil.checkConsignID are rejected before any database
                    // lookup.
                    if (!BusinessUtil.checkConsignID(num.getText().toString())) {
                        AppContext.showToast("无效的货物单号！");
                    } else {
                        //查询该单号是否已扫描：返回0 已扫描未上传  返回1 已扫描且已上传
                        //传入的字段  （SendBillCode送货单ID      ConsignCode货物代码 StationID站点编号）
                        String state = DBUtil.getInstance(this).Selectdevhave(s, num.getText().toString(), AppContext.getInstance().getUserInfo().getStationID());
                        // Per the lookup's contract, null means this code has not been scanned
                        // under bill s at this station, "0" means scanned but not uploaded, and
                        // "1" means scanned and uploaded.
                        if (state != null) {
                            if (state.equals("0")) {
                                //提示是否需要删除
                                DialogHelp.getConfirmDialog(this, num.getText().toString() + "\n\n单号已扫描是否删除？",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The state is read again when the user confirms,
                                                // because it may have changed while the dialog was
                                                // open; only a still-unuploaded record is deleted.
                                                if (DBUtil.getInstance(OutDelivery.this).Selectdevhave(s, num.getText().toString(), AppContext.getInstance().getUserInfo().getStationID()).equals("0")) {
                                                    boolean deleted = DBUtil.getInstance(OutDelivery.this).deledev(s, num.getText().toString(), AppContext.getInstance().getUserInfo().getStationID());
                                                    if (deleted) {
                                                        //删除成功 移除list内容
                                                        for (int i = 0; i < deliveryList.size(); i++) {
                                                            // Matches on the text still in the field, and on a
                                                            // match refreshes the list, updates the counter and
                                                            // clears the field for the next code.
                                                            if (deliveryList.get(i).getConsignCode().equals(num.getText().toString())) {
                                                                deliveryList.remove(i);
                                                                adapter.notifyDataSetChanged();
                                                                scan_num.setText(deliveryList.size() + "");
                                                                num.setText("");
                                                                num.setHint("请输入或扫描货物号码");
                                                                num.requestFocus();
                                                                num.setFocusable(true);
                                                                //弹出软键盘
                                                                new Handler().postDelayed(new Runnable() {
                                                                    public void run() {
                                                                        // Runs 100 ms after the focus request so the soft
                                                                        // keyboard opens on the code field.
                                                                        TDevice.showSoftKeyboard(num);
                                                                    }
                                                                }, 100);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    AppContext.showToast("单号已扫描且已上传");
                                                }
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                            } else if (state.equals("1")) {
                                DialogHelp.getMessageDialog(this, num.getText().toString() + "\n\n单号已扫描且已上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                                ).show();
                            }
                        } else {
                            //判断是否需要拦截，13位和15位单号去掉末三位后再查
                            mynum = num.getText().toString();
                            // 13- and 15-character codes lose their last three characters before
                            // the intercept lookup. For example, a 13-character code becomes 10
                            // characters and a 15-character code becomes 12. Because the
                            // 13-character case leaves 10 characters, the second check cannot also
                            // apply to it.
                            if (mynum.length() == 13) {
                                mynum = mynum.substring(0, mynum.length() - 3);
                            }
                            if (mynum.length() == 15) {
                                mynum = mynum.substring(0, mynum.length() - 3);
                            }
                            Map<String, String> mp = DBUtil.getInstance(this)
                                    .IshaveIntercept1(mynum);
                            String ODD = null;
                            String Status = null;
                            // An empty map leaves ODD null, which sends the code down the normal
                            // save branch.
                            if (mp.size() != 0) {
                                ODD = mp.get("Odd");
                                Status = mp.get("Status");
                            }
                            // Status "0" means an intercept is still pending, so the user is
                            // offered the intercept screen and the code is not saved here.
                            if (ODD != null && Status.equals("0")) {
                                DialogHelp.getConfirmDialog(this, "该单号需要进行货物拦截",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent it = new Intent(OutDelivery.this, InterceptAty.class);
                                                // Passes the trimmed code, not the full one typed
                                                // into the field.
                                                it.putExtra("num", mynum);
                                                it.putExtra("isscan", isscan);
                                                startActivity(it);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                            } else if (ODD != null && Status.equals("1")) {
                                // Status "1" only shows a message; the code is neither saved nor
                                // added to the list.
                                DialogHelp.getMessageDialog(this, "该单号已被拦截").show();
                            } else {
                                //无需拦截 保存进数据库及list
                                Delivery delivery = new Delivery();
                                //货物单号
                                delivery.setConsignCode(num.getText().toString());
                                //保存时间
                                delivery.setOperTime(Mytime());
                                // Links this consignment to the bill number obtained from the
                                // server.
                                delivery.setSendBillCode(s);
                                //操作人
                                delivery.setOperUserID(AppContext.getInstance().getUserInfo().getUserID());
                                delivery.setOperUserName(AppContext.getInstance().getUserInfo().getUserName());
                                delivery.setSendUserID(AppContext.getInstance().getUserInfo().getUserID());
                                //送货员
                                delivery.setSendUserName(AppContext.getInstance().getUserInfo().getUserName());
                                //状态
                                delivery.setState("0");
                                delivery.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                                delivery.setStationName(AppContext.getInstance().getUserInfo().getStationName());
                                // Stored as the string "0" or "1" through string concatenation.
                                delivery.setIsScan(isscan + "");
                                //保存到list及数据库
                                deliveryList.add(0, delivery);
                                // The new item was inserted at index 0 so it appears at the top;
                                // the counter shows the list size, not a database count.
                                adapter.notifyDataSetChanged();
                                scan_num.setText(deliveryList.size() + "");
                                // Written to the local database with state "0", the same value the
                                // earlier lookup treats as scanned but not uploaded.
                                DBUtil.getInstance(this).InsertDelivery(delivery);
                                scan_num.setFocusable(false);
                                listView.setFocusable(false);
                                num.setText("");
                                num.setHint("请输入或扫描货物号码");
                                num.setFocusable(true);
                                num.findFocus();
                                num.requestFocus();
                                num.setFocusableInTouchMode(true);
                                //弹出软键盘
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Same 100 ms delay as in the delete path, so the keyboard
                                        // reopens for the next code.
                                        TDevice.showSoftKeyboard(num);
                                    }
                                }, 100);
                            }
                        }
                    }
                }
            }
        }
        // Always returns false, even when the Enter key was handled above.
        return false;
    }

    /**
     * Builds a JSON body from the phone number and the logged-in user's and station's details,
     * then posts it to a randomly chosen server. The reply is handled in the callback, which hides
     * the wait dialog first.
     */
    private void InsertDeliveryGoods() {
        // 拼写请求参数
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("SenderTel", CommonDao.getMyPhone());
            strJson.put("UserID", AppContext.getInstance().getUserInfo().getUserID());
            strJson.put("UserName", AppContext.getInstance().getUserInfo().getUserName());
            strJson.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            strJson.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
            strJson.put("SendUserName", AppContext.getInstance().getUserInfo().getUserName());
            // If building the JSON fails, content stays an empty string and the request is still
            // sent.
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // A literal "[]" reply means no bill number was issued, so s and ifcheck stay
                // unchanged.
                if (response.equals("[]")) {
                    AppContext.showToast("生成派送单号失败！");
                } else if (response.startsWith("<")) {
                    AppContext.showToast("数据请求异常！");
                } else {
                    Message message = new Message();
                    message.what = 0;
                    // Any other reply is used as the bill number exactly as received, with no
                    // parsing.
                    s = response;
                    handler.sendMessage(message);
                }
            }
        };
        showWaitDialog();
        // The wait dialog shown just before this is hidden only by the callback's onResponse.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetSendPrimID", content, callback);
    }

    //获取当前时间
    private String Mytime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        // Builds a timestamp from the server's clock. It takes SystemClock.elapsedRealtime(),
        // subtracts the phone time recorded at login, and adds the server time recorded at login.
        // For example, if the stored phone value is 1,000,000 and elapsedRealtime is now
        // 1,060,000, the result is the server login time plus 60 seconds. The pattern puts three
        // spaces between the date and the time.
        long systemTime = SystemClock.elapsedRealtime();
        long LoginSystemTimeSending = AppContext.getInstance().getTimeBean().getLoginTimePhone();
        long LoginSystemTimeServer = AppContext.getInstance().getTimeBean().getLoginTimeServer();//获取登陆服务器时间
        long timeSending = systemTime - LoginSystemTimeSending + LoginSystemTimeServer;
        String mtime = formatter.format(new Date(timeSending));
        return mtime;
    }

    /**
     * startActivityForResult data :
     * deliveryList
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any scan result with this result code is handled; requestCode is not checked.
        if (resultCode == Constant.SCANRESULT_OK) {
            List<Delivery> myList = (List<Delivery>) data.getSerializableExtra("deliveryList");
            if (myList.size() != 0) {
                for (int i = 0; i < myList.size(); i++) {
                    if (myList.get(i).getState().equals("3")) {
                        // State "3" removes every list entry with that consignment code. The loop
                        // runs backwards so that removing an item does not shift the unvisited
                        // indices.
                        for (int w = deliveryList.size() - 1; w >= 0; w--) {
                            if (deliveryList.get(w).getConsignCode().equals(myList.get(i).getConsignCode())) {
                                deliveryList.remove(w);
                            }
                        }
                    } else {
                        // Other scanned items are appended at the end, unlike manual entries,
                        // which go to the top.
                        deliveryList.add(myList.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // The counter is refreshed even when the returned list is empty.
            scan_num.setText(deliveryList.size() + "");
        }
    }

    /**
     * 在该页面获取返回键  点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back opens the confirm dialog and is consumed; repeated key
        // events (repeat count above 0) go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogHelp.getConfirmDialog(OutDelivery.this, "保存并退出？",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent();
                            intent.setAction("THREADFLAG");
                            AppContext.context().sendBroadcast(intent);

                            AppManager.getAppManager().finishActivity();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            // Returning true stops the default Back action, so the screen only closes through the
            // dialog's confirm button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //list适配器
    private class myOutdeliverAdapter extends BaseAdapter {
        /**
         * One holder field reused by every getView call; it is reassigned from the row's tag each
         * time, so it only holds the row currently being bound.
         */
        private ViewHolder hold;

        @Override
        public int getCount() {
            // Reads deliveryList live, so the row count matches the list only after
            // notifyDataSetChanged has been called.
            return deliveryList.size();
        }

        @Override
        public Object getItem(int i) {
            return deliveryList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable when items are inserted at the
            // top or removed.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when no view is being recycled; recycled rows reuse the
            // holder stored in their tag and skip findViewById.
            if (view == null) {
                hold = new ViewHolder();
                view = LayoutInflater.from(OutDelivery.this).inflate(R.layout.item_outdeliverylist, viewGroup, false);
                hold.num = (TextView) view.findViewById(R.id.item_outdeliver_num);
                hold.time = (TextView) view.findViewById(R.id.item_outdeliver_time);
                view.setTag(hold);
            } else {
                hold = (ViewHolder) view.getTag();
            }
            //设置值
            hold.num.setText(deliveryList.get(i).getConsignCode());
            hold.time.setText(deliveryList.get(i).getOperTime());
            return view;
        }

        private class ViewHolder {
            private TextView num;
            private TextView time;
        }
    }
}
