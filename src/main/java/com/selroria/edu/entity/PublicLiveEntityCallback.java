/*
 * Base callback that parses the response body with Gson into a LiveEntity and passes it on to
 * subclasses.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class PublicLiveEntityCallback extends Callback<LiveEntity> {

    @Override
    public LiveEntity parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, because string() consumes and closes it.
        String string = response.body().string();
        Gson gson = new Gson();
        return gson.fromJson(string, LiveEntity.class);
    }
}
