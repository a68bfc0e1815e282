package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/** Stand-in for the GSYVideoPlayer library (not served here): the player's debug log. */
public class Debuger {
    public static void printfLog(String log) {
        Log.d("GSYVideoPlayer", log);
    }
}
