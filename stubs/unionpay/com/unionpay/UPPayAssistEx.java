// Stand-in for com.unionpay.UPPayAssistEx (UnionPay payment plugin, not served): no UnionPay app or
// plugin is present, so nothing is paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    /** The plugin is not installed (the app's PLUGIN_NOT_INSTALLED). */
    private static final int PLUGIN_NOT_INSTALLED = -1;

    public static boolean checkInstalled(Context context) {
        return false;
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    /** There is no plugin to install. */
    public static void installUPPayPlugin(Context context) {
    }
}
