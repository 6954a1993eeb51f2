/*
 * Frame that stacks a full-size WebView and a horizontal progress bar at its top. The bar stays
 * hidden until showProgressBar and hides again when a page finishes loading. It enables
 * JavaScript, appends GlobalConstant.USER_AGENT to the default user agent, and exposes to page
 * scripts, under the name android, a JSInterface bound to this WebView.
 */
package com.weldalia.senyou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.weldalia.senyou.common.GlobalConstant;
import com.weldalia.senyou.common.JSInterface;

/**
 * 带加载进度条的 WebView，注册 JS 桥接对象 android
 */
public class CommonWebView extends FrameLayout {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the WebView, so it draws over the page.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Appended rather than replaced, so the platform's own user agent stays and the server can
        // check for the suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " " + GlobalConstant.USER_AGENT);
        //链接在本 WebView 内打开，加载完成后隐藏进度条
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Each CommonWebView gets its own JSInterface instance, tied to its own WebView and
        // context.
        mWebView.addJavascriptInterface(new JSInterface(context, mWebView), "android");
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
