package com.tencent.qqmusicwatch.album;

import android.text.TextUtils;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusicwatch.network.response.ResponseWrapper;

public final class AlbumImageUrlFormatter {
    private static final String TAG = "AlbumImageUrlFormatter";

    /**
     * Lookup order: primary, then secondary, then tertiary, then fallback URL. Returns null when
     * all are empty. responseWrapper2 must not be null.
     */
    public static ResolvedImage resolveHdAlbumOptions(SongInfo songInfo, ResponseWrapper responseWrapper2) {
        String string = null;
        if (!TextUtils.isEmpty(responseWrapper2.getPrimaryUrl())) {
            string = responseWrapper2.getPrimaryUrl();
        } else if (!TextUtils.isEmpty(responseWrapper2.getSecondaryUrl())) {
            Logger.error(TAG, "use small album path !!!!");
            string = responseWrapper2.getSecondaryUrl();
        }
        if (!TextUtils.isEmpty(string)) {
            return new ResolvedImage(songInfo, string);
        }
        Logger.warning(TAG, "getHDAlbum path is null!!!: " + songInfo.getTitle());
        return AlbumImageUrlFormatter.resolveSingerOptions(songInfo, responseWrapper2);
    }

    /**
     * Fields are joined with "_" in this order: songId, fileSize, musicId, title, singer, cover,
     * fileName. Example: ids 7, 5 and 3 with title "A" and the other strings null give
     * "k_7_5_3_A___". Null and empty strings produce the same key.
     */
    private static String buildAlbumCacheKey(long l, String string, String string2, String string3, long l2, long l3, String string4) {
        StringBuffer stringBuffer = new StringBuffer("k_");
        stringBuffer.append("" + l);
        stringBuffer.append("_");
        stringBuffer.append("" + l2);
        stringBuffer.append("_");
        stringBuffer.append("" + l3);
        stringBuffer.append("_");
        if (string != null) {
            stringBuffer.append(string);
        }
        stringBuffer.append("_");
        if (string2 != null) {
            stringBuffer.append(string2);
        }
        stringBuffer.append("_");
        if (string3 != null) {
            stringBuffer.append(string3);
        }
        stringBuffer.append("_");
        if (string4 != null) {
            stringBuffer.append(string4);
        }
        return stringBuffer.toString();
    }

    public static String getAlbumImageUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getSmallAlbumUrl(songInfo);
    }

    /**
     * The small variant tries only the secondary URL, then the fallback URL. Returns null if both
     * are empty.
     */
    public static ResolvedImage resolveAlbumOptions(SongInfo songInfo, ResponseWrapper responseWrapper2) {
        String string = null;
        if (!TextUtils.isEmpty(responseWrapper2.getSecondaryUrl())) {
            string = responseWrapper2.getSecondaryUrl();
        }
        if (!TextUtils.isEmpty(string)) {
            return new ResolvedImage(songInfo, string);
        }
        return AlbumImageUrlFormatter.resolveMiniSingerOptions(songInfo, responseWrapper2);
    }

    public static String getAlbumCoverUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getLargeAlbumUrl(songInfo);
    }

    private static ResolvedImage resolveSingerOptions(SongInfo songInfo, ResponseWrapper responseWrapper2) {
        String string = null;
        if (!TextUtils.isEmpty(responseWrapper2.getTertiaryUrl())) {
            string = responseWrapper2.getTertiaryUrl();
        } else if (!TextUtils.isEmpty(responseWrapper2.getFallbackUrl())) {
            Logger.error(TAG, "use small singer path !!!!");
            string = responseWrapper2.getFallbackUrl();
        }
        if (!TextUtils.isEmpty(string)) {
            return new ResolvedImage(songInfo, string);
        }
        Logger.warning(TAG, "getHDSinger path is null!!!: " + songInfo.getTitle());
        return null;
    }

    public static String getCacheKey(SongInfo songInfo) {
        // Every null song maps to the same empty key.
        if (songInfo == null) {
            return "";
        }
        return AlbumImageUrlFormatter.buildAlbumCacheKey(songInfo.getSongId(), songInfo.getTitle(), songInfo.getSingerName(), songInfo.getCover(), songInfo.getFileSize(), songInfo.getMusicId(), songInfo.getFileName());
    }

    private static ResolvedImage resolveMiniSingerOptions(SongInfo songInfo, ResponseWrapper responseWrapper2) {
        String string = null;
        if (!TextUtils.isEmpty(responseWrapper2.getFallbackUrl())) {
            string = responseWrapper2.getFallbackUrl();
        }
        if (!TextUtils.isEmpty(string)) {
            return new ResolvedImage(songInfo, string);
        }
        Logger.warning(TAG, "getMiniSinger path is null!!!: " + songInfo.getTitle());
        return null;
    }

    private static String getMiniAlbumUrl(SongInfo songInfo) {
        return ImageUrlBuilder.getMidAlbumUrl(songInfo);
    }
}
