/*
 * Hosts a two-tab main screen whose bottom tabs swap between a main pager fragment and a settings
 * fragment in one container. initView creates both fragments, adds them at once with only the
 * first shown, wires the tab icons and labels, and fills in the toolbar texts. It also starts the
 * speech SDK, the database helper and a thread registration. initData then stores the device
 * serial number in app properties. onTabClicked recolours the tabs and, when the chosen index
 * differs from currentIndex, hides the old fragment and shows the new one, so every array must
 * keep index 0 for main and 1 for settings.
 */
package com.bridanex.ztfbos.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechUtility;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.ui.main.FragmentPagerMain;
import com.bridanex.ztfbos.ui.main.Fragment_Setting;
import com.bridanex.ztfbos.ui.mscan.MyThread;
import com.bridanex.ztfbos.util.SQLHelper;
import com.bridanex.ztfbos.util.TDevice;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    private Toolbar mToolbar;
    TextView tv_title;

    /**
     * Indexed in step with imageViews and textViews: slot 0 is the main tab, slot 1 the settings
     * tab.
     */
    private BaseFragment[] fragments;
    private ImageView[] imageViews;
    private TextView[] textViews;

    /**
     * Index picked by the latest tab click; it keeps its old value if the clicked view matches
     * neither tab id.
     */
    private int index_main;
    //定义当前的下标
    private int currentIndex;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Leaves out the call to super, so no view or fragment state goes into the bundle and a
     * recreated activity gets its fragments only from initView.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void initView() {
        //设置默认界面
        setContentView(R.layout.aty_main);
        //设置fragment
        BaseFragment fragment_main = new FragmentPagerMain();
        BaseFragment fragment_setting = new Fragment_Setting();

        fragments = new BaseFragment[]{fragment_main, fragment_setting};

        //初始化控件
        imageViews = new ImageView[2];
        imageViews[0] = findViewById(R.id.tab_main_ico);
        imageViews[1] = findViewById(R.id.tab_setting_ico);

        textViews = new TextView[2];
        textViews[0] = findViewById(R.id.tab_main_text);
        textViews[1] = findViewById(R.id.tab_setting_text);

        // Both fragments are added up front and only their visibility changes afterwards;
        // currentIndex starts at 0 to match the fragment shown here.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content, fragment_main)
                .add(R.id.fragment_content, fragment_setting)
                .show(fragment_main)
                .hide(fragment_setting)
                .commit();

        mToolbar = findViewById(R.id.toolbar);
        TextView toolbar_text = findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        // The toolbar's extra text shows the "StationName" property read from AppContext.
        toolbar_text.setText(AppContext.getInstance().getProperty("StationName"));
        tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText("主菜单");

        //初始化科大讯飞
        SpeechUtility.createUtility(MainActivity.this, "appid=YOUR_APP_ID");
        //创建数据库
        new SQLHelper(MainActivity.this);
        MyThread.getThread(MainActivity.this).register(MainActivity.this);
    }


    @Override
    public void initData() {
        // Stores the serial number returned by TDevice under the "SN" property.
        AppContext.getInstance().setProperty("SN", TDevice.getSN());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Example: with the main tab showing (currentIndex 0), clicking tab_setting sets index_main to
     * 1 and turns label 1 blue and label 0 gray. The transaction then hides fragments[0] and shows
     * fragments[1]. Clicking it again finds currentIndex equal to 1 and commits nothing.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_main:
                tv_title.setText("主菜单");
                index_main = 0;
                textViews[0].setTextColor(getBlueColor());
                textViews[1].setTextColor(Color.GRAY);
                imageViews[0].setImageResource(R.drawable.ico_main_main_blue);
                imageViews[1].setImageResource(R.drawable.ico_main_setting_gray);
                break;
            case R.id.tab_setting:
                tv_title.setText("设置");
                index_main = 1;
                textViews[0].setTextColor(Color.GRAY);
                textViews[1].setTextColor(getBlueColor());
                imageViews[0].setImageResource(R.drawable.ico_main_main_gray);
                imageViews[1].setImageResource(R.drawable.ico_main_setting_blue);
                break;
        }
        //判断点击了是否是当前的
        if (currentIndex != index_main) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentIndex]);
            // Both fragments were already added in initView, so this check keeps the same fragment
            // from being added to the container a second time.
            if (!fragments[index_main].isAdded()) {
                trx.add(R.id.fragment_content, fragments[index_main]);
            }
            trx.show(fragments[index_main]).commit();
        }
        //记录点击的fragment的下标
        currentIndex = index_main;
    }

    /**
     * ContextCompat resolves the colour resource across API levels; it colours the selected tab's
     * label.
     */
    private int getBlueColor() {
        return ContextCompat.getColor(this, R.color.blue_button);
    }

}
