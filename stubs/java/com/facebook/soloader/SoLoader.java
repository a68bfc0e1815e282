package com.facebook.soloader;

import android.content.Context;

/** Stand-in for SoLoader: the native libraries React Native loads can't run on the JVM. */
public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
