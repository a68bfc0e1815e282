/*
 * Base callback that reads the response body as text and parses it with Gson into a CourseEntity
 * for subclasses.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class CourseEntityCallback extends Callback<CourseEntity> {

    @Override
    public CourseEntity parseNetworkResponse(Response response, int id) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();
        // A body that does not match CourseEntity makes Gson throw, and that exception propagates
        // to the caller.
        return gson.fromJson(result, CourseEntity.class);
    }
}
