/*
 * Shows a popup asking for a line of text, with title, hint and starting text set by chained calls
 * and confirm and back buttons. The InputOnClick callback gets the typed text on confirm and the
 * back tap; with no callback, back dismisses and confirm does nothing. The popup has no show
 * animation.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

public class InputPopuWindow extends BasePopupWindow {


    TextView title_tv;
    EditText intpuMsg;
    Button mConfirm, mBack;
    InputOnClick mClick;

    public InputPopuWindow(Activity context) {
        super(context);
        initview();
    }

    private void initview() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        intpuMsg = (EditText) findViewById(R.id.input_msg);
        mConfirm = (Button) findViewById(R.id.input_confirm);
        mBack = (Button) findViewById(R.id.input_back);
        // With a callback set, back is handed over entirely, so the callback must dismiss if the
        // popup should close.
        mBack.setOnClickListener((v) -> {
            if (mClick != null) {
                mClick.back();
            } else {
                dismiss();
            }
        });
        // Reads the text at tap time; the popup stays open after confirm.
        mConfirm.setOnClickListener((v) -> {
            if (mClick != null) {
                mClick.confirm(intpuMsg.getText().toString());
            }
        });
    }


    public InputPopuWindow title(String title) {
        title_tv.setText(title);
        return this;
    }


    public InputPopuWindow inputHint(String hinit) {
        intpuMsg.setHint(hinit);
        return this;
    }


    /**
     * Replaces whatever the field holds with the given text.
     */
    public InputPopuWindow intputOrginData(String orginData) {
        intpuMsg.setText(orginData);
        return this;
    }


    public void setOnClick(InputOnClick inputOnClick) {
        mClick = inputOnClick;
    }


    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_window_input);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.input_content_layout);
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.input_content_layout);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    public interface InputOnClick {
        void confirm(String inpuMsg);

        void back();
    }
}
