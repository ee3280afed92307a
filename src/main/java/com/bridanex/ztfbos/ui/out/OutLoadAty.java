/*
 * Runs the departure confirmation screen for one task passed in the launching intent. It loads the
 * station's vehicle and driver lists, lets the user pick a vehicle and a driver through child
 * screens, and collects up to four qianfeng codes, typed or scanned, into a list. Confirming first
 * asks the server for unfinished task details, then posts one departure record per next station;
 * on success it posts task completion and closes the screen. Cancelling posts a delete request
 * after a confirm dialog. The code list, the chosen vehicle, the driver map and the scan flag are
 * shared state that is read when the departure record is built.
 */
package com.bridanex.ztfbos.ui.out;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.CarNo;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.bean.UserInfo;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.AllCapTransformationMethod;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnEditorActionListener so that the keyboard's done or next action on the qianfeng
 * field runs the same check as a scan result.
 */
public class OutLoadAty extends BaseActivity implements TextView.OnEditorActionListener {

    TextView tv_forecast;

    EditText et_qianfeng;

    ListView listView;

    LinearLayout ll_cancel;

    LinearLayout ll_confirm;

    final int STATUS_LOAD = 1;

    OpTask task;

    /**
     * True only while the field's current text came from a scan result, because any edit resets
     * it. The value is stored with each added code and later picks the row icon and the 1/0 flag
     * sent on confirm.
     */
    private boolean mIsScanQianfeng;
    /**
     * Shared between checkQianfeng and the asynchronous callback of checkqianfeng8wei, which adds
     * whatever value this field holds when the server response arrives.
     */
    private String mQianfeng;
    private QianFengAdapter adapter;
    /**
     * Each entry is a map with a single key, from a code to whether it was scanned. List order
     * sets the order of codes and flags sent on confirm, and the add paths refuse a fifth entry.
     */
    private List<Map<String, Boolean>> listQianfeng = new ArrayList<>();

    private EditText ed_carno;
    private EditText ed_drive;
    /**
     * Vehicle returned by CarNOAty under request 100. It stays null until one is picked, and while
     * null no TransToolsCode is sent.
     */
    private CarNo carNo;
    /**
     * Driver row returned by DriverAty under request 200. Its PersonName and PhoneNumber keys fill
     * the driver fields of the departure record.
     */
    private Map<String,String> map;

