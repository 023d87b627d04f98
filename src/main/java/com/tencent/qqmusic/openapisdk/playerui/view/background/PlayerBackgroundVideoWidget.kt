/*
 * Shows a background video taken from the current player style, picking landscape or portrait
 * files from the viewport's shape. onBind seeds the viewport from the view model, or from the
 * screen size when none is set, then rebinds whenever the viewport changes. A style passed to the
 * constructor binds at once. Without one, the widget follows the view model's style and rebinds
 * only when the style id changes. Each rebind unbinds the previous child and binds a new local
 * video widget holding the chosen video and preview paths.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.view.ViewGroup
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerUIConfig
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.ViewportSize

class PlayerBackgroundVideoWidget(
    val viewModel: PlayerViewModel,
    val container: ViewGroup, //本地背景视频容器
    private var style: PlayerStyle? = null
) : ViewWidget() {

    companion object {

        //预览视频
        const val BG_VIDEO_PREVIEW = "bg_video_preview"
        //横版预览视频
        const val BG_VIDEO_PREVIEW_H = "bg_video_preview_h"

        const val BG_VIDEO = "bg_video"
        const val BG_VIDEO_H = "bg_video_h"
    }

    /**
     * Set at the start of onBind, before any bindVideo call reads it.
     */
    private lateinit var viewportSize: ViewportSize

    /**
     * The child bound by the last bindVideo call, kept so the next rebind can unbind it first.
     */
    var localVideoWidget: ViewWidget? = null


    override fun onBind() {
        viewportSize = viewModel.viewportSize.value ?: ViewportSize(
            PlayerUIConfig.screenWidth.toInt(),
            PlayerUIConfig.screenHeight.toInt()
        )

        viewModel.viewportSize.observe(this) {
            // An observed size equal to the stored one causes no rebind.
            if (this.viewportSize != it) {
                this.viewportSize = it
                bindVideo(viewportSize.width, viewportSize.height)
            }
        }

        if (style == null) {
            viewModel.playerStyleLiveData.observe(this) { newStyle ->
                if (style?.id != newStyle.id) {
                    this.style = newStyle
                    bindVideo(viewportSize.width, viewportSize.height)
                }
            }
        } else {
            bindVideo(viewportSize.width, viewportSize.height)
        }
    }

    private fun bindVideo(width: Int, height: Int) {
        // Equal width and height count as portrait.
        val landscape = width > height
        // Landscape tries the horizontal key first and falls back to the portrait key, but
        // portrait has no fallback. For example, a 1920x1080 viewport with only bg_video present
        // still gets that path, while 1080x1920 with only bg_video_h gets null.
        val bgIcon = style?.styleConfig?.files?.let {
            return@let it[if (landscape) BG_VIDEO_H else BG_VIDEO]?.absolutePath
                ?: if (landscape) it[BG_VIDEO]?.absolutePath else null
        }
        val videoPreviewUrl = style?.styleConfig?.files?.let {
            return@let it[if (landscape) BG_VIDEO_PREVIEW_H else BG_VIDEO_PREVIEW]?.absolutePath
                ?: if (landscape) it[BG_VIDEO_PREVIEW]?.absolutePath else null
        }

        localVideoWidget?.let {
            unbindChildren(it)
        }

        val videoWidget =
            PlayerBackgroundLocalVideoWidget(VideoData(bgIcon, videoPreviewUrl), container)

        bindChildren(videoWidget)

        localVideoWidget = videoWidget

    }


}
