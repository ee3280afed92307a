/*
 * Feeds a grid of title-and-icon cells from two parallel lists held by reference, reusing cells
 * through convertView.
 */
package com.bridanex.ztfbos.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanex.ztfbos.R;

import java.util.List;

/**
 * 二级菜单宫格：titles与icons按位置对应，持有调用方的列表
 */
public class SecondGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> titles;
    private final List<Integer> icons;

    public SecondGridAdapter(Context context, List<String> titles, List<Integer> icons) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count follows titles only, so icons must be at least as long or getView throws for
        // the extra titles.
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        // The item is the title string, so click handlers can read it through getItem.
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, because the grid adds the returned view itself.
            convertView = inflater.inflate(R.layout.item_second_grid, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_second_grid_icon)).setImageResource(icons.get(position));
        ((TextView) convertView.findViewById(R.id.tv_second_grid_title)).setText(titles.get(position));
        // Icon and title are set on every call, so a reused cell never shows the previous
        // position's data.
        return convertView;
    }
}
