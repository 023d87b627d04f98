package com.tencent.qqmusic.openapisdk.playerui.repository;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import kotlin.Result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public interface IPlayerAlbumRepository {

    /**
     * Accepts a null song; the result arrives through getAlbumArt wrapped in Result, so failures
     * are delivered rather than thrown.
     */
    void loadAlbum(@Nullable SongInfo songInfo);

    @NotNull
    LiveData<Result<Drawable>> getAlbumArt();
}
