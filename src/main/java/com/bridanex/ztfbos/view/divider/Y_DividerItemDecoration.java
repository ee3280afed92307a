/*
 * An ItemDecoration that asks getDivider for each item's adapter position. It reserves each
 * enabled side's thickness as item offsets, then fills that band with the side's color in onDraw.
 * Both passes convert dp to pixels through size and px, so offsets and drawn rectangles match.
 */
package com.bridanex.ztfbos.view.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 按条目位置取分割线（getDivider）画在条目四周；返回 null 的条目不画
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        this.context = context;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view whose item is gone,
     * so implementations can receive -1. Returning null reserves and draws nothing.
     */
    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        // The cast truncates. At density 1.5, 0.5dp is 0.75px and becomes 0, so that side gets no
        // offset and no line.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private int size(Y_SideLine line) {
        return line != null && line.isHave ? px(line.widthDp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(size(divider.leftSideLine), size(divider.topSideLine),
                size(divider.rightSideLine), size(divider.bottomSideLine));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            Y_SideLine line = divider.leftSideLine;
            // Each line sits in the gap outside the child bounds, and start and end padding
            // shorten it along its length. With density 2 and widthDp 1, the left line covers l-2
            // to l, running from t plus the start padding down to b minus the end padding.
            if (size(line) > 0) draw(c, line, l - size(line), t + px(line.startPaddingDp), l, b - px(line.endPaddingDp));
            line = divider.topSideLine;
            if (size(line) > 0) draw(c, line, l + px(line.startPaddingDp), t - size(line), r - px(line.endPaddingDp), t);
            line = divider.rightSideLine;
            if (size(line) > 0) draw(c, line, r, t + px(line.startPaddingDp), r + size(line), b - px(line.endPaddingDp));
            line = divider.bottomSideLine;
            if (size(line) > 0) draw(c, line, l + px(line.startPaddingDp), b, r - px(line.endPaddingDp), b + size(line));
        }
    }

    private void draw(Canvas c, Y_SideLine line, int left, int top, int right, int bottom) {
        // The one Paint is shared, so its color is set before every rectangle.
        paint.setColor(line.color);
        c.drawRect(left, top, right, bottom, paint);
    }
}
