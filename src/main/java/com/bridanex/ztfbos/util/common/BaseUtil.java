/*
 * Static helpers: a numeric comparison of dot-separated version strings, and two permission checks
 * that show a toast and open PermissionsActivity when access is missing or the camera cannot be
 * used.
 */
package com.bridanex.ztfbos.util.common;

import android.Manifest;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.util.TDevice;

public class BaseUtil {

    /**
     * 比较两个版本号
     * 相同，返回0；不同，version1高则返回1，反之则返回-1;
     * 例如：1.0.1 1.0，返回1
     */
    public static int compareVersion(final String version1, final String version2) {
        // Identical strings, including two empty ones, return 0 before any parsing.
        if (version1.equals(version2)) return 0;
        if (version1.length() == 0 && version2.length() != 0) return -1;
        if (version2.length() == 0 && version1.length() != 0) return 1;
        // Segments go through Integer.parseInt, so a non-numeric part such as "1.0b" throws
        // NumberFormatException.
        final String[] arr1 = version1.split("\\.");
        final String[] arr2 = version2.split("\\.");
        final int len = Math.min(arr1.length, arr2.length);
        int i = 0;
        int result = 0;
        // Compares segment by segment as numbers: "1.10" vs "1.9" gives 10 - 9 > 0, so 1, not a
        // text order.
        for (; i < len; ++i) {
            result = Integer.parseInt(arr1[i]) - Integer.parseInt(arr2[i]);
            if (result != 0) {
                break;
            }
        }
        // When the shared part matches, any non-zero extra segment decides: "1.0.1" vs "1.0"
        // returns 1, while "1.0" vs "1.0.0" returns 0.
        if (result == 0) {
            for (int j = i; j < arr1.length; ++j) {
                if (Integer.parseInt(arr1[j]) > 0) {
                    return 1;
                }
            }
            for (int j = i; j < arr2.length; ++j) {
                if (Integer.parseInt(arr2[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        }
        return result > 0 ? 1 : -1;
    }

    /**
     * 检查相机和SD卡权限
     */
    public static boolean checkPermission(BaseActivity baseActivity) {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        PermissionsChecker permissionsChecker = new PermissionsChecker(baseActivity);
        // A missing permission or an unusable camera shows the toast, opens PermissionsActivity
        // with request code 1 and returns false; true means both checks passed.
        if (permissionsChecker.lacksPermissions(PERMISSIONS) || !TDevice.isCameraCanUse()) {
            AppContext.showToastShort("请检查SD卡、相机权限设置！");
            PermissionsActivity.startActivityForResult(baseActivity, 1, PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * 检查相机权限
     */
    public static boolean checkCameraPermission(BaseActivity baseActivity) {
        String[] PERMISSIONS = {Manifest.permission.CAMERA};
        PermissionsChecker permissionsChecker = new PermissionsChecker(baseActivity);
        // Same flow as checkPermission, but only camera access is checked and requested.
        if (permissionsChecker.lacksPermissions(PERMISSIONS) || !TDevice.isCameraCanUse()) {
            AppContext.showToastShort("请检查相机权限设置！");
            PermissionsActivity.startActivityForResult(baseActivity, 1, PERMISSIONS);
            return false;
        }
        return true;
    }


}