    /**
     * Filled by GetCarno's callback. While it is empty, tapping the vehicle field shows a toast
     * instead of opening the picker.
     */
    private ArrayList<CarNo> carlist = new ArrayList<>();
    /**
     * Driver rows from GetDriver's callback. When the response parses to nothing, the callback
     * replaces it with an empty list, so the size check in onClick never meets null.
     */
    ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_load);
        setTitle("发车确认");
        // GetCarno and GetDriver only start asynchronous posts. Their results land in carlist and
        // maps later, and until they arrive the pickers refuse to open.
        showScan();
        GetCarno();
        GetDriver();
        tv_forecast = (TextView) findViewById(R.id.tv_out_load_forecast_id);
        et_qianfeng = (EditText) findViewById(R.id.et_out_load_qianfeng);
        ed_carno = (EditText) findViewById(R.id.et_out_load_carno);
        ed_drive = (EditText) findViewById(R.id.et_out_load_drive);
        // The vehicle and driver fields act as buttons that open picker screens; onClick handles
        // them by view ID.
        ed_carno.setOnClickListener(this);
        ed_drive.setOnClickListener(this);


        et_qianfeng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change marks the text as typed, including setText from a scan result and
                // the clearing after an add. For that reason onActivityResult sets the flag back
                // to true after its own setText.
                mIsScanQianfeng = false;
            }
        });
        et_qianfeng.setOnEditorActionListener(this);
        // The transformation changes only how the text is displayed, which is why checkQianfeng
        // still upper-cases f itself.
        et_qianfeng.setTransformationMethod(new AllCapTransformationMethod());

        listView = (ListView) findViewById(R.id.lv_out_load_qianfeng);

        ll_cancel = (LinearLayout) findViewById(R.id.ll_out_load_cancel);
        ll_cancel.setOnClickListener(this);

        ll_confirm = (LinearLayout) findViewById(R.id.ll_out_load_confirm);
        ll_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The Task parcelable is required: every later request reads its ID, forecast ID or line
        // data. This method also uses tv_forecast and listView, so initView must have found them
        // first.
        task = getIntent().getParcelableExtra("Task");
        tv_forecast.setText(task.getForecastID());

        // The adapter reads listQianfeng directly, so it shows whatever the activity's list
        // currently holds.
        adapter = new QianFengAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_out_load_carno:
                // Request code 100 is matched in onActivityResult, which stores the returned
                // CarNo.
                if(carlist.size()==0) {
                    AppContext.showToast("车牌号信息获取失败，请稍后重试");
                }else {
                    Intent it = new Intent(this, CarNOAty.class);
                    it.putExtra("carlist", carlist);
                    startActivityForResult(it, 100);
                }
                break;
            case R.id.et_out_load_drive:
                // Request code 200 is matched in onActivityResult, which stores the returned
                // driver map.
                if(maps.size()==0){
                    AppContext.showToast("司机列表回去失败，请稍后重试");
                }else {
                    Intent itdrive = new Intent(this, DriverAty.class);
                    itdrive.putExtra("driver", maps);
                    startActivityForResult(itdrive, 200);
                }
                break;
            case R.id.ll_out_load_cancel:
                // Cancelling happens only after the user accepts the dialog that names the
                // forecast ID.
                DialogHelp.getConfirmDialog(this, "车次号" + task.getForecastID() + "是否放弃本次出库？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCancelLoad();
                    }
                }).show();
                break;
            case R.id.ll_out_load_confirm:
                startCheckTask();
                break;

        }
    }

    private void startCheckTask() {
        // All three checks apply only when the line type equals 干线. For other line types
        // confirmation proceeds with no vehicle, driver or code required.
        if(task.getLineType().equals("干线")&&ed_carno.getText().toString().equals("")) {
            AppContext.showToast("干线车次必须录入车牌号");
        }else if(task.getLineType().equals("干线")&&ed_drive.getText().toString().equals("")){
            AppContext.showToast("干线车次必须录入司机");
        }else if(task.getLineType().equals("干线") && listQianfeng.size() == 0){
            AppContext.showToastShort(getString(R.string.outLoadMustQianfeng));
        }else {
            Callback callback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    // Each detail row returned for TaskState 0 counts as an unfinished task; for
                    // example, 3 rows produce a prompt naming 3. Both branches reach
                    // startConfirmLoad only after the user confirms.
                    List<Map<String, String>> details = JSONUtils.parseKeyAndValueToMapList(response);
                    if (details != null && details.size() > 0) {
                        DialogHelp.getConfirmDialog(OutLoadAty.this,
                                "有" + details.size() + "个任务是未完成状态，是否确认发车？",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startConfirmLoad();
                                    }
                                }
                        ).show();
                    } else {
                        DialogHelp.getConfirmDialog(OutLoadAty.this,
                                "车次号" + task.getForecastID() + "确认本次出库？",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startConfirmLoad();
                                    }
                                }
                        ).show();
                    }
                }
            };
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("TaskID", task.getID());
                jsonObject.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
                // TaskState 0 asks the server for this task's detail rows in that state; their
                // count drives the warning above.
                jsonObject.put("TaskState", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();


            // Nothing is sent while validation fails, and the wait dialog is not shown for this
            // request.
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail", json, callback);
        }
    }

    /**
     * Posts task completion. It is reached only from the success dialog of startConfirmLoad, so
     * completion is never sent before the departure has been accepted.
     */
    private void startEndTask() {
        String content = "";
        try {
            JSONObject json = new JSONObject();
            json.put("TaskId", task.getID());
            json.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            json.put("Operator", AppContext.getInstance().getUserInfo().getUserName());
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // A response other than 1 stores scan status 1 for this task ID through
                // OutFirstDao. The screen closes in every case.
                if (!response.equals("1")) {
                    // 把扫描状态存到本地
                    OutFirstDao.getInstance().insertScanStatus(
                            task.getID(),
                            1);
                }
                AppManager.getAppManager().finishActivity();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/Task_server/TaskComplete", content, callback);

    }

    private void startCancelLoad() {
        String content = "";
        try {
            JSONObject json = new JSONObject();
            json.put("ForecastID", task.getForecastID());
            json.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            json.put("TaskId", task.getID());
            // Wraps the single request object in square brackets, so the server receives a
            // one-element JSON array.
            content = "[" + json.toString() + "]";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();

                // Responses 1, 2 and 0 each show a dialog, and only 1 closes the screen, once its
                // dialog is acknowledged. Any other response shows no message.
                if (response.equals("1")) {
                    DialogHelp.getMessageDialog(OutLoadAty.this, "放弃发车成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.getAppManager().finishActivity();
                        }
                    }).show();
                } else if (response.equals("2")) {
                    DialogHelp.getMessageDialog(OutLoadAty.this, "已做过出库确认，无法放弃").show();

                } else if (response.equals("0")) {
                    DialogHelp.getMessageDialog(OutLoadAty.this, "放弃发车失败").show();
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/DeleteSendOutGoods", content, callback);

    }

    /**
     * Flattens the collected codes into two parallel comma lists, builds one departure record per
     * next station, and posts them together as one JSON array.
     */
    private void startConfirmLoad() {
        StringBuffer mQianFengs = new StringBuffer();
        StringBuffer mQianFengFlags = new StringBuffer();
        List<String> codes = new ArrayList<>();
        List<Boolean> flags = new ArrayList<>();
        // Each map holds exactly one code, so the flag is read under the key just appended. For
        // example, [{A1:true},{B2:false}] gives the codes A1,B2 and the flags true,false.
        for (Map<String, Boolean> map : listQianfeng) {
            codes.addAll(map.keySet());
            flags.add(map.get(codes.get(codes.size() - 1)));
        }
        for (String code : codes) {
            mQianFengs.append(code + ",");
        }
        // The trailing comma is trimmed only when something was appended, so an empty code list
        // sends empty strings.
        if (mQianFengs.length() > 0) {
            mQianFengs.setLength(mQianFengs.length() - 1);
        }
        for (Boolean flag : flags) {
            // Flags are written as 1 or 0 in code order; the example above yields 1,0.
            mQianFengFlags.append((flag ? 1 : 0) + ",");
        }
        if (mQianFengFlags.length() > 0) {
            mQianFengFlags.setLength(mQianFengFlags.length() - 1);
        }

        String content = "";
        try {

            JSONArray jsonArray = new JSONArray();
            // Next station IDs and names are parallel comma lists, and one record is built per ID.
            // For example, S1,S2 yields two records that carry the same codes, vehicle and driver;
            // the names list is indexed by the same position.
            String[] nextIDs = task.getNextStationID().split(",");
            String[] nextNames = task.getNextStationName().split(",");
            for (int i = 0; i < nextIDs.length; i++) {

                JSONObject json = new JSONObject();

                json.put("ForecastID", task.getForecastID());
                json.put("LineCode", task.getLineCode());
                json.put("LineName", task.getLineName());

                // Task types containing 配货 send OperType 1 together with the config company
                // fields; all other task types send 0.
                if (task.getTaskType().contains("配货")) {
                    json.put("OperType", 1);
                    json.put("ConfigCompName", task.getConfigCompany() + "_" + task.getConfigCompanyID());
                    json.put("ConfigCompID", task.getConfigBillID());
                } else {
                    json.put("OperType", 0);
                }

                // OutBusiness maps the task's transport mode to the ID the server expects.
                json.put("TransType", OutBusiness.getInstance().getTransportModeId(task.getTansportMode()));
                json.put("SendGoodsType", task.getLineType());
                json.put("IsAddTruck", task.getIsAddTruck());

                json.put("EndStationID", nextIDs[i]);
                json.put("EndStationName", nextNames[i]);
                json.put("QianFengCode", mQianFengs.toString());
                json.put("QianFengCodeFlag", mQianFengFlags.toString());
                json.put("IsPDA", 2);
                UserInfo userInfo = AppContext.getInstance().getUserInfo();
                json.put("OperUserID", userInfo.getUserID());
                json.put("OperUserName", userInfo.getUserName());
                json.put("StationID", userInfo.getStationID());
                json.put("StationName", userInfo.getStationName());

                // The vehicle code is included only when a vehicle was picked; the driver fields
                // below follow the same rule.
                if(carNo!=null){
                    json.put("TransToolsCode", carNo.getCarno());
                }

                if(map==null || map.size()==0) {

                }else {
                    json.put("Driver", map.get("PersonName"));
                    json.put("DriverPhone", map.get("PhoneNumber"));
                }
                jsonArray.put(json);
            }

            content = jsonArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Only response 1 counts as success, and acknowledging its dialog continues to
                // startEndTask.
                if (response.equals("1")) {
                    DialogHelp.getMessageDialog(OutLoadAty.this, "确认发车成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startEndTask();
                        }
                    }).show();
                } else {
                    DialogHelp.getMessageDialog(OutLoadAty.this, "确认发车失败").show();
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdateConfirmOut", content, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 carries a scanned code under result, 100 a CarNo and 200 a driver map. Results
        // that are not RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                //处理扫描结果（在界面上显示）
                String barcode = data.getStringExtra("result");
                // setText fires afterTextChanged, which clears the flag, so the flag must be set
                // to true after this line and before the check reads it.
                et_qianfeng.setText(barcode);
                mIsScanQianfeng = true;
                checkQianfeng();
            }else if(requestCode == 100){
                carNo = (CarNo) data.getSerializableExtra("car");
                ed_carno.setText(carNo.getCarno());
            }else if(requestCode == 200){
                map = (Map<String, String>) data.getSerializableExtra("driver");
                ed_drive.setText(map.get("PersonName"));
            }
        }
    }


    /**
     * 检查铅封信息
     */
    private void checkQianfeng() {
        // Only lowercase f is upper-cased here; every other character is kept as entered.
        mQianfeng = et_qianfeng.getText().toString().replace("f", "F");
        // A blank field adds nothing and shows no message.
        if (StringUtils.isBlank(mQianfeng)) {
            // 没有录入铅封信息
            return;
        }
        if (!BusinessUtil.checkQianFeng(mQianfeng)) {
            AppContext.showToastShort(getString(R.string.inConfirmInvalidQianFengCode));
            return;
        }

        // Eight-character codes that do not start with F go to the server check, which adds them
        // only if the server approves. For example, 12345678 goes to the server, while F1234567 is
        // handled locally if it passed the format check.
        String substring = mQianfeng.substring(0, 1);
        if (mQianfeng.length() == 8 && !substring.equals("F")) {
            this.checkqianfeng8wei();//长度是8位并且第一位不是F就检验方法
            return;
        }

        // A code already in the list is not added again; instead a dialog offers to remove the
        // existing entry.
        Boolean hasSameQianfeng = false;
        for (final Map<String, Boolean> map : listQianfeng) {
            List<String> qianfeng = new ArrayList<>();
            qianfeng.addAll(map.keySet());
            if (qianfeng.contains(mQianfeng)) {
                DialogHelp.getConfirmDialog(
                        OutLoadAty.this, mQianfeng + "该铅封号已扫描，是否删除？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listQianfeng.remove(map);
                                adapter.notifyDataSetChanged();
                            }
                        }
                ).show();
                hasSameQianfeng = true;
            }
        }
        if (!hasSameQianfeng) {
            // At four entries a new code is refused with a toast, and the field keeps its text.
            if (listQianfeng.size() == 4) {
                AppContext.showToastShort(getString(R.string.outLoadQianfengCount));
            } else {
                Map<String, Boolean> map = new HashMap<>();
                map.put(mQianfeng, mIsScanQianfeng);
                listQianfeng.add(map);
                adapter.notifyDataSetChanged();
                // Clearing the field after a successful add also resets the scan flag through the
                // text watcher.
                et_qianfeng.setText("");
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            checkQianfeng();
        }
        // Returning false lets the default editor action run as well.
        return false;
    }

    /**
     * Asks the server whether mQianfeng may be used at this station, and adds it to the list only
     * when the server answers 1.
     */
    private void checkqianfeng8wei() {

        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            // The station ID is read from the stored StationID property here, while the task
            // requests read it from user info.
            strJson.put("UnitID", AppContext.getInstance().getProperty("StationID"));
            strJson.put("MaterialNumbers", mQianfeng);
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty body, or one containing 404, is reported as a connection error.
                if (response.equals("") | response.contains("404")) {
                    AppContext.showToast("服务器连接异常");
                } else {
                    // The first and last characters are dropped before comparing with 1, so a
                    // quoted body such as "1" compares equal to 1.
                    String newresponse = response.substring(1, response.length() - 1);
                    if (newresponse.equals("1")) {

                        // Same duplicate check and four-entry limit as checkQianfeng, run only
                        // after the server approves the code.
                        Boolean hasSameQianfeng = false;
                        for (final Map<String, Boolean> map : listQianfeng) {
                            List<String> qianfeng = new ArrayList<>();
                            qianfeng.addAll(map.keySet());
                            if (qianfeng.contains(mQianfeng)) {
                                DialogHelp.getConfirmDialog(
                                        OutLoadAty.this, mQianfeng + "该铅封号已扫描，是否删除？",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                listQianfeng.remove(map);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                ).show();
                                hasSameQianfeng = true;
                            }
                        }
                        if (!hasSameQianfeng) {
                            if (listQianfeng.size() == 4) {
                                AppContext.showToastShort(getString(R.string.outLoadQianfengCount));
                            } else {
                                Map<String, Boolean> map = new HashMap<>();
                                map.put(mQianfeng, mIsScanQianfeng);
                                listQianfeng.add(map);
                                adapter.notifyDataSetChanged();
                                et_qianfeng.setText("");
                            }
                        }
                    } else {
                        // Any other server text is shown to the user as it was received.
                        AppContext.showToast(newresponse);
                    }
                }
            }
        };

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/CheckQianFengUse", content, callback);
    }

    /**
     * Renders listQianfeng straight from the activity, so every change to that list must be
     * followed by notifyDataSetChanged, as each add and remove path does.
     */
    private class QianFengAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public QianFengAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listQianfeng.size();
        }

        @Override
        public Object getItem(int position) {
            return listQianfeng.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new view is inflated only when none is offered, and its holder
            // is kept in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_in_confrim_qianfeng, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, Boolean> map = listQianfeng.get(position);
            List<String> list = new ArrayList<>();
            list.addAll(map.keySet());

            // Scanned codes show the scan icon; typed codes show the other icon.
            if (map.get(list.get(0))) {
                viewHolder.iv_ico.setImageResource(R.drawable.ico_in_confirm_gun);
            } else {
                viewHolder.iv_ico.setImageResource(R.drawable.ico_sign_sign_btn);
            }
            viewHolder.tv_num.setText(list.get(0));
            // The listener captures this row's position and removes by that index once the user
            // confirms.
            viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<String> listQianfeng = new ArrayList<>();
                    // The local list shadows the activity's field; it holds only the keys of this
                    // row's map, used to name the code in the prompt.
                    listQianfeng.addAll(OutLoadAty.this.listQianfeng.get(position).keySet());
                    String strQianfeng = listQianfeng.get(0);
                    DialogHelp.getConfirmDialog(OutLoadAty.this, strQianfeng + " " + "是否删除该条数据", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OutLoadAty.this.listQianfeng.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }).show();
                }
            });
            return convertView;

        }

        private class ViewHolder {

            private ImageView iv_ico;
            private TextView tv_num;
            private ImageView iv_del;

            public ViewHolder(View view) {
                iv_ico = (ImageView) view.findViewById(R.id.iv_in_confirm_list_ico);
                tv_num = (TextView) view.findViewById(R.id.tv_in_confirm_list_qianfeng);
                iv_del = (ImageView) view.findViewById(R.id.iv_in_confirm_list_del);
            }
        }
    }

    /**
     * 车辆列表
     */
    private void GetCarno() {
        //初始化参数对象
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            // Vehicles are requested for the unit stored as the StationID property.
            mJson.put("UnitBelong", AppContext.getInstance().getProperty("StationID"));
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Both an empty body and a response that parses to no rows show the same toast,
                // and carlist keeps its previous contents.
                if (response.equals("")) {
                    AppContext.showToast("车辆列表获取失败");
                } else {
                    ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    if (maps == null || maps.size() == 0) {
                        AppContext.showToast("车辆列表获取失败");
                    } else {
                        // BusinessUtil converts the parsed rows into the CarNo objects passed to
                        // CarNOAty.
                        carlist = BusinessUtil.VehictoMlist(maps);
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetVehicle", content, callback);
    }

    /**
     * 司机列表
     */
    private void GetDriver() {
        //初始化参数对象
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            // Drivers are requested for the unit stored as the StationID property.
            mJson.put("UseUnit", AppContext.getInstance().getProperty("StationID"));
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty body leaves maps unchanged; an unparseable or empty result replaces it
                // with a new empty list.
                if (response.equals("")) {
                    AppContext.showToast("司机列表获取失败");
                } else {
                    maps = JSONUtils.parseKeyAndValueToMapList(response);
                    if (maps == null || maps.size() == 0) {
                        maps = new ArrayList<Map<String, String>>();
                        AppContext.showToast("司机列表获取失败");
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDriver", content, callback);
    }


}
