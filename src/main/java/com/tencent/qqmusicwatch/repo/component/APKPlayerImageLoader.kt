/*
 * Implements the player UI image-loader interface with Glide in two ways. loadImage loads a URL
 * straight into an ImageView, and the request follows that view's context. prefetchImage decodes
 * the URL to a Bitmap in a request not tied to any view and reports the result through the given
 * listener. On success the listener gets the bitmap; on failure it gets a bundled placeholder
 * drawable. A RequestListener only logs failures and never consumes a result, so each outcome
 * still reaches the SimpleTarget.
 */
package com.tencent.qqmusicwatch.repo.component

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.playerui.loader.IImageLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoaderListener
import com.tencent.qqmusic.qplayer.playerui.R

class APKPlayerImageLoader : IImageLoader {
    companion object {
        const val TAG = "APKPlayerImageLoader"
    }

    override fun loadImage(imageView: ImageView, url: String, listener: ImageLoaderListener?) {
        // Glide draws the result into the view itself, so the listener is not needed on this path.
        Glide.with(imageView.context)
            .load(url)
            .into(imageView)
    }

    override fun prefetchImage(
        url: String,
        listener: ImageLoaderListener?
    ) {
        MLog.r(TAG, "loadImage $url")
        // Not built from a view, so the bitmap can be fetched before anything is ready to show it.
        Glide.with(UtilContext.e())
            .asBitmap().apply {
                // Only logs failures; the target below delivers the result.
                listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        MLog.r(
                            TAG,
                            "onLoadFailed $url ${e?.message},${e?.cause}"
                        )
                        // Returning false leaves the failure unhandled, so Glide still calls the
                        // target's onLoadFailed, which delivers the placeholder.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide pass the bitmap on to the SimpleTarget below.
                        return false
                    }
                })
            }
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The second argument is always null here; the decoded bitmap goes in the
                    // third.
                    listener?.onBitmapLoaded(
                        url,
                        null,
                        resource,
                    )
                    MLog.r(
                        TAG,
                        "loadAlbum onResourceReady $url"
                    )
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Lets SimpleTarget run its base failure handling before the fallback is
                    // reported.
                    super.onLoadFailed(errorDrawable)
                    // The caller gets a drawable rather than a bitmap, so it can show something
                    // even when the load fails.
                    listener?.onDrawableLoaded(
                        url,
                        null,
                        ContextCompat.getDrawable(
                            UtilContext.e(),
                            R.drawable.show_bottom_navi_delay_bg,
                        )
                    )
                }
            })
    }
}
