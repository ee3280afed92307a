/*
 * Adapter that binds strings into item_select_ppw rows: each row shows its string in
 * select_string. The divider drive_line is hidden on the first row only, so no line appears above
 * the first item.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

public class SelectAdapter extends ListBaseAdapter<String> {
    public SelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        if (position==0){
            holder.getView(R.id.drive_line).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.drive_line).setVisibility(View.VISIBLE);
        }
        ((TextView)holder.getView(R.id.select_string)).setText(getDataList().get(position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_ppw;
    }
}
