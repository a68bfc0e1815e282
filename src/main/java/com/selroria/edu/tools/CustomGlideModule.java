/*
 * Gives Glide a disk cache in a "glide" folder under the app's external cache directory, capped at
 * 250 MB, and registers no extra components.
 */
package com.selroria.edu.tools;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * 自定义GlideModule，设置glide磁盘缓存（目录名glide，大小250MB）
 */

public class CustomGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 250*1024*1024 = 262,144,000 bytes, which fits in an int.
        int cacheSize = 250*1024*1024;
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory(context, "glide", cacheSize));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
