/*
 * Picks an image URL out of a server ResponseWrapper in a fixed order, and builds the cache key
 * that the loader uses for those responses. The HD path tries primary then secondary, and after
 * that the tertiary-then-fallback chain. The small path tries secondary, then only the fallback.
 * Each resolver wraps the first non-empty URL in a ResolvedImage with the song, or logs and
 * returns null. The getters that take only a song pass it on to ImageUrlBuilder.
 */
package com.tencent.qqmusicwatch.album;

import android.text.TextUtils;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusicwatch.network.response.ResponseWrapper;

public final class AlbumImageUrlFormatter {
    private static final String TAG = "AlbumImageUrlFormatter";

    /**
     * Lookup order: primary, then secondary, then tertiary, then fallback URL. Returns null when
     * all are empty. responseWrapper must not be null.
     */
    public static ResolvedImage resolveHdAlbumOptions(SongInfo songInfo, ResponseWrapper responseWrapper) {
        String url = null;
        if (!TextUtils.isEmpty(responseWrapper.getPrimaryUrl())) {
            url = responseWrapper.getPrimaryUrl();
        } else if (!TextUtils.isEmpty(responseWrapper.getSecondaryUrl())) {
            Logger.error(TAG, "use small album path !!!!");
            url = responseWrapper.getSecondaryUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            return new ResolvedImage(songInfo, url);
        }
        Logger.warning(TAG, "getHDAlbum path is null!!!: " + songInfo.getTitle());
        // Falls through to the tertiary-then-fallback pair, which also returns null when both of
        // those are empty.
        return AlbumImageUrlFormatter.resolveSingerOptions(songInfo, responseWrapper);
    }

    /**
     * Joins the fields with underscores after a k_ prefix and writes nothing for a null string.
     * Example: songId 7, fileSize 3, musicId 9, title A and the rest null give k_7_3_9_A___.
     */
    private static String buildAlbumCacheKey(long songId, String title, String singerName, String cover, long fileSize, long musicId, String fileName) {
        StringBuffer stringBuffer = new StringBuffer("k_");
        stringBuffer.append("" + songId);
        stringBuffer.append("_");
        stringBuffer.append("" + fileSize);
        stringBuffer.append("_");
        stringBuffer.append("" + musicId);
        stringBuffer.append("_");
        if (title != null) {
            stringBuffer.append(title);
        }
        stringBuffer.append("_");
        if (singerName != null) {
            stringBuffer.append(singerName);
        }
        stringBuffer.append("_");
        if (cover != null) {
            stringBuffer.append(cover);
        }
        stringBuffer.append("_");
        if (fileName != null) {
            stringBuffer.append(fileName);
        }
        return stringBuffer.toString();
    }

    public static String getAlbumImageUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getSmallAlbumUrl(songInfo);
    }

    public static ResolvedImage resolveAlbumOptions(SongInfo songInfo, ResponseWrapper responseWrapper) {
        String url = null;
        // Unlike the HD path, only the secondary URL is tried before falling back.
        if (!TextUtils.isEmpty(responseWrapper.getSecondaryUrl())) {
            url = responseWrapper.getSecondaryUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            return new ResolvedImage(songInfo, url);
        }
        return AlbumImageUrlFormatter.resolveMiniSingerOptions(songInfo, responseWrapper);
    }

    public static String getAlbumCoverUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getLargeAlbumUrl(songInfo);
    }

    /**
     * Tertiary first, then fallback; the error log marks the case where the fallback is used.
     */
    private static ResolvedImage resolveSingerOptions(SongInfo songInfo, ResponseWrapper responseWrapper) {
        String url = null;
        if (!TextUtils.isEmpty(responseWrapper.getTertiaryUrl())) {
            url = responseWrapper.getTertiaryUrl();
        } else if (!TextUtils.isEmpty(responseWrapper.getFallbackUrl())) {
            Logger.error(TAG, "use small singer path !!!!");
            url = responseWrapper.getFallbackUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            return new ResolvedImage(songInfo, url);
        }
        Logger.warning(TAG, "getHDSinger path is null!!!: " + songInfo.getTitle());
        return null;
    }

    /**
     * A null song gets an empty key instead of an exception. Non-null songs use all seven fields,
     * in the order that buildAlbumCacheKey writes them.
     */
    public static String getCacheKey(SongInfo songInfo) {
        if (songInfo == null) {
            return "";
        }
        return AlbumImageUrlFormatter.buildAlbumCacheKey(songInfo.getSongId(), songInfo.getTitle(), songInfo.getSingerName(), songInfo.getCover(), songInfo.getFileSize(), songInfo.getMusicId(), songInfo.getFileName());
    }

    /**
     * Tries only the fallback URL and returns null when it is empty.
     */
    private static ResolvedImage resolveMiniSingerOptions(SongInfo songInfo, ResponseWrapper responseWrapper) {
        String url = null;
        if (!TextUtils.isEmpty(responseWrapper.getFallbackUrl())) {
            url = responseWrapper.getFallbackUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            return new ResolvedImage(songInfo, url);
        }
        Logger.warning(TAG, "getMiniSinger path is null!!!: " + songInfo.getTitle());
        return null;
    }

    private static String getMiniAlbumUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getMidAlbumUrl(songInfo);
    }
}
