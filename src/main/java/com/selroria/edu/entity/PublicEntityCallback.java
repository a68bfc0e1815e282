/*
 * Base callback that turns the raw response body into a PublicEntity with Gson. Subclasses handle
 * the parsed object.
 */
package com.selroria.edu.entity;

import okhttp3.Response;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class PublicEntityCallback extends Callback<PublicEntity>

{


    @Override
    public PublicEntity parseNetworkResponse(Response response, int id) throws IOException {
        String string = response.body().string();
        Gson gson = new Gson();
        // Gson returns null here for an empty body, so subclasses may receive null.
        return gson.fromJson(string, PublicEntity.class);
    }

}
