/*
 * Serves as both a typed exception wrapper and the app's crash handler. As an exception, run()
 * wraps another exception under TYPE_RUN with code 0. As a handler, an instance built by
 * getAppExceptionHandler shows a toast, finishes the top activity, hands the throwable to
 * SendMailTask and appends a report to ztfbos.log. It then waits three seconds and kills the
 * process. If the throwable or the context is null, it passes the crash to the handler that was
 * the default when it was built.
 */
package com.bridanex.ztfbos;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.network.SendMailTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常处理
 */
public class AppException extends Exception implements
        UncaughtExceptionHandler {

    public final static byte TYPE_NETWORK = 0x01;
    public final static byte TYPE_SOCKET = 0x02;
    public final static byte TYPE_HTTP_CODE = 0x03;
    public final static byte TYPE_HTTP_ERROR = 0x04;
    public final static byte TYPE_XML = 0x05;
    public final static byte TYPE_IO = 0x06;
    public final static byte TYPE_RUN = 0x07;
    public final static byte TYPE_JSON = 0x08;
    public final static byte TYPE_FILENOTFOUND = 0x09;

    private byte type;
    private int code;
    private AppContext mContext;
    /**
     * Read once at construction, so it holds whatever default handler existed before this instance
     * is installed; without that, delegating could call back into this object.
     */
    private UncaughtExceptionHandler mDefaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    /**
     * Exception form only: mContext stays null, so such an instance used as a handler would always
     * delegate to mDefaultHandler.
     */
    private AppException(byte type, int code, Exception excp) {
        super(excp);
        this.type = type;
        this.code = code;
    }

    /**
     * The cast requires the application context to be an AppContext; any other Context throws
     * ClassCastException here.
     */
    private AppException(Context context) {
        this.mContext = (AppContext) context;
    }

    public static AppException run(Exception e) {
        return new AppException(TYPE_RUN, 0, e);
    }

    public static AppException getAppExceptionHandler(Context ctx) {
        return new AppException(ctx.getApplicationContext());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable or a null context, and only then
        // is the earlier default handler used.
        if (!handleException(ex)) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast thread, the mail task and the log write three seconds before the
                // process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("AppException", "error : ", e);
            }

            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null || mContext == null) {
            return false;
        }
        try {
            // A Toast needs a Looper, so this fresh thread prepares its own; Looper.loop() then
            // blocks it until the process dies.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext, "很抱歉，程序出现异常，即将退出。", Toast.LENGTH_LONG).show();
                    if (AppManager.getAtyStackCount() > 0) {
                        AppManager.getAppManager().finishActivity();
                    }
                    Looper.loop();
                }
            }.start();
            // 发送邮件到指定邮箱
            new SendMailTask().execute(ex);
            // If saving throws, the catch below still returns true, so a handled crash always ends
            // in the kill path.
            return saveToSDCard(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean saveToSDCard(Throwable ex) throws Exception {
        boolean append = false;
        File dir = DirectoryUtils.getMyLogDir();
        dir.mkdirs();
        File file = new File(dir, "ztfbos.log");
        // lastModified() is 0 for a missing file, so a new or older file is opened in append mode;
        // a file written within the last 5000 ms is truncated instead.
        if (System.currentTimeMillis() - file.lastModified() > 5000) {
            append = true;
        }
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(
                file, append)));
        // Each entry holds a timestamp such as 2000-01-01-12-30-05, then the device dump and the
        // stack trace, followed by two blank lines; the trace is also printed to stderr.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        pw.println(df.format(new Date()));
        TDevice.dumpPhoneInfo(pw);
        pw.println();
        ex.printStackTrace(pw);
        ex.printStackTrace();
        pw.println();
        pw.println();
        pw.close();
        return true;
    }
}
