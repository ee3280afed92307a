/*
 * Page dots for a ViewPager. setViewPager builds one dot per adapter item and listens for page
 * changes. select then gives the dot at the current position one image and every other dot the
 * other image. The dot count is fixed when setViewPager runs, so it must be called again after the
 * adapter's item count changes.
 */
package com.bridanex.ztfbos.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bridanex.ztfbos.R;

/**
 * 首页菜单的页码圆点：每页一个点，当前页的点高亮（ViewPager 不循环，页数即 adapter 的条数）
 */
public class UiIndicator extends LinearLayout {
    private ViewPager viewPager;
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public UiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so that it no longer drives these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        // 4dp on each side, converted to pixels.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // 只有一页时不显示
        setVisibility(count > 1 ? VISIBLE : GONE);
        pager.addOnPageChangeListener(pageListener);
        // Syncs the dots with the pager's current page, since no page-selected event fires for the
        // initial page.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // A child's index equals its page index because the dots are added in page order.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position
                    ? R.mipmap.indicators_default : R.mipmap.indicators_now);
        }
    }
}
