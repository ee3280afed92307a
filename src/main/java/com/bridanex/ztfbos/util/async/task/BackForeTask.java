package com.bridanex.ztfbos.util.async.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 先在后台线程执行 onBack，完成后在主线程执行 onFore。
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
            } finally {
                MAIN.post(this::onFore);
            }
        });
    }

    /** 后台线程 */
    public abstract void onBack();

    /** 主线程，onBack 之后 */
    public abstract void onFore();
}
