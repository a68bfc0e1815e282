package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/** Stand-in for React Native's core package (the React Native runtime can't run on the JVM). */
public class MainReactPackage implements ReactPackage {
}
