/*
 * A FrameLayout holding up to four state views, one per state constant, with at most one of them
 * visible. setState hides every registered view except the one for the new state. A view
 * registered later takes its visibility from the state at that moment, so registration and state
 * changes can come in any order.
 */
package com.bridanex.ztfbos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 页面状态视图：按状态显示空页面、错误页面、无网络页面或加载中页面之一。
 * 状态：1 空，2 错误，3 无网络，4 加载中；其它值都不显示。
 */
public class StateLayout extends FrameLayout {

    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NETWORK_ERROR = 3;
    public static final int STATE_LOADING = 4;

    /**
     * Indexed by state constant. Slot 0 is never used.
     */
    private final View[] stateViews = new View[5];
    /**
     * Starts at 0, which matches no view, so views added before any setState stay hidden.
     */
    private int state;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout setEmptyView(View view) {
        return putView(STATE_EMPTY, view);
    }

    public StateLayout setErrorView(View view) {
        return putView(STATE_ERROR, view);
    }

    public StateLayout setNetworkErrorView(View view) {
        return putView(STATE_NETWORK_ERROR, view);
    }

    public StateLayout setLoadingView(View view) {
        return putView(STATE_LOADING, view);
    }

    public StateLayout initWithState(int state) {
        setState(state);
        return this;
    }

    public void setState(int state) {
        this.state = state;
        // Any other state value, such as 0 or 5, hides every view.
        for (int i = 1; i < stateViews.length; i++) {
            if (stateViews[i] != null) {
                stateViews[i].setVisibility(i == state ? VISIBLE : GONE);
            }
        }
    }

    public int getState() {
        return state;
    }

    private StateLayout putView(int state, View view) {
        // Replacing a state's view first removes the old one from the layout, so each state keeps
        // a single child.
        if (stateViews[state] != null) {
            removeView(stateViews[state]);
        }
        stateViews[state] = view;
        addView(view);
        view.setVisibility(state == this.state ? VISIBLE : GONE);
        return this;
    }
}
