/*
 * Plain settings for one side line. Widths and paddings are in dp and are converted by the
 * decoration; isHave false disables the side whatever its width.
 */
package com.bridanex.ztfbos.view.divider;

/**
 * 条目一边的分割线：是否画、颜色、粗细(dp)、两端留空(dp)
 */
public class Y_SideLine {
    public boolean isHave;
    public int color;
    public float widthDp;
    public float startPaddingDp;
    public float endPaddingDp;

    public Y_SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
