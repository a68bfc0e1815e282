/*
 * Adapts the banner widget's loader to ImageLoaderUtils, so every banner image is center-cropped
 * and falls back to the home banner drawable.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selroria.edu.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页banner图片加载器
 */

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // The view is cast, so the banner must supply ImageView items or a ClassCastException is
        // thrown.
        loadBannerImage(context, path, (ImageView) imageView);
    }

    /**
     * banner图片加载
     * @param context
     * @param path
     * @param imageView
     */
    public void loadBannerImage(Context context, Object path, ImageView imageView) {
        // path is cast to String, so banner image lists must hold URL strings.
        ImageLoaderUtils.loadImage(context, (String) path, imageView, R.drawable.default_banner_home);
    }

}
