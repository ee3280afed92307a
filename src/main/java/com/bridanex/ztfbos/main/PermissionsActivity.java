/*
 * Requests a set of runtime permissions passed in by the caller, reports the outcome with
 * setResult and finishes. onResume drives each check. isRequireCheck is cleared when a denial
 * opens the help dialog, so the next resume asks nothing, and is then set back so that a return
 * from the app settings checks again. Until all are granted, the activity stays on a dialog that
 * cannot be dismissed, and the user must quit or go to settings.
 */
package com.bridanex.ztfbos.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bridanex.ztfbos.R;

/**
 * 权限获取页面：申请调用方给出的权限，全部授予时返回PERMISSIONS_GRANTED，
 * 用户拒绝并选择退出时返回PERMISSIONS_DENIED。
 */
public class PermissionsActivity extends AppCompatActivity {

    private static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * Checked in onRequestPermissionsResult; a result with any other request code is handled as
     * not granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    private static final String EXTRA_PERMISSIONS = "com.bridanex.ztfbos.permission.extra_permission"; // 权限参数
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionsChecker mChecker;
    private boolean isRequireCheck; // 是否需要系统权限检测，从设置返回时重新检测

    /**
     * 启动当前权限页面的公开接口
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refuses any start without the permission extra, so getPermissions can rely on it being
        // there.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            // One missing permission is enough to request the whole set again.
            if (mChecker.lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE); // 请求权限
            } else {
                allPermissionsGranted(); // 全部权限都已获取
            }
        } else {
            // Skips the check for one resume after a denial, then re-arms it for the next resume.
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // An empty result, which the system gives when the request is interrupted, counts as not
        // granted.
        return grantResults.length > 0;
    }

    /**
     * 显示缺失权限提示：退出返回PERMISSIONS_DENIED，设置打开本应用的系统设置页
     */
    private void showMissingPermissionDialog() {
        // Back presses and outside taps cannot dismiss the dialog; quitting returns
        // PERMISSIONS_DENIED.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_help)
                .setMessage(R.string.permission_string_help_text)
                .setNegativeButton(R.string.permission_quit, (dialog, which) -> {
                    setResult(PERMISSIONS_DENIED);
                    finish();
                })
                .setPositiveButton(R.string.permission_settings, (dialog, which) -> startAppSettings())
                .setCancelable(false)
                .show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page; when the user comes back, onResume
        // checks again.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
}
