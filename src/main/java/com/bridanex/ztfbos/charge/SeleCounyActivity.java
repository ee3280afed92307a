/*
 * Country-selection screen. On creation it shows a wait dialog and posts a request for the
 * "FinalNation" code table. The reply is split into a Hong Kong/Macau/Taiwan list and a list of
 * all other entries. Both lists go to two fragments stacked in one frame, and the two tab views
 * then switch which fragment is visible. The fragments array stays null until a non-empty reply
 * arrives, so tab clicks do nothing before then.
 */
package com.bridanex.ztfbos.charge;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 国家选择
 */
public class SeleCounyActivity extends BaseActivity {
    /**
     * Tab picked by the latest click. 0 is the Hong Kong/Macau/Taiwan tab and 1 the international
     * tab, matching the order of fragments.
     */
    private int index;
    /**
     * Starts at 0 because the response handler shows the gat fragment first and hides the other.
     */
    private int currentIndex;    //当前fragment的index
    private Fragment gatFragment;//港澳台FRAGMENT 1
    private Fragment interFragment;    //国际FRAGMENT 2
    /**
     * Null until GetCodeTableList gets a non-empty list; OnTabClicked returns early while it is
     * null.
     */
    private Fragment[] fragments;
    private FragmentManager fragmentManager;    //FragmentManager
    private TextView[] textViews;    //菜单
    /**
     * Filled only by the response callback; both lists are put into one bundle that is shared by
     * the two fragments.
     */
    private ArrayList<Map<String, String>> gatlist = new ArrayList<Map<String, String>>();        //港澳台
    private ArrayList<Map<String, String>> interlist = new ArrayList<Map<String, String>>();    //其他国家

    /**
     * Created without a Looper argument, so it binds to the thread building the activity. Message
     * 0 shows the wait dialog and message 1 hides it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showWaitDialog();
                    break;
                case 1:
                    hideWaitDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.aty_selecouny);
        setTitle("目的国家选择");
        interFragment = new InterFragment();
        gatFragment = new GatFragment();
        //选择菜单
        textViews = new TextView[2];
        textViews[0] = (TextView) findViewById(R.id.selectcoun_gat);
        textViews[1] = (TextView) findViewById(R.id.selectcoun_inter);
        fragmentManager = getFragmentManager();
        //加载中
        handler.sendEmptyMessage(0);
        // The wait dialog is shown before the request; the response callback hides it with message
        // 1.
        GetCodeTableList();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Restyles the two tab views for the clicked id. If the choice changed, one transaction hides
     * the current fragment and shows the chosen one, adding it first if it is not yet added.
     * Clicking the tab that is already active only repeats the styling.
     */
    public void OnTabClicked(View view) {
        if (fragments == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.selectcoun_gat://港澳台
                index = 0;
                textViews[0].setTextColor(getResources().getColor(R.color.white));
                textViews[0].setBackgroundResource(R.drawable.count_gat_y);
                textViews[1].setTextColor(getResources().getColor(R.color.inter_blue));
                textViews[1].setBackgroundResource(R.drawable.count_inter_x);
                break;
            case R.id.selectcoun_inter://国际
                index = 1;
                textViews[0].setTextColor(getResources().getColor(R.color.inter_blue));
                textViews[0].setBackgroundResource(R.drawable.count_gat_x);
                textViews[1].setTextColor(getResources().getColor(R.color.white));
                textViews[1].setBackgroundResource(R.drawable.count_inter_y);
                break;
            default:
                break;
        }
        //是否切换
        if (currentIndex != index) {
            FragmentTransaction trx = getFragmentManager().beginTransaction();
            trx.hide(fragments[currentIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_content, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        currentIndex = index;
    }

    /**
     * Posts {"CodeDicID":"FinalNation"} to the base server's GetCodeTableList; the fragments are
     * built in the callback.
     */
    private void GetCodeTableList() {
        StringCallback ajaxCallBack = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                //加载完成
                handler.sendEmptyMessage(1);
                // Message 1 is sent before parsing, so the dialog closes even when the list comes
                // back null or empty and no fragments are made.
                ArrayList<Map<String, String>> temlist = JSONUtils.parseKeyAndValueToMapList(response);
                //港澳台与其他国家分隔开
                if (temlist != null && temlist.size() != 0) {
                    for (int i = 0; i < temlist.size(); i++) {
                        // Entries whose ifDel is the string "true" are dropped; a missing ifDel
                        // reads as null and the entry is kept. Example: 香港, 日本 with ifDel "true",
                        // and 美国 give gatlist [香港] and interlist [美国].
                        if (!"true".equals(temlist.get(i).get("ifDel"))) {
                            // Only an exact ItemValue of 香港, 澳门 or 台湾 goes to gatlist; every other
                            // entry, including one with no ItemValue, goes to interlist.
                            if ("香港".equals(temlist.get(i).get("ItemValue")) |
                                    "澳门".equals(temlist.get(i).get("ItemValue")) |
                                    "台湾".equals(temlist.get(i).get("ItemValue"))) {
                                gatlist.add(temlist.get(i));
                            } else {
                                interlist.add(temlist.get(i));
                            }
                        }
                    }

                    //Fragment
                    interFragment = new InterFragment();
                    gatFragment = new GatFragment();
                    // One bundle carries both lists and is set as the arguments of both fragments.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gatlist", gatlist);
                    bundle.putSerializable("interlist", interlist);
                    gatFragment.setArguments(bundle);
                    interFragment.setArguments(bundle);
                    // Both fragments share one frame; gat starts visible and inter hidden, which
                    // matches currentIndex 0.
                    fragmentManager.beginTransaction()
                            .add(R.id.selectcoun_frame, gatFragment)
                            .add(R.id.selectcoun_frame, interFragment)//加入fragment到FrameLayout中
                            .show(gatFragment)//设置默认显示的界面
                            .hide(interFragment)
                            .commit();
                    // Assigned last, which enables OnTabClicked; positions 0 and 1 here are the
                    // indices it uses.
                    fragments = new Fragment[]{gatFragment, interFragment};
                }
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("CodeDicID", "FinalNation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetCodeTableList", jsonStr, ajaxCallBack);
    }

    @Override
    public String getPermissionsId() {
        return "";
    }
}
