/*
 * Draws a row of dots under a looping ViewPager, one per real page, and moves the highlight as
 * pages change. setupWithViewPager drops any earlier pager, listens for page changes, builds the
 * dots and registers an adapter observer that rebuilds them when data changes.
 * updateIndicatorState rebuilds every dot, while onPageSelected only swaps image and size between
 * the old and new dot. The selected dot is 66 by 24 pixels, the others 21 by 21, each with 25
 * pixels of margin on both sides.
 */
package com.bridanex.ztfbos.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bridanex.ztfbos.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    /**
     * One ImageView per real page in page order; mCurSelectedPosition indexes into this list.
     */
    private List<ImageView> mIndicatorImgList = new ArrayList<>();
    private int mCurSelectedPosition = 0;
    private int mIndicatorSelectedResId = R.mipmap.indicators_default;
    private int mIndicatorUnselectedResId = R.mipmap.indicators_now;
    private Context mContext;

    private DataSetObserver mDataSetObserver;
    private int margin = 25;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager viewpager) {

        //释放上次红点的ViewPager的监听，避免重复监听
        releaseViewPager();

        if (viewpager == null) {
            return;
        }

        mViewPager = viewpager;

        // 添加页面改变监听器,用于改变红点的位置
        mViewPager.addOnPageChangeListener(this);
        updateIndicatorState();

        registerSetObserver();
    }

    /**
     * Rebuilds all dots from the pager's current adapter and current item; runs on setup and on
     * each adapter data change.
     */
    private void updateIndicatorState() {
        mIndicatorImgList.clear();
        removeAllViews();

        int pageSize = getViewPagerCount();
        if (pageSize == 0) {
            // A pager without pages (or without an adapter yet) gets no dots.
            return;
        }

        // Maps the pager item to a dot index past the extra leading page. With 3 real pages
        // (adapter count 5): item 0 gives (0-1+3)%3 = 2, the last dot; item 1 gives 0; item 4
        // gives (4-1+3)%3 = 0, the first dot.
        mCurSelectedPosition = ( mViewPager.getCurrentItem() - 1+getViewPagerCount())%getViewPagerCount();

        for (int i = 0; i < pageSize; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params;
            // Each dot gets fresh layout params, so selected and unselected dots differ in size as
            // well as image.
            if (mCurSelectedPosition != i) {
                params = setUnSelectedIndicator();
                imageView.setImageResource(mIndicatorUnselectedResId);
            } else {
                params = setSelectedIndicator();
                imageView.setImageResource(mIndicatorSelectedResId);
            }
            mIndicatorImgList.add(imageView);
            //添加到线性布局中动态显示
            addView(imageView, params);
        }
    }

    private LinearLayout.LayoutParams setUnSelectedIndicator() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(21, 21);
        params.leftMargin = margin;
        params.rightMargin = margin;
        return params;
    }

    private LinearLayout.LayoutParams setSelectedIndicator() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(66, 24);
        params.leftMargin = margin;
        params.rightMargin = margin;
        return params;
    }


    /**
     * Only detaches the page listener and forgets the pager; the dots already drawn stay and the
     * data observer stays registered.
     */
    public void releaseViewPager() {
        if (mViewPager != null) {
            // 移除监听器
            mViewPager.removeOnPageChangeListener(this);
            mViewPager = null;
        }
    }

    // 首尾各有一个用于循环的虚拟页，不计入指示器数量
    private int getViewPagerCount() {
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager
                .getAdapter().getCount()-2 : 0;
    }

    /**
     * Adds an observer only while mDataSetObserver is null, so repeated calls register once; an
     * IllegalStateException from the adapter is printed and ignored.
     */
    private void registerSetObserver() {
        // 注册数据源更新的监听
        if (mDataSetObserver == null && mViewPager != null && mViewPager.getAdapter() != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateIndicatorState();
                }
            };
            try {
                mViewPager.getAdapter().registerDataSetObserver(
                        mDataSetObserver);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mDataSetObserver is cleared only after a successful unregister, so a failed attempt leaves
     * it set and blocks a new registration.
     */
    private void unRegisterSetObserver() {
        // 销毁数据源更新监听
        if (mDataSetObserver != null && mViewPager != null && mViewPager.getAdapter() != null) {
            try {
                mViewPager.getAdapter().unregisterDataSetObserver(
                        mDataSetObserver);
                mDataSetObserver = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the old index before recomputing, then gives the old dot the small size and image and
     * the new dot the large ones. If both indices match, the same dot is unselected then
     * reselected and ends selected.
     */
    @Override
    public void onPageSelected(int position) {
        if (this.getViewPagerCount() != 0) {// 无数据的时候不选中

            if (mIndicatorImgList.size() > 0) {

                int oldPostion = mCurSelectedPosition;//上一个数据
                this.mCurSelectedPosition = ( position - 1+getViewPagerCount())%getViewPagerCount();

                mIndicatorImgList.get(oldPostion).setLayoutParams(setUnSelectedIndicator());
                mIndicatorImgList.get(oldPostion).setImageResource(mIndicatorUnselectedResId);

                mIndicatorImgList.get(mCurSelectedPosition).setLayoutParams(setSelectedIndicator());
                mIndicatorImgList.get(mCurSelectedPosition).setImageResource(mIndicatorSelectedResId);

            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
