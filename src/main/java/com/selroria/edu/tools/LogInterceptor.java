/*
 * Sits in the OkHttp chain: it logs before calling proceed and, when enabled, logs the returned
 * response afterwards, then hands that same response back unchanged.
 */
package com.selroria.edu.tools;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求日志：记录每个请求的方法和地址，showResponse 为 true 时再记录响应码和内容
 */

public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";
    private boolean showResponse;

    public LogInterceptor(boolean showResponse) {
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.debug(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the body, so the
            // caller can still read it in full.
            LogUtil.debug(TAG, response.code() + " " + request.url() + "\n" + response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
