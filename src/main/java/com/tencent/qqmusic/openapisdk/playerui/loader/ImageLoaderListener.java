package com.tencent.qqmusic.openapisdk.playerui.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * Callbacks for an image load. Both loaded callbacks report completion, one for a Bitmap result
 * and one for a Drawable result, and every argument may be null.
 */
public interface ImageLoaderListener {

    /**
     * 加载开始
     * @param uri 图片地址
     * @param view 显示图片的view
     */
    void onLoadingStarted(@Nullable String uri, @Nullable View view);

    /**
     * 加载结束
     * @param uri 图片地址
     * @param view 显示图片的view
     * @param bitmap 加载到的图片资源
     */
    void onBitmapLoaded(@Nullable String uri, @Nullable View view, @Nullable Bitmap bitmap);

    /**
     * 加载结束
     * @param uri 图片地址
     * @param view 显示图片的view
     * @param drawable 加载到的图片资源
     */
    void onDrawableLoaded(@Nullable String uri, @Nullable View view, @Nullable Drawable drawable);

}
