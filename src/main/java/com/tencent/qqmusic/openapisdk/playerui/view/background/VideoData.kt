/*
 * Holds a video URL plus an optional preview, as a string or a drawable.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.graphics.drawable.Drawable

data class VideoData(
    val videoUrl: String? = null,
    val videoPreview: String? = null,
    val videoPreviewDrawable: Drawable? = null,
)
