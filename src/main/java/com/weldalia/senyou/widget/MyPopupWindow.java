package com.weldalia.senyou.widget;

import android.widget.PopupWindow;

/**
 * 弹出窗口（JSInterface 中只声明了字段）
 */
public class MyPopupWindow extends PopupWindow {
}
