/*
 * Builds a list of freight-discrepancy groups for the logged-in user's station from the local
 * database and opens a detail screen for the tapped group. initView runs the queries before it
 * attaches the adapter. It loads the grouped rows first, then fills each row's count with a second
 * query. The adapter and the click handler both index the same storages list, so list position
 * maps directly to a row.
 */
package com.bridanex.ztfbos.ui.in;

import android.content.Intent;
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
import com.bridanex.ztfbos.bean.Storage;
import com.bridanex.ztfbos.util.DBUtil;

import java.util.List;

public class StorContrActivity extends BaseActivity implements AdapterView.OnItemClickListener {

   private ListView slistview;
   private List<Storage> storages;


   @Override
   public void initView() {
      setContentView(R.layout.aty_storcontr);
      setTitle("货差对比");
      slistview = findViewById(R.id.storcontr_list);
      // One row per group comes back, filtered by the current user's station ID; later code reads
      // train number, previous ID/name and next ID/name from each row.
      storages = DBUtil.getInstance(this).SelectStorGroup(AppContext.getInstance().getUserInfo().getStationID());
      // For every group, the rows matching its train number and previous name are counted, and the
      // count is stored as a string in number. For example, 3 matching rows give "3".
      for (int i = 0; i < storages.size(); i++) {
         List<Storage> storages1 = DBUtil.getInstance(this).SelectBytrpr1(storages.get(i).getTrainNum(), storages.get(i).getPriveiousName());
         storages.get(i).setNumber(storages1.size() + "");
      }
      // The listener is registered before the adapter, and both read storages, which is fully
      // built by this point.
      slistview.setOnItemClickListener(this);
      MystorAdapter adapter = new MystorAdapter();
      slistview.setAdapter(adapter);
   }

   @Override
   public void initData() {

   }

   @Override
   public String getPermissionsId() {
      return "152";
   }

   @Override
   public void onClick(View view) {

   }

   /**
    * Binds each Storage row to six text views, using a tag-cached holder so recycled rows skip
    * findViewById.
    */
   private class MystorAdapter extends BaseAdapter {
      /**
       * Shared across calls and reassigned at the start of every getView, so it only ever refers
       * to the row being bound.
       */
      private ViewHolder hold;

      @Override
      public int getCount() {
         return storages.size();
      }

      @Override
      public Object getItem(int i) {
         return storages.get(i);
      }

      @Override
      public long getItemId(int i) {
         return i;
      }

      @Override
      public View getView(int i, View convertView, ViewGroup parent) {
         // A null convertView means no recycled row is available, so the layout is inflated and
         // its views are cached in a new holder stored as the view's tag.
         if (convertView == null) {
            hold = new ViewHolder();
            //获得ViewHolder
            convertView =
                LayoutInflater.from(StorContrActivity.this).inflate(R.layout.item_storcontrlist, parent, false);
            hold.lastID = convertView.findViewById(R.id.item_storc_lastID);
            hold.nextID = convertView.findViewById(R.id.item_storc_nextID);
            hold.lastname = convertView.findViewById(R.id.item_storc_lastname);
            hold.nextname = convertView.findViewById(R.id.item_storc_nextname);
            hold.num = convertView.findViewById(R.id.item_storc_num);
            hold.trainm = convertView.findViewById(R.id.item_storc_trainm);
            convertView.setTag(hold);
         } else {
            hold = (ViewHolder) convertView.getTag();
         }
         // getView is only called for positions below getCount, so this check never skips a
         // position that exists.
         if (storages.size() != 0) {
            hold.lastID.setText(storages.get(i).getPrieviousID());
            hold.lastname.setText(storages.get(i).getPriveiousName());
            hold.nextID.setText(storages.get(i).getNextID());
            hold.nextname.setText(storages.get(i).getNextName());
            hold.trainm.setText(storages.get(i).getTrainNum());
            hold.num.setText(storages.get(i).getNumber());
         }
         return convertView;
      }

      private class ViewHolder {
         private TextView lastID, lastname, nextID, nextname, num, trainm;
      }
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      // The train number goes to the detail screen as ConfigToCompID and the previous station ID
      // as OperateStationID; the detail screen needs both to filter the server's rows.
      Intent it = new Intent(this, StorContrDetailActivity.class);
      it.putExtra("ConfigToCompID", storages.get(i).getTrainNum());
      it.putExtra("OperateStationID", storages.get(i).getPrieviousID());
      startActivity(it);
   }
}
