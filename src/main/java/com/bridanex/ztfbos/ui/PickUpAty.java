/*
 * Shows the station's pending pickup orders in a list and opens a detail screen for the tapped
 * one. Each time the screen resumes, Guoguoorderlist posts the StationID property to the
 * order-list endpoint, replaces picklist with the parsed rows and tells the adapter to redraw.
 * Myadapter reads the same picklist to show name, phone and a status label whose colour depends on
 * whether GotCode is set. Tapping a phone asks for confirmation and places a call if CALL_PHONE is
 * granted. Tapping a row passes that row's map to PickdetailAty.
 */
package com.bridanex.ztfbos.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.dialog.DialogHelp;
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

/***
 * 果果项目 - 待取件订单列表.
 */
public class PickUpAty extends BaseActivity {

    /**
     * Rows of the order list as key/value maps, shared by the adapter, the item click handler and
     * the network callback. It is cleared before each refill so rows are not duplicated.
     */
    private List<Map<String, String>> picklist = new ArrayList<>();
    private ListView listView;
    private Myadapter myadapter;


    @Override
    public void initView() {
        setContentView(R.layout.aty_pickup);
        setTitle("订单列表");
        listView = findViewById(R.id.pickup_list);
        myadapter = new Myadapter();
        listView.setAdapter(myadapter);
        // Depends on picklist order matching the adapter position, since getItemId returns the
        // position itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PickUpAty.this, PickdetailAty.class);
                // The map travels as a Serializable extra, so the detail screen reads the same
                // keys from the row it receives.
                intent.putExtra("map", (Serializable) picklist.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initData fetches the list again whenever the user comes
        // back, for example after returning from the detail screen.
        Guoguoorderlist();
    }

    private void Guoguoorderlist() {
        // If building the JSON fails, the request is still sent, with an empty body.
        String con = "";
        try {
            JSONObject object = new JSONObject();
            object.put("StationID", AppContext.getInstance().getProperty("StationID"));
            con = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                if ("".equals(response) && response != null) {
                    AppContext.showToast("查无结果");
                } else {
                    // An empty or unparseable result leaves picklist empty, so the list shows
                    // blank after notifyDataSetChanged.
                    ArrayList<Map<String, String>> data = JSONUtils.parseKeyAndValueToMapList(response);
                    picklist.clear();
                    boolean judge = data == null ? false : true;
                    if (judge && data.size() != 0) {
                        picklist.addAll(data);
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
        // The wait dialog is hidden in onResponse and onError.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/Guoguoorderlist", con, callback);
    }

    /**
     * Adapter backed directly by picklist: getCount, getItem and getView all index into it, so it
     * must be notified after every change to that list.
     */
    private class Myadapter extends BaseAdapter {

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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Map<String, String> map = picklist.get(position);
            // Inflates the row and caches its three TextViews only for a new row. Recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(PickUpAty.this).inflate(R.layout.item_pickuplist, parent, false);
                hold.name = convertView.findViewById(R.id.item_pick_name);
                hold.phone = convertView.findViewById(R.id.item_pick_phone);
                hold.state = convertView.findViewById(R.id.item_pick_state);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            String phone = "";
            hold.name.setText(map.get("ConsignerName"));
            // Prefers the mobile number and falls back to ConsignerPhone only when the mobile
            // field is exactly the empty string.
            phone = !"".equals(map.get("ConsignerMovTel")) ? map.get("ConsignerMovTel") : map.get("ConsignerPhone");
            hold.phone.setText(phone);
            //电话点击拨打
            String finalPhone = phone;
            hold.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelp.getConfirmDialog(PickUpAty.this, "是否拨打" + finalPhone, view -> {
                        //动态权限
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
                        // The permission is only checked, not requested. Without it a toast is
                        // shown and no call is made.
                        if (ActivityCompat.checkSelfPermission(PickUpAty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            AppContext.showToastShort("没有拨打电话的权限！");
                            return;
                        }
                        startActivity(intent);
                    }).show();
                }
            });
            String state = "";
            //订单状态
            switch (Integer.parseInt(map.get("OrderStatus"))) {
                case 0:
                    state = "作废";
                    break;
                case 1:
                    state = "等待受理";
                    break;
                case 2:
                    state = "已预约";
                    break;
                case 3:
                    state = "不受理";
                    break;
                case 4:
                    state = "已制单";
                    break;
                case 5:
                    state = "揽件失败";
                    break;
                case 6:
                    state = "已受理";
                    break;
            }
            //待取件列中已领取和未领取状态，未领取为蓝色，已领取为红色
            boolean emptyCode = "".equals(map.get("GotCode"));
            // Treats both the empty string and the literal text "null" as having no pickup code.
            // The label text is the same in both branches; only its colour differs.
            if (emptyCode | "null".equals(map.get("GotCode"))) {
                hold.state.setText(state);
                hold.state.setTextColor(getResources().getColor(R.color.inter_blue));
            } else {
                hold.state.setText(state);
                hold.state.setTextColor(getResources().getColor(R.color.red));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView name;
            private TextView phone;
            private TextView state;
        }
    }

    @Override
    public String getPermissionsId() {
        return "400";
    }
}
