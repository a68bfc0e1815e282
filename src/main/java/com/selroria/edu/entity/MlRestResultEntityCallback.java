/*
 * Base callback that parses the response body with Gson into MlRestResultEntity and leaves success
 * and failure handling to subclasses.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class MlRestResultEntityCallback extends Callback<MlRestResultEntity> {
    @Override
    public MlRestResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw inside this method.
        return gson.fromJson(string, MlRestResultEntity.class);
    }
}
