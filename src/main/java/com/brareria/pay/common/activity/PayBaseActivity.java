/*
 * Base activity that gives payment screens a toolbar with an up arrow, plus a helper that checks
 * one permission and requests it when missing.
 */
package com.brareria.pay.common.activity;

import android.content.pm.PackageManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 支付页面基类：标题栏
 */
public class PayBaseActivity extends AppCompatActivity {

    protected void initToolbar(Toolbar toolbar, int titleId) {
        toolbar.setTitle(titleId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** 已有权限返回 true；否则申请（结果回到 onRequestPermissionsResult）并返回 false */
    protected boolean checkPermissions(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Returns false even if the user goes on to grant the permission; the caller must redo the
        // work when the result arrives with the same requestCode.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }
}
