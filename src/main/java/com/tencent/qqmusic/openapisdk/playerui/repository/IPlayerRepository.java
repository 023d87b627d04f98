package com.tencent.qqmusic.openapisdk.playerui.repository;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;

import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface;

import java.util.List;

import kotlin.Pair;
import kotlin.Result;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unused", "UnusedReturnValue", "SameParameterValue"})
public interface IPlayerRepository extends MusicEventHandleInterface, IPlayerStyleRepository {

    @NotNull
    Object getPlayerCore();

    @NotNull
    Object getMediaSession();

    // Attach, bind and setter methods declare the checked IllegalAccessException, so every caller
    // must catch or rethrow it.
    void attachView(@NotNull Object view) throws IllegalAccessException;

    void bindPlayer(@NotNull Object player) throws IllegalAccessException;

    void unbindPlayer(@NotNull Object player) throws IllegalAccessException;

    @NotNull
    Object getPlayer();

    @NotNull
    LiveData<Result<SongInfo>> getCurrentSong();

    void setCurrentSong(@NotNull LiveData<Result<SongInfo>> liveCurrentSong) throws IllegalAccessException;

    @NotNull
    LiveData<Result<Drawable>> getAlbumArt();

    void setAlbumArt(@NotNull LiveData<Result<Drawable>> liveAlbumArt) throws IllegalAccessException;

    @NotNull
    LiveData<Result<List<SongInfo>>> getPlaylist();

    void setPlaylist(@NotNull LiveData<Result<List<SongInfo>>> livePlaylist) throws IllegalAccessException;

    @NotNull
    LiveData<Result<Integer>> getPlayStatus();

    // The current index is a plain int, not LiveData, so its changes cannot be observed through
    // this interface.
    int getCurrentIndex();

    void setCurrentIndex(int index) throws IllegalAccessException;

    void setPlayStatus(@NotNull LiveData<Result<Integer>> livePlaySong) throws IllegalAccessException;

    @NotNull
    LiveData<Result<Pair<Float, Long>>> getProgress();

    void setProgress(@NotNull LiveData<Result<Pair<Float, Long>>> liveProgress) throws IllegalAccessException;

    // Play time has only a getter here, unlike progress and duration, which can also be replaced.
    @NotNull
    LiveData<Result<PlayTimeState>> getPlayTime();
    
    @NotNull
    LiveData<Result<Integer>> getVolume();

    @NotNull
    LiveData<Result<Long>> getDuration();

    void setDuration(@NotNull LiveData<Result<Long>> liveDuration) throws IllegalAccessException;

    void setVolume(@NotNull LiveData<Result<Integer>> liveVolume) throws IllegalAccessException;

    @NotNull
    LiveData<Result<Integer>> getPlayMode();

    void setPlayMode(@NotNull LiveData<Result<Integer>> livePlayMode) throws IllegalAccessException;
}
