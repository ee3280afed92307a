/*
 * Collects one Y_SideLine per edge through chained setters and turns them into a Y_Divider with
 * create(). Each setter replaces that edge's line with a new Y_SideLine built from its arguments.
 * create() fills every edge never set with a default line and passes all four to the Y_Divider
 * constructor in left, top, right, bottom order.
 */
package com.bridanex.ztfbos.view.divider;

public class Y_DividerBuilder {
    private Y_SideLine leftSideLine;
    private Y_SideLine topSideLine;
    private Y_SideLine rightSideLine;
    private Y_SideLine bottomSideLine;

    public Y_DividerBuilder() {
    }

    /**
     * 左边分割线
     */
    public Y_DividerBuilder setLeftSideLine(boolean isHave, int color,
            float width, float startSkipSize, float endSkipSize) {
        leftSideLine = new Y_SideLine(isHave,color,width,startSkipSize,endSkipSize);
        return this;
    }

    /**
     * 上方分割线
     */
    public Y_DividerBuilder setTopSideLine(boolean isHave, int color,
            float height, float startSkipSize, float endSkipSize) {
        topSideLine = new Y_SideLine(isHave,color,height,startSkipSize,endSkipSize);
        return this;
    }

    /**
     * 右侧分割线
     */
    public Y_DividerBuilder setRightSideLine(boolean isHave, int color,
            float height, float startSkipSize, float endSkipSize) {
        rightSideLine = new Y_SideLine(isHave,color,height,startSkipSize,endSkipSize);
        return this;
    }

    /**
     * 下方分割线
     */
    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color,
            float width, float startSkipSize, float endSkipSize) {
        bottomSideLine = new Y_SideLine(isHave, color, width, startSkipSize, endSkipSize);
        return this;
    }

    private Y_SideLine getDefaultSideLine() {
        // The default has isHave false and zero size and skip values; only the colour is non-zero.
        return new Y_SideLine(false, 0xff666666, 0, 0, 0);
    }
    public Y_Divider create(){
        // One default instance is shared by every edge left unset. create() writes the filled
        // lines back into the fields, so a later create() on the same builder reuses them, while
        // setters can still replace any edge.
        Y_SideLine defaultSideLine = getDefaultSideLine();
        leftSideLine = leftSideLine == null ? defaultSideLine : leftSideLine;
        topSideLine = topSideLine == null ? defaultSideLine : topSideLine;
        rightSideLine = rightSideLine == null ? defaultSideLine: rightSideLine;
        bottomSideLine = bottomSideLine == null ? defaultSideLine: bottomSideLine;
        return new Y_Divider(leftSideLine,topSideLine,rightSideLine,bottomSideLine);
    }
}
