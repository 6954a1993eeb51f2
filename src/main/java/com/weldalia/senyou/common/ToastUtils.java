/*
 * Shows a short toast from any thread by posting it to the main looper, so the call returns before
 * the toast appears.
 */
package com.weldalia.senyou.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 可在任意线程调用（JS 桥接方法不在主线程），在主线程弹出
     */
    public static void showMessage(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
