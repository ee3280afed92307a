/*
 * Wraps a PopupWindow around a view supplied by the subclass and shows it either centred over the
 * activity or next to an anchor. Each show replays the subclass's show animation. The constructor
 * calls onCreatePopupView, initAnimView, getClickToDismissView and initShowAnimation in that
 * order. These subclass hooks therefore run before the subclass's own constructor body and must
 * not rely on its fields. A click on the dismiss view closes the popup.
 */
package com.bridanex.ztfbos.view.popupwindow.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类给出内容 View、做动画的 View、点了就关闭的 View 和弹出动画。
 * 默认铺满窗口居中弹出（showPopupWindow），也可贴着某个控件弹出（autoShowPopupWindow）。
 */
public abstract class BasePopupWindow implements IBasePopupWindow {
    /**
     * The host activity, also used for inflation, the finishing check and the screen metrics.
     */
    private final Activity mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private final Animation mShowAnimation;

    /**
     * Full-window size: both width and height are MATCH_PARENT.
     */
    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int width, int height) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mPopupWindow = new PopupWindow(mPopupView, width, height);
        // A fully transparent background, so only the content view is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mAnimaView = initAnimView();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
            // 内容区自己吃掉点击，点内容不关闭
            if (mAnimaView != null && mAnimaView != dismissView && !mAnimaView.hasOnClickListeners()) {
                mAnimaView.setOnClickListener(v -> { });
            }
        }
        // Created once and reused for every show.
        mShowAnimation = initShowAnimation();
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public <T extends View> T findViewById(int id) {
        // Returns null when onCreatePopupView returned null. The generic T lets callers assign the
        // result without a cast.
        return mPopupView == null ? null : mPopupView.<T>findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    /** 在页面中央弹出 */
    public void showPopupWindow() {
        // Does nothing while the activity is finishing or the popup is already showing, so
        // repeated calls neither crash nor restart the animation.
        if (mContext.isFinishing() || mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    /** 贴着 anchor 弹出：下方放得下就在下方，否则在上方 */
    public void autoShowPopupWindow(View anchor) {
        if (mContext.isFinishing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Pixels between the anchor's bottom edge and the bottom of the display.
        int below = mContext.getResources().getDisplayMetrics().heightPixels - location[1] - anchor.getHeight();
        int height = mPopupWindow.getHeight();
        // Dismissed first because a PopupWindow that is already showing ignores a new
        // showAsDropDown.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // The popup goes above the anchor only if it has a fixed positive height that does not fit
        // below but fits above. MATCH_PARENT and WRAP_CONTENT heights are negative, so those
        // popups always drop down. Example: screen 1920, anchor top 1700, anchor height 100, popup
        // height 400. Then below is 120 and the offset is -500, which places the popup from 1300
        // to 1700, ending at the anchor's top edge.
        if (height > 0 && below < height && location[1] >= height) {
            mPopupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
        } else {
            mPopupWindow.showAsDropDown(anchor);
        }
        startShowAnimation();
    }

    private void startShowAnimation() {
        if (mAnimaView != null && mShowAnimation != null) {
            // Clearing first restarts the animation from its beginning if it is still running.
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * true：弹窗取得焦点（可在弹窗里输入）；false：焦点和软键盘留在页面上（边输入边显示候选）
     */
    public void setSoftInputMode(boolean takeFocus) {
        // Focus and input method mode change together. A non-focusable popup with
        // INPUT_METHOD_NEEDED leaves typing to the page underneath.
        mPopupWindow.setFocusable(takeFocus);
        mPopupWindow.setInputMethodMode(takeFocus ? PopupWindow.INPUT_METHOD_FROM_FOCUSABLE
                : PopupWindow.INPUT_METHOD_NEEDED);
    }

    public int getWidth() {
        return mPopupWindow.getWidth();
    }

    public void setWidth(int width) {
        mPopupWindow.setWidth(width);
    }

    public int getHeight() {
        return mPopupWindow.getHeight();
    }

    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
    }

    protected Animation getDefaultAlphaAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // A 300 ms fade-in from fully transparent.
        animation.setDuration(300);
        return animation;
    }

    /** 竖直方向从 start 平移到 end（像素），历时 duration 毫秒 */
    protected Animation getTranslateAnimation(int start, int end, int duration) {
        // Only Y moves, and the values are pixel offsets from the view's own position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(duration);
        return animation;
    }
}
