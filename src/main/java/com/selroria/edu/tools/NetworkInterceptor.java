/*
 * OkHttp interceptor that checks connectivity on every request. When the device is offline, it
 * rewrites the request to FORCE_CACHE before passing it down the chain; online requests pass
 * through untouched.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 无网络时改为只读本地 HTTP 缓存
 */

public class NetworkInterceptor implements Interceptor {
    private Context context;

    public NetworkInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isNetworkConnected()) {
            // With FORCE_CACHE, OkHttp answers from its cache only; if nothing usable is cached,
            // it returns a 504 response instead of going to the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
