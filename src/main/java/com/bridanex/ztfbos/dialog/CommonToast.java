/*
 * Builds a toast view in code on each show() call: a horizontal LinearLayout with an optional icon
 * on the left and white text on a translucent black background, placed by a chosen gravity. The
 * setters only store values, so they must be called before show().
 */
package com.bridanex.ztfbos.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的自定义Toast：图标在左、文字在右，可指定在屏幕上的位置
 */
public class CommonToast {

    private final Context mContext;
    private String mMessage;
    private int mIcon;
    /**
     * Defaults to the centre of the screen when setLayoutGravity is not called.
     */
    private int mGravity = Gravity.CENTER;

    public CommonToast(Context context) {
        mContext = context;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /** 图标资源id，0为无图标 */
    public void setMessageIc(int icon) {
        mIcon = icon;
    }

    public void setLayoutGravity(int gravity) {
        mGravity = gravity;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 0xCC is 204 of 255, so the background is about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        // 12 dp converted to pixels; at density 2.0 this gives 24 px on every side.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (mIcon != 0) {
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(mIcon);
            // Right padding only, which puts the gap between the icon and the text.
            icon.setPadding(0, 0, pad, 0);
            layout.addView(icon);
        }
        TextView text = new TextView(mContext);
        text.setTextColor(0xFFFFFFFF);
        text.setText(mMessage);
        layout.addView(text);

        Toast toast = new Toast(mContext);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Zero x and y offsets, so the toast sits exactly at the gravity position.
        toast.setGravity(mGravity, 0, 0);
        toast.show();
    }
}
