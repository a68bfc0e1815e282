package com.selroria.edu.entity;

import b.ad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class PublicLiveEntityCallback extends Callback<LiveEntity> {

    @Override
    public LiveEntity parseNetworkResponse(ad response, int id) throws Exception {
        String string = response.h().string();
        Gson gson = new Gson();
        // Empty text gives null. Bad JSON throws JsonSyntaxException.
        LiveEntity entity = gson.fromJson(string, LiveEntity.class);

        return entity;
    }
}
