/*
 * Looks up a station code and name for a waybill number and both shows and speaks the result. A
 * number arrives either by typing into ed_con and pressing Enter or from a camera scan through
 * onActivityResult. Both paths check, in this order, that it is non-empty, that
 * BusinessUtil.checkConsignID accepts it, and that a network is available, before calling Arrival.
 * Arrival posts the number with the user's station as JSON, and its callback fills the two result
 * rows and reads them aloud through the shared synthesizer. Any edit to the input hides the rows
 * and stops speech, and the synthesizer is stopped on back and released in onDestroy.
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
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.NetWorkUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryArrivalPortAty extends BaseActivity implements TextView.OnEditorActionListener{

    /**
     * code and name display the lookup result, and ed_con is the waybill input that both entry
     * paths read or write.
     */
    private TextView code,name,ed_con;
    private LinearLayout lay1,lay2;
    /**
     * Written only by onActivityResult; onEditorAction reads the input into a local of the same
     * name instead.
     */
    private String barcode;
    private SpeechSynthesizer mTts;//语音合成对象



    @Override
    public void initView() {
        setContentView(R.layout.aty_query_arrival);
        setTitle("进港指导");

        code = findViewById(R.id.arrival_code);
        ed_con = findViewById(R.id.arrival_ed_con);
        //延时聚焦运单号输入框并弹出软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ed_con.requestFocus();
                TDevice.showSoftKeyboard(ed_con);
            }
        }, 500);
        name = findViewById(R.id.arrival_name);
        lay1 = findViewById(R.id.arrival_lay1);
        lay2 = findViewById(R.id.arrival_lay2);
        //显示手机摄像头扫描
        showScan();
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        // These voice, speed and volume settings are applied once and hold for every later
        // startSpeaking call in this screen.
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
                // This also fires when onActivityResult calls setText, so a scan clears the
                // previous result and silences it before the new query runs.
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
        return "244";
    }

    @Override
    public void onClick(View v) {

    }

    //进港指导
    private void Arrival(String barcode){
        // If building the JSON throws, content stays empty and the request below is still sent
        // with an empty body.
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("ConsignID",barcode);
            // The station comes from the logged-in user's info, so the lookup is tied to the
            // user's own station.
            mJson.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The wait dialog is hidden before any branch runs, so every reply that reaches
                // this method closes it.
                hideWaitDialog();

                // An empty response and a map with no entries end the same way: both rows hidden
                // and the same toast.
                if (!response.equals("")) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    if (MapUtils.isEmpty(map)) {
                        lay1.setVisibility(View.GONE);
                        lay2.setVisibility(View.GONE);
                        AppContext.showToast("您输入的运单号没有进港站点信息，请重新输入！");
                    } else {
                        lay1.setVisibility(View.VISIBLE);
                        lay2.setVisibility(View.VISIBLE);
                        code.setText(map.get("SendStationID"));
                        name.setText(map.get("SendStationName"));
                        // The spoken text is read back from the views after they are set, so the
                        // audio always matches what is displayed.
                        mTts.startSpeaking("网点代码" + code.getText().toString() + "...网点名称" + name.getText().toString(), null);//播放合成音频
                    }
                } else {
                    lay1.setVisibility(View.GONE);
                    lay2.setVisibility(View.GONE);
                    AppContext.showToast("您输入的运单号没有进港站点信息，请重新输入！");
                }
            }
        };
        // The dialog is shown before the post and is closed only in onResponse above.
        showWaitDialog();

        // The server host is picked by ServerUrlUtil.getRandServer on each call, then the fixed
        // path is appended.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/GetInSendForecastStationApp",content,callback);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a non-null Enter key event starts a lookup; editor actions delivered with a null
        // event are ignored.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String barcode = ed_con.getText().toString();
            boolean checkConsignID = BusinessUtil.checkConsignID(barcode);	//true 正确  false 不正确
            final boolean network = NetWorkUtil.checkNetwork(this);
            // The empty check comes first, so an empty string never reaches the format or network
            // messages, even though both values are computed above.
            if(barcode.equals("")){
                AppContext.showToast("请先扫描或录入运单号");
            } else {
                if(!checkConsignID){
                    AppContext.showToast(getString(R.string.isInvalidConsignID));
                } else if(!network){
                    AppContext.showToast(getString(R.string.noNetwork));
                } else{
                    Arrival(barcode);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    //扫描
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is treated as a scan; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            barcode = data.getStringExtra("result");
            boolean checkConsignID = BusinessUtil.checkConsignID(barcode);	//true 正确  false 不正确
            final boolean network = NetWorkUtil.checkNetwork(this);
            // The scanned text is put in the field before validation, so the user sees what was
            // scanned even when it is rejected.
            ed_con.setText(barcode);
            if(barcode.equals("")){
                AppContext.showToast("请先扫描或录入运单号");
            } else {
                if(!checkConsignID){
                    AppContext.showToast(getString(R.string.isInvalidConsignID));
                } else if(!network){
                    AppContext.showToast("网络连接失败，请检查网络");
                } else{
                    // Speech is stopped here as well as in the text watcher, before the new
                    // request is sent.
                    mTts.stopSpeaking();
                    Arrival(barcode);
                }
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here: it stops speech and closes the page through
        // AppManager, and returning true stops the default back handling; repeats fall through to
        // super.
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
        // The null check covers the case where onDestroy runs without initView having created the
        // synthesizer.
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        super.onDestroy();
    }
}
