/*
 * Turns a song and a response's URLs into a ResolvedImage for a small or a high-definition singer
 * picture, and exposes direct URL lookups through ImageUrlBuilder. Each builder returns null and
 * logs a warning when no usable URL is present. Also holds helpers that join song fields into a
 * cache-key string.
 */
package com.tencent.qqmusicwatch.album;

import android.text.TextUtils;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusicwatch.network.response.ResponseWrapper;

public final class SingerImageUrlFormatter {
    private static final String TAG = "SingerImageUrlFormatter";

    public static String getMiniSingerUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getSingerUrl(songInfo);
    }

    public static String getHdSingerUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getAlbumUrl(songInfo);
    }

    /**
     * Uses only the response's fallback URL. When it is null or empty, the method logs the song
     * title and returns null, so songInfo must be non-null on that path and responseWrapper must
     * always be non-null.
     */
    public static ResolvedImage buildMiniSingerImage(SongInfo songInfo, ResponseWrapper responseWrapper) {
        String path = null;
        if (!TextUtils.isEmpty(responseWrapper.getFallbackUrl())) {
            path = responseWrapper.getFallbackUrl();
        }
        if (!TextUtils.isEmpty(path)) {
            return new ResolvedImage(songInfo, path);
        }
        Logger.warning(TAG, "getMiniSinger path is null!!!: " + songInfo.getTitle());
        return null;
    }

    /**
     * Prefers the tertiary URL; when that is empty it falls back to the fallback URL and logs an
     * error. The method returns null only when both are null or empty.
     */
    public static ResolvedImage buildHdSingerImage(SongInfo songInfo, ResponseWrapper responseWrapper) {
        String path = null;
        if (!TextUtils.isEmpty(responseWrapper.getTertiaryUrl())) {
            path = responseWrapper.getTertiaryUrl();
        } else if (!TextUtils.isEmpty(responseWrapper.getFallbackUrl())) {
            Logger.error(TAG, "use small singer path !!!!");
            path = responseWrapper.getFallbackUrl();
        }
        if (!TextUtils.isEmpty(path)) {
            return new ResolvedImage(songInfo, path);
        }
        Logger.warning(TAG, "getHDSinger path is null!!!: " + songInfo.getTitle());
        return null;
    }

    /**
     * A null song gives "", and otherwise the key is built from its id, title, singer, cover, file
     * size, music id and file name.
     */
    private static String buildCacheKey(SongInfo songInfo) {
        if (songInfo == null) {
            return "";
        }
        return buildCacheKeyFromIds(songInfo.getSongId(), songInfo.getTitle(), songInfo.getSingerName(), songInfo.getCover(), songInfo.getFileSize(), songInfo.getMusicId(), songInfo.getFileName());
    }

    /**
     * The result has the form
     * k_<albumId>_<fileSize>_<isHaveAlbumPic>_<mid>_<pmid>_<strAlbumCoverVersion>_<albumName>.
     * Null strings become empty, but every underscore is still written, so each value keeps its
     * position. For example, (12, "a", null, "v", 3000, 1, null) gives "k_12_3000_1_a__v_".
     */
    private static String buildCacheKeyFromIds(long albumId, String mid, String pmid, String strAlbumCoverVersion, long fileSize, long isHaveAlbumPic, String albumName) {
        StringBuffer key = new StringBuffer("k_");
        key.append("" + albumId);
        key.append("_");
        key.append(fileSize);
        key.append("_");
        key.append(isHaveAlbumPic);
        key.append("_");
        if (mid != null) {
            key.append(mid);
        }
        key.append("_");
        if (pmid != null) {
            key.append(pmid);
        }
        key.append("_");
        if (strAlbumCoverVersion != null) {
            key.append(strAlbumCoverVersion);
        }
        key.append("_");
        if (albumName != null) {
            key.append(albumName);
        }
        return key.toString();
    }
}
