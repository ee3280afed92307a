/*
 * Lets the user pick which server environment the app talks to, through eight toggle switches,
 * each tied to one key string stored as the "API_SWITCH_KEY" property. initData checks the switch
 * matching the stored key and attaches listeners. Turning a switch on, or turning off the last one
 * that was on, calls switchButton with that switch's key. switchButton stores the key, rewrites
 * the static API and urlUp fields in ServerUrlUtil and shows a toast. Half a second later it
 * resets every switch from the stored key, so the selected switch ends on and the others off.
 */
package com.bridanex.ztfbos.ui;

import android.view.View;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.ToastUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.SwitchButton;

public class SwitchAPIActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_switch_api);
        setTitle("环境切换页面");

        // Switch-to-key mapping used throughout: online "", test1 "1", develop1 "3", develop2 "4",
        // develop3 "6", develop4 "8", update "7", other "999999999".
        mOnline = (SwitchButton) findViewById(R.id.setting_online_button);
        mTest1 = (SwitchButton) findViewById(R.id.setting_test1_button);
        mDevelop1 = (SwitchButton) findViewById(R.id.setting_develop1_button);
        mDevelop2 = (SwitchButton) findViewById(R.id.setting_develop2_button);
        mDevelop3 = (SwitchButton) findViewById(R.id.setting_develop3_button);
        mDevelop4 = (SwitchButton) findViewById(R.id.setting_develop4_button);
        mUpdata = (SwitchButton) findViewById(R.id.setting_update_button);
        mOther = (SwitchButton) findViewById(R.id.setting_qita_button);
    }


    @Override
    public void initData() {
        // The switches are set from the stored key before any listener is attached, so these
        // initial setChecked calls cannot reach switchButton.
        mOnline.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals(""));
        mTest1.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("1"));
        mDevelop1.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("3"));
        mDevelop2.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("4"));
        mDevelop3.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("6"));
        mOther.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("999999999"));
        mUpdata.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("7"));
        mDevelop4.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("8"));
        // Each listener follows the same pattern: turning its switch on selects its key, and
        // turning it off selects the same key again when no switch is left on. Example: if only
        // mDevelop4 is on and the user turns it off, isAllClose is true, switchButton("8") runs
        // again, and the later resync turns mDevelop4 back on.
        mDevelop4.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("8");
                }
                if (isAllClose()) {
                    switchButton("8");
                }
            }
        });
        mUpdata.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("7");
                }
                if (isAllClose()) {
                    switchButton("7");
                }
            }
        });
        mOnline.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("");
                }
                if (isAllClose()) {
                    switchButton("");
                }
            }
        });
        mTest1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("1");
                }
                if (isAllClose()) {
                    switchButton("1");
                }
            }
        });
        mDevelop1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("3");
                }
                if (isAllClose()) {
                    switchButton("3");
                }
            }
        });
        mDevelop2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("4");
                }
                if (isAllClose()) {
                    switchButton("4");
                }
            }
        });
        mDevelop3.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("6");
                }
                if (isAllClose()) {
                    switchButton("6");
                }
            }
        });
        mOther.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    switchButton("999999999");
                }
                if (isAllClose()) {
                    switchButton("999999999");
                }
            }
        });
    }

    @Override
    public String getPermissionsId() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    SwitchButton mOnline;
    SwitchButton mTest1;
    SwitchButton mDevelop1;
    SwitchButton mDevelop2;
    SwitchButton mDevelop3;
    SwitchButton mDevelop4;
    SwitchButton mUpdata;
    //临时环境 如果需要切换临时环境 就切换 多任务杀死app
    SwitchButton mOther;


    /**
     * A key matched by no branch changes no property or URL, but the delayed resync below still
     * runs. Branch order does not matter, since each key is a distinct string compared with
     * equals.
     */
    private void switchButton(String switchKey) {
        if (switchKey.equals("")) {
            AppContext.showToast("切换到正式环境！");
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
            // API and urlUp are static fields, so any code reading them after this call sees the
            // new values.
            ServerUrlUtil.API = "http://203.0.113.11:8011";
            ServerUrlUtil.urlUp = "http://203.0.113.10:8009";
        } else if (switchKey.equals("1")) {
            AppContext.showToast("切换到测试环境1！");
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
            ServerUrlUtil.API = "http://test-api.example:7322";
            ServerUrlUtil.urlUp = "http://test-api.example:5012";
        } else if (switchKey.equals("3")) {
            AppContext.showToast("切换到开发环境1张三！");
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
            ServerUrlUtil.API = "http://172.16.2.56:7322";
            ServerUrlUtil.urlUp = "http://test-api.example:5012";
        } else if (switchKey.equals("4")) {
            AppContext.showToast("切换到开发环境2 李四！");
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
            ServerUrlUtil.API = "http://172.16.2.168";
            ServerUrlUtil.urlUp = "http://test-api.example:5012";
        } else if (switchKey.equals("6")) {
            AppContext.showToast("切换到开发环境 王五！");
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
            ServerUrlUtil.API = "http://172.16.2.48";
            ServerUrlUtil.urlUp = "http://test-api.example:5012";
        } else if (switchKey.equals("999999999")) {
            // This branch stores the key only, so API and urlUp keep whatever values they held
            // before.
            ToastUtils.showLongToast(this, "切换到其他临时环境！临时环境需要切换多任务杀死app");
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
        } else if (switchKey.equals("7")) {
            ToastUtils.showLongToast(this, "切换到预升级服务器");
            ServerUrlUtil.API = "http://preupgrade.example:80";
            ServerUrlUtil.urlUp = "http://test-api.example:5012";
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
        } else if (switchKey.equals("8")) {
            ToastUtils.showLongToast(this, "切换到开发环境4 赵六");
            ServerUrlUtil.API = "http://172.16.2.21:7322";
            ServerUrlUtil.urlUp = "http://test-api.example:5012";
            AppContext.getInstance().setProperty("API_SWITCH_KEY", switchKey);
        }
        // The resync runs on the toolbar's message queue after the current listener call returns.
        // It reads the key back from AppContext, so the switches show what was actually stored.
        // Example: turning mTest1 on while mOnline is on stores "1", and half a second later
        // mOnline is unchecked and mTest1 checked.
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                String switch_type = AppContext.getInstance().getProperty("API_SWITCH_KEY");
                mOnline.setChecked(switch_type.equals(""));
                mTest1.setChecked(switch_type.equals("1"));
                mDevelop1.setChecked(switch_type.equals("3"));
                mDevelop2.setChecked(switch_type.equals("4"));
                mDevelop3.setChecked(switch_type.equals("6"));
                mDevelop4.setChecked(switch_type.equals("8"));
                mUpdata.setChecked(switch_type.equals("7"));
                mOther.setChecked(switch_type.equals("999999999"));
            }
        }, 500);
    }

    /**
     * True only when all eight switches are unchecked; the listeners call it after a switch turns
     * off to detect that no environment is left on.
     */
    private boolean isAllClose() {
        if (!mOnline.isChecked() && !mTest1.isChecked() && !mDevelop2.isChecked() && !mDevelop1.isChecked() && !mDevelop3.isChecked() && !mDevelop4.isChecked() && !mOther.isChecked() && !mUpdata.isChecked()) {
            return true;
        } else {
            return false;
        }
    }
}
