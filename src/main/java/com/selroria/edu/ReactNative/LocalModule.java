package com.selroria.edu.ReactNative;

import android.os.Bundle;

/**
 * The app's native module for the React Native pages: it holds the startup options of the page
 * about to open.
 */
public class LocalModule {
    private static Bundle startupOptions;

    public static void setStartupOptions(Bundle options) {
        startupOptions = options;
    }

    public static Bundle getStartupOptions() {
        return startupOptions;
    }
}
