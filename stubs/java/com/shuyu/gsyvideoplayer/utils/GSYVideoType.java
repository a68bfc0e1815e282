package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for the GSYVideoPlayer library (not served here): how the picture fills the player,
 * read by every player when it sizes its video view.
 */
public class GSYVideoType {
    /** Whole picture inside the player, keeping its aspect. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Picture covers the whole player, keeping its aspect (the rest is cut off). */
    public static final int SCREEN_TYPE_FULL = 4;

    private static int showType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
