/*
 * Runs a countdown for a resend-code button: while running it disables the view and shows the
 * seconds left, then restores the view when the countdown ends.
 */
package com.brareria.pay.common.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：计时中按钮不可点
 */
public class TimeerUtils extends CountDownTimer {
    private final TextView textView;

    public TimeerUtils(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // cancel() does not call onFinish, so after a cancel the view stays unclickable.
        textView.setClickable(true);
        textView.setText("获取验证码");
    }
}
