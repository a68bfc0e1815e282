/*
 * Base callback that parses the account lookup response body with Gson into UserInfoResult for
 * subclasses to handle.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class UserInfoEntityCallback extends Callback<ResetPasswordEntity.UserInfoResult> {
    @Override
    public ResetPasswordEntity.UserInfoResult parseNetworkResponse(Response response, int id) throws IOException {
        String string = response.body().string();
        Gson gson  =new Gson();
        // Gson builds the data list from a JSON array. If the key is missing, the list stays null.
        return gson.fromJson(string, ResetPasswordEntity.UserInfoResult.class);
    }
}
