/*
 * Thin wrappers over the support library's runtime-permission calls. The check methods report
 * whether the given context holds a permission. requestPermission opens the system prompt, and the
 * answer comes back to the activity's onRequestPermissionsResult with the same request code.
 */
package com.weldalia.senyou.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查与申请
 */
public class PermissionManage {
    public static final int PERMISSION_REQUEST_CODE = 100;

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCameraPermission(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA);
    }

    public static boolean checkSDCardPermission(Context context) {
        // Storage counts as granted only when read and write are both granted.
        return checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
