package com.facebook.react;

/** Stand-in for React Native's ReactApplication (the React Native runtime can't run on the JVM). */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
