/*
 * A vertical LinearLayout that keeps one RadioButton checked across any depth of nested layouts.
 * HierarchyListener puts the same checked-change listener on every RadioButton added beneath it.
 * When a button turns on, that listener walks the whole subtree from this view and unchecks every
 * other RadioButton.
 */
package com.bridanex.ztfbos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以放在任意层的子布局里，同一时刻只有一个被选中
 */
public class XRadioGroup extends LinearLayout {
    /**
     * Set while the walk runs, so a check event raised during the unchecking is ignored instead of
     * starting another walk.
     */
    private boolean mSwitching;
    private final CompoundButton.OnCheckedChangeListener mChildListener = (button, isChecked) -> {
        if (!isChecked || mSwitching) {
            return;
        }
        mSwitching = true;
        uncheckOthers(this, button);
        mSwitching = false;
    };

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after the XML attributes are read, so it overrides any orientation given in the
        // layout.
        setOrientation(VERTICAL);
        setOnHierarchyChangeListener(new HierarchyListener());
    }

    private void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child != checked) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }

    /** 子布局（含嵌套的）加入时给其中的 RadioButton 挂上互斥监听 */
    private class HierarchyListener implements OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // setOnCheckedChangeListener replaces any listener the button already had.
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                // Listening on nested groups catches buttons added to them later. Their current
                // children were added before this listener existed, so the loop below visits them
                // now.
                group.setOnHierarchyChangeListener(this);
                for (int i = 0; i < group.getChildCount(); i++) {
                    onChildViewAdded(group, group.getChildAt(i));
                }
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
