package com.selroria.edu.entity;

import b.ad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class CourseEntityCallback extends Callback<CourseEntity> {

    @Override
    public CourseEntity parseNetworkResponse(ad response, int id) throws IOException {
        String result = response.h().string();
        Gson gson = new Gson();
        // JsonSyntaxException is unchecked, so it escapes despite the IOException-only signature.
        CourseEntity entity = gson.fromJson(result, CourseEntity.class);
        return entity;
    }
}
