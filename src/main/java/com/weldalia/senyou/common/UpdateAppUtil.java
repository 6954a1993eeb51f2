/*
 * Reads this app's version name and code from the package manager, for the context's own package.
 * A lookup failure becomes an IllegalStateException, so callers need no checked-exception
 * handling.
 */
package com.weldalia.senyou.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息（来自 AndroidManifest）
 */
public class UpdateAppUtil {

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            //本应用的包总能找到
            throw new IllegalStateException(e);
        }
    }
}
