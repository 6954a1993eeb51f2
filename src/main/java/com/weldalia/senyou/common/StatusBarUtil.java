/*
 * Makes an activity's status bar see-through so content draws beneath it. The context given to the
 * constructor must be an Activity, because it is cast to reach the window.
 */
package com.weldalia.senyou.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatusBarUtil {
    private Context mContext;

    public StatusBarUtil(Context context) {
        mContext = context;
    }

    /**
     * 状态栏全透明，内容延伸到状态栏下
     */
    public void setStatusBarFullTransparent() {
        Window window = ((Activity) mContext).getWindow();
        // From Lollipop the window paints the bar itself in a transparent colour, which needs the
        // translucent flag cleared and system bar backgrounds enabled. KitKat only offers the
        // translucent flag, and older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
