/*
 * Screen that switches the app between server environments by rewriting the static addresses in
 * ServerUrlUtil and storing the chosen key under API_SWITCH_KEY. Four switches map to the keys "",
 * "1", "3" and "4", and the text field selects a custom API host. switchButton applies the
 * addresses and then, 500 ms later, redraws every switch from the stored key. After that resync at
 * most one switch shows as on, and a custom host leaves all four off.
 */
package com.bridanex.ztfbos;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.SnackBarUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

public class SwitchApiActivity extends BaseActivity {

    SwitchCompat mOnline;
    SwitchCompat mTest3;
    SwitchCompat mTest1;
    SwitchCompat mTest4;

    AppCompatEditText mEditInputIp;

    View rootView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_switch_api);
        mOnline = findViewById(R.id.setting_online_button);
        mTest3 = findViewById(R.id.setting_test3_button);
        mTest1 = findViewById(R.id.setting_test1_button);
        mTest4 = findViewById(R.id.setting_test2_button);
        mEditInputIp = findViewById(R.id.editInputIp);
        rootView = findViewById(R.id.rootView);

        setTitle("环境切换页面");

    }

    @Override
    public void initData() {

        initSwitchButton();

        // Turning a switch on selects its environment. Turning off the active one leaves every
        // switch off while the key still names it, so the second check selects it again and the
        // resync turns it back on; the active environment can only be left by picking another.
        mOnline.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                switchButton("");
            }

            if (isAllClose() && AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("")) {
                switchButton("");
            }
        });

        mTest3.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                switchButton("3");
            }

            if (isAllClose() && AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("3")) {
                switchButton("3");
            }
        });

        mTest1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                switchButton("1");
            }

            if (isAllClose() && AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("1")) {
                switchButton("1");
            }
        });

        mTest4.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                switchButton("4");
            }

            if (isAllClose() && AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("4")) {
                switchButton("4");
            }
        });

        // Each non-empty edit, keystroke by keystroke, points the API at the typed host and shows
        // the text in a snackbar; clearing the field changes nothing and the last choice stays.
        mEditInputIp.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().isEmpty()) {
                    switchButton("999999998");
                }

            }
        });

    }

    /**
     * 查看前一次点击记录并设置开关状态
     */
    private void initSwitchButton() {
        // getProperty must return non-null here because equals is called on it; with the stored
        // key "1", only mTest1 starts checked.
        mOnline.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals(""));
        mTest1.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("1"));
        mTest3.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("3"));
        mTest4.setChecked(AppContext.getInstance().getProperty("API_SWITCH_KEY").equals("4"));
    }

    /**
     * 切换地址
     */
    private void switchButton(String string) {

        // Each case writes the three base addresses and persists the key; an unknown key changes
        // nothing but still schedules the resync below.
        switch (string) {
            case "":
                AppContext.getInstance().setProperty("API_SWITCH_KEY", string);
                ServerUrlUtil.API = "http://pda.logistics.example:8011";
                ServerUrlUtil.urlUp = "http://file.logistics.example:8009";
                ServerUrlUtil.ORDER_API = "http://work.logistics.example:8014";
                break;

            case "1":
                AppContext.getInstance().setProperty("API_SWITCH_KEY", string);
                ServerUrlUtil.API = "http://203.0.113.1:8011";
                ServerUrlUtil.urlUp = "http://test.logistics.example:8014";
                ServerUrlUtil.ORDER_API = "http://203.0.113.2:8014";
                break;

            case "3":
                AppContext.getInstance().setProperty("API_SWITCH_KEY", string);
                ServerUrlUtil.API = "http://203.0.113.3:8011";
                ServerUrlUtil.urlUp = "http://test.logistics.example:8014";
                ServerUrlUtil.ORDER_API = "http://203.0.113.2:8014";
                break;

            case "4":
                AppContext.getInstance().setProperty("API_SWITCH_KEY", string);
                ServerUrlUtil.API = "http://192.168.11.155:7322";
                ServerUrlUtil.urlUp = "http://test.logistics.example:8014";
                ServerUrlUtil.ORDER_API = "http://203.0.113.2:8014";
                break;

            case "999999998":

                String msg = mEditInputIp.getEditableText().toString();

                SnackBarUtils.make(rootView, msg);

                ServerUrlUtil.API = "http://" + msg;
                ServerUrlUtil.urlUp = "http://test.logistics.example:8014";
                ServerUrlUtil.ORDER_API = "http://203.0.113.2:8014";

                // Stored after the addresses are set, so the resync below finds this key and
                // switches all four toggles off.
                AppContext.getInstance().setProperty("API_SWITCH_KEY", string);
                break;
            default:
                break;
        }

        // setChecked notifies listeners only when a state actually changes, so this resync can
        // start at most one more switchButton call for a switch it turns on; after that the states
        // match and it settles.
        mToolbar.postDelayed(() -> {
            String op = AppContext.getInstance().getProperty("API_SWITCH_KEY");
            mOnline.setChecked(op.equals(""));
            mTest1.setChecked(op.equals("1"));
            mTest3.setChecked(op.equals("3"));
            mTest4.setChecked(op.equals("4"));
        }, 500L);

    }

    /**
     * 判断开关状态
     *
     * @return true 全部开关都处于关闭状态
     */
    private boolean isAllClose() {
        // Lets the listeners detect that the user has just switched off the active environment.
        return !mOnline.isChecked() && !mTest1.isChecked() && !mTest3.isChecked() && !mTest4.isChecked();
    }

    @Override
    public void onClick(View v) {}

    @Override
    public String getPermissionsId() {
        return null;
    }

}
