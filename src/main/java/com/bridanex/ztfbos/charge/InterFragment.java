/*
 * Lists the maps passed in the "interlist" argument as grid cells showing each map's "ItemValue",
 * reusing the item_gatfrag cell layout. Tapping a cell puts that map into the host activity's
 * intent under the "county" key. It then sets RESULT_OK with that intent and calls
 * AppManager.finishActivity(). The click listener and InterAdapter index the same interlist field,
 * so a tapped position maps to the entry drawn there.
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

public class InterFragment extends Fragment {
    private GridView gridView;
    /**
     * Starts empty, so a fragment created without arguments shows an empty grid.
     */
    private ArrayList<Map<String, String>> interlist = new ArrayList<Map<String, String>>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inter, container, false);
        gridView = (GridView) view.findViewById(R.id.frag_inter_gr);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects a serializable list of string maps under "interlist"; it replaces the
            // default empty list.
            interlist = (ArrayList<Map<String, String>>) bundle.getSerializable("interlist");
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> m = interlist.get(position);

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
        InterAdapter interAdapter = new InterAdapter();
        gridView.setAdapter(interAdapter);
        return view;
    }


    private class InterAdapter extends BaseAdapter {
        private ViewHolder hold;

        @Override
        public int getCount() {
            return interlist.size();
        }

        @Override
        public Object getItem(int position) {
            return interlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell stores its holder as the view tag and a recycled cell reads it back; the text
         * always comes from the "ItemValue" key of the map at this position.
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
            hold.tv.setText(interlist.get(position).get("ItemValue"));
            return convertView;
        }

        private class ViewHolder {
            private TextView tv;
        }
    }
}
