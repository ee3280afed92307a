/*
 * Static helpers that ask the server for the current Android build and either force an upgrade or
 * offer one, by opening the download link with a VIEW intent. UpdateInfo posts a phone-type
 * request and may show release notes once per installed version, using the AppHaveUpdate property
 * to remember which version has seen them. It then runs the version comparison. checkUpdate runs
 * the same comparison against another endpoint, or opens the URL it is given straight away. Each
 * forced path starts the intent and then kills the app's own process about one second later from a
 * background thread.
 */
package com.bridanex.ztfbos.ui.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Callback;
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
     * 获取软件更新描述
     */
    public static void UpdateInfo(final BaseActivity activity) {
        JSONObject mJsonVersion = null;
        String content = "";
        // If put throws, content stays an empty string, and that empty body is what gets posted.
        try {
            //请求更新的app版本号（IOS和Android）
            mJsonVersion = new JSONObject();
            mJsonVersion.put("PhoneType","2");
            content = mJsonVersion.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Release notes are considered only when the response is non-empty and its Title
                // value is non-empty.
                if (!TextUtils.isEmpty(response)) {
                    Map<String, String> mJsonUpdate = JSONUtils.parseKeyAndValueToMap(response);
                    if (!TextUtils.isEmpty(MapUtils.getMapValue(mJsonUpdate, "Title"))) {
                        // AppHaveUpdate stores the app version for which the notes were last
                        // shown; when nothing is stored, the notes show at once.
                        if (TextUtils.isEmpty(AppContext.getInstance().getProperty("AppHaveUpdate"))) {
                            showUpdateInfo(
                                    activity,
                                    MapUtils.getMapValue(mJsonUpdate,
                                            "AContent"));
                        } else {
                            // Otherwise the notes show only when the installed version differs
                            // from the stored one. Example: stored 1.2 and installed 1.3, so the
                            // notes show and 1.3 is then stored.
                            if (!DeviceUtils.getAppVersion(activity).equals(
                                    AppContext.getInstance().getProperty(
                                            "AppHaveUpdate"))) {
                                showUpdateInfo(
                                        activity,
                                        MapUtils.getMapValue(mJsonUpdate,
                                                "AContent"));
                            }
                        }

                    }
                }


                // The version check runs whether or not the notes branch ran. The response is
                // parsed again as raw JSON, and a missing key or an unparsable body lands in the
                // catch and shows the server-error toast.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);

                    String AndroidVersion=jsonObject.getString("AndroidVersion");
                    // Only the exact string "1" marks the update as forced.
                    boolean IsAndroidForce=jsonObject.getString("IsAndroidForce").equals("1");
                    String IosUrl=jsonObject.getString("IosUrl");
                    final String AndroidUrl=jsonObject.getString("AndroidUrl");
                    // The installed versionName is checked against the server's AndroidVersion,
                    // and nothing further happens unless compareVersion returns a positive value.
                    String AppVersion = AppContext.getInstance().getPackageInfo().versionName;
                    int VersionNum=BaseUtil.compareVersion(AndroidVersion,AppVersion);
                    if(VersionNum>0){
                        if(IsAndroidForce){
                            // The intent needs FLAG_ACTIVITY_NEW_TASK because it is started from
                            // the application context rather than from an activity.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AndroidUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.context().startActivity(intent);
                            // The pid is captured here, and the process is killed about one second
                            // later on a separate thread, after the VIEW intent has been started;
                            // an interrupt during the sleep skips the kill.
                            final int pid = android.os.Process.myPid();
                            new Thread(){
                                public void run() {
                                    try {
                                        sleep(1000);
                                        android.os.Process.killProcess(pid);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }else{
                            // The confirm dialog is attached to the activity AppManager reports as
                            // current, not to the activity passed in. The positive button opens
                            // the URL, and the app keeps running either way.
                            DialogHelp.getConfirmDialog(AppManager.getAppManager().currentActivity(), "检查到新版本"+AndroidVersion+",是否升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(which == DialogInterface.BUTTON_POSITIVE){
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AndroidUrl));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppContext.context().startActivity(intent);
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The second listener dismisses the dialog on any button other
                                    // than positive.
                                    if(which != DialogInterface.BUTTON_POSITIVE){
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                        }
                    }

                } catch (JSONException e1) {
                    // Any JSON failure ends here, after the release-notes branch may already have
                    // shown its dialog.
                    ToastUtils.showToastByTime(AppContext.context(), AppContext.context().getResources().getString(R.string.serverError));
                    e1.printStackTrace();
                }
            }
        };
        HttpUtil.post(ServerUrlUtil.getRandServer()
                + "/App_LoginApp_server/GetUpdateDescribe", content, callback);
    }
    /**
     * 显示更新信息
     *
     * @param context
     * @param version
     */
    private static void showUpdateInfo(final BaseActivity context, String version) {
        // The dialog cannot be cancelled, so it closes only through its buttons, and neither
        // button does anything beyond closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);// 屏蔽取消按钮
        builder.setTitle("版本更新");
        // The parameter named version carries the AContent release text, which becomes the message
        // body.
        builder.setMessage(version);
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int index) {

            }
        });
        builder.setPositiveButton("我知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int index) {
                    }
                });
        builder.create().show();

        // Saving the current version right after showing the dialog is what stops UpdateInfo from
        // showing the notes again for this version.
        AppContext.getInstance().setProperty("AppHaveUpdate",
                DeviceUtils.getAppVersion(context));
    }

    /**
     * 应用版本升级
     */
    public static void checkUpdate(String httpurl) {

        // This toast appears on every call, before either branch runs.
        ToastUtils.showToastByTime(AppContext.context(), "系统版本需要升级！！！");
        // A null or empty httpurl means the download link must first be fetched from the server;
        // otherwise the given URL is opened and the process is killed.
        if(TextUtils.isEmpty(httpurl)){
            String content = "";
            try {
                JSONObject json = new JSONObject();
                // The request carries a fixed app name and the numeric version code from TDevice.
                json.put("AppName", "ZTKY");
                json.put("Version", TDevice.getVersionCode());
                content = json.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Callback callback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    try {
                        // Handled the same way as in UpdateInfo, but with no release-notes step; a
                        // missing key or bad JSON gives the server-error toast.
                        JSONObject jsonObject = new JSONObject(response);

                        String AndroidVersion=jsonObject.getString("AndroidVersion");
                        boolean IsAndroidForce=jsonObject.getString("IsAndroidForce").equals("1");
                        String IosUrl=jsonObject.getString("IosUrl");
                        final String AndroidUrl=jsonObject.getString("AndroidUrl");
                        String AppVersion = AppContext.getInstance().getPackageInfo().versionName;

                        int VersionNum=BaseUtil.compareVersion(AndroidVersion,AppVersion);
                        // As before, a positive compareVersion result is required, and then
                        // IsAndroidForce picks between the forced path and the dialog.
                        if(VersionNum>0){
                            if(IsAndroidForce){
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AndroidUrl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.context().startActivity(intent);
                                final int pid = android.os.Process.myPid();
                                new Thread(){
                                    public void run() {
                                        try {
                                            sleep(1000);
                                            android.os.Process.killProcess(pid);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }else{
                                DialogHelp.getConfirmDialog(AppManager.getAppManager().currentActivity(), "检查到新版本"+AndroidVersion+",是否升级", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(which == DialogInterface.BUTTON_POSITIVE){
                                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(AndroidUrl));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            AppContext.context().startActivity(intent);
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(which != DialogInterface.BUTTON_POSITIVE){
                                            dialog.dismiss();
                                        }
                                    }
                                }).show();
                            }
                        }

                    } catch (JSONException e1) {
                        ToastUtils.showToastByTime(AppContext.context(), AppContext.context().getResources().getString(R.string.serverError));
                        e1.printStackTrace();
                    }
                }
            };
            // This branch asks a different endpoint, GetVersion, than UpdateInfo does.
            HttpUtil.post(ServerUrlUtil.getRandServer() +"/App_Base_server/GetVersion", content, callback);
        }else{
            // With a URL supplied, the upgrade is forced at once: there is no version comparison
            // and no confirmation, and the process is killed after about one second.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(httpurl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context().startActivity(intent);
            final int pid = android.os.Process.myPid();
            new Thread(){
                public void run() {
                    try {
                        sleep(1000);
                        android.os.Process.killProcess(pid);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }


    }

}
