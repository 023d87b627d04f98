package com.tencent.qqmusicplayerprocess.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusicsdk.protocol.SessionInfo;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.protocol.SongStatus;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 主进程接口
 * 定义主进程需要提供的功能
 */
public interface IMainProcessInterface {
    void init();

    @Nullable
    String getCurrentSongName();

    @Nullable
    String getCurrentAlbumName();

    @Nullable
    String getCurrentLyric();

    int getBufferPercent();

    int getPlayPos();

    @Nullable
    SongStatus getSongStatus(@Nullable SongInfomation info);

    void setPlayMode(int mode);

    @Nullable
    String getPlayListId();

    @Nullable
    String getDeviceId();

    @Nullable
    String getOpenId();

    @Nullable
    String getSessionKey();

    @Nullable
    SessionInfo getSessionInfo();

    boolean isLogin();

    boolean isPlaying();

    void notifyUpdate(boolean force, @Nullable String reason);

    boolean isForeground();

    /**
     * The binder may be null, so check it before use.
     */
    @Nullable
    IBinder getBinder();

    @Nullable
    String getCurrentArtist();

    @Nullable
    String getStringForKey(@Nullable String key);

    /**
     * Both the id list and the returned array may be null.
     */
    @Nullable
    boolean[] checkExistence(@Nullable List<String> songIds);

    @Nullable
    String getAlbumCover();

    @Nullable
    Bitmap getSongCover(@Nullable SongInfomation info, int type);

    boolean isNetworkAvailable();

    @Nullable
    String getSongInfoValue(@Nullable SongInfomation info, @Nullable String key);

    boolean isSongDownloaded(@Nullable SongInfomation info);

    /**
     * This can throw NoImplFoundException instead of returning, and a null Pair is also allowed.
     */
    @Nullable
    Pair<Integer, Bundle> getExtraInfo(int extraType) throws NoImplFoundException;

    int addSongs(@NotNull List<String> songIds, int loadType);

    @Nullable
    String getDownloadPath();

    @Nullable
    String getCacheKey(@Nullable String cacheMapping);

    void setMuted(boolean mute);

    int getPlayState();

    long getTimestamp();

    boolean isPreparing();

    void pausePlayback();

    void setPlaybackSpeed(int cmd, int value);

    void handleIntent(@Nullable Intent intent);

    String getAuthToken();

    boolean isQQMusicBackGround();

    int getLoginState();

    int getLoginType();

    String getNullQQ();

    String getOpenUdid2();

    void report(boolean now, @Nullable String reportJson);

    SessionInfo getSession();

    String getStrongQQ();

    String getUuid();

    String getWeakQQ();

    String getWxOpenId();

    String getWxRefreshToken();

    /** Asks the main process to play the songs of the ids from index on. */
    void playSongIdList(@NotNull List<String> songIdList, int index);

    /** Whether song is in the user's favourites; the main process keeps them. */
    default boolean isFavorite(@Nullable SongInfomation song) {
        return false;
    }

    /** Adds the current song to (true) or removes it from (false) the user's favourites. */
    default void setFavorite(boolean favorite) {
    }

    /** Whether the main process still answers: its binder is alive. */
    default boolean isAlive() {
        IBinder binder = getBinder();
        return binder != null && binder.isBinderAlive();
    }

    /** Asks the main process to keep the played file of song (song.filePath) as a cache copy; returns the stored path, or null when it keeps none. */
    @Nullable
    default String saveSongToCache(@Nullable SongInfomation song, @Nullable String encryptKey) {
        return null;
    }

}
