/*
 * Hosts one CustomLightEffectTextureView that fills this layout, and forwards song, colour, shader
 * and lifecycle calls to it. Cover colours are worked out in two steps. loadCoverColor extracts a
 * colour pair from a bitmap in a background job. That pair is then posted to the main thread,
 * where applyColorPair hands it to the texture view. release tears down the texture view and then
 * detaches this layout from its parent.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.thread.JobDispatcher
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.shader.BaseShader
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.MagicColorUtil
import kotlin.jvm.JvmOverloads

class CustomLightEffectView4Texture @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val TAG = "CustomLightEffectView"
    }

    @JvmField
    var textureView: CustomLightEffectTextureView? = null

    @JvmField
    var songInfo: SongInfo? = null

    init {
        initTextureView()
    }

    fun initTextureView() {
        textureView = CustomLightEffectTextureView(context)
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun loadCoverColor(coverBitmap: Bitmap) {
        // `this` is the layout itself, so the extracted pair comes back to this instance through
        // extractAndApplyColor.
        JobDispatcher.runInBackground {
            extractAndApplyColor(coverBitmap, this)
        }
    }

    fun setSongInfo(songInfo: SongInfo?, force: Boolean = false, callback: ((magicColorPair: Pair<Int, Int>) -> Unit)? = null) {
        MLog.info(TAG, "[loadMagicColor] songInfo: $songInfo")
        // A repeat is skipped only when the stored song is non-null and equal to the new one.
        // Passing null always goes through, and force=true applies the same song again.
        if (this.songInfo != null && this.songInfo == songInfo && !force) {
            MLog.info(TAG, "[loadMagicColor] same songInfo， return")
            return
        }
        // The song is stored before it is forwarded, so later calls compare against it even if the
        // texture view is missing.
        this.songInfo = songInfo
        textureView?.setSongInfo(songInfo, callback)
    }

    fun applyColorPair(magicColorPair: Pair<Int, Int>) {
        MLog.info(TAG, "[loadMagicColor] color pair: $magicColorPair")
        textureView?.setColorPair(magicColorPair)
    }

    fun release() {
        // The texture view is released first. The layout is removed from its parent only when that
        // parent is a ViewGroup.
        textureView?.release()
        (parent as? ViewGroup)?.removeView(this)
    }

    fun start() {
        MLog.info(TAG, "[start]")
        textureView?.start()
    }

    fun stop(immediate: Boolean = true) {
        MLog.info(TAG, "[stop]")
        textureView?.stop(immediate)
    }

    fun setEffectShader(shaderFilter: BaseShader) {
        textureView?.setEffectShader(shaderFilter)
    }

    fun setMagicColorGenerator(function: ((bitmap: Bitmap) -> Pair<Int, Int>)?)  {
        textureView?.setMagicColorGenerator(function)
    }

}

/**
 * Runs on the background job. Only the final hand-off to the view is posted to the main thread.
 */
private fun extractAndApplyColor(coverBitmap: Bitmap, effect: CustomLightEffectView4Texture) {
    val magicColorPair = MagicColorUtil.extractMagicColorPair(coverBitmap)
    JobDispatcher.runOnMainThread {
        applyMagicColorPair(effect, magicColorPair)
    }
}

private fun applyMagicColorPair(
    effect: CustomLightEffectView4Texture,
    magicColorPair: Pair<Int, Int>,
) {
    effect.applyColorPair(magicColorPair)
}
