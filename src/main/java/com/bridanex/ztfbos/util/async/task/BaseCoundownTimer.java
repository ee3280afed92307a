package com.bridanex.ztfbos.util.async.task;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown driven by a main-looper-style Handler. Starting it cancels the bound timer if that one
 * is running, and all state changes happen under this object's lock.
 */
public abstract  class BaseCoundownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    private boolean mCancelled = false;

    private boolean isRunning = false;

    private BaseCoundownTimer mBundleCoundownTimer;

    /**
     *
     * @param millisInFuture  The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval 回调的间隔时间 The interval along the way to receive
     *   {@link #onTick(long)} callbacks
     */
    public BaseCoundownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        isRunning = false;
        // Queued ticks are removed here. The flag also stops a message that was already dequeued
        // and is waiting on the lock.
        mHandler.removeMessages(MSG);
    }

    public final synchronized BaseCoundownTimer start() {
        if (mBundleCoundownTimer != null && mBundleCoundownTimer.isRunning()) {
            mBundleCoundownTimer.cancel();
        }
        mHandler.removeMessages(MSG);
        mCancelled = false;
        isRunning = true;
        // A zero or negative duration calls onFinish() synchronously inside start(), with no
        // onTick().
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime is unaffected by wall-clock changes and keeps counting in sleep, so the
        // end time stays fixed.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * 绑定定时器，启动时会取消正在运行的绑定定时器
     * @param coundownTimer 绑定的定时器
     */
    public void bundleCoundownTimer(BaseCoundownTimer coundownTimer) {
        mBundleCoundownTimer = coundownTimer;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public void onFinish() {
        onTimerFinish();
        isRunning = false;
    }

    /**
     * Callback fired when the time is finish.
     */
    public abstract void onTimerFinish();

    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (BaseCoundownTimer.this) {
                if (mCancelled) {
                    return;
                }

                // Remaining time is always recomputed from the fixed end time, so handler delays
                // do not add up.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // Example: interval 1000, onTick takes 2300 ms, so the delay is -1300; adding
                    // 1000 twice gives 700, and the skipped ticks are dropped.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
