package com.bridanex.ztfbos.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** showToastByTime：同一句话在这段时间内只提示一次 */
    private static final long SAME_TEXT_INTERVAL = 2000;
    private static String lastText;
    private static long lastTime;

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 轮询结果等重复提示用：与上一句相同且间隔不足 2 秒时不再弹出
     */
    public static void showToastByTime(Context context, String text) {
        long now = System.currentTimeMillis();
        if (text != null && text.equals(lastText) && now - lastTime < SAME_TEXT_INTERVAL) {
            return;
        }
        lastText = text;
        lastTime = now;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
