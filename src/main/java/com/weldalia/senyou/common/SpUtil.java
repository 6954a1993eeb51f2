/*
 * Helpers over private SharedPreferences files looked up by name. Writes use apply, so they return
 * at once and reach disk later, while reads through the same SharedPreferences see the new value
 * right away.
 */
package com.weldalia.senyou.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SpUtil {

    public static SharedPreferences getSharePerference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setStringSharedPerference(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 未保存时为空字符串（页面地址拼接 ?userId= 时用）
     */
    public static String getString(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    public static void clearSP(Context context, String name) {
        getSharePerference(context, name).edit().clear().apply();
    }
}
