/*
 * Contract for loading an image into a view or prefetching it by URL, each with an optional
 * listener.
 */
package com.tencent.qqmusic.openapisdk.playerui.loader

import android.graphics.drawable.Drawable
import android.widget.ImageView

interface IImageLoader {

    fun loadImage(imageView: ImageView, url: String, listener: ImageLoaderListener?)

    fun prefetchImage(url: String, listener: ImageLoaderListener?)

    abstract class Stub : IImageLoader {

        // Resolved on first access and then reused; it can be null.
        protected val defaultAlbumDrawable: Drawable? by lazy(DefaultAlbumDrawableInitializer)

    }
}
