package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Stand-in for the okhttputils library (not served here): where the cookie jar keeps cookies. */
public interface CookieStore {
    void add(HttpUrl url, List<Cookie> cookies);

    List<Cookie> get(HttpUrl url);

    List<Cookie> getCookies();
}
