/*
 * Sends requests asynchronously through one shared OkHttpClient and hands each outcome to a
 * CallBackUtil. Transport failures go to onError, and any HTTP response, whatever its status code,
 * goes to onSuccess. GET takes only a URL; the upload builds a multipart form of text fields
 * followed by one file part.
 */
package com.weldalia.senyou.common.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 异步请求
 */
public class OkhttpUtil {
    /**
     * Shared so that all requests reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void okHttpGet(String url, CallBackUtil callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    /**
     * 上传文件，参数与文件一起以 multipart 表单提交
     * @param fileKey 文件的表单字段名
     * @param fileType 文件类别，如 image
     */
    public static void okHttpUploadFile(String url, File file, String fileKey, String fileType,
                                        Map<String, String> paramsMap, CallBackUtil callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        builder.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse(fileType + "/*"), file));
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    private static void enqueue(Request request, final CallBackUtil callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.onSuccess(call, response);
            }
        });
    }
}
