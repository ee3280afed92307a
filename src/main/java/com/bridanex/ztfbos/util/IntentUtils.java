/*
 * Starts app screens, web pages and another app, and puts a permission check in front of explicit
 * in-app launches. Every class-based startActivity overload passes its Intent to the Intent
 * overload. That overload looks up the target's permission key by class name through
 * PermissionUtils, and if access is denied it shows a toast instead of launching. goWeb,
 * startTmall and the store fallbacks call the Context directly, so they skip that check. A launch
 * from a non-Activity context gets FLAG_ACTIVITY_NEW_TASK.
 */
package com.bridanex.ztfbos.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.WebActivity;
import com.bridanex.ztfbos.control.PayLogic;

public class IntentUtils {

    public static void startActivity(Context cxt, Class<? extends Activity> clazz) {
        startActivity(cxt, new Intent(cxt, clazz));
    }

    public static void startActivity(Context cxt, Class<? extends Activity> clazz, Bundle bd) {
        Intent intent = new Intent(cxt, clazz);
        intent.putExtras(bd);
        startActivity(cxt, intent);
    }


    /**
     * Only intents with an explicit component are permission-checked. An implicit intent is
     * started as is, and a null intent does nothing.
     */
    public static void startActivity(Context cxt, Intent mintent) {
        if (null != mintent&&null != mintent.getComponent()) {
            ComponentName componentName = mintent.getComponent();
            // The extra selects which comma-separated permission ID to test, counted from 1. If it
            // is absent or 0, the last ID decides; see havePermissionByStringKey.
            int postion = mintent.getIntExtra("POWER_KEY_POSTION",0);
            boolean b = PermissionUtils.havePermissionByClassName(componentName.getClassName(),postion);
            if (b) {
                if (!(cxt instanceof Activity)) {//如果不是在Activity中启动Activity,必须创建新的task
                    mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                cxt.startActivity(mintent);
            }else{
                AppContext.showToast("没有该模块访问权限");
            }
        }else if (null != mintent){
            if (!(cxt instanceof Activity)) {//如果不是在Activity中启动Activity,必须创建新的task
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            cxt.startActivity(mintent);
        }
    }

    public static void goWeb(String url, String id, String operType, Context context, Class<? extends WebActivity> cs) {
        Intent intent = new Intent(context, cs);
        // Passes url, id and operType under fixed keys, so the receiving WebActivity subclass must
        // read the same keys. No permission check applies on this path.
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra(PayLogic.OPER_KEY, operType);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public final static String PACKAGE_APP_TMALL_MMASTER = "com.tmall.mmaster";

    /**
     * If the package is installed, its own launch intent is started for a result under
     * requestCode. Otherwise its store listing opens through plain startActivity, so no result
     * comes back for requestCode.
     */
    public static void startTmall(Activity context, int requestCode) {
        if (isAppInstalled(context)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_APP_TMALL_MMASTER);
            context.startActivityForResult(intent, requestCode);
        } else {
            goToMarket(context);
        }
    }

    private static void goToMarket(Context context) {
        score(context);
    }

    private static boolean isAppInstalled(Context context) {
        try {
            // getPackageInfo throws when the package is missing, so reaching this return means the
            // package is installed.
            context.getPackageManager().getPackageInfo(PACKAGE_APP_TMALL_MMASTER, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private static void score(Context context) {
        if (PhoneUtil.isSamsung()) {
            scoreSamsung(context);
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + PACKAGE_APP_TMALL_MMASTER);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AppContext.showToast(R.string.score_error);
            }
        }
    }

    private static void scoreSamsung(Context context) {
        try {
            Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + PACKAGE_APP_TMALL_MMASTER);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricts the view intent to the Samsung store app, so the http link is not offered
            // to a browser.
            intent.setPackage("com.sec.android.app.samsungapps");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppContext.showToast(R.string.score_error);
        }
    }

    /**
     * Works like the Class and Bundle overload, except that a null bundle is skipped instead of
     * being handed to putExtras.
     */
    public static void startActivity(Context context, Class<Object> clazz, Bundle bundle, boolean isClazz) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(context, intent);
    }
}
