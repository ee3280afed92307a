package com.bridanex.ztfbos.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bridanex.ztfbos.AppContext;

import java.io.PrintWriter;

public class TDevice {

    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_MOBILE = 2;

    /**
     * 当前网络：0 无网络，1 WIFI，2 移动数据（及其他）
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return NETTYPE_NONE;
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    /**
     * 登录无响应时判断：有网络连接则说明是服务器连不上
     */
    public static boolean ping() {
        return getNetworkType() != NETTYPE_NONE;
    }

    /**
     * 试着打开一次相机，被占用或无权限时返回 false
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getVersionCode() {
        return AppContext.getInstance().getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return AppContext.getInstance().getPackageInfo().versionName;
    }

    /**
     * 设备序列号，无权限读取时用 Build.SERIAL
     */
    @SuppressWarnings("deprecation")
    public static String getSN() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    /**
     * 崩溃日志里的版本和机型信息
     */
    public static void dumpPhoneInfo(PrintWriter pw) {
        PackageInfo pi = AppContext.getInstance().getPackageInfo();
        pw.println("App Version: " + pi.versionName + "_" + pi.versionCode);
        pw.println("OS Version: " + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        pw.println("Vendor: " + Build.MANUFACTURER);
        pw.println("Model: " + Build.MODEL);
        pw.println("CPU ABI: " + (Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : ""));
    }
}
