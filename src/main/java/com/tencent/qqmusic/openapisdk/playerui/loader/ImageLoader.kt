/*
 * Process-wide facade that forwards each call to the loader given to setProxyLoader.
 */
package com.tencent.qqmusic.openapisdk.playerui.loader

import android.widget.ImageView

object ImageLoader : IImageLoader {

    private var proxyLoader: IImageLoader? = null

    override fun loadImage(imageView: ImageView, url: String, listener: ImageLoaderListener?) {
        // Until a proxy is set, loads and prefetches do nothing and the listener is never called.
        proxyLoader?.loadImage(imageView, url, listener)
    }

    override fun prefetchImage(url: String, listener: ImageLoaderListener?) {
        proxyLoader?.prefetchImage(url, listener)
    }

    fun setProxyLoader(proxyLoader: IImageLoader) {
        this.proxyLoader = proxyLoader
    }
}
