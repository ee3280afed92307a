/*
 * Posts the activity's finish on a main-looper Handler after 300,000 ms and posts it again on each
 * onActivity call.
 */
package com.bridanex.ztfbos.zbar.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面5分钟没有扫到码就关闭，省电。每次扫到码调用 onActivity 重新计时。
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        finisher = activity::finish;
        // The countdown starts as soon as the timer is built.
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps at most one pending finish, so each call restarts the full delay
        // instead of adding another.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /**
     * Without this call, the pending runnable still calls finish once the delay runs out.
     */
    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
