/*
 * Plays the video at videoPath, muted and looping, on a SurfaceView that is centred in a
 * ConstraintLayout added to the container. onBind adds the views, registers the surface callback
 * and posts player creation to the container. The PREPARED event then starts playback, and
 * video-size events resize the surface so it covers the container. The player field is state
 * shared by all of these paths: recreatePlayer sets it, releasePlayer clears it, and the surface
 * callbacks hand the current surface to whichever player exists at that moment.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.tencent.qqmusic.IQQMusicVideoPlayer
import com.tencent.qqmusic.QQMusicVideoPlayerManager
import com.tencent.qqmusic.function.IPlayEventListener
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.player.PlayerState
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import kotlinx.coroutines.launch

/**
 * A widget that plays a muted, looping video as the player background.
 */
class PlayerBackgroundCommonVideoWidget(
    private val container: ViewGroup,
    private val videoPath: String,
) : ViewWidget() {

    private val logTag = "PlayerBackgroundVideoWidget"

    private val layout = ConstraintLayout(container.context).apply {
        id = View.generateViewId()
    }

    private val surfaceView = SurfaceView(container.context).apply {
        id = View.generateViewId()
    }

    private val previewImage = ImageView(container.context).apply {
        id = View.generateViewId()
    }

    /**
     * Starts playback once preparation finishes and passes the reported video dimensions to the
     * resize logic; the coroutine only logs whether the preview image is visible.
     */
    private val eventListener = object : IPlayEventListener {
        override fun onEvent(stage: PlayerState, data: Bundle?) {
            if (stage == PlayerState.PREPARED) {
                AppScope.launch {
                    MLog.r(logTag, "preImageView ${previewImage.visibility == View.VISIBLE}")
                }
                player?.play()
            }
        }

        override fun onVideoSizeChanged(width: Int?, height: Int?) {
            onConfigurationChanged(width, height)
        }
    }

    /**
     * Keeps the player's output attached to the live surface; on destroy it passes null so the
     * player never holds a dead surface.
     */
    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            player?.setSurface(holder.surface)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            val surface = holder.surface
            player?.setSurface(surface)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            player?.setSurface(null)
        }
    }

    /**
     * The manager is initialised here, before any generateVideoPlayer call made later by
     * createPlayer.
     */
    init {
        QQMusicVideoPlayerManager.init()
    }

    /**
     * Null until the posted recreatePlayer runs, after releasePlayer, or when generateVideoPlayer
     * returns null, so every use goes through a null-safe call.
     */
    private var player: IQQMusicVideoPlayer? = null

    /**
     * The listener is registered before recreatePlayer calls prepareAsync, so the PREPARED event
     * that triggers play is not missed.
     */
    private fun createPlayer(url: String? = null) {
        if (url == null) return
        player = QQMusicVideoPlayerManager.generateVideoPlayer(url, logTag)?.apply {
            registerPlayEventListener(eventListener)
            setLoopPlay(true)
            setMute(true)
        }
    }

    /**
     * Constraining all four edges to the parent centres the surface, so any overflow is cropped
     * equally on both sides; clone keeps the constraints of the other children.
     */
    private fun applyVideoSize(newWidth: Int, newHeight: Int) {
        val set = ConstraintSet()
        set.clone(layout)
        set.connect(surfaceView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(surfaceView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(surfaceView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(surfaceView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        set.constrainWidth(surfaceView.id, newWidth)
        set.constrainHeight(surfaceView.id, newHeight)
        set.applyTo(layout)
    }

    /**
     * Removing before adding keeps the callback registered once, even after repeated binds.
     */
    private fun refreshSurfaceCallback() {
        surfaceView.holder?.removeCallback(surfaceHolderCallback)
        surfaceView.holder?.addCallback(surfaceHolderCallback)
    }

    /**
     * Scales the video to cover the container while keeping its aspect ratio. For example, with a
     * 1080x1920 container and a 1920x1080 video, 1080*1080 < 1920*1920, so the width becomes
     * 1920/1080*1920 ≈ 3413 and the surface is 3413x1920.
     */
    private fun onConfigurationChanged(width: Int?, height: Int?) {
        if (height == null || width == null) return
        AppScope.launch {
            val parentWidth = container.width.toFloat()
            val parentHeight = container.height.toFloat()
            // A container that has not been laid out yet reports zero size, so the resize is
            // skipped rather than dividing into zero dimensions.
            if (parentWidth <= 0f || parentHeight <= 0f || width <= 0 || height <= 0) return@launch

            if (height * parentWidth < width * parentHeight) {
                // video is wider than the container, fill the height
                val newWidth = parentHeight / height * width
                applyVideoSize(newWidth.toInt(), parentHeight.toInt())
            } else {
                // video is taller than the container, fill the width
                val newHeight = parentWidth / width * height
                applyVideoSize(parentWidth.toInt(), newHeight.toInt())
            }
        }
    }

    /**
     * The surface is detached before destroy.
     */
    private fun releasePlayer() {
        player?.setSurface(null)
        player?.destroy()
        player = null
    }

    /**
     * Any earlier player is destroyed first, so only one instance holds the listener; play itself
     * waits for the PREPARED event.
     */
    private fun recreatePlayer() {
        val videoPreViewUrl = videoPath
        MLog.r(logTag, "videoPreViewUrl $videoPreViewUrl")
        player?.destroy()
        player = null
        createPlayer(videoPreViewUrl)
        player?.prepareAsync()
    }

    /**
     * Kept as a single instance so onUnbind can cancel it with removeCallbacks.
     */
    private val prepareRunnable = Runnable { recreatePlayer() }

    private fun schedulePlayerPrepare() {
        container.post(prepareRunnable)
    }

    override fun onBind() {
        layout.addView(previewImage)
        layout.addView(surfaceView)
        container.addView(layout)
        refreshSurfaceCallback()
        schedulePlayerPrepare()
    }

    /**
     * The pending prepare is cancelled before the player is released, so no new player can be
     * created after unbind.
     */
    override fun onUnbind() {
        super.onUnbind()
        layout.removeAllViews()
        container.removeCallbacks(prepareRunnable)
        container.removeView(layout)
        releasePlayer()
    }

    /**
     * Only a paused player resumes; one that is still preparing is left for the PREPARED handler
     * to start.
     */
    override fun onVisible() {
        super.onVisible()
        if (player?.getCurrentPlayerState() == PlayerState.ACTIVE_PAUSED) {
            player?.play()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        player?.pause()
    }
}
