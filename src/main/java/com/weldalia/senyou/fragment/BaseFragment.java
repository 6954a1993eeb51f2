/*
 * Hosts one web page in a CommonWebView, loading the url a subclass sets with the stored user id
 * appended as a userId query parameter. onCreateView must run before reload or setUserId, because
 * both use the context and WebView it stores; onDestroy empties, detaches and destroys the WebView
 * and clears the field.
 */
package com.weldalia.senyou.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weldalia.senyou.R;
import com.weldalia.senyou.common.LogUtil;
import com.weldalia.senyou.common.SpUtil;
import com.weldalia.senyou.widget.CommonWebView;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected String TAG = LogUtil.makeAppLogTag(getClass());
    protected String url;
    protected WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        mContext = getActivity();
        mWebView = ((CommonWebView) rootView.findViewById(R.id.common_webview)).getWebView();
        SharedPreferences sharedPreferences = SpUtil.getSharePerference(mContext, "senyou_userinfo");
        String userId = SpUtil.getString(sharedPreferences, "userid");
        // Example: url index.html and stored id 42 load index.html?userId=42; the id is
        // concatenated without URL encoding, and a url that already has a query would get a second
        // '?'.
        mWebView.loadUrl(url + "?userId=" + userId);
        return rootView;
    }


    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // getParent is cast without a check, so the WebView must still be attached to a parent
            // when this runs.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * 重新加载网页内容
     */
    public void reload() {
        SharedPreferences sharedPreferences = SpUtil.getSharePerference(mContext, "senyou_userinfo");
        String userId = SpUtil.getString(sharedPreferences, "userid");
        mWebView.loadUrl(url + "?userId=" + userId);
    }

    public void setUserId(final String userId) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs the page's setUserId on the UI thread; the id is escaped so it stays inside
                // the single-quoted literal, and a null id arrives as the text "null".
                mWebView.loadUrl("javascript:setUserId('" + escapeJsString(String.valueOf(userId)) + "');");
            }
        });
    }

    /**
     * Backslashes are doubled first so the ones added later are not doubled again; e.g. a'b
     * becomes a\'b, and U+2028/U+2029 are escaped because JavaScript can treat them as line
     * terminators.
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
