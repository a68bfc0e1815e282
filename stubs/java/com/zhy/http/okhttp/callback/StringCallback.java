package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/** Stand-in for the okhttputils library (not served here): hands over the body as text. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
