/*
 * A Handler bound to the main thread's Looper, so its messages and runnables run on the UI thread
 * whichever thread created it.
 */
package com.bridanex.ztfbos.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler；页面用它延时执行任务并在需要时移除
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
