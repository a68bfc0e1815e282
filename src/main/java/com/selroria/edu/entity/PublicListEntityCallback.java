/*
 * Base callback that reads the response text and parses it with Gson into a PublicListEntity for
 * subclasses.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class PublicListEntityCallback extends Callback<PublicListEntity> {

    @Override
    public PublicListEntity parseNetworkResponse(Response response, int id) throws IOException {
        String string = response.body().string();
        Gson gson = new Gson();
        // For an empty body, Gson returns null instead of an empty list entity.
        return gson.fromJson(string, PublicListEntity.class);
    }
}
