/*
 * Declares the calls a player process makes on its host. These cover lifecycle (initialize,
 * attachService, release), transport control (startPlay, resume, pause, stop, seek and resume
 * checks, mute), play mode, cache and download checks by path, progress and title updates, and
 * song-change notices carrying the cover, duration and lyric.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import android.app.Service;
import android.content.Context;

import com.tencent.qqmusic.openapisdk.business_common.player.IAudioFocusProxy;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PlayerProcessProxyCallback {
    void onSongChanged(long songId, @Nullable String mid, @NotNull String materialId,
                       @Nullable AlbumCoverData albumCover, long duration, @Nullable String lyric);

    /**
     * Annotated as nullable, so callers must handle a missing focus proxy.
     */
    @Nullable
    IAudioFocusProxy getAudioFocusProxy(@NotNull Context context);

    void initialize(@NotNull Context context, @NotNull String type);

    void startPlay(@Nullable String path, long offset);

    void setPlayMode(@NotNull String playMode, int shuffleMode);

    boolean isCached(@NotNull String path);

    boolean isDownloaded(@NotNull String path);

    boolean canResume();

    boolean canSeek(long offset);

    void resume();

    void pause();

    void stop();

    void release();

    void setMute(boolean mute);

    void updateProgress(@Nullable String path, long position);

    void updateTitle(@Nullable String path, @Nullable String albumPath);

    void attachService(@NotNull Service service);

    /**
     * Annotated as non-null, so implementations must return a string even when nothing is playing.
     */
    @NotNull
    String getCurrentPath();

    void playSong(@Nullable SongInfo mCurrentSong, boolean notForward);
}
