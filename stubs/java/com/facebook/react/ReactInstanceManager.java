package com.facebook.react;

import java.util.List;

/**
 * Stand-in for React Native's instance manager (the React Native runtime can't run on the JVM):
 * it only keeps what the host was configured with.
 */
public class ReactInstanceManager {
    final String jsMainModuleName;
    final List<ReactPackage> packages;

    ReactInstanceManager(String jsMainModuleName, List<ReactPackage> packages) {
        this.jsMainModuleName = jsMainModuleName;
        this.packages = packages;
    }
}
