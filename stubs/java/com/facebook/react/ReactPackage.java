package com.facebook.react;

/** Stand-in for React Native's ReactPackage (the React Native runtime can't run on the JVM). */
public interface ReactPackage {
}
