/*
 * Adapts menu items to grid cells, inflating each cell once and reusing it through convertView.
 * Every getView reads the item afresh from the list, so icon, title and hint always match the
 * current entry at that position.
 */
package com.bridanex.ztfbos.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.bean.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单宫格：每格图标、标题，isShowItemHint时在标题下显示提示数。
 * 持有调用方的列表，列表之后添加的菜单项在刷新时显示。
 */
public class MainGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * This is the caller's list, not a copy; the second constructor fills a fresh list of its own.
     */
    private final List<MenuItemBean> items;

    public MainGridAdapter(Context context, List<MenuItemBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /** 由标题和图标两个等长列表建菜单项（无提示数、无目标界面） */
    public MainGridAdapter(Context context, List<String> titles, List<Integer> icons) {
        // Titles and icons are paired by index; a shorter icons list throws, and extra icons are
        // ignored.
        this(context, new ArrayList<MenuItemBean>());
        for (int i = 0; i < titles.size(); i++) {
            items.add(new MenuItemBean().parse(titles.get(i), false, icons.get(i), "", null));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when they move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, because the grid adds the returned view itself.
            convertView = inflater.inflate(R.layout.item_main_grid, parent, false);
        }
        MenuItemBean item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_main_grid_icon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.tv_main_grid_title)).setText(item.title);
        TextView hint = convertView.findViewById(R.id.tv_main_grid_hint);
        // A hint shows only when enabled and its text is non-empty; with isShowItemHint true, "3"
        // shows 3 and "" hides the hint.
        boolean showHint = item.isShowItemHint && !TextUtils.isEmpty(item.showItemHintNum);
        hint.setVisibility(showHint ? View.VISIBLE : View.GONE);
        // The text is also cleared when the hint is hidden, so a reused cell never keeps the
        // previous item's count.
        hint.setText(showHint ? item.showItemHintNum : "");
        return convertView;
    }
}
