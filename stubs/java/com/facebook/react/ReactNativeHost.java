/*
 * Caches one instance manager that holds only the module name and packages; React Native's manager
 * also takes the application and the developer-support setting.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Stand-in for React Native's host (the React Native runtime can't run on the JVM). */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(getJSMainModuleName(), getPackages());
        }
        return reactInstanceManager;
    }
}
