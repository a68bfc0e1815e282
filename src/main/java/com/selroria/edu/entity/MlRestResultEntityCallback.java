package com.selroria.edu.entity;

import b.ad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class MlRestResultEntityCallback extends Callback<MlRestResultEntity> {
    @Override
    public MlRestResultEntity parseNetworkResponse(ad response, int id) throws Exception {
        String string = response.h().string();
        Gson gson = new Gson();
        // Empty text yields null. Malformed JSON throws JsonSyntaxException to the caller.
        MlRestResultEntity mlRestResultEntity = gson.fromJson(string, MlRestResultEntity.class);

        return mlRestResultEntity;
    }
}
