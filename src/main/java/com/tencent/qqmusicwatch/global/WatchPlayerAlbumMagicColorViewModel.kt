/*
 * Derives the player's colour scheme from the current album art and publishes it as LiveData. The
 * repository's album-art LiveData feeds playAlbumObserver. The observer either extracts a colour
 * pair from a shrunken bitmap or falls back to an all-white default, and writes the result into
 * magicColorLiveData for getMagicColor callers. The observer is attached forever at construction,
 * so releaseResources must be called to detach it.
 */
package com.tencent.qqmusicwatch.global

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.BitmapAlgorithms
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.MagicColorUtil
import com.tencent.qqmusic.openapisdk.playerui.magiccolor.ImageViewUtils
import com.tencent.qqmusic.openapisdk.playerui.repository.IPlayerRepository
import com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerInfoViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerMagicColorViewModel
import com.tencent.qqmusic.openapisdk.playerui.viewmode.MagicColor
import com.tencent.qqmusic.openapisdk.playerui.viewmode.MusicBaseViewModel
import kotlinx.coroutines.launch

class WatchPlayerAlbumMagicColorViewModel constructor(
    private val playerInfoViewMode: IPlayerInfoViewModel,
    private val playerRepository: IPlayerRepository
) : MusicBaseViewModel(), IPlayerMagicColorViewModel {

    /**
     * The four fixed colours are all set to white in init, and the getters below always return
     * them whatever the album art is.
     */
    private val backgroundColor: Int
    private val highlightColor: Int
    private val foregroundColor: Int
    private val progressBarColor: Int
    override fun getBackgroundColor() = backgroundColor
    override fun getHighlightColor() = highlightColor
    override fun getForegroundColor() = foregroundColor
    override fun getProgressBarColor() = progressBarColor

    /**
     * Default scheme with four keys, all white; it is published at start and whenever the album
     * art is not a bitmap.
     */
    private val magicColor: MagicColor
    private val magicColorLiveData: MutableLiveData<MagicColor>

    private val localDarkColorfulMagicColor: DefineLocalDarkColorfulMagicColor

    companion object {
        const val TAG = "WatchPlayerAlbumMagicColorViewModel"
    }

    /**
     * A failed Result gives null from getOrNull, and neither null nor a non-bitmap drawable is a
     * BitmapDrawable, so both fall through to the white default.
     */
    private val playAlbumObserver = Observer<Result<Drawable?>> { drawableResult ->
        val drawable = drawableResult.getOrNull()
        if (drawable is BitmapDrawable) {
            // Shrinking to 10x10 hands only 100 pixels to the colour extractor.
            val bitmap = BitmapAlgorithms.scaleBitmap(
                ImageViewUtils.getBitmapFromDrawable(drawable), 10, 10
            )
            val pair = MagicColorUtil.extractMagicColorPair(bitmap)
            val bgColor1 = pair.first
            val bgColor2 = pair.second
            // Only KEY_BACKGROUND_COLOR2 takes the second colour; highlight, progress bar and fill
            // reuse the first, and the foreground stays white.
            magicColorLiveData.value = MagicColor(
                mapOf(
                    "KEY_BACKGROUND_COLOR" to bgColor1,
                    "KEY_BACKGROUND_COLOR2" to bgColor2,
                    "KEY_HIGHLIGHT_COLOR" to bgColor1,
                    "KEY_FOREGROUND_COLOR" to foregroundColor,
                    "KEY_PROGRESSBAR_COLOR" to bgColor1,
                    "KEY_FILL_BACKGROUND" to bgColor1,
                )
            )
        } else {
            magicColorLiveData.value = magicColor
        }
        MLog.r(TAG, "new magicColor ${magicColorLiveData.value}")
    }

    init {
        backgroundColor = Color.WHITE
        highlightColor = Color.WHITE
        progressBarColor = Color.WHITE
        foregroundColor = Color.WHITE

        magicColor = MagicColor(
            mutableMapOf(
                "KEY_BACKGROUND_COLOR" to backgroundColor,
                "KEY_HIGHLIGHT_COLOR" to highlightColor,
                "KEY_FOREGROUND_COLOR" to foregroundColor,
                "KEY_PROGRESSBAR_COLOR" to progressBarColor,
            )
        )
        magicColorLiveData = MutableLiveData(magicColor)
        localDarkColorfulMagicColor = DefineLocalDarkColorfulMagicColor()

        // observeForever must run on the main thread, which viewModelScope's dispatcher provides.
        // playAlbumObserver is declared above init, so it is already set here. With no lifecycle
        // owner, it stays registered until releaseResources.
        viewModelScope.launch {
            playerRepository.albumArt.observeForever(playAlbumObserver)
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        // Without this removal the repository's LiveData keeps holding the observer, and through
        // it this view model.
        playerRepository.albumArt.removeObserver(playAlbumObserver)
    }

    override fun getMagicColor(): LiveData<MagicColor> {
        return magicColorLiveData
    }
}
