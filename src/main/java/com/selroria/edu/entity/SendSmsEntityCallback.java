package com.selroria.edu.entity;

import b.ad;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class SendSmsEntityCallback extends Callback<ResetPasswordEntity.SendSmsResult>{
    @Override
    public ResetPasswordEntity.SendSmsResult parseNetworkResponse(ad response, int id) throws IOException {
        String string = response.h().string();
        Gson gson= new Gson();
        // JsonSyntaxException is unchecked and escapes despite the IOException-only signature.
        ResetPasswordEntity.SendSmsResult sendSmsResult = gson.fromJson(string, ResetPasswordEntity.SendSmsResult.class);

        return sendSmsResult;
    }
}
