/*
 * Builds a confirm-style popup with a title, content text and left and right buttons, set through
 * methods that return this for chaining. No button has a listener until setLeftBtClick or
 * setRightBtClick supplies one, and those listeners must dismiss the popup if it should close.
 * setSingleBt hides one of the two buttons.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

public class InfoPopupWindow extends BasePopupWindow {

    TextView titleTv, contentTv, leftTv, rightTv;

    public InfoPopupWindow(Activity context) {
        super(context);
        init();
    }

    /**
     * Runs from the constructor, so every setter can use these views at once.
     */
    private void init() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        leftTv = (TextView) findViewById(R.id.cancle_tv);
        rightTv = (TextView) findViewById(R.id.ok_tv);
    }


    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.iphone_popupwindow_info);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }


    /**
     * Any value other than 1 hides the right button, so 0 or 2 leave only the left one. Nothing
     * here makes a hidden button visible again.
     */
    public InfoPopupWindow setSingleBt(int length) {
        //length 1: 隐藏左边按钮   其他：隐藏右边按钮
        if (length == 1) {
            leftTv.setVisibility(View.GONE);
        } else {
            rightTv.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    public InfoPopupWindow setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    /**
     * Takes a CharSequence, so styled text keeps its spans.
     */
    public InfoPopupWindow setContent(CharSequence content) {
        contentTv.setText(content);
        return this;
    }

    public InfoPopupWindow setContentGravity(int gravity) {
        contentTv.setGravity(gravity);
        return this;
    }

    /**
     * Parses the markup with Html.fromHtml and shows the resulting styled text.
     */
    public InfoPopupWindow setContentHtml(String html) {

        Spanned span = Html.fromHtml(html);
        contentTv.setText(span);
        return this;
    }


    public InfoPopupWindow setLeftBtText(String content) {
        leftTv.setText(content);
        return this;
    }


    public InfoPopupWindow setRightBtText(String content) {
        rightTv.setText(content);
        return this;
    }


    public InfoPopupWindow setRightBtTextColor(int color) {
        rightTv.setTextColor(color);
        return this;
    }

    public InfoPopupWindow setLeftBtTextColor(int color) {
        leftTv.setTextColor(color);
        return this;
    }


    public InfoPopupWindow setLeftBtClick(View.OnClickListener onClickListener) {
        leftTv.setOnClickListener(onClickListener);
        return this;
    }

    public InfoPopupWindow setRightBtClick(View.OnClickListener onClickListener) {
        rightTv.setOnClickListener(onClickListener);
        return this;
    }


}
