/*
 * Shows a list of string maps, passed in through the "interlist" argument, as a grid whose cells
 * display each map's "ItemValue". Tapping a cell puts that map under "county" into the host
 * activity's intent, sets the result to -1 (Activity.RESULT_OK) and calls AppManager's
 * finishActivity. That key and result code are the ones InterOfferActivity reads in
 * onActivityResult. The adapter and the click listener both index interlist, so a grid position
 * names the same map in both.
 */
package com.bridanex.ztfbos.ui.charge;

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
	private ArrayList<Map<String, String>> interlist = new ArrayList<Map<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_inter, container, false);
		gridView = (GridView) v.findViewById(R.id.frag_inter_gr);
		// Without arguments interlist stays the empty list, so the grid has no cells and no click
		// can occur.
		Bundle bundle = getArguments();
		if (bundle != null) {
			interlist = (ArrayList<Map<String, String>>) bundle
					.getSerializable("interlist");
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Map<String, String> county = interlist.get(position);
				// The activity's own launching intent carries the result back, so any extras it
				// already held are returned with it.
				Intent intent = getActivity().getIntent();
				Bundle bundle = new Bundle();
				// putSerializable needs a Serializable, so the map is cast to HashMap, and any
				// other map type would throw ClassCastException here.
				bundle.putSerializable("county", (HashMap<String, String>) county);
				intent.putExtras(bundle);
				getActivity().setResult(-1, intent);
				AppManager.getAppManager().finishActivity();
			}
		});

		InterAdapter adapter = new InterAdapter();
		gridView.setAdapter(adapter);
		return v;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its holder in its tag, so only new cells are inflated.
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_gatfrag, parent, false);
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
