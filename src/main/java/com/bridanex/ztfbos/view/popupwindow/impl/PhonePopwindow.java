/*
 * Offers copy and call actions for a phone number, plus cancel. setData shows the number through
 * PhoneUtil.filterPhone and installs the copy and call listeners, so those buttons do nothing
 * before the first setData and each later call points them at the new number. Neither copy nor
 * call dismisses the popup.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.util.PhoneUtil;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

public class PhonePopwindow extends BasePopupWindow {

    Button cancle, copy, call;
    TextView dianhua;
    Activity mContext;

    /**
     * Keeps the Activity for the clipboard service, the permission check and starting the call
     * intent.
     */
    public PhonePopwindow(Activity context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        cancle = (Button) findViewById(R.id.qu_xiao);
        copy = (Button) findViewById(R.id.fu_zhi);
        call = (Button) findViewById(R.id.hu_jiao);
        cancle.setOnClickListener(view -> {
            dismiss();
        });

        dianhua = (TextView) findViewById(R.id.dian_hua_tv);
    }

    public void setData(final String phone) {

        PhoneUtil.filterPhone(dianhua, phone, true);
        // Puts the number on the clipboard as plain text labelled "phone".
        copy.setOnClickListener(view -> {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("phone", phone));
        });
        // Needs CALL_PHONE already granted: otherwise it shows a toast asking the user to grant it
        // in settings and returns without requesting the permission or starting the call.
        call.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                AppContext.showToast("请在设置中授予应用相关权限");
                return;
            }
            mContext.startActivity(intent);
        });
    }


    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_window_phone);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.popup_anima);
    }
}
