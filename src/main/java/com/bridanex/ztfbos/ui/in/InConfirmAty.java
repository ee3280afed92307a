/*
 * Runs an arrival-confirmation screen. The user types or scans a vehicle plate, seal codes and a
 * trip number, and the seals gathered in listQianfeng are posted to the server with the trip. Each
 * new seal is checked locally, then sent with the plate to ConfirmInLoadForecastID, and the
 * returned trip number is compared with the one on screen before the seal is kept. Confirm first
 * asks GetSendGoodsType for the trip's type, then posts ConfirmIn; on a "1" reply it opens
 * PutStorageActivity with the trip number. Any edit to the plate clears the seals and trip number,
 * so the plate must come first.
 */
package com.bridanex.ztfbos.ui.in;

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
import com.bridanex.ztfbos.ui.CaptureActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.AllCapTransformationMethod;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到车确认
 */
public class InConfirmAty extends BaseActivity implements android.widget.TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher {

    private EditText et_car;
    private ImageView iv_car;
    private EditText et_qianfeng;
    private ImageView iv_qianfeng;
    private ImageView iv_forecast;
    private EditText et_forecast;
    private ListView lv_qianfeng;
    private LinearLayout ll_confirm;

    private QianFengAdapter adapter;
    /**
     * Seals collected so far. Only saveQianfeng adds to this list, and each map it adds holds one
     * entry: seal code to whether that seal was scanned. The adapter, the duplicate check and the
     * confirmation payload all read this list, and checkQianfeng caps it at four entries.
     */
    private List<Map<String, Boolean>> listQianfeng = new ArrayList<>();

    /**
     * Plate text, read again in upper case from et_car each time it is validated or sent.
     */
    private String mCar;
    /**
     * Seal code under check, kept from checkQianfeng through the server lookup to saveQianfeng, so
     * the code that is saved is the one that was looked up.
     */
    private String mQianfeng;
    /**
     * Trip number from the seal lookup; it is reset to null at the start of each reply handling.
     */
    private String mForecastIdServer;
    /**
     * Trip number sent with the type query and the confirmation, then passed on to
     * PutStorageActivity.
     */
    private String mForecastId;

    /**
     * True when the plate came from the scanner. It is set just before the scanned text is
     * written, cleared by any plain key press in the field, and sent as IfScan.
     */
    private boolean mIsScanCar;
    /**
     * Same flag for the seal field. Its value at saveQianfeng time is stored with the seal, and it
     * later drives the row icon and QianFengCodeFlag.
     */
    private boolean mIsScanQianfeng;
    /**
     * True while a seal lookup request is pending, so a focus loss or Enter during the wait cannot
     * start a second lookup.
     */
    private boolean mIsGettingForecastId;

    /**
     * Request codes passed to CaptureActivity; onActivityResult uses them to decide which field
     * the scanned barcode fills.
     */
    private final int REQUEST_CAR = 101;
    private final int REQUEST_QIANFENG = 102;
    private final int REQUEST_FORECAST = 103;

    private int isscsn = 0;


    @Override
    public void initView() {
        setContentView(R.layout.aty_in_confirm);
        setTitle("到车确认");

        et_car = (EditText) findViewById(R.id.et_in_confirm_car);
        et_car.setOnFocusChangeListener(this);

        // Enter and Tab leave the scan flag alone, so confirming the field after a scan keeps it
        // marked as scanned. Any other key counts as hand editing and clears the flag. Returning
        // false leaves the key to normal handling.
        et_car.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB){

                }else {

                    mIsScanCar = false;

                }

