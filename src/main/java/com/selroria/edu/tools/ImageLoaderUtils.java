/*
 * Wraps the Glide request chains used across the app's screens. Each method caches both source and
 * transformed images on disk and uses one drawable as placeholder, error and fallback image. They
 * differ in that drawable, in the shaping (center crop, circle crop, or center crop followed by
 * rounded corners) and in whether the fade-in is kept.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selroria.edu.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoaderUtils {
    /**
     * 加载普通图片
     * @param context
     * @param url
     * @param imageView
     * @param placeholderId 占位图
     */
    public static void loadImage(Context context, final String url
            , ImageView imageView, int placeholderId) {
        // placeholderId covers the loading, failed and null-URL states alike; dontAnimate shows
        // the result without Glide's default cross-fade.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderId)
                .error(placeholderId)
                .fallback(placeholderId)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }

    /**
     * 加载默认小图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadSmallImage(Context context, String url
            , ImageView imageView) {
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_image_small)
                .error(R.drawable.default_image_small)
                .fallback(R.drawable.default_image_small)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }

    /**
     * 加载人员头像（圆形），默认为用户头像占位图
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadAvatar(Context context, String url
            , ImageView imageView) {
        // CropCircleTransformation draws into a bitmap taken from Glide's shared pool; crossFade
        // keeps the fade-in that the other loaders turn off.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_user)
                .error(R.drawable.default_user)
                .fallback(R.drawable.default_user)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .crossFade()
                .into(imageView);
    }

    /**
     * 显示首页图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadHomeImage(final Context context, final String url
            , ImageView imageView) {
        // Transformations run in order: the image is first center-cropped to the view, then its
        // corners are rounded with radius 10 and margin 0.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_image_home)
                .error(R.drawable.default_image_home)
                .fallback(R.drawable.default_image_home)
                .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 10, 0))
                .dontAnimate()
                .into(imageView);
    }
}
