/*
 * Base callback for the course-list request: it parses the raw response body with Gson into
 * CourseListResult. Subclasses supply the remaining callback methods.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class CoachCourseCallback extends Callback<CoachCourseEntity.CourseListResult> {
    @Override
    public CoachCourseEntity.CourseListResult parseNetworkResponse(Response response, int id) throws Exception {
        // OkHttp's string() reads the whole body into memory and closes it, so the body can be
        // read only once.
        String result = response.body().string();
        Gson gson=new Gson();
        return gson.fromJson(result, CoachCourseEntity.CourseListResult.class);
    }
}
