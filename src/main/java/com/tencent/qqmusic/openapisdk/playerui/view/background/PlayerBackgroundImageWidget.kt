/*
 * Shows a centre-cropped preview image taken from the current player style's files, filling the
 * container. The style is either fixed by the constructor or followed through the view model's
 * style LiveData. Viewport changes also trigger a reload. Every reload is posted to the container
 * so that its measured size is known when it picks between the landscape and portrait file keys.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.ViewportSize

/**
 * A widget to manage for background image.
 */
class PlayerBackgroundImageWidget(
    private val viewModel: PlayerViewModel,
    private val container: ViewGroup,
    private var style:PlayerStyle? = null
) : ViewWidget() {

    private val logTag = "PlayerBackgroundImageWidget"
    private val imageView = AppCompatImageView(container.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val previewKey = "bg_video_preview"
    private val landscapePreviewKey = "bg_video_preview_h"

    private var viewportSize: ViewportSize? = null

    override fun onBind() {
        // Passing -1 for both dimensions means MATCH_PARENT.
        container.addView(imageView, -1, -1)
        // Only when no style was passed in is the LiveData observed; a style given to the
        // constructor stays fixed. The observer reloads only when the style id differs, so
        // re-emitting the same style does nothing.
        if (style == null) {
            viewModel.playerStyleLiveData.observe(this) { playerStyle ->
                if (style?.id != playerStyle.id) {
                    style = playerStyle
                    scheduleImageUpdate()
                }
            }
        }
        viewModel.viewportSize.observe(this) { viewportSize ->
            onViewportChanged(viewportSize)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        container.removeView(imageView)
    }

    private fun onViewportChanged(viewportSize: ViewportSize?) {
        // Equality skips duplicate viewport emissions, so only a real change reloads the image.
        if (this.viewportSize != viewportSize) {
            this.viewportSize = viewportSize
            scheduleImageUpdate()
        }
    }

    /**
     * Posting defers the update until after layout, since updateImage reads the container's width
     * and height.
     */
    private fun scheduleImageUpdate() {
        container.post {
            updateImage()
        }
    }

    private fun updateImage() {
        // A square container counts as portrait; for example, 1920x1080 is landscape and 1080x1920
        // is portrait.
        val isLandscape = container.width > container.height
        val armaFiles = style?.styleConfig?.files
        var armRes = armaFiles?.get(if (isLandscape) landscapePreviewKey else previewKey)
        var armPath = armRes?.absolutePath
        // fall back to the portrait preview when no landscape one exists
        if (isLandscape && armPath == null) {
            armRes = armaFiles?.get(previewKey)
            armPath = armRes?.absolutePath
        }
        // When neither key has a file, the image already shown is left in place and the miss is
        // only logged.
        if (armPath != null) {
            ImageLoader.loadImage(imageView, armPath, null)
        } else {
            MLog.i(logTag, "armPath is null")
        }
    }
}
