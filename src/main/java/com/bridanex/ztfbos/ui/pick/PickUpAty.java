/*
 * Shows the pickup orders for the current station as a list and opens a detail screen for a tapped
 * row. On every resume it posts the StationID stored in AppContext to the Guoguoorderlist
 * endpoint, replaces picklist with the parsed rows and refreshes the adapter, so the list is
 * reloaded whenever the screen comes back to the front, including after the detail screen closes.
 * The adapter reads picklist directly, and the item click handler passes the map at the tapped
 * position to PickdetailAty. Each row can also dial the consigner after a confirmation dialog.
 */
package com.bridanex.ztfbos.ui.pick;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class PickUpAty extends BaseActivity {
    private ListView listView;
    /**
     * Backing data for the adapter and the click handler; each map is one order keyed by the
     * server's field names, such as ConsignerName, OrderStatus and GotCode.
     */
    private List<Map<String, String>> picklist = new ArrayList<>();
    private Myadapter myadapter;


    @Override
    public void initView() {
        setContentView(R.layout.aty_pickup);
        setTitle("订单列表");
        listView = (ListView) findViewById(R.id.pickup_list);
        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(PickUpAty.this, PickdetailAty.class);
                // PickdetailAty reads this map back with getSerializableExtra("map").
                it.putExtra("map", (Serializable) picklist.get(position));
                startActivity(it);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched here rather than once in initData, so changes made on the detail
        // screen show up when the user returns.
        Guoguoorderlist();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getPermissionsId() {
        return "400";
    }

    /**
     * Builds a JSON body holding only the station ID, shows the wait dialog and posts it; the
     * callback either toasts "no result" or swaps the list contents and redraws.
     */
    private void Guoguoorderlist() {
        String content = "";
        try {
            JSONObject mJson=new JSONObject();
            // If building the JSON fails, content stays "" and the request is still posted with
            // that empty body.
            mJson.put("StationID", AppContext.getInstance().getProperty("StationID"));
            content=mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wait dialog shown below is hidden again in the response and error callbacks.
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty body shows a "no results" toast and leaves whatever rows were already
                // listed in place.
                if (response.equals("") && response != null){
                    AppContext.showToast("查无结果");
                }else{
                    List<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    // The list is cleared before adding, so a null or empty parse result leaves
                    // the list empty rather than keeping stale rows.
                    picklist.clear();
                    if (maps != null && maps.size() !=0) {
                        picklist.addAll(maps);
                    }
                    myadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/Guoguoorderlist", content, callback);
    }

    private class Myadapter extends BaseAdapter {
        /**
         * Holder for the row currently being bound; it is reassigned on every getView call, not
         * kept per row.
         */
        private ViewHolder hold;
        @Override
        public int getCount() {
            return picklist.size();
        }

        @Override
        public Object getItem(int position) {
            return picklist.get(position);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup vg) {
            final Map<String, String> map = picklist.get(pos);
            // A recycled row already carries its ViewHolder as a tag, so the child views are
            // looked up only when a row is first inflated.
            if (view == null) {
                hold = new ViewHolder();
                view = LayoutInflater.from(PickUpAty.this).inflate(R.layout.item_pickuplist, vg, false);
                hold.name=(TextView) view.findViewById(R.id.item_pick_name);
                hold.phone=(TextView) view.findViewById(R.id.item_pick_phone);
                hold.state=(TextView) view.findViewById(R.id.item_pick_state);
                view.setTag(hold);
            } else {
                hold = (ViewHolder) view.getTag();
            }
            hold.name.setText(map.get("ConsignerName"));
            String phone="";
            // The mobile number is preferred; the fixed-line ConsignerPhone is used only when
            // ConsignerMovTel is null or empty.
            if (map.get("ConsignerMovTel") != null && !map.get("ConsignerMovTel").equals("")){
                phone=map.get("ConsignerMovTel");
            }else{
                phone=map.get("ConsignerPhone");
            }
            hold.phone.setText(phone);
            // The click listener is replaced on every bind, so a recycled row dials the number of
            // the order it now shows.
            final String finalPhone = phone;
            hold.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelp.getConfirmDialog(PickUpAty.this, "是否拨打" + finalPhone,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
                            // The permission is checked at click time; without CALL_PHONE a toast
                            // is shown and no call intent is started.
                            if (ActivityCompat.checkSelfPermission(PickUpAty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                AppContext.showToastShort("没有拨打电话的权限！");
                                return;
                            }
                            startActivity(intent);
                        }
                    }).show();
                }
            });
            String s = map.get("OrderStatus");
            // OrderStatus is parsed as an integer; values 0 to 6 get a label, and any other value
            // leaves the label empty.
            int state = Integer.parseInt(s);
            String statename="";
            switch (state){
                case 0:
                    statename="作废";
                    break;
                case 1:
                    statename="等待受理";
                    break;
                case 2:
                    statename="已预约";
                    break;
                case 3:
                    statename="不受理";
                    break;
                case 4:
                    statename="已制单";
                    break;
                case 5:
                    statename="揽件失败";
                    break;
                case 6:
                    statename="已受理";
                    break;
                default:
                    break;
            }
            boolean equals = map.get("GotCode").equals("");
            // Both branches show the same label; only the colour differs, blue when GotCode is
            // empty or the literal text "null", red when a pickup code is present.
            if (equals | map.get("GotCode").equals("null")) {
                hold.state.setText(statename);
                hold.state.setTextColor(getResources().getColor(R.color.inter_blue));
            }else{
                hold.state.setText(statename);
                hold.state.setTextColor(getResources().getColor(R.color.red));
            }
            return view;
        }
        private class ViewHolder {
            private TextView name, phone,state;
        }
    }
}
