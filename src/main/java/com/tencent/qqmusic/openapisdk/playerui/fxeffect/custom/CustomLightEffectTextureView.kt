package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.thread.JobDispatcher
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader.BaseShader
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.textureview.GLTextureView
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.MagicColorUtil

/**
 * Draws one BaseShader over a full-view grid. Frames run continuously between start and stop; the
 * colour pair comes from the song's cover (through the generator if one is set) or from
 * setColorPair.
 */
class CustomLightEffectTextureView(context: Context) : CustomRenderTextureView(context) {

    companion object {
        const val TAG = "CustomLightEffectTextureView"
        const val GRID_SIZE = 2
    }

    @Volatile
    private var shader: BaseShader? = null
    private var bg: CustomShaderBg? = null
    private var colorPair: Pair<Int, Int>? = null
    private var magicColorGenerator: ((Bitmap) -> Pair<Int, Int>)? = null

    @Volatile
    private var songInfo: SongInfo? = null

    override fun initScene() {
        bg = CustomShaderBg(GRID_SIZE, GRID_SIZE)
        shader?.onSurfaceCreated()
    }

    override fun resize(width: Int, height: Int) {
        shader?.onSurfaceChanged(width, height)
    }

    override fun drawScene() {
        val s = shader ?: return
        s.draw(bg ?: return)
    }

    /** The old shader is released on the GL thread; the new one gets the current colours and size. */
    fun setEffectShader(shader: BaseShader) {
        val old = this.shader
        this.shader = shader
        colorPair?.let { shader.setMagicColorPair(it) }
        queueEvent {
            old?.release()
            if (surfaceReady) shader.onSurfaceCreated()
            if (sizeReady) shader.onSurfaceChanged(viewWidth, viewHeight)
        }
        requestRender()
    }

    fun setMagicColorGenerator(function: ((bitmap: Bitmap) -> Pair<Int, Int>)?) {
        magicColorGenerator = function
    }

    fun setColorPair(pair: Pair<Int, Int>) {
        colorPair = pair
        shader?.setMagicColorPair(pair)
        requestRender()
    }

    /** Loads the cover off the main thread; a result for a song no longer current is dropped. */
    fun setSongInfo(songInfo: SongInfo?, callback: ((magicColorPair: Pair<Int, Int>) -> Unit)?) {
        this.songInfo = songInfo
        val url = songInfo?.albumUrl ?: return
        val generator = magicColorGenerator ?: MagicColorUtil::extractMagicColorPair
        JobDispatcher.runInBackground {
            val target = Glide.with(context.applicationContext).asBitmap().load(url).submit()
            val pair = try {
                generator(target.get())
            } catch (e: Exception) {
                MLog.e(TAG, "[setSongInfo] cover load failed: $url", e)
                null
            } finally {
                Glide.with(context.applicationContext).clear(target)
            } ?: return@runInBackground
            JobDispatcher.runOnMainThread {
                if (this.songInfo == songInfo) {
                    setColorPair(pair)
                    callback?.invoke(pair)
                }
            }
        }
    }

    fun start() {
        shader?.start()
        setRenderMode(GLTextureView.RENDERMODE_CONTINUOUSLY)
    }

    /** Stops the frames; unless immediate, one last frame is drawn in the stopped state. */
    fun stop(immediate: Boolean) {
        shader?.stop(immediate)
        setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY)
        if (!immediate) requestRender()
    }

    fun release() {
        stop(true)
        val s = shader
        queueEvent { s?.release() }
        queueRelease()
    }
}
