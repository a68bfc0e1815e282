package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Stand-in for the Banner library (not served here): puts one banner image into its view. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);
}
