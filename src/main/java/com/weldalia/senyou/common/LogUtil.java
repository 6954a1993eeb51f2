/*
 * Builds a log tag from the app name, an underscore and the class's simple name, cut to its first
 * 23 characters.
 */
package com.weldalia.senyou.common;

public class LogUtil {
    //Android 日志 tag 最长 23 个字符
    private static final int MAX_TAG_LENGTH = 23;

    public static String makeAppLogTag(Class cls) {
        String tag = GlobalConstant.APP_NAME + "_" + cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
