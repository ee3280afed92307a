/*
 * Footer view for a RecyclerView list. It inflates the given layout into itself and carries
 * RecyclerView layout params with full width and content height.
 */
package com.bridanex.ztfbos.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表底部 View：加载给定布局，铺满列表宽度
 */
public class CommonFooter extends FrameLayout {

    public CommonFooter(Context context, int layoutId) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(context, layoutId, this);
    }
}
