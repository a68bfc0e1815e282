package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay task (obfuscated name as the app calls it; the served SDK has
 * no such class): no payment can be made here, so every order comes back unpaid.
 */
public class b_2 {
    public b_2(Activity activity) {
    }

    /** Pays the order; always answers the "user cancelled" result. */
    public String a(String payInfo) {
        return "resultStatus={6001};memo={unpaid};result={}";
    }
}
