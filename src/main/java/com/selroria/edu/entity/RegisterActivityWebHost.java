/*
 * Bridge object whose two annotated methods become callable from page JavaScript once it is added
 * to a WebView. Each call is forwarded to the CallBack. With a null CallBack, both calls do
 * nothing.
 */
package com.selroria.edu.entity;

import android.webkit.JavascriptInterface;

public class RegisterActivityWebHost
{

    private RegisterActivityWebHost.CallBack callBack;

    public RegisterActivityWebHost(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The annotation is what exposes this method to JavaScript. Such calls run on a WebView
     * background thread, not on the UI thread.
     */
    @JavascriptInterface
    public void validateSuccess() {
        if (callBack != null) {
            callBack.validateSuccess();
        }
    }

    @JavascriptInterface
    public void refreshCookie(String cookie) {
        if (callBack != null) {
            callBack.refreshCookie(cookie);
        }
    }

    public interface CallBack {
        /**
         * 客户端本地验证通过时回调.
         */
        void validateSuccess();

        /**
         * 刷新cookie.
         *
         * @param newCookie 新的cookie
         */
        void refreshCookie(String newCookie);
    }
}
