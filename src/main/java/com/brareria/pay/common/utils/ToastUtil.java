/*
 * Shows a short toast with the context held by PayApp.
 */
package com.brareria.pay.common.utils;

import android.widget.Toast;

import com.brareria.pay.common.PayApp;

/**
 * 短提示（用 PayApp 初始化时的 Context）
 */
public class ToastUtil {

    public static void shortToast(String msg) {
        // Without a context the message is dropped silently.
        if (PayApp.getInstance().getContext() != null) {
            Toast.makeText(PayApp.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
