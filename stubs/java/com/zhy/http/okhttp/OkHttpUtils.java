package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the okhttputils library (not served here): request builders over OkHttp 3 whose
 * callbacks run on the main thread, before (onBefore), on the result (onResponse or onError) and
 * after (onAfter) each call.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client == null ? new OkHttpClient() : client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        return instance != null ? instance : initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static Builder get() {
        return new Builder("GET");
    }

    public static Builder post() {
        return new Builder("POST");
    }

    public static Builder postString() {
        return new Builder("POST_STRING");
    }

    public static Builder put() {
        return new Builder("PUT");
    }

    /** Collects the parts of one request; build() turns them into a call. */
    public static class Builder {
        /**
         * This builder has no headers(), addHeader(), tag() or id(), unlike the library's request
         * builders.
         */
        private final String method;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private final Map<String, String> fileNames = new LinkedHashMap<>();
        private String content;
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        private RequestBody requestBody;

        Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addFile(String name, String fileName, File file) {
            files.put(name, file);
            fileNames.put(name, fileName);
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }

        Request request() {
            Request.Builder builder = new Request.Builder();
            if ("GET".equals(method)) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
                return builder.url(urlBuilder.build()).get().build();
            }
            builder.url(url);
            if ("POST_STRING".equals(method)) {
                return builder.post(RequestBody.create(mediaType, content == null ? "" : content)).build();
            }
            if ("PUT".equals(method)) {
                return builder.put(requestBody).build();
            }
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                return builder.post(form.build()).build();
            }
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                multipart.addFormDataPart(e.getKey(), fileNames.get(e.getKey()),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            return builder.post(multipart.build()).build();
        }
    }

    /** One built request; execute runs it on OkHttp's threads and reports on the main thread. */
    public static class RequestCall {
        private final Builder builder;

        RequestCall(Builder builder) {
            this.builder = builder;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void execute(final Callback callback) {
            final OkHttpUtils utils = getInstance();
            // The id is always 0 in this stub, whereas the library's builders take an id(...) that
            // is passed to every callback of the request.
            final int id = 0;
            final Request request;
            try {
                request = builder.request();
            } catch (final RuntimeException e) {
                utils.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e, id);
                        callback.onAfter(id);
                    }
                });
                return;
            }
            callback.onBefore(request, id);
            utils.client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.fail(call, e, callback, id);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code: " + response.code());
                        }
                        final Object result = callback.parseNetworkResponse(response, id);
                        utils.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                                callback.onAfter(id);
                            }
                        });
                    } catch (Exception e) {
                        utils.fail(call, e, callback, id);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    @SuppressWarnings("rawtypes")
    private void fail(final Call call, final Exception e, final Callback callback, final int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    /** Runs on the main thread; used by callbacks that report progress. */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
