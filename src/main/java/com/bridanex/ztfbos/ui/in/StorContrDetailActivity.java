/*
 * Shows the per-consignment discrepancy detail for one train group, fetched from the server and
 * filtered to a single operating station. initView reads the two extras, and when ConfigToCompID
 * is non-empty it posts one request. The response callback filters rows into MyList and tallies
 * the two discrepancy types. It then signals the handler to show the totals and attaches the
 * adapter over MyList.
 */
package com.bridanex.ztfbos.ui.in;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StorContrDetailActivity extends BaseActivity {

   private ListView listview;
   private TextView arr, noarr;
   private String configToCompID, operateStationID;
   /**
    * list holds every row the server returned; MyList holds only the rows whose OperateStationID
    * matches the extra, and it is what the adapter shows.
    */
   private List<Map<String, String>> MyList, list;
   /**
    * Running totals that start at zero and only ever increase; one request per screen means each
    * total counts a single response.
    */
   private int arrive, noarrive;

   @Override
   public void initView() {
      setContentView(R.layout.aty_storcontrde);
      setTitle("货差对比明细");
      listview = findViewById(R.id.storcontrde_list);
      arr = findViewById(R.id.storcontrde_tv_arr);
      noarr = findViewById(R.id.storcontrde_tv_noarr);
      configToCompID = getIntent().getStringExtra("ConfigToCompID");
      operateStationID = getIntent().getStringExtra("OperateStationID");
      MyList = new ArrayList<>();
      // With an empty train ID no request is sent, so the list and both totals stay empty.
      if (!configToCompID.equals("")) {
         StorcontDetail();
      }
   }

   @Override
   public void initData() {

   }

   @Override
   public String getPermissionsId() {
      return "";
   }

   @Override
   public void onClick(View view) {

   }

   private void StorcontDetail() {
      String content = "";

      try {
         // If building the JSON throws, content stays empty and the request is still posted with
         // that empty body.
         JSONObject mJson = new JSONObject();
         mJson.put("ConfigToCompID", configToCompID);
         // The server is queried with this user's station as the next station; the previous
         // station is matched on the client from the response.
         mJson.put("NextStationID", AppContext.getInstance().getUserInfo().getStationID());
         content = mJson.toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Callback callback = new StringCallback() {
         @Override
         public void onResponse(String response) {
            super.onResponse(response);
            hideWaitDialog();
            // Each element is one response record as key-to-value strings.
            list = JSONUtils.parseKeyAndValueToMapList(response);
            if (list.size() != 0) {
               for (int i = 0; i < list.size(); i++) {
                  // Rows from other operating stations are dropped. A row missing the
                  // OperateStationID or Type key would return null here and throw on equals.
                  if (list.get(i).get("OperateStationID").equals(operateStationID)) {
                     MyList.add(list.get(i));
                     // Each matching row adds one to exactly one total, or to neither when its
                     // Type is some other value. For example, two "有发未到" rows and one "有到未发" row
                     // give noarr 2 and arr 1.
                     if (list.get(i).get("Type").equals("有发未到")) {
                        noarrive++;
                     } else if (list.get(i).get("Type").equals("有到未发")) {
                        arrive++;
                     }
                  }
               }
               // The totals reach the screen through the handler below, which copies both counters
               // into their text views on message code 1.
               Message message = new Message();
               message.what = 1;
               handler.sendMessage(message);
               // A new adapter is attached only after MyList is complete, so getCount sees the
               // final size.
               MystorAdapter adapter = new MystorAdapter();
               listview.setAdapter(adapter);
            } else {
               // An empty response leaves the list unset and both totals unchanged.
               AppContext.showToast("未查到该车次的货差对比明细！");
            }
         }
      };

      // The wait dialog shown here is hidden at the start of onResponse.
      showWaitDialog();
      //与服务器进行交互
      HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDetailByForecastID", content, callback);
   }

   private class MystorAdapter extends BaseAdapter {
      private ViewHolder hold;

      @Override
      public int getCount() {
         return MyList.size();
      }

      @Override
      public Object getItem(int i) {
         return MyList.get(i);
      }

      @Override
      public long getItemId(int i) {
         return i;
      }

      @Override
      public View getView(int i, View convertView, ViewGroup parent) {
         if (convertView == null) {
            hold = new ViewHolder();
            //获得ViewHolder
            convertView =
                LayoutInflater.from(StorContrDetailActivity.this).inflate(R.layout.item_storde, parent, false);
            hold.dire = convertView.findViewById(R.id.item_storcde_dire);
            hold.next = convertView.findViewById(R.id.item_storcde_next);
            hold.num = convertView.findViewById(R.id.item_storcde_num);
            hold.style = convertView.findViewById(R.id.item_storcde_style);
            convertView.setTag(hold);
         } else {
            hold = (ViewHolder) convertView.getTag();
         }
         hold.dire.setText(MyList.get(i).get("OperateStationName"));
         hold.next.setText(MyList.get(i).get("NextStationName"));
         hold.num.setText(MyList.get(i).get("ConsignID"));
         hold.style.setText(MyList.get(i).get("Type"));

         return convertView;
      }

      private class ViewHolder {
         private TextView dire, next, num, style;
      }
   }

   /**
    * Handles only what == 1, writing the current totals as text; any other code is ignored apart
    * from the superclass call.
    */
   Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         if (msg.what == 1) {
            arr.setText(arrive + "");
            noarr.setText(noarrive + "");
         }
         super.handleMessage(msg);
      }
   };
}
