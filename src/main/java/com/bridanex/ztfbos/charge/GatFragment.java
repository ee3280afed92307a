/*
 * Shows a grid of choices passed in as the "gatlist" argument, one cell per map with its
 * "ItemValue" text, and returns the tapped map to the caller. On a tap, the map is stored as the
 * "county" extra on the host activity's own intent. The activity's result is then set to RESULT_OK
 * with that intent, and AppManager.finishActivity() is called. The adapter reads the same list
 * field the click listener indexes, so grid positions and list positions match.
 */
package com.bridanex.ztfbos.charge;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GatFragment extends Fragment {


    private GridView gridView;
    /**
     * Starts empty, so without arguments the grid shows no cells.
     */
    private ArrayList<Map<String, String>> gatlist = new ArrayList<Map<String, String>>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gat, container, false);
        gridView = (GridView) view.findViewById(R.id.frag_gat_grid);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument must hold a serializable list of string maps under "gatlist"; it
            // replaces the default empty list.
            gatlist = (ArrayList<Map<String, String>>) bundle.getSerializable("gatlist");
        }
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Map<String, String> m = gatlist.get(position);
              Intent it = getActivity().getIntent();
              Bundle b = new Bundle();
              // The cast requires the stored map to be a HashMap at runtime; any other Map type
              // would throw ClassCastException here.
              b.putSerializable("county", (HashMap) m);
              it.putExtras(b);
              getActivity().setResult(Activity.RESULT_OK, it);
              AppManager.getAppManager().finishActivity();
          }
      });
        GatAdapter gatAdapter = new GatAdapter();
        gridView.setAdapter(gatAdapter);

        return view;
    }

    private class GatAdapter extends BaseAdapter {
        private ViewHolder hold;

        @Override
        public int getCount() {
            return gatlist.size();
        }

        @Override
        public Object getItem(int position) {
            return gatlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell stores its holder as the view tag and a recycled cell reads it back, so each
         * cell view keeps one holder across reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gatfrag, parent, false);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            hold.tv = (TextView) convertView.findViewById(R.id.item_gatfrag_tv);
            hold.tv.setText(gatlist.get(position).get("ItemValue"));
            return convertView;
        }

        private class ViewHolder {
            private TextView tv;
        }

    }
}
