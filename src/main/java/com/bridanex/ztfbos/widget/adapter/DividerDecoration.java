/*
 * Draws a bar of fixed height and colour under each list item except the last data item, inset on
 * both sides. getItemOffsets reserves the gap below each qualifying item and onDraw paints into
 * that same gap. Both use hasDivider, so they agree. Instances come from the Builder, whose height
 * and padding setters take dimen resource ids.
 */
package com.bridanex.ztfbos.widget.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目之间的分割线（最后一条数据下不画），左右各留 padding
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final int mPadding;
    private final Paint mPaint = new Paint();

    private DividerDecoration(int height, int padding, int color) {
        mHeight = height;
        mPadding = padding;
        mPaint.setColor(color);
    }

    /**
     * For a ListBaseAdapter only data items count, so neither the last data item nor the footer
     * gets a divider. With 5 data items plus a footer, positions 0 to 3 get one. Views without an
     * adapter position (NO_POSITION) get none.
     */
    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (adapter instanceof ListBaseAdapter) {
            count = ((ListBaseAdapter<?>) adapter).getDataList().size();
        }
        return position != RecyclerView.NO_POSITION && position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The left and right edges respect the list's own padding plus the configured inset.
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // Starts below the child's bottom margin, where the offset reserved by getItemOffsets
            // lies.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Defaults: 1 pixel high, no inset.
         */
        private int mHeight = 1;
        private int mPadding;
        private int mColor = 0xffdddddd;

        public Builder(Context context) {
            mContext = context;
        }

        /** 高度取自 dimen 资源 */
        public Builder setHeight(int dimenRes) {
            mHeight = mContext.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** 左右留白取自 dimen 资源 */
        public Builder setPadding(int dimenRes) {
            mPadding = mContext.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        /**
         * Resolves a colour resource id, whereas setColor takes the ARGB value itself.
         */
        public Builder setColorResource(int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mPadding, mColor);
        }
    }
}
