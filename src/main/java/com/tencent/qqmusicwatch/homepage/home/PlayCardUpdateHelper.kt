/*
 * Keeps a home-screen play card (cover, background color, song and singer text, play icon) in step
 * with the player and a song list source. The init block starts three collectors in the lifecycle
 * scope: song changes redraw the card and icon, album cover changes redraw the card, and play
 * state changes redraw the icon only while the sources match. Sources match when the value from
 * the bound position provider equals the data source's list type; then the card shows the
 * viewmodel's current song, otherwise the first song of the source's list. The view and provider
 * must be bound first, or updates draw nothing and sources never match.
 */
package com.tencent.qqmusicwatch.homepage.home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.BitmapAlgorithms
import com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils.MagicColorUtil
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SongListDataSource
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.global.WatchPlayerViewModel
import com.tencent.qqmusicwatch.homepage.home.view.HomePlayView
import com.tencent.qqmusicwatch.utils.buildSingerName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class PlayCardUpdateHelper(
    val lifecycleCoroutineScope: LifecycleCoroutineScope,
    val viewmodel: WatchPlayerViewModel,
    val dataSourceFactory: SongListDataSourceFactory,
    val isPlay: GetIsPlayIngUseCase
) {

    private val tag = "PlayCardUpdateHelper"

    private var playView: HomePlayView? = null
    var dataSource: SongListDataSource? = null
        private set
    /**
     * Its Long result is compared with the data source's list type; while unbound, isSameSource
     * compares -1 instead.
     */
    private var playPositionProvider: (suspend () -> Long)? = null
    /**
     * Copy of the latest list emitted by the data source, used as updateView's default input.
     */
    private val songList = mutableListOf<SongInfo>()


    init {
        lifecycleCoroutineScope.launch {
            launch {
                // update view when song change
                viewmodel.getSongInfoFlow().collectLatest {
                    MLog.f(tag, "song change : ${it?.songName} ${isSameSource()} $dataSource")
                    updateView()
                    updatePlayState()
                }
            }
            launch {
                viewmodel.getAlbumCoverFlow().collectLatest {
                    updateView()
                }
            }
            launch {
                viewmodel.playStateFlow.collectLatest {
                    if (isSameSource()) {
                        updatePlayState()
                    }
                }
            }
        }
    }

    /**
     * Invokes the provider on every call, so the answer follows the current position; a null data
     * source always yields false.
     */
    private suspend fun isSameSource(): Boolean {
        val source = playPositionProvider?.invoke() ?: -1L
        return source == dataSource?.getListType()
    }


    /**
     * A null source is ignored and the previous source stays; each non-null call launches a
     * further collector in the lifecycle scope.
     */
    suspend fun setData(dataSource: SongListDataSource?) {
        if (dataSource == null) {
            return
        }

        this.dataSource = dataSource
        lifecycleCoroutineScope.launch {
            this@PlayCardUpdateHelper.dataSource?.getSongList()?.collectLatest {
                // The field list is still empty on the first emission, so the incoming list is
                // passed explicitly; after that, redraws come from the viewmodel flows.
                if (songList.isEmpty()) {
                    updateView(it)
                }
                songList.clear()
                songList.addAll(it)
            }
        }
    }

    fun bindPlayPositionProvider(ck: suspend () -> Long) {
        playPositionProvider = ck
    }

    fun bindPlayView(view: HomePlayView?) {
        playView = view
    }

    /**
     * Returns without changes when the song, view or album URL is missing, so the previous cover
     * and color stay shown.
     */
    private fun updateAlbumCover(info: SongInfo?, imageView: ImageView?) {
        if (info == null) {
            return
        }
        if (imageView == null) {
            return
        }

        if (info.albumUrl.isNullOrEmpty()) {
            return
        }

        // 0 means the color has to be taken from the loaded cover
        var magicColor: Int? = 0

        // A parse failure or a missing extra info or magic color leaves 0, so the color comes
        // from the cover.
        try {
            magicColor = info.extraInfo?.magicColor?.toInt() ?: 0
        } catch (ex: Exception) {
            MLog.i(tag, "ex ${Log.getStackTraceString(ex)}")
        }

        MLog.f(tag, "[getCoverByUrl] magicColor is $magicColor")

        // A known magic color is applied at once, before the image arrives.
        if (magicColor != 0) {
            applyMainColor(magicColor)
        }

        Glide.with(imageView)
            .asBitmap()
            .priority(Priority.IMMEDIATE)
            .load(info.albumUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    imageView.setImageBitmap(resource)
                    // Only when no magic color was given: the cover is shrunk to 10 by 10 pixels
                    // and the first color of the extracted pair is applied.
                    if (magicColor == 0) {
                        val scaledBitmap = BitmapAlgorithms.scaleBitmap(resource, 10, 10)
                        val result = MagicColorUtil.extractMagicColorPair(scaledBitmap).first
                        applyMainColor(result)
                    }
                }
            })
    }

    /**
     * The card color from PlayCardColorManager fills the background as a two-stop gradient of one
     * color, so it is flat; a null result only logs.
     */
    private fun applyMainColor(color: Int?) {
        PlayCardColorManager.INSTANCE.getCardColor(color)?.let { mainColor ->
            playView?.bg?.setGradient(
                intArrayOf(
                    mainColor,
                    mainColor
                ), floatArrayOf(
                    0.0f, 1.0f
                )
            )
        } ?: MLog.i(tag, "mainColor is null")
    }

    /**
     * The playing icon shows only when the sources match and isPlay reports playing; every other
     * case shows the not-playing icon.
     */
    suspend fun updatePlayState() {
        if (isSameSource()) {
            playView?.playAction?.setImageResource(
                if (isPlay()) {
                    R.drawable.ic_card_playing
                } else {
                    R.drawable.ic_card_not_playing
                }
            )
        } else {
            playView?.playAction?.setImageResource(R.drawable.ic_card_not_playing)
        }
    }

    private suspend fun updateUI(info: SongInfo?, isSame: Boolean) {
        playView?.let {
            // Runs on the main thread because both the cover load and the text updates touch
            // views.
            withContext(Dispatchers.Main) {
                updateAlbumCover(info, playView?.cover)
                it.songName.text = info?.songName
                it.singerName.text = info?.buildSingerName()
            }
        }
    }

    /**
     * Example: provider 3 and list type 3 show the viewmodel's song; any mismatch takes the list's
     * first song, and an empty list throws there, is caught and logged, leaving the card
     * unchanged.
     */
    suspend fun updateView(songList: List<SongInfo> = this.songList) {
        try {
            val isSame = isSameSource()
            val info = if (isSame) {
                viewmodel.getSongInfoFlow().value
            } else {
                songList.first()
            }
            updateUI(info, isSame)
        } catch (ex: Exception) {
            MLog.i(tag, "ex ${Log.getStackTraceString(ex)}")
        }
    }

}
