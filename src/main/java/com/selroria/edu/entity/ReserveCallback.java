/*
 * Base callback that reads the reservation response as a string and parses it with Gson into
 * ReserveResult for subclasses.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class ReserveCallback extends Callback<CoachCourseEntity.ReserveResult>
{
    @Override
    public CoachCourseEntity.ReserveResult parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        Gson gson=new Gson();
        // Only success and message are filled, because ReserveResult maps no other keys.
        return gson.fromJson(result, CoachCourseEntity.ReserveResult.class);
    }
}
