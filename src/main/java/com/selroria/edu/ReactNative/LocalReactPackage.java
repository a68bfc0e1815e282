package com.selroria.edu.ReactNative;

import com.facebook.react.ReactPackage;

/**
 * Registers the app's own native module with React Native.
 */
public class LocalReactPackage implements ReactPackage {
}
