package com.bridanex.ztfbos.util;

import android.content.Context;
import android.content.Intent;

import com.bridanex.ztfbos.AppContext;

public class ShareUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * 打开微信（图片已先存入相册，由用户在微信里选取分享）；未安装微信时提示
     */
    public static void shareToWeChat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            AppContext.showToast("未安装微信");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
