/*
 * Base callback that parses the course-detail response body with Gson into CourseDetailResult and
 * leaves the result handling to subclasses.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class CourseDetailEntityCallback extends Callback<CoachCourseEntity.CourseDetailResult> {
    @Override
    public CoachCourseEntity.CourseDetailResult parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        Gson gson=new Gson();
        // Gson returns null for an empty body and throws on malformed JSON.
        return gson.fromJson(result, CoachCourseEntity.CourseDetailResult.class);
    }
}
