/*
 * Static helpers for app version handling. UpdateInfo asks the login server for release notes. It
 * shows them only when they belong to the installed version and have not yet been shown for it, in
 * a non-cancelable dialog whose confirm button unlocks after a countdown. showUpdateInfo records
 * the version, so the notes appear once per version. checkUpdate toasts that an upgrade is needed,
 * then either opens the given download link and ends the process, or asks the base server for the
 * latest version and forces or offers the upgrade.
 */
package com.bridanex.ztfbos.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.DeviceUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.ToastUtils;
import com.bridanex.ztfbos.util.common.BaseUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpDateLogic {


    /**
     * app升级信息
     */
    public static void UpdateInfo(final  Context context) {

        // The request carries PhoneType "2"; if building the JSON fails, the body stays empty.
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("PhoneType", "2");
            jsonStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback ajaxCallBack = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (!TextUtils.isEmpty(response)) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);

                    // Notes are shown only when Title equals the installed version from
                    // DeviceUtils.getAppVersion and the stored "AppHaveUpdate" value is empty or
                    // differs from it. Example: installed 2.1.0, Title 2.1.0 and stored 2.0.5 take
                    // the second branch. Once the dialog stores 2.1.0, neither branch matches on
                    // later calls.
                    if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "Title"))) {
                        if (TextUtils.isEmpty(AppContext.getInstance().getProperty("AppHaveUpdate")) && DeviceUtils.getAppVersion(context).equals(MapUtils.getMapValue(map, "Title"))) {
                            String upcontent = "版本: " + MapUtils.getMapValue(map, "Title");
                            SpannableStringBuilder title = new SpannableStringBuilder(upcontent);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            // The span starts at 4, the length of the "版本: " prefix, so only the
                            // version number is red; for "版本: 2.1.0" characters 4 to 9 are
                            // coloured.
                            title.setSpan(redSpan, 4, upcontent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            showUpdateInfo(context, MapUtils.getMapValue(map, "AContent"), title);
                        } else if (!DeviceUtils.getAppVersion(context).equals(AppContext.getInstance().getProperty("AppHaveUpdate")) && DeviceUtils.getAppVersion(context).equals(MapUtils.getMapValue(map, "Title"))) {
                            String upcontent = "版本: " + MapUtils.getMapValue(map, "Title");
                            SpannableStringBuilder title = new SpannableStringBuilder(upcontent);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            title.setSpan(redSpan, 4, upcontent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            showUpdateInfo(context, MapUtils.getMapValue(map, "AContent"), title);
                        }
                    }
                }
            }
        };
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_LoginApp_server/GetUpdateDescribe", jsonStr, ajaxCallBack);
    }
    /**
     * Builds a dialog whose body is a WebView rendering Text as HTML and whose title is the styled
     * version line. Any exception while building or showing it is printed, and the version is then
     * not recorded.
     */
    private static void showUpdateInfo(final Context context, String Text, CharSequence upcontent) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.notiy_layout, null);
            WebView mWebView = (WebView) view.findViewById(R.id.dialog_web_view);
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.loadDataWithBaseURL(null, Text, "text/html", "utf-8", null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the dialog can only be closed through a button.
            builder.setCancelable(false);

            builder.setTitle(upcontent);
            builder.setView(view);
            builder.setNegativeButton("", (arg0, arg1) -> {
            });
            builder.setPositiveButton("5秒", (arg0, arg1) -> {

            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // AlertDialog creates its buttons when shown, so the positive button is fetched after
            // dialog.show().
            final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Seven-second countdown ticking every second. Each tick disables the button and shows
            // the whole seconds left; onFinish relabels it 确认 and enables it.
            CountDownTimer countDownTimer = new CountDownTimer(7000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    button.setEnabled(false);
                    button.setText(millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    button.setText("确认");
                    button.setEnabled(true);
                }
            };
            // The version is recorded as soon as the dialog and timer start, not when the user
            // confirms, so the notes count as shown once displayed.
            countDownTimer.start();
            //记录已显示更新说明的版本
            AppContext.getInstance().setProperty("AppHaveUpdate", DeviceUtils.getAppVersion(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 检查版本是否需要升级，如果需要则提示升级
     */
    public static void checkUpdate(String appDownloadUrl) {

        // This toast appears on every call, before either branch runs.
        ToastUtils.showToastByTime(AppContext.context(), "系统版本需要升级！！！");

        // An empty appDownloadUrl means the latest version must be fetched first; otherwise the
        // given link is opened directly.
        if (TextUtils.isEmpty(appDownloadUrl)) {
            JSONObject json = new JSONObject();
            try {
                // Sends the fixed AppName and the installed version code from TDevice.
                json.put("AppName", "ZTKY");
                json.put("Version", TDevice.getVersionCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringCallback ajaxCallBack = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // org.json getString throws JSONException when a key is absent. A reply
                        // missing any of AndroidVersion, IsAndroidForce, AndroidUrl or IosUrl
                        // therefore ends in the serverError toast, as does a reply that is not
                        // JSON.
                        String AndroidVersion = jsonObject.getString("AndroidVersion");
                        String locVersion = AppContext.getInstance().getPackageInfo().versionName;
                        // Only the string "1" forces the upgrade; any other value leads to the
                        // optional dialog.
                        boolean IsAndroidForce = "1".equals(jsonObject.getString("IsAndroidForce"));
                        final String AndroidUrl = jsonObject.getString("AndroidUrl");
                        jsonObject.getString("IosUrl");
                        // Nothing happens unless BaseUtil.compareVersion rates the published
                        // version above the local versionName.
                        if (BaseUtil.compareVersion(AndroidVersion, locVersion) > 0) {      // 已发布的程序 > 当前正使用的程序
                            if (IsAndroidForce) {                           // 强制升级
                                // Opens AndroidUrl with ACTION_VIEW, using NEW_TASK because it
                                // starts from the application context. A separate thread then
                                // kills this process after one second, so the old version stops
                                // running.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(AndroidUrl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.context().startActivity(intent);

                                final int killProcess = android.os.Process.myPid();
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            sleep(1000);
                                            android.os.Process.killProcess(killProcess);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                thread.start();
                            } else {                                            // 可选升级
                                // Asks on the current activity; confirm opens AndroidUrl in the
                                // same way, cancel does nothing and the app keeps running.
                                DialogHelp.getConfirmDialog(AppManager.getAppManager().currentActivity(), "检查到新版本" + AndroidVersion + ",是否升级",
                                        view -> {

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(AndroidUrl));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            AppContext.context().startActivity(intent);

                                        }
                                        , view -> {

                                        }).show();
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToastByTime(AppContext.context(), AppContext.context().getResources().getString(R.string.serverError));
                        e.printStackTrace();
                    }
                }
            };
            HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetVersion", json.toString(), ajaxCallBack);
        } else {
            // Same open-then-kill sequence as the forced path, but using the caller's link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appDownloadUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context().startActivity(intent);


            final int killProcess = android.os.Process.myPid();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);
                        android.os.Process.killProcess(killProcess);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            };
            thread.start();

        }
    }
}
