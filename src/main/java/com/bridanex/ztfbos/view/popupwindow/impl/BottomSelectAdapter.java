/*
 * Adapter for the string rows of the bottom selection popup: each row uses item_bottom_ppwindow
 * and shows its string in the select_content text view.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.content.Context;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

public class BottomSelectAdapter extends ListBaseAdapter<String> {


    public BottomSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Text comes from the adapter's data list at the bound position.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final TextView selectContentTv = (TextView) holder.getView(R.id.select_content);
        selectContentTv.setText(getDataList().get(position));
    }



    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_ppwindow;
    }



}
