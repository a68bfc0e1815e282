package com.baijiahulian.live.ui;

import android.content.Context;

/**
 * Stand-in for the Baijiahulian live-class SDK (not served here): no live room can be entered, so
 * enterRoom only records the room code and user name it was given.
 */
public class LiveSDKWithUI {
    public static String lastRoomCode;
    public static String lastUserName;

    public static void enterRoom(Context context, String code, String userName, LiveSDKEnterRoomListener listener) {
        lastRoomCode = code;
        lastUserName = userName;
    }

    public interface LiveSDKEnterRoomListener {
        void onError(String message);
    }
}
