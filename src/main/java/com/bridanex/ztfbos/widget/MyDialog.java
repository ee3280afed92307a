/*
 * Dialog whose dismiss plays a 300 ms exit animation before really closing: the content view
 * slides down by its own height while the background's color drawable fades out. setAnimationView
 * must supply both views before dismiss is called, and the background must be a ColorDrawable.
 */
package com.bridanex.ztfbos.widget;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class MyDialog extends  Dialog {
    private Context mContext;

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    private View backgroud_view, content_view;

    public void setAnimationView(View backgroud_view, View content_view) {
        this.backgroud_view = backgroud_view;
        this.content_view = content_view;
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            // 内容下滑、背景淡出，动画结束后真正关闭
            ValueAnimator objectAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    // At v = 0.5 the content sits half its height lower and the alpha is 127.
                    content_view.setTranslationY(v * content_view.getHeight());
                    ((ColorDrawable) backgroud_view.getBackground()).setAlpha((int) ((1 - v) * 255));
                    // Closing only at 1 keeps the window up for the whole slide; calling dismiss
                    // here would restart the animation, so dissMiss reaches super.dismiss.
                    if (v == 1) {
                        dissMiss();
                    }
                }
            });
            objectAnimator.start();
        }
    }

    private void dissMiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
