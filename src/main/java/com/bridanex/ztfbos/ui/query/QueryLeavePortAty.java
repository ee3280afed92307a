/*
 * Looks up the next station and route for a waybill number, then shows the result and speaks it
 * aloud. A number arrives either by typing into ed_con and pressing Enter or from a camera scan
 * through onActivityResult. Both paths check that it is non-empty, passes
 * BusinessUtil.checkConsignID and has a network, then call leave. leave posts the number and the
 * user's station as JSON, and its callback fills the two result rows and reads them through the
 * shared synthesizer. Editing the input hides the rows and stops speech, back stops speech and
 * closes the page, and onDestroy releases the synthesizer.
 */
package com.bridanex.ztfbos.ui.query;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.NetWorkUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryLeavePortAty extends BaseActivity implements TextView.OnEditorActionListener{

    /**
     * code shows the next station's name and name shows the route name; ed_con is the waybill
     * input.
     */
    private TextView code,name,ed_con;
    private LinearLayout lay1,lay2;
    /**
     * Set only by onActivityResult from the scan result; onEditorAction uses a local of the same
     * name.
     */
    private String barcode;
    private SpeechSynthesizer mTts;//语音合成对象

    @Override
    public void initView() {
        setContentView(R.layout.aty_query_leave);
        setTitle("出港指导");

        code = findViewById(R.id.leave_code);
        ed_con = findViewById(R.id.leave_ed_con);
        //延时聚焦运单号输入框并弹出软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ed_con.requestFocus();
                TDevice.showSoftKeyboard(ed_con);
            }
        }, 500);
        name = findViewById(R.id.leave_name);
        lay1 = findViewById(R.id.leave_lay1);
        lay2 = findViewById(R.id.leave_lay2);
        //显示手机摄像头扫描
        showScan();
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        // The voice, speed 50 and volume 80 set here apply to every later startSpeaking call.
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "50");//设置语速
        mTts.setParameter("volume", "80");//设置音量
        mTts.setParameter("engine_type", "cloud");

        ed_con.setOnEditorActionListener(this);
        ed_con.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A setText from a scan also lands here, so the old result is hidden and silenced
                // before the new lookup.
                lay1.setVisibility(View.GONE);
                lay2.setVisibility(View.GONE);
                mTts.stopSpeaking();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "254";
    }

    @Override
    public void onClick(View v) {

    }

    //出港指导
    private void leave(String barcode){
        // If the JSON cannot be built, content stays empty and the post still goes out with that
        // empty body.
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("ConsignID",barcode);
            // The lookup always carries the logged-in user's station together with the waybill
            // number.
            mJson.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Closing the dialog first means every reply handled here dismisses it, whatever
                // the branch.
                hideWaitDialog();

                // A blank response or a map with no entries both hide the rows and show the same
                // "no outbound route" toast.
                if (!response.equals("")) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    if (!map.isEmpty()) {
                        lay1.setVisibility(View.VISIBLE);
                        lay2.setVisibility(View.VISIBLE);
                        // SendStationName fills code and LineName fills name; the speech below
                        // reads these views back, so it matches the screen.
                        code.setText(map.get("SendStationName"));
                        name.setText(map.get("LineName"));
                        mTts.startSpeaking("下一站" + code.getText().toString() + "...线路城市" + name.getText().toString(), null);//播放合成音频
                    } else {
                        lay1.setVisibility(View.GONE);
                        lay2.setVisibility(View.GONE);
                        AppContext.showToast("您输入的运单号没有出港路由信息，请重新输入！");
                    }
                } else {
                    lay1.setVisibility(View.GONE);
                    lay2.setVisibility(View.GONE);
                    AppContext.showToast("您输入的运单号没有出港路由信息，请重新输入！");
                }
            }
        };
        // Shown before the post and dismissed only in onResponse.
        showWaitDialog();

        // Each lookup picks its host through ServerUrlUtil.getRandServer and appends the fixed
        // outbound path.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/GetOutSendForecastStationApp",content,callback);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a non-null Enter key event triggers a lookup; an editor action with a null event
        // does nothing.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String barcode = ed_con.getText().toString();
            boolean checkConsignID = BusinessUtil.checkConsignID(barcode);	//true 正确  false 不正确
            final boolean network = NetWorkUtil.checkNetwork(this);
            // Checks run in the order empty, format, network, so each case shows exactly one toast
            // and only a number that passes all three is sent.
            if(barcode.equals("")){
                AppContext.showToast("请先扫描或录入运单号");
            } else {
                if(!checkConsignID){
                    AppContext.showToast(getString(R.string.isInvalidConsignID));
                } else if(!network){
                    AppContext.showToast("网络连接失败，请检查网络");
                } else{
                    leave(barcode);
                }
            }
        }
        // false keeps the event unconsumed so the editor's own handling still runs.
        return false;
    }

    //扫描
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return is treated as a scan result, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            barcode = data.getStringExtra("result");
            ed_con.setText(barcode);
            boolean checkConsignID = BusinessUtil.checkConsignID(barcode);	//true 正确  false 不正确
            final boolean network = NetWorkUtil.checkNetwork(this);
            ed_con.setText(barcode);
            if(barcode.equals("")){
                AppContext.showToast("请先扫描或录入运单号");
            } else {
                if(!checkConsignID){
                    AppContext.showToast(getString(R.string.isInvalidConsignID));
                } else if(!network){
                    AppContext.showToast("网络连接失败，请检查网络");
                } else{
                    // Speech from the previous result is stopped before the new lookup begins.
                    mTts.stopSpeaking();
                    leave(barcode);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press stops speech and closes the page through AppManager, returning true
        // so the default back action is skipped; repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            mTts.stopSpeaking();
            // 关闭当前页面
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mTts.stopSpeaking();
        mTts.destroy();
        super.onDestroy();
    }
}
