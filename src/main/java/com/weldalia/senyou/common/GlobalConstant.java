/*
 * Holds app-wide constants: the server base address and the version-check endpoint, the status
 * code strings ("-1" error, "1" success, "2" session expired), the app name and user agent, and
 * storage locations. The three directory paths are built once, when the class loads, from the
 * external storage root plus the app name.
 */
package com.weldalia.senyou.common;

import android.os.Environment;

/**
 * Each directory constant ends with a slash, so a file name can be appended directly; for example,
 * TEMP_PATH + TEMP_FILENAME gives <external root>/senyou/temp/temp.jpg.
 */
public class GlobalConstant {
    //服务器地址
    public static final String IP = "http://app.example/";
    //检查版本更新接口
    public static final String CHECKAPP= "http://app.example/app/checkAppVersion.action";
    //错误
    public static final String ERROR = "-1";
    //成功
    public static final String SUCCESS = "1";
    //session失效
    public static final String SESSIONINVALID = "2";
    //app名字
    public static final String APP_NAME = "senyou";
    //USER_AGENT
    public static final String USER_AGENT = "senyou";
    //下载路径
    public static final String DOWNLOAD_PATH= Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/"+APP_NAME+"/downloads/";
    //临时路径（拍照临时存放）
    public static final String TEMP_PATH= Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/"+APP_NAME+"/temp/";
    //缓存路径
    public static final String CACHE_PATH= Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/"+APP_NAME+"/cache/";
    //拍照临时文件名
    public static final String TEMP_FILENAME ="temp.jpg";
    //首次欢迎页
    public static final String WELCOME_FILENAME ="welcome.jpg";
}