                return false;
            }
        });

        // Only the plate field has this activity as its text watcher, so onTextChanged reacts to
        // plate edits alone.
        et_car.addTextChangedListener(this);
        iv_car = (ImageView) findViewById(R.id.iv_in_confirm_car);
        iv_car.setOnClickListener(this);

        et_qianfeng = (EditText) findViewById(R.id.et_in_confirm_qianfeng);

        et_qianfeng.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB) {

                } else {
                    mIsScanQianfeng = false;
                }

                return false;

            }
        });

        et_qianfeng.setOnEditorActionListener(this);
        et_qianfeng.setOnFocusChangeListener(this);
        et_qianfeng.setTransformationMethod(new AllCapTransformationMethod()); // 设置输入框小写字母变为大写
        iv_qianfeng = (ImageView) findViewById(R.id.iv_in_confirm_qianfeng);
        iv_qianfeng.setOnClickListener(this);
        iv_forecast = (ImageView) findViewById(R.id.iv_in_confirm_forecast);
        iv_forecast.setOnClickListener(this);

        et_forecast = (EditText) findViewById(R.id.et_in_confirm_forecast);


        lv_qianfeng = (ListView) findViewById(R.id.lv_in_confirm_qianfeng);

        ll_confirm = (LinearLayout) findViewById(R.id.ll_in_confirm_confirm);
        ll_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The adapter reads listQianfeng directly, so every change to that list must be followed
        // by notifyDataSetChanged.
        adapter = new QianFengAdapter(this);
        lv_qianfeng.setAdapter(adapter);
    }

    @Override
    public String getPermissionsId() {
        return "132";
    }

    @Override
    public void onClick(View v) {

        // One intent to CaptureActivity serves all three scan buttons; only the request code
        // differs, and onActivityResult routes the barcode by that code.
        Intent i = new Intent(InConfirmAty.this, CaptureActivity.class);

        switch (v.getId()) {

            // 车牌号录入
            case R.id.iv_in_confirm_car:
                startActivityForResult(i, REQUEST_CAR);
                break;
            // 钤封号录入
            case R.id.iv_in_confirm_qianfeng:
                startActivityForResult(i, REQUEST_QIANFENG);
                break;
            // 车次号录入
            case R.id.iv_in_confirm_forecast:
                startActivityForResult(i, REQUEST_FORECAST);
                break;
            // 确认按钮
            case R.id.ll_in_confirm_confirm:
                getLineType();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is applied; the barcode comes back in the "result" extra.
        if (resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("result");
            switch (requestCode) {
                case REQUEST_CAR:
                    // The flag is set before setText. setText on the plate fires onTextChanged,
                    // which clears the seals and trip number but leaves this flag as it is.
                    mIsScanCar = true;
                    et_car.setText(barcode);
                    break;
                case REQUEST_QIANFENG:
                    // A scanned seal is validated and looked up at once, without waiting for Enter
                    // or focus loss.
                    mIsScanQianfeng = true;
                    et_qianfeng.setText(barcode);
                    checkQianfeng();
                    break;
                case REQUEST_FORECAST:
                    et_forecast.setText(barcode);
                    break;
            }
        }

    }

    /**
     * First step of confirmation. It needs a non-blank trip number, asks GetSendGoodsType for the
     * trip's type, and hands the raw reply to afterGetLineType.
     */
    private void getLineType() {

        mForecastId = et_forecast.getText().toString();
        if (StringUtils.isBlank(mForecastId)) {
            AppContext.showToastShort("请先输入车次号！");
        } else {
            String content = "";
            try {
                JSONObject json = new JSONObject();
                json.put("ForecastID", mForecastId);
                content = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Callback callback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    afterGetLineType(response);
                }
            };
            showWaitDialog();
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetSendGoodsType", content, callback);
        }
    }

    /**
     * A blank reply stops here with a failure toast. Type "425" also requires a plate and at least
     * one seal. Other types go ahead even with no seals, in which case empty code and flag strings
     * are sent. The seals are joined in list order into two comma lists whose positions match.
     */
    private void afterGetLineType(String response) {
        String mSendGoodsType = response;
        if (StringUtils.isBlank(mSendGoodsType)) {
            AppContext.showToastShort(getString(R.string.inConfirmGetTypeFail));
        } else {
            mCar = et_car.getText().toString().toUpperCase();
            if (mSendGoodsType.equals("425")) {

                mCar = et_car.getText().toString().toUpperCase();
                if (StringUtils.isBlank(mCar) || listQianfeng.size() == 0) {

                    AppContext.showToastShort(getString(R.string.inConfirmMustInputCodes));
                    return;

                }
            }

            // Example: seal A scanned, then seal B typed, give QianFengCode "A,B" and
            // QianFengCodeFlag "1,0".
            final StringBuffer mQianFengs = new StringBuffer();
            StringBuffer mQianFengFlags = new StringBuffer();
            List<String> codes = new ArrayList<>();
            List<Boolean> flags = new ArrayList<>();
            for (Map<String, Boolean> map : listQianfeng) {
                codes.addAll(map.keySet());
                // Each map has one key, so the code just appended is that map's key, and its flag
                // lands at the same position.
                flags.add(map.get(codes.get(codes.size() - 1)));
            }
            for (String code : codes) {
                mQianFengs.append(code + ",");
            }
            // Drops the trailing comma. The step is skipped when the list is empty, so nothing is
            // cut.
            if (mQianFengs.length() > 0) {
                mQianFengs.setLength(mQianFengs.length() - 1);
            }
            for (Boolean flag : flags) {
                mQianFengFlags.append((flag ? 1 : 0) + ",");
            }
            if (mQianFengFlags.length() > 0) {
                mQianFengFlags.setLength(mQianFengFlags.length() - 1);
            }
            String content = "";
            try {
                JSONObject json = new JSONObject();
                json.put("ForecastID", mForecastId);

                AppContext.getInstance().getUserInfo();
                json.put("NextStationID", AppContext.getInstance().getUserInfo().getStationID());

                json.put("NextStation", AppContext.getInstance().getUserInfo().getStationName());
                // 操作人
                json.put("UserName", AppContext.getInstance().getUserInfo().getUserName());
                // 钤封号
                json.put("QianFengCode", mQianFengs.toString());
                // 钤封异动
                json.put("QianFengCodeFlag", mQianFengFlags.toString());
                // 运输工具
                json.put("TransToolsCode", mCar);
                // 是不是扫描输入
                json.put("IfScan", mIsScanCar ? 1 : 0);
                // 设备类型
                json.put("IsPDA", 2);
                content = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Callback callback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    afterConfirm(response);
                }
            };
            showWaitDialog();
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmIn", content, callback);
        }
    }

    /**
     * Only the exact reply "1" counts as success. The next screen is opened from the success
     * dialog's click listener, not when the dialog appears.
     */
    private void afterConfirm(String response) {
        if (response.equals("1")) {
            DialogHelp.getMessageDialog(this, "到车确认成功！",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startInIn();
                }
            }).show();
        } else {
            DialogHelp.getMessageDialog(this, getString(R.string.inConfirmFail)).show();
        }
    }

    /**
     * Passes the confirmed trip number as the "ForecastId" extra, starts the inbound screen, then
     * asks AppManager to finish the activity.
     */
    private void startInIn() {

        Intent intent = new Intent(InConfirmAty.this, PutStorageActivity.class);
        intent.putExtra("ForecastId", mForecastId);
        startActivity(intent);
        AppManager.getAppManager().finishActivity();

    }

    // EditText软键盘回车监听
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 输入框回车(EditorInfo.IME_ACTION_DONE)、Tab(EditorInfo.IME_ACTION_NEXT)事件响应
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            // Only the seal field registers this listener. Done or Next there runs the same check
            // as a scan or a focus loss.
            switch (v.getId()) {
                case R.id.et_in_confirm_qianfeng:
                    checkQianfeng();
                    break;
            }
        }
        return false;
    }

    /**
     * Runs a chain of checks before a seal lookup: seal format, plate present, plate format, seal
     * not already listed, and fewer than four seals. The first failing check shows a toast, or a
     * delete prompt for a duplicate, and nothing is looked up. A focus loss, Enter and a scan can
     * all call this method, so the mIsGettingForecastId guard allows only one lookup at a time.
     */
    private void checkQianfeng() {
        if (mIsGettingForecastId) {
            return;
        }
        // Only lowercase "f" is raised here. The all-caps transformation changes how the field is
        // displayed, not its text, so any other lowercase letters reach checkQianFeng as typed.
        mQianfeng = et_qianfeng.getText().toString().replace("f", "F");
        // 不为空
        if (!StringUtils.isBlank(mQianfeng)) {
            // 合法钤封号
            if (!BusinessUtil.checkQianFeng(mQianfeng)) {
                AppContext.showToastShort(getString(R.string.inConfirmInvalidQianFengCode));
            } else {
                mCar = et_car.getText().toString().toUpperCase();
                // 运输工具不能为空
                if (StringUtils.isBlank(mCar)) {
                    AppContext.showToastShort(getString(R.string.inConfirmMustInputTransToolsCode));
                }
                // 录入正确的运输工具
                else if (!BusinessUtil.checkPlate(mCar)) {
                    AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode));
                } else {
                    // A seal already in the list is not added again. The user is offered removal
                    // of the existing entry instead, and no lookup runs.
                    Boolean hasSameQianfeng = false;
                    for (final Map<String, Boolean> map : listQianfeng) {
                        List<String> qianfeng = new ArrayList<>();
                        qianfeng.addAll(map.keySet());
                        if (qianfeng.contains(mQianfeng)) {
                            DialogHelp.getConfirmDialog(this, mQianfeng + "该铅封号已扫描，是否删除？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listQianfeng.remove(map);
                                    adapter.notifyDataSetChanged();
                                }
                            }).show();
                            hasSameQianfeng = true;
                        }
                    }
                    // 钤封号不重复
                    if (!hasSameQianfeng) {
                        // 装载钤封超出最大值
                        if (listQianfeng.size() == 4) {
                            AppContext.showToastShort(getString(R.string.outLoadQianfengCount));
                        } else {
                            startGetForecastId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the plate and seal to ConfirmInLoadForecastID. The in-flight flag is raised before the
     * post and cleared in the callback before the reply is handled.
     */
    private void startGetForecastId() {

        String content = "";
        try {
            JSONObject json = new JSONObject();
            json.put("TransToolsCode", mCar);
            json.put("QianFengCode", mQianfeng);
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                mIsGettingForecastId = false;
                afterGetForecastId(response);
            }

        };
        mIsGettingForecastId = true;
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/ConfirmInLoadForecastID", content, callback);
    }

    /**
     * Reads ForecastID from a JSON reply. An empty reply, a parse error, a blank value or the text
     * "null" all count as failure, and the user may still choose to keep the seal. On success the
     * server's trip number is compared with the one on screen. If they are equal, the seal is
     * saved. If they differ, the user is asked first, and on consent the screen's trip number is
     * replaced.
     */
    private void afterGetForecastId(String json) {
        String mError = "服务器返回空";
        mForecastIdServer = null;
        // mError starts with the message that remains when the body parses but ForecastID is blank
        // or "null". It is overwritten for an empty body or a parse failure.
        if (json.length() > 0) {
            try {
                JSONObject result = new JSONObject(json);
                mForecastIdServer = result.getString("ForecastID");
            } catch (JSONException e) {
                e.printStackTrace();
                mError = "返回格式异常";
            }
        } else {
            mError = "无法连接服务器";
        }
        if (StringUtils.isBlank(mForecastIdServer) || mForecastIdServer.equals("null")) {
            DialogHelp.getConfirmDialog(this, "获取车次号失败<br>失败原因：" + mError + "<br>是否保存该铅封号？ ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveQianfeng();
                }
            }).show();
        } else {
            // With no trip number on screen, syncForecastId copies the server's number, so the
            // next comparison is equal and the seal is saved directly. Example: the field is blank
            // and the server returns "T1", so the field and mForecastId become "T1", then
            // saveQianfeng runs.
            mForecastId = et_forecast.getText().toString();
            // 无车次号，直接保存
            if (StringUtils.isBlank(mForecastId)) {
                syncForecastId();
            }
            // 车次号不正确，提示是否保存
            if (!mForecastIdServer.equals(mForecastId)) {
                DialogHelp.getConfirmDialog(this, "当前车次号：" + mForecastId + "<br>获取车次号：" + mForecastIdServer
                        + "<br>不一致！<br>是否保存该铅封号？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncForecastId();
                        saveQianfeng();
                    }
                }).show();
            } else {
                // 直接保存
                saveQianfeng();
            }
        }
    }

    /**
     * Writes the server's trip number into both the field and mForecastId, so the later
     * confirmation sends it.
     */
    private void syncForecastId() {
        et_forecast.setText(mForecastIdServer);
        mForecastId = mForecastIdServer;
    }

    /**
     * Appends the current seal as a one-entry map with the seal field's scan flag, then clears the
     * seal field for the next entry.
     */
    private void saveQianfeng() {
        Map<String, Boolean> map = new HashMap<>();
        map.put(mQianfeng, mIsScanQianfeng);
        listQianfeng.add(map);
        adapter.notifyDataSetChanged();
        et_qianfeng.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_in_confirm_car:
                if (!hasFocus) {
                    if (!StringUtils.isBlank(et_car.getText().toString())) {
                        // 录入正确的运输工具
                        if (!BusinessUtil.checkPlate(et_car.getText().toString().toUpperCase())) {
                            AppContext.showToastShort(getString(R.string.inConfirmInvalidTransToolsCode));
                        }
                    }
                }
                break;
            case R.id.et_in_confirm_qianfeng:
                if (!hasFocus) {
                    checkQianfeng();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires on every change to the plate text, including setText from a scan. It empties the seal
     * field, the trip number and the seal list, so no seal looked up with an earlier plate stays
     * listed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        et_qianfeng.setText("");
        et_forecast.setText("");
        listQianfeng.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Shows one row per listQianfeng map: its single code, an icon for a scanned or typed entry,
     * and a delete button.
     */
    private class QianFengAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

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
            // The position serves as the id because rows carry no other key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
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
            // The map's only value picks the icon: true means the seal was scanned.
            if (map.get(list.get(0))) {
                // 扫码
                viewHolder.iv_ico.setImageResource(R.drawable.ico_in_confirm_gun);
            } else {
                // 手动
                viewHolder.iv_ico.setImageResource(R.drawable.ico_sign_sign_btn);
            }
            viewHolder.tv_num.setText(list.get(0));
            viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local list shadows the field of the same name, so the outer list is
                    // reached through InConfirmAty.this. It only extracts the row's code for the
                    // prompt.
                    List<String> listQianfeng = new ArrayList<>();
                    listQianfeng.addAll(InConfirmAty.this.listQianfeng.get(position).keySet());
                    String strQianfeng = listQianfeng.get(0);
                    DialogHelp.getConfirmDialog(InConfirmAty.this, strQianfeng + " 是否删除该条数据", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the entry at the position captured when the row was bound,
                            // then redraws so every row is bound to its new position.
                            InConfirmAty.this.listQianfeng.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }).show();
                }
            });

            return convertView;

        }

        /**
         * Holds the row's three views so a recycled row skips findViewById.
         */
        private class ViewHolder {

            private TextView tv_num;
            private ImageView iv_del;
            private ImageView iv_ico;

            public ViewHolder(View view) {
                iv_ico = (ImageView) view.findViewById(R.id.iv_in_confirm_list_ico);
                tv_num = (TextView) view.findViewById(R.id.tv_in_confirm_list_qianfeng);
                iv_del = (ImageView) view.findViewById(R.id.iv_in_confirm_list_del);
            }

        }

    }

}
