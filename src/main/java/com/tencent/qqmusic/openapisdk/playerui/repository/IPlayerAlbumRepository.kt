package com.tencent.qqmusic.openapisdk.playerui.repository

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import com.tencent.qqmusic.openapisdk.model.SongInfo

interface IPlayerAlbumRepository {

    /**
     * Accepts a null song; the result arrives through albumArt wrapped in Result, so failures
     * are delivered rather than thrown.
     */
    fun loadAlbum(song: SongInfo?)

    val albumArt: LiveData<Result<Drawable?>>
}
