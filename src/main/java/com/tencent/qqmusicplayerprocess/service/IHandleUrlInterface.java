package com.tencent.qqmusicplayerprocess.service;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for handling URL related to playing songs.
 */
public interface IHandleUrlInterface {

    /**
     * Gets the quality level of the given URL.
     */
    int getQualityLevel(@Nullable String url, int defaultQuality);

    /**
     * Builds the URL for the given song.
     */
    @Nullable
    String buildUrl(int defaultQuality, int quality, @Nullable SongInfomation songInfo, @Nullable String param);

    /**
     * Checks if the URL is available for the given song.
     */
    boolean isUrlAvailable(@Nullable SongInfomation songInfo);

    /**
     * Resolves the URL for the given song.
     */
    @Nullable
    String resolveUrl(@Nullable SongInfomation songInfo, @Nullable String param, boolean forceRefresh, boolean useCache);

    /**
     * Pre-fetches URLs for the given list of songs.
     *
     * @param songInfomations The list of song informations to pre-fetch URLs for.
     */
    void prefetchUrls(@NotNull List<? extends SongInfomation> songInfomations);

    /**
     * Checks if the URL needs to be refreshed for the given song.
     */
    boolean needsRefresh(@Nullable SongInfomation songInfo);

    /**
     * Gets the bitrate of the URL.
     */
    int getBitRate(@Nullable SongInfomation songInfo);

    /**
     * Checks if the song is cached locally.
     */
    boolean isCached(@Nullable SongInfomation songInfo);

    /**
     * Gets the expiration time of the URL.
     */
    long getUrlExpireTime(@Nullable SongInfomation songInfo, int defaultQuality);

    /**
     * Gets the URL for the given song.
     * @param quality The quality of the url.
     * @param songInfo The song informations.
     */
    @Nullable
    String getUrl(int quality, @Nullable SongInfomation songInfo);

    /**
     * Set the default expire time
     * @param expireTime The default expire time
     */
    void setExpireTime(long expireTime);

    /** Told that the CDN behind url failed with errorCode, so later URLs may use another host; the default has no other host. */
    default void changeCdn(@Nullable String url, int errorCode) {
    }
}
