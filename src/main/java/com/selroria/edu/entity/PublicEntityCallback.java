package com.selroria.edu.entity;

import b.ad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class PublicEntityCallback extends Callback<PublicEntity>

{


    @Override
    public PublicEntity parseNetworkResponse(ad response, int id) throws IOException {
        String string = response.h().string();
        Gson gson = new Gson();
        // JsonSyntaxException is unchecked and escapes despite the IOException-only signature.
        PublicEntity publicEntity = gson.fromJson(string, PublicEntity.class);


        return publicEntity;
    }

}
