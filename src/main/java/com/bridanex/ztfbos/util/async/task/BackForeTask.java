/*
 * Runs onBack on a shared cached thread pool, then runs onFore on the main thread. onFore is
 * posted from the finally block, so it runs after onBack returns and also after onBack throws a
 * RuntimeException.
 */
package com.bridanex.ztfbos.util.async.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 先在后台线程执行 onBack，完成（或失败）后在主线程执行 onFore。
 * autoStart 为 true 时创建后即开始；开始的动作投递到主线程，保证子类字段先初始化完。
 */
public abstract class BackForeTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BackForeTask(boolean autoStart) {
        if (autoStart) {
            MAIN.post(this::start);
        }
    }

    public void start() {
        EXECUTOR.execute(() -> {
            try {
                onBack();
            } catch (RuntimeException e) {
                // onBack 中途失败：它没赋上的字段留空，由 onFore 判断（如 CustomOderActivity 的 access_token）
                Log.e("BackForeTask", String.valueOf(e));
            } finally {
                // Only RuntimeException is caught above. Any other Throwable from onBack still
                // passes through finally, so onFore is posted before that Throwable leaves the
                // pool thread.
                MAIN.post(this::onFore);
            }
        });
    }

    /** 后台线程 */
    public abstract void onBack();

    /** 主线程，onBack 之后 */
    public abstract void onFore();
}
