package com.mob;

import android.content.Context;

/** Stand-in for the MobSDK share platform's start-up (the real service can't be had here). */
public class MobSDK {
    public static void init(Context context) {
    }
}
