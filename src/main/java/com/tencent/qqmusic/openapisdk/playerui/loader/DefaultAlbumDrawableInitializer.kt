/*
 * Lazy initializer function that loads the bundled default album drawable through the application
 * context; IImageLoader.Stub passes it to lazy().
 */
package com.tencent.qqmusic.openapisdk.playerui.loader

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.playerui.R

internal object DefaultAlbumDrawableInitializer : () -> Drawable? {
    override fun invoke(): Drawable? {
        return ContextCompat.getDrawable(UtilContext.getApp(), R.drawable.default_album)
    }
}
