/*
 * Extends LinearLayoutManager with two overrides and adds no state.
 */
package com.bridanex.ztfbos.widget.layoutmannager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌套在列表条目里的竖直列表用：数据在布局中途被换掉时不因越界崩溃，也不做预测动画
 */
public class WrapLinearLayoutMannager extends LinearLayoutManager {

    public WrapLinearLayoutMannager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout pass is printed and swallowed, leaving
        // children as far as that pass got; other exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false keeps RecyclerView from running the pre-layout pass used for predictive
        // animations.
        return false;
    }
}
