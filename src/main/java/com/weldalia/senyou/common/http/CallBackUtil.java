/*
 * Base for the HTTP callbacks used by OkhttpUtil. onSuccess and onError run on OkHttp's worker
 * thread, where the body is parsed through onParseResponse. The outcome is then posted to the main
 * looper as onResponse or onFailure, and an IOException while parsing is routed to onFailure
 * instead of onResponse.
 */
package com.weldalia.senyou.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调，onFailure 与 onResponse 都在主线程执行
 */
public abstract class CallBackUtil<T> {

    /**
     * Package-private, reached from OkhttpUtil's dispatch in the same package.
     */
    void onSuccess(final Call call, Response response) {
        final T result;
        try {
            // Parsing runs on the calling worker thread, so reading the body never blocks the main
            // thread.
            result = onParseResponse(response);
        } catch (IOException e) {
            onError(call, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    void onError(final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    /**
     * 在请求线程中把响应转成结果
     */
    protected abstract T onParseResponse(Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * 响应体作为字符串返回
     */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        protected String onParseResponse(Response response) throws IOException {
            // Reads the whole body into memory; string() consumes the body, so it can be read only
            // once.
            return response.body().string();
        }
    }
}
