/*
 * Checks the grant results Android passes to onRequestPermissionsResult and reports whether every
 * one of them is granted.
 */
package com.selvolio.zhuyun.util;

import android.content.pm.PackageManager;

/**
 * 运行时权限工具
 */
public class PermissionUtil {

    /**
     * 检查申请的权限是否全部被授予
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Android gives an empty array when the request is interrupted, and that counts as not
        // granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
