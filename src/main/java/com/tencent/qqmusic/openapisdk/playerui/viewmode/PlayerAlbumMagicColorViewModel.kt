package com.tencent.qqmusic.openapisdk.playerui.viewmode

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.BitmapAlgorithms
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.MagicColorUtil
import com.tencent.qqmusic.openapisdk.playerui.magiccolor.ImageViewUtils
import com.tencent.qqmusic.openapisdk.playerui.repository.IPlayerRepository

/**
 * The default colour scheme of the player page: the colours are taken from the playing song's album
 * art; without bitmap art every colour is white.
 */
class PlayerAlbumMagicColorViewModel(
    private val playerInfoViewModel: IPlayerInfoViewModel,
    private val playerRepository: IPlayerRepository
) : MusicBaseViewModel(), IPlayerMagicColorViewModel {

    override fun getBackgroundColor() = Color.WHITE
    override fun getHighlightColor() = Color.WHITE
    override fun getForegroundColor() = Color.WHITE
    override fun getProgressBarColor() = Color.WHITE

    private val defaultColor = MagicColor(mapOf(
        "KEY_BACKGROUND_COLOR" to Color.WHITE, "KEY_HIGHLIGHT_COLOR" to Color.WHITE,
        "KEY_FOREGROUND_COLOR" to Color.WHITE, "KEY_PROGRESSBAR_COLOR" to Color.WHITE))

    private val magicColorLiveData = MutableLiveData(defaultColor)

    private val albumObserver = Observer<Result<Drawable?>> { result ->
        val drawable = result.getOrNull()
        magicColorLiveData.value = if (drawable is BitmapDrawable) {
            val bitmap = BitmapAlgorithms.scaleBitmap(ImageViewUtils.getBitmapFromDrawable(drawable), 10, 10)
            val (first, second) = MagicColorUtil.extractMagicColorPair(bitmap)
            MagicColor(mapOf("KEY_BACKGROUND_COLOR" to first, "KEY_BACKGROUND_COLOR2" to second,
                "KEY_HIGHLIGHT_COLOR" to first, "KEY_FOREGROUND_COLOR" to Color.WHITE, "KEY_PROGRESSBAR_COLOR" to first))
        } else {
            defaultColor
        }
    }

    init {
        playerRepository.albumArt.observeForever(albumObserver)
    }

    override fun releaseResources() {
        super.releaseResources()
        playerRepository.albumArt.removeObserver(albumObserver)
    }

    override fun getMagicColor(): LiveData<MagicColor> = magicColorLiveData
}
