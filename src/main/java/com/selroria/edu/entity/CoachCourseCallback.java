package com.selroria.edu.entity;

import b.ad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class CoachCourseCallback extends Callback<CoachCourseEntity.CourseListResult> {
    @Override
    public CoachCourseEntity.CourseListResult parseNetworkResponse(ad response, int id) throws Exception {
        String result = response.h().string();
        Gson gson=new Gson();
        // Gson returns null for empty text. Malformed JSON throws JsonSyntaxException out of this
        // method.
        CoachCourseEntity.CourseListResult result1 = gson.fromJson(result, CoachCourseEntity.CourseListResult.class);
        return result1;
    }
}
