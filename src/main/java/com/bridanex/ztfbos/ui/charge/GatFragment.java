/*
 * Shows a grid of entries passed in the fragment arguments under "gatlist", each labelled by its
 * ItemValue. Tapping an entry puts that map into the host activity's intent as the "county" extra
 * and sets it as the result with RESULT_OK. The adapter reads the same list, so its count and
 * positions match the click handler.
 */
package com.bridanex.ztfbos.ui.charge;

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

public class GatFragment extends Fragment{
    private GridView gridView;
    private ArrayList<Map<String, String>> gatlist = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gat, container,false);
        gridView = (GridView)v.findViewById(R.id.frag_gat_grid);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Without arguments, the empty list from the field initializer is kept and the grid
            // shows nothing.
            gatlist = (ArrayList<Map<String, String>>) bundle.getSerializable("gatlist");
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> county =  gatlist.get(position);
                // The host's launching intent is reused as the result intent.
                Intent intent = getActivity().getIntent();
                Bundle bundle = new Bundle();
                // Each list entry must be a HashMap, or this cast throws ClassCastException.
                bundle.putSerializable("county",(HashMap<String,String>)county);
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK,intent);
                // The result is set before the AppManager call that finishes the activity.
                AppManager.getAppManager().finishActivity();
            }
        });
        GatAdapter adapter = new GatAdapter();
        gridView.setAdapter(adapter);
        return v;
    }
    private class GatAdapter extends BaseAdapter{
        /**
         * One holder field is reused across calls and points at the holder of the view currently
         * being bound.
         */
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                hold = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gatfrag,parent,false);
                convertView.setTag(hold);
            }else {
                hold = (ViewHolder) convertView.getTag();
            }
            // The TextView is looked up again on every call, including for recycled views.
            hold.tv = (TextView)convertView.findViewById(R.id.item_gatfrag_tv);
            hold.tv.setText(gatlist.get(position).get("ItemValue"));

            return convertView;
        }

        private class ViewHolder{
            private TextView tv;
        }
    }
}
