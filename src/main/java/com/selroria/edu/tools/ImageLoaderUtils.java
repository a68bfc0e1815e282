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
        Glide.b(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .a(placeholderId)
                .c(placeholderId)
                .b(placeholderId)
                .d()
                .a()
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
        Glide.b(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .a(R.drawable.default_image_small)
                .c(R.drawable.default_image_small)
                .b(R.drawable.default_image_small)
                .d()
                .a()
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
        Glide.b(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .a(R.drawable.default_user)
                .c(R.drawable.default_user)
                .b(R.drawable.default_user)
                .a(new CropCircleTransformation(context))
                .c()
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
        Glide.b(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .a(R.drawable.default_image_home)
                .c(R.drawable.default_image_home)
                .b(R.drawable.default_image_home)
                .a(new com.bumptech.glide.d.d.a.e(context), new RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                .d()
                .into(imageView);
    }
}
