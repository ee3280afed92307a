/*
 * Shows a two-tab picker for destination countries. initView opens a wait dialog through the
 * handler and posts a code-table request. The response callback sorts the entries not marked
 * deleted into gatlist and interlist. It then builds both fragments from one shared argument
 * bundle and adds them with the gat fragment visible. OnTabClicked stays inert until that callback
 * sets fragments; after that it restyles the two tab labels and swaps which fragment is shown.
 * Handler messages 0 and 1 open and close the wait dialog around the request.
 */
package com.bridanex.ztfbos.ui.charge;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeleCounyActivity extends BaseActivity {
    private Fragment gatFragment;
    private Fragment interFragment;
    /**
     * Tab labels: slot 0 is the gat tab and slot 1 the inter tab, the same order as the fragments
     * array.
     */
    private TextView[] textViews;
    /**
     * Null until a response with at least one entry arrives; OnTabClicked returns early while it
     * is null.
     */
    private Fragment[] fragments;
    /**
     * index is the tab just tapped and currentIndex is the tab whose fragment is visible; both
     * start at 0, which matches the gat fragment being shown first.
     */
    private int index;
    private int currentIndex;
    /**
     * Despite its name, this holds the FragmentManager that the response callback uses to add both
     * fragments.
     */
    private FragmentManager transaction;
    /**
     * Both lists are only ever appended to and never cleared.
     */
    private ArrayList<Map<String, String>> gatlist = new ArrayList<Map<String, String>>();
    private ArrayList<Map<String, String>> interlist = new ArrayList<Map<String, String>>();
    @Override
    public void initView() {
        setContentView(R.layout.aty_selecouny);
        setTitle("目的国家选择");

        interFragment = new InterFragment();
        gatFragment = new GatFragment();
        textViews = new TextView[2];
        textViews[0] = (TextView) findViewById(R.id.selectcoun_gat);
        textViews[1] = (TextView) findViewById(R.id.selectcoun_inter);

        transaction = getFragmentManager();
        // Message 0 makes the handler show the wait dialog before the request starts; message 1,
        // sent from the callback, hides it.
        handler.sendEmptyMessage(0);
        GetCodeTableList();

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both tab views route here; taps made before the data loads change nothing, because fragments
     * is still null.
     */
    public void OnTabClicked(View view){
        if (fragments == null) {
            return;
        }
        // Each case gives the chosen tab white text and its _y background, and gives the other tab
        // inter_blue text and its _x background.
        switch(view.getId()){
            case R.id.selectcoun_gat:
                index = 0;
                textViews[0].setTextColor(getResources().getColor(R.color.white));
                textViews[0].setBackgroundResource(R.drawable.count_gat_y);
                textViews[1].setTextColor(getResources().getColor(R.color.inter_blue));
                textViews[1].setBackgroundResource(R.drawable.count_inter_x);
                break;

            case R.id.selectcoun_inter:
                index = 1;
                textViews[0].setTextColor(getResources().getColor(R.color.inter_blue));
                textViews[0].setBackgroundResource(R.drawable.count_gat_x);
                textViews[1].setTextColor(getResources().getColor(R.color.white));
                textViews[1].setBackgroundResource(R.drawable.count_inter_y);
                break;
            default:
                break;
        }
        // Tapping the visible tab again skips the transaction. Example: the gat fragment is shown
        // (currentIndex 0) and inter is tapped, so index becomes 1, fragment 0 is hidden and
        // fragment 1 is shown.
        if (currentIndex != index) {
            FragmentTransaction ft =  getFragmentManager().beginTransaction();
            ft.hide(fragments[currentIndex]);
            // The fragment is added only when the manager does not already hold it, so it is never
            // added twice.
            if (!fragments[index].isAdded()) {
                ft.add(R.id.fragment_content,fragments[index]);
            }
            ft.show(fragments[index]).commit();
        }
        // Recorded after the transaction so that the next tap knows which fragment to hide.
        currentIndex = index;

    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the network callback can
     * post message 1 to hide the dialog.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    showWaitDialog();
                    break;
                case 1:
                    hideWaitDialog();
                    break;
            }
            super.handleMessage(msg);
        };
    };
    private void GetCodeTableList() {
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The dialog is hidden first, so it closes even when the response yields no
                // entries.
                handler.sendEmptyMessage(1);
                ArrayList<Map<String, String>> maps=JSONUtils.parseKeyAndValueToMapList(response);

                // A null or empty parse result leaves fragments null and the tabs inert.
                if (maps != null && maps.size() != 0) {

                    for (int i = 0; i < maps.size(); i++) {
                        // Entries whose ifDel equals the string "true" are skipped, and every
                        // entry must carry ifDel because equals is called on its value.
                        if (!maps.get(i).get("ifDel").equals("true")) {
                            //香港、澳门、台湾归入港澳台列表，其余归入国际列表
                            boolean ishk=maps.get(i).get("ItemValue").equals("香港")|maps.get(i).get("ItemValue").equals("澳门");
                            // The non-short-circuit | runs all three ItemValue comparisons, but it
                            // gives the same result as ||.
                            if(maps.get(i).get("ItemValue").equals("台湾")|ishk){
                                gatlist.add(maps.get(i));
                            }else{
                                interlist.add(maps.get(i));
                            }


                        }


                    }

                    // Fresh fragments replace those made in initView, and both receive one bundle
                    // that holds both lists.
                    interFragment=new InterFragment();
                    gatFragment=new GatFragment();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("gatlist",gatlist);
                    bundle.putSerializable("interlist",interlist);
                    gatFragment.setArguments(bundle);
                    interFragment.setArguments(bundle);
                    // Both fragments go into selectcoun_frame with only the gat one visible, which
                    // matches currentIndex 0.
                    transaction.beginTransaction().add(R.id.selectcoun_frame,gatFragment).add(R.id.selectcoun_frame,interFragment).show(gatFragment).hide(interFragment).commit();
                    // Assigned last, so tab taps start working only after the fragments are added.
                    fragments = new Fragment[] {
                            gatFragment, interFragment
                    };
                }
            }
        };

        String jsonString = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Requests the code table whose id is FinalNation.
            jsonObject.put("CodeDicID", "FinalNation");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonString = jsonObject.toString();
        // The server base comes from getRandServer each time a request is made.
        HttpUtil.post(ServerUrlUtil.getRandServer() +"/App_Base_server/GetCodeTableList",
                jsonString, callback);

    }

}
