/*
 * Shows a popup with one image and a close button. setImageUrl parses the string into a Uri and
 * has Glide load it as a bitmap into the state image view. The close button dismisses, and the
 * popup fades in with the base's default alpha animation.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bridanex.ztfbos.GlideApp;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

public class ImageShowPopuWindow extends BasePopupWindow {

    ImageView close, state;

    public ImageShowPopuWindow(Activity context) {
        super(context);
        init();
    }

    private void init() {
        close = (ImageView) findViewById(R.id.cancle_pp);
        state = (ImageView) findViewById(R.id.state);


        close.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Glide loads asynchronously, so the image appears in the view once the bitmap is ready rather
     * than when this returns.
     */
    public void setImageUrl(String url) {
        GlideApp.with(getContext()).asBitmap()
                .load(Uri.parse(url))
                .into(state);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popupwindow_show_img);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.fsp_content_layout);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }
}
