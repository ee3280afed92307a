/*
 * Runs a delivery-outbound screen: the operator first gets a send bill number from the server,
 * then types or scans consignment numbers that are recorded against it. Tapping the send-number
 * view posts to GetSendPrimID, and the handler then shows the returned number and sets ifcheck to
 * 1, which opens the Enter-key path in onEditorAction. Each accepted number is checked in the
 * local database for an earlier scan and for a pending interception, then added to deliveryList,
 * shown through the inner adapter and inserted locally. The toolbar scan item opens ScanActivity
 * with the send number, and onActivityResult merges the list it returns into deliveryList. Back,
 * toolbar navigation and layout taps all ask for confirmation, broadcast THREADFLAG and finish.
 */
package com.bridanex.ztfbos.out;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.mscan.ScanActivity;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送货出库
 */
public class OutDelivery extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * Camera is the only permission checked before the scanner is opened.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private final int REQUEST_CODE = 0;// 权限请求码
    private LinearLayout lay;
    /**
     * Stays 0 until a send number has been received through the handler, then 1; it gates both
     * generating a number and entering goods.
     */
    private int ifcheck;
    private ListView listView;
    private TextView name;
    private EditText num;
    private TextView sendnum;
    private TextView save;
    private TextView scan_num;//单数
    /**
     * Backing list for the adapter; typed entries go in at index 0 and scanner results are
     * appended at the end.
     */
    private List<Delivery> deliveryList;
    private myOutdeliverAdapter adapter;
    /**
     * Raw server response body used as the send bill number; it is null until generation succeeds,
     * and the scan menu refuses to open while it is null.
     */
    private String sendnumS;
    /**
     * Held in a field so the interception confirm lambda can still read the trimmed number after
     * onEditorAction returns.
     */
    private String mynum;
    private int isscan =0;//是否是手输数据

    /**
     * The network callback assigns sendnumS before sending message 0, so handleMessage shows the
     * new value and sets ifcheck on this handler's thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                sendnum.setText(sendnumS);
                ifcheck=1;
            }
        }
    };

    @Override
    public String getPermissionsId() {
        return "213";
    }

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
        // This menu's item click is handled by the listener set below, which opens the scanner.
        mToolbar.inflateMenu(R.menu.menu_scan);

        lay.setOnClickListener(this);
        mPermissionsChecker = new PermissionsChecker(this);

        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets isscan to 0, the value saved as IsScan on the next record and
                // sent with an interception request.
                isscan=0;
            }
        });

        mToolbar.setOnMenuItemClickListener(item -> {
            // A missing permission or an unusable camera both send the user to the permission
            // screen instead of the scanner.
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS) || !TDevice.isCameraCanUse()) {
                AppContext.showToastShort("缺少相机权限，请更改设置！");
                PermissionsActivity.startActivityForResult(OutDelivery.this, REQUEST_CODE, PERMISSIONS);

            } else {
                if(sendnumS==null){
                    AppContext.showToast("请先生成派送单号！");
                }else {
                    Intent intent = new Intent(AppManager.getAppManager().currentActivity(), ScanActivity.class);
                    // The scanner receives the send number as the SendPrimID extra, which is why
                    // it cannot open before one exists.
                    intent.putExtra("SendPrimID", sendnumS);
                    intent.putExtra("wherefrom","5");//送货出库单独调用进入方式
                    // Request code 1; onActivityResult checks only the result code, not this
                    // value.
                    startActivityForResult(intent, 1);
                }
            }
            // Returning false reports the menu click as not consumed.
            return false;
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelp.getConfirmDialog(OutDelivery.this, "保存并退出？", dialog -> {
                    Intent intent = new Intent();
                    // Same exit as the layout tap and back key: the THREADFLAG broadcast is sent
                    // before AppManager finishes its current activity.
                    intent.setAction("THREADFLAG");
                    AppContext.context().sendBroadcast(intent);

                    AppManager.getAppManager().finishActivity();
                }, dialog -> {

                }).show();
            }
        });
        // The screen starts locked, so no goods can be entered until a send number arrives.
        ifcheck = 0;
        name.setText(AppContext.getInstance().getUserInfo().getUserName());
        sendnum.setOnClickListener(this);
        num.setOnEditorActionListener(this);

        deliveryList = new ArrayList<>();
        adapter = new myOutdeliverAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Reads deliveryList directly, so each change to that list must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private class myOutdeliverAdapter extends BaseAdapter {
        private ViewHolder hold;

        @Override
        public int getCount() {
            return deliveryList.size();
        }

        @Override
        public Object getItem(int position) {
            return deliveryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row layout is inflated once, and its holder is kept in the view tag for reuse
            // when the row is recycled.
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(OutDelivery.this).inflate(R.layout.item_outdeliverylist, parent, false);
                hold.num = (TextView) convertView.findViewById(R.id.item_outdeliver_num);
                hold.time = (TextView) convertView.findViewById(R.id.item_outdeliver_time);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            hold.num.setText(deliveryList.get(position).getConsignCode());
            hold.time.setText(deliveryList.get(position).getOperTime());

            return convertView;
        }

        private class ViewHolder {
            private TextView num;
            private TextView time;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delivery_lay://布局
                DialogHelp.getConfirmDialog(OutDelivery.this, "保存并退出？", dialog -> {
                    Intent intent = new Intent();
                    intent.setAction("THREADFLAG");
                    AppContext.context().sendBroadcast(intent);
                    AppManager.getAppManager().finishActivity();
                }, dialog -> {

                }).show();
                break;
            case R.id.delivery_tv_sendnum:
                // Once a send number is shown ifcheck is 1, so further taps do not request another
                // one.
                if(ifcheck==0) {
                    InsertDeliveryGoods();
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only events that carry a KeyEvent with the Enter key code for the number field are
        // handled; calls with a null event fall through and return false.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && v.getId() == R.id.delivery_ed_num) {
            if (ifcheck == 0) {
                AppContext.showToast("请先生成派送单号！");
            } else if ("".equals(num.getText().toString())) {
                AppContext.showToast("请输入或扫描货物单号！");
            } else if (BusinessUtil.checkConsignID(num.getText().toString()) || BusinessUtil.checkNewConsignIDJustMaster(num.getText().toString())) {

                //检查是否已扫描
                String bc = DBUtil.getInstance(this).Selectdevhave(sendnumS, num.getText().toString(), AppContext.getInstance().getUserInfo().getStationID());
                // Going by the messages shown, null means no record for this send number and
                // station, "0" means scanned but removable, and "1" means scanned and already
                // uploaded.
                if (bc != null) {
                    if ("0".equals(bc)) {
                        DialogHelp.getConfirmDialog(OutDelivery.this, num.getText().toString() +  "\n\n单号已扫描是否删除？", dialog -> {
                            //再查一次
                            String secondbc = DBUtil.getInstance(this).Selectdevhave(sendnumS, num.getText().toString(), AppContext.getInstance().getUserInfo().getStationID());
                            if ("0".equals(secondbc)) {
                                boolean flag = DBUtil.getInstance(OutDelivery.this).deledev(sendnumS, num.getText().toString(),
                                        AppContext.getInstance().getUserInfo().getStationID());//执行删除操作
                                if (flag) {
                                    // Every in-memory row with this code is removed; the input is
                                    // then cleared and the keyboard is reopened.
                                    for (int i = 0; i < deliveryList.size(); i++) {
                                        if (deliveryList.get(i).getConsignCode().equals(num.getText().toString())) {
                                            deliveryList.remove(i);
                                            adapter.notifyDataSetChanged();
                                            scan_num.setText("" + deliveryList.size());
                                            num.setText("");
                                            num.setHint("请输入或扫描货物号码");
                                            num.requestFocus();
                                            num.setFocusable(true);
                                            // The keyboard is shown 100 ms after the focus request
                                            // rather than straight away.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TDevice.showSoftKeyboard(num);
                                                }
                                            }, 100);
                                        }
                                    }
                                }
                            } else {
                                AppContext.showToast("单号已扫描且已上传");
                            }
                        }, v1 -> {

                        }).show();
                    } else if ("1".equals(bc)) {
                        DialogHelp.getMessageDialog(OutDelivery.this, num.getText().toString() + "\n\n单号已扫描且已上传",
                                listener -> {
                                }).show();
                    }
                } else {//查询拦截情况
                    mynum = num.getText().toString();
                    // Long numbers lose their last three characters for the interception lookup:
                    // 13 characters become the first 10, and 15 become the first 12. The two
                    // checks run one after the other, but a trimmed length never matches the
                    // second test.
                    if (mynum.length() == 13) {
                        mynum = mynum.substring(0, mynum.length() - 3);
                    }
                    if (mynum.length() == 15) {
                        mynum = mynum.substring(0, mynum.length() - 3);
                    }
                    // An empty map is taken as no interception record, which leaves odd and status
                    // null and leads to the normal record branch.
                    Map<String, String> dataMap = DBUtil.getInstance(this).IshaveIntercept1(mynum);

                    String odd = null;
                    String status = null;
                    if(dataMap.size() !=0) {
                        odd = dataMap.get("Odd");
                        status = dataMap.get("Status");
                    }

                    // Odd present with Status "0" means an interception is pending; confirming
                    // posts the trimmed number to the server, and the goods are not recorded here.
                    if (odd != null && "0".equals(status)) {
                        DialogHelp.getConfirmDialog(OutDelivery.this, "该单号需要进行货物拦截", dialog -> {
                            requestSureOpGoodsInterCept(mynum);
                        }, listener -> {

                        }).show();
                    }else if (odd != null && "1".equals(status)) {
                        DialogHelp.getConfirmDialog(OutDelivery.this, "该单号已被拦截",
                                listener -> {
                                }).show();

                    } else {
                        // The current user fills both the operator and sender fields, and the
                        // state starts at "0".
                        Delivery delivery = new Delivery();
                        delivery.setConsignCode(num.getText().toString());
                        // The operation time is the server-clock estimate from Mytime, not the
                        // device clock.
                        delivery.setOperTime(Mytime());
                        delivery.setSendBillCode(sendnumS);
                        delivery.setOperUserID(AppContext.getInstance().getUserInfo().getUserID());
                        delivery.setOperUserName(AppContext.getInstance().getUserInfo().getUserName());
                        delivery.setSendUserID(AppContext.getInstance().getUserInfo().getUserID());
                        delivery.setSendUserName(AppContext.getInstance().getUserInfo().getUserName());
                        delivery.setState("0");
                        delivery.setStationID(AppContext.getInstance().getUserInfo().getStationID());
                        delivery.setStationName(AppContext.getInstance().getUserInfo().getStationName());
                        delivery.setIsScan(isscan+"");
                        delivery.setStamp(System.currentTimeMillis());

                        // Index 0 puts the newest typed entry at the top; the list and count are
                        // updated before the local database insert.
                        deliveryList.add(0, delivery);
                        adapter.notifyDataSetChanged();
                        scan_num.setText("" + deliveryList.size());
                        DBUtil.getInstance(this).InsertDelivery(delivery);

                        // The count and list lose focusability so that focus returns to the number
                        // field for the next entry.
                        scan_num.setFocusable(false);
                        listView.setFocusable(false);
                        num.setText("");
                        num.setHint("请输入或扫描货物号码");
                        num.setFocusable(true);
                        num.findFocus();
                        num.requestFocus();
                        num.setFocusableInTouchMode(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TDevice.showSoftKeyboard(num);
                            }
                        }, 100);
                    }
                }
            }else {
                AppContext.showToast("无效的货物单号！");
            }
        }
        return false;
    }

    /**
     * 拦截
     * */
    private void requestSureOpGoodsInterCept(final String ConsignID) {
        // If building the JSON fails, params becomes an empty string and the request is still
        // posted.
        String params;
        try {
            JSONObject object = new JSONObject();
            object.put("ConsignID", ConsignID);
            object.put("OperStationName", AppContext.getInstance().getProperty("StationName"));
            object.put("OperStationID", AppContext.getInstance().getProperty("StationID"));
            object.put("OperMan", AppContext.getInstance().getProperty("UserName"));
            object.put("SignSource", "2");
            // isscan goes into the JSON as a number, not as a string.
            object.put("IsScan", isscan);
            object.put("SN", AppContext.getInstance().getProperty("SN"));
            params = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            params = "";
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // The response is parsed into a key/value map; a null map is reported as a data
                // error.
                Map<String, String> returnMap = JSONUtils.parseKeyAndValueToMap(response);

                if (returnMap != null) {
                    if ("1".equals(returnMap.get("Status"))) {
                        // On Status "1", the consignment is marked "1" locally through updateoddr
                        // before the success toast is shown.
                        DBUtil.getInstance(OutDelivery.this).updateoddr("1", new String[]{ConsignID});
                        AppContext.showToast("货物拦截成功");
                    } else if ("0".equals(returnMap.get("Status"))) {
                        AppContext.showToast("该单号不需要拦截");
                    }
                } else {
                    AppContext.showToast("数据返回异常");
                }
            }
        };

        showWaitDialog();
        // Each request builds its URL on the base returned by ServerUrlUtil.getRandServer().
        String url = ServerUrlUtil.getRandServer()+"/App_Oper_server/SureOP_GoodsInterCept";
        HttpUtil.post(url, params, callback);
    }

    /**
     * 生成单号 POST
     */
    private void InsertDeliveryGoods() {
        // Sends the current user's phone, id, name and station; on a JSON failure an empty body is
        // posted instead.
        String params;
        try {
            JSONObject object = new JSONObject();
            object.put("SenderTel", CommonDao.getMyPhone());
            object.put("UserID", AppContext.getInstance().getUserInfo().getUserID());
            object.put("UserName", AppContext.getInstance().getUserInfo().getUserName());
            object.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            object.put("StationName", AppContext.getInstance().getUserInfo().getStationName());
            object.put("SendUserName", AppContext.getInstance().getUserInfo().getUserName());
            params = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            params = "";
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // A body of "[]" means generation failed, a leading "<" or any "Error" text counts
                // as a request error, and anything else is used as the send number as it stands.
                if ("[]".equals(response)) {
                    AppContext.showToast("生成派送单号失败！");
                } else if (response.startsWith("<")) {
                    AppContext.showToast("数据请求异常！");
                } else {
                    if (response.contains("Error")) {
                        AppContext.showToast("数据请求异常！");
                    } else {
                        // The label update and the ifcheck change happen in handleMessage rather
                        // than directly inside this callback.
                        Message msg = new Message();
                        msg.what = 0;
                        sendnumS = response;
                        handler.sendMessage(msg);
                    }
                }
            }
        };

        showWaitDialog();
        String url = ServerUrlUtil.getRandServer()+"/App_Oper_server/GetSendPrimID";
        HttpUtil.post(url, params, callback);
    }

    /**
     * Estimates the current server time as the server time at login plus the device uptime that
     * has passed since login. Example: server 1,000,000 ms and uptime 50,000 ms at login, with
     * uptime now 110,000 ms, gives 1,060,000 ms. The output is the date, three spaces, then the
     * 24-hour time.
     */
    private String Mytime() {
        SimpleDateFormat formatetime = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        // elapsedRealtime counts time since boot, including sleep, so changes to the wall clock do
        // not affect the estimate.
        long time = SystemClock.elapsedRealtime();
        //登录时手机的启动时间
        long phonetime = AppContext.getInstance().getTimeBean().getLoginTimePhone();
        //登录时的服务器时间
        long servertime = AppContext.getInstance().getTimeBean().getLoginTimeServer();
        Date endtime = new Date(servertime + (time - phonetime));
        String timeendString = formatetime.format(endtime);
        return timeendString;
    }

    /**
     * 扫描结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with Constant.SCANRESULT_OK are merged; any other result leaves the list
        // unchanged.
        if (resultCode == Constant.SCANRESULT_OK) {
            List<Delivery> messageEntityList = (List<Delivery>) data.getSerializableExtra("deliveryList");
            if (messageEntityList.size() != 0) {
                for (int i = 0; i < messageEntityList.size(); i++) {
                    // Returned rows with state "3" remove entries with the same consignment code
                    // from deliveryList; every other row is appended at the end.
                    if ("3".equals(messageEntityList.get(i).getState())) {//说明可能是删除数据回来的东西

                        for (int j = 0; j < deliveryList.size(); j++) {
                            if (deliveryList.get(j).getConsignCode().equals(messageEntityList.get(i).getConsignCode())) {
                                deliveryList.remove(j);
                            }
                        }

                    } else {
                        deliveryList.add(messageEntityList.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // The count is refreshed even when the scanner returns an empty list.
            scan_num.setText("" + deliveryList.size());
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The first press of the back key shows the exit confirmation and consumes the event;
        // repeats while the key is held and all other keys go to the base class.
        if (keyCoder == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogHelp.getConfirmDialog(OutDelivery.this, "保存并退出？", dialog -> {
                Intent intent = new Intent();
                intent.setAction("THREADFLAG");
                AppContext.context().sendBroadcast(intent);
                AppManager.getAppManager().finishActivity();
            }, dialog -> {

            }).show();
            return true;
        } else {
            return super.onKeyDown(keyCoder, event);
        }
    }

}
