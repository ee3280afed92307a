/*
 * Waiting dialog with one line of text, styled and laid out from resources.
 */
package com.brareria.pay.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brareria.pay.R;

/**
 * 支付等待框
 */
public class PayLoadDialog extends Dialog {
    private final TextView message;

    public PayLoadDialog(Context context) {
        super(context, R.style.my_dialog);
        setContentView(R.layout.sdk_dialog_pay_load);
        message = findViewById(R.id.pay_load_message);
    }

    /** 显示并设置提示文字 */
    public void showData(String text) {
        message.setText(text);
        // If the dialog is already showing only the text changes, so repeated calls update it in
        // place; dismissing it is up to the caller.
        if (!isShowing()) {
            show();
        }
    }
}
