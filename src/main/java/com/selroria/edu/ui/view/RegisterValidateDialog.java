/*
 * Shows a registration check page in a WebView dialog and keeps the session cookie in step between
 * the shared OkHttp client and the WebView. showDialog puts the page URL into the arguments; when
 * the content view is built, initWebView reads it, registers a script callback object and loads
 * the page after syncCookies copies every JSESSIONID entry from the OkHttp cookie store into
 * CookieManager. The callback's refreshCookie makes storeCookie copy the first WebView cookie for
 * a URL back into that same store, and validateSuccess shows a toast, dismisses and notifies the
 * listener. The WebView is destroyed in onDestroy.
 */
package com.selroria.edu.ui.view;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.selroria.edu.R;
import com.selroria.edu.entity.RegisterActivityWebHost;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.List;

public class RegisterValidateDialog extends BaseFragmentDialog {

    private LubanEduWebView webView;
    private LinearLayout rootLayout;

    public void setValidateListener(ValidateListener validateListener) {
        this.validateListener = validateListener;
    }

    /**
     * Notified once after the page reports success; it may stay null, which is checked before the
     * call.
     */
    private ValidateListener validateListener;

    /**
     * Returns the dialog in every case, but when context is null it gets no arguments and no
     * listener and is not shown, so initWebView would find no URL and load nothing.
     */
    public static RegisterValidateDialog showDialog(FragmentActivity context, String htmlUrl, ValidateListener listener) {

        RegisterValidateDialog dialog = new RegisterValidateDialog();
        if (context != null){
            Bundle bundle = new Bundle();
            bundle.putString("htmlUrl", htmlUrl);
            dialog.setArguments(bundle);
            dialog.setValidateListener(listener);
            dialog.show(context.getSupportFragmentManager(), "RegisterValidateDialog");
        }

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the no-title style and theme are in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.VerifyDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.dialog_register_validate, container, false);

        rootLayout = (LinearLayout) view.findViewById(R.id.llyt_root);
        // Both views must be found before initWebView, which registers the script host on webView
        // and loads the page.
        webView = (LubanEduWebView) view.findViewById(R.id.webView);

        // 显示验证框
        initWebView();

        return view;

    }

    private String htmlUrl;

    private void initWebView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            htmlUrl = bundle.getString("htmlUrl");
        }


        // Exposes the callback object to page script under the name "RegisterValidateDialog"; it
        // is added before loadUrl so the page can reach it from its first load.
        webView.addJavascriptInterface(new RegisterActivityWebHost(new RegisterActivityWebHost.CallBack() {
            @Override
            public void validateSuccess() {

                // The toast and dismiss touch the UI, so they are posted to the main thread, as
                // the callback may arrive on another thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "验证成功！", Toast.LENGTH_SHORT).show();
                        dismiss();
                        if (null != validateListener)
                            validateListener.onValidated();
                    }
                });
            }

            @Override
            public void refreshCookie(String url) {
                // Lets later requests from the OkHttp client share the session the page has set.
                storeCookie(url);
            }
        }), "RegisterValidateDialog");

        // A null or empty URL leaves the WebView blank.
        if (htmlUrl != null && !htmlUrl.isEmpty())
            loadUrl(htmlUrl);
    }


    public void loadUrl(String url) {

        // Cookies are synced first so the first page request already carries the client's session
        // id.
        syncCookies();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    private void releaseWebView() {

        if (webView != null) {
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    // 将 OkHttp 中的 JSESSIONID 同步到 WebView 的 CookieManager
    private void syncCookies() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getContext());
        }

        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
        } else {
            // Clears the old session before the current one is written: the synchronous removal,
            // as the asynchronous one may run after the new session cookie is set and delete it.
            cookieManager.removeSessionCookie();
        }

        cookieManager.setAcceptCookie(true);

        // The cast assumes the shared OkHttp client was built with a CookieJarImpl; this store is
        // the same one that storeCookie writes to.
        CookieStore cookieStore = ((CookieJarImpl) OkHttpUtils.getInstance().getOkHttpClient().cookieJar()).getCookieStore();
        List<Cookie> cookiesList = cookieStore.getCookies();

        if (cookiesList == null && cookiesList.isEmpty())
            return;

        for (int i = 0; i < cookiesList.size(); i++) {

            Cookie cookie = cookiesList.get(i);
            // Only entries whose name() equals "jsessionid", ignoring case, are copied. All other
            // entries stay only in the client store.
            if (cookie != null && cookie.name() != null && cookie.name().equalsIgnoreCase("jsessionid")) {

                // With name()="JSESSIONID", value()="abc" and domain()="h", this gives
                // "JSESSIONID=abc;domain=h".
                String cookieValue = cookie.name() + "=" + cookie.value() + ";" + "domain=" + cookie.domain();

                cookieManager.setCookie(cookie.domain(), cookieValue);
            }
        }

        // Below Lollipop the copies are pushed with CookieSyncManager; from Lollipop on,
        // third-party cookies are allowed for this WebView and flush writes the cookies to
        // storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getContext()).sync();
        } else {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.flush();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    // 将 WebView 中该地址的第一个 cookie 写回 OkHttp 的 CookieStore
    private void storeCookie(String url){

        CookieManager cookieManager = CookieManager.getInstance();

        String cookies = cookieManager.getCookie(url);
        if(cookies != null && !cookies.isEmpty()){

            String cookieField;
            // Only the first name=value pair is kept, with its trailing semicolon: for "a=1; b=2"
            // the index is 3, becomes 4, and the field is "a=1;". With no semicolon the whole
            // string is used.
            int semicolonIndex = cookies.indexOf(';');
            if(semicolonIndex != -1) {
                semicolonIndex += 1;
                cookieField = cookies.substring(0, semicolonIndex);
            }else{
                cookieField = cookies.substring(0, cookies.length());
            }

            CookieStore cookieStore = ((CookieJarImpl) OkHttpUtils.getInstance().getOkHttpClient().cookieJar()).getCookieStore();
            // The field is parsed against the same url, so the cookie takes that url's host as its
            // domain when the field names none, and it is added to the store as a one-element
            // list.
            HttpUrl httpUrl = HttpUrl.parse(url);
            List<Cookie> list = new ArrayList<>();
            list.add(Cookie.parse(httpUrl, cookieField));
            cookieStore.add(httpUrl, list);
        }
    }

    /**
     * Implemented by the caller of showDialog to learn that validation succeeded.
     */
    public interface ValidateListener {
        void onValidated();
    }
}
