package com.tencent.qqmusic.openapisdk.playerui.viewmode;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;

import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle;
import com.tencent.qqmusic.openapisdk.playerui.repository.PlayTimeState;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPlayerInfoViewModel {
    /**
     * Every bind and set method is declared to throw the checked IllegalAccessException, so
     * callers must catch or declare it.
     */
    void bindDuration(@NotNull LiveData<Integer> liveData) throws IllegalAccessException;

    void bindPlayPosition(@NotNull LiveData<Integer> liveData) throws IllegalAccessException;

    void bindPlaylist(@NotNull LiveData<List<SongInfo>> liveData) throws IllegalAccessException;

    void bindSongInfo(@NotNull LiveData<SongInfo> liveData) throws IllegalAccessException;

    void bindVolumeLevel(@NotNull LiveData<Integer> liveData) throws IllegalAccessException;

    /**
     * May return null, so check it before use.
     */
    @Nullable
    SongInfo getCurrentSongInfo();

    @NotNull
    LiveData<Drawable> getCoverDrawable();

    @NotNull
    LiveData<Integer> getDuration();

    @NotNull
    LiveData<Pair<Float, Long>> getProgressInfo();

    @NotNull
    LiveData<Long> getPlayTimeMillis();

    @NotNull
    LiveData<PlayTimeState> getPlayTimeState();

    /**
     * Play mode and state are plain int snapshots, not observable like the LiveData getters.
     */
    int getPlayMode();

    int getPlayState();

    @NotNull
    LiveData<Integer> getPlayPosition();

    @NotNull
    PlayerStyle getPlayerStyle();

    @NotNull
    LiveData<PlayerStyle> getPlayerStyleLiveData();

    @NotNull
    LiveData<List<SongInfo>> getPlaylist();

    @NotNull
    LiveData<SongInfo> getSongInfo();

    @NotNull
    LiveData<Integer> getVolumeLevel();

    @NotNull
    LiveData<Integer> getBufferProgress();

    void setPlayMode(int i) throws IllegalAccessException;

    void setPlayState(int i) throws IllegalAccessException;
}
