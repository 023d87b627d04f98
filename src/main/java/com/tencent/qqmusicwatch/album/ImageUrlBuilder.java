/*
 * Builds image URLs from a song's fields. A directory and size segment are picked from tables
 * indexed by requested size and by screen density. New-style builders join a T001 or T002 prefix
 * with a mid string. The older builders either bucket a numeric id by id % 100 or split a mid by
 * its last two characters. Public getters try a new-style URL first and fall back to an older one
 * when it is null, and the density is read once from ScreenConfig.
 */
package com.tencent.qqmusicwatch.album;

import android.text.TextUtils;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusiccommon.state.ScreenConfig;

/**
 * Builds cover and singer image URLs from a song's mid or numeric id. The size argument must be
 * SIZE_LOW, SIZE_MID or SIZE_HIGH (0 to 2); any other value throws ArrayIndexOutOfBoundsException.
 */
public final class ImageUrlBuilder {
    public static final String photoBaseUrl = "https://y.gtimg.cn/music/photo/";
    public static final String photoNewBaseUrl = "https://y.gtimg.cn/music/photo_new/";
    public static final int SIZE_LOW = 0;
    public static final int SIZE_MID = 1;
    public static final int SIZE_HIGH = 2;
    private static final int LEVEL_LOW = 0;
    private static final int LEVEL_MID = 1;
    private static final int LEVEL_HIGH = 2;
    private static final int HIGH_DENSITY_WIDTH = 720;
    /**
     * Cached density index from getDensityIndex; -1 means it has not been computed yet.
     */
    private static int screenTier = -1;
    private static final String albumNewPrefix = "T001";
    private static final String singerNewPrefix = "T002";
    private static final String albumMidPrefix = "M000";
    private static final String singerMidPrefix = "M000";
    private static final int SCREEN_DIVISOR = 360;
    private static final String JPG_SUFFIX = ".jpg";
    /**
     * Every table is indexed [size][density]. Example: albumSizeSuffixes[SIZE_HIGH][1] is
     * /500_albumpic_, while [SIZE_HIGH][0] is /300_albumpic_.
     */
    private static String[][] albumSizeSuffixes = { { "/150_albumpic_", "/150_albumpic_", "/150_albumpic_" }, { "/300_albumpic_", "/300_albumpic_", "/300_albumpic_" }, { "/300_albumpic_", "/500_albumpic_", "/500_albumpic_" } };
    private static String[][] albumDirs = { { "album/", "album/", "album/" }, { "album_300/", "album_300/", "album_300/" }, { "album_300/", "album_500/", "album_500/" } };
    private static String[][] albumMidDirs = { { "mid_album_150/", "mid_album_150/", "mid_album_150/" }, { "mid_album_300/", "mid_album_300/", "mid_album_300/" }, { "mid_album_300/", "mid_album_500/", "mid_album_500/" } };
    private static String[][] singerSizeSuffixes = { { "/126_singerpic_", "/150_singerpic_", "/150_singerpic_" }, { "/300_singerpic_", "/300_singerpic_", "/300_singerpic_" }, { "/300_singerpic_", "/500_singerpic_", "/500_singerpic_" } };
    private static String[][] singerDirs = { { "singer_126/", "singer/", "singer/" }, { "singer_300/", "singer_300/", "singer_300/" }, { "singer_300/", "singer_500/", "singer_500/" } };
    private static String[][] singerMidDirs = { { "mid_singer_126/", "mid_singer_150/", "mid_singer_150/" }, { "mid_singer_300/", "mid_singer_300/", "mid_singer_300/" }, { "mid_singer_300/", "mid_singer_500/", "mid_singer_500/" } };
    /**
     * The new-style tables have two columns, one for each value getDensityIndex can return.
     */
    private static final String[][] singerNewSizes = { { "R150x150", "R150x150" }, { "R150x150", "R300x300" }, { "R300x300", "R500x500" } };
    private static final String[][] albumNewSizes = { { "R120x120", "R150x150" }, { "R150x150", "R300x300" }, { "R300x300", "R500x500" } };
    /**
     * Cached by getScaleTier; -1 until it is first computed.
     */
    private static int scaleTier = -1;

    // 1 on screens at least 720 px wide, else 0; computed once
    private static int getDensityIndex() {
        int tier = screenTier;
        if (tier >= 0) {
            return tier;
        }
        screenTier = ScreenConfig.getScreenWidth() >= HIGH_DENSITY_WIDTH ? LEVEL_MID : LEVEL_LOW;
        return screenTier;
    }

    /**
     * Negative ids return null here. Zero passes this check and then becomes null in
     * buildAlbumUrlById.
     */
    private static String getAlbumUrlById(long id) {
        if (id < 0L) {
            return null;
        }
        return ImageUrlBuilder.buildAlbumUrlById(id, ImageUrlBuilder.SIZE_LOW);
    }

    /**
     * Example with id = 12345, SIZE_LOW and density 0: the path after photoBaseUrl is
     * album/45/150_albumpic_12345_0.jpg with the max_age query. The 45 comes from 12345 % 100.
     */
    private static String buildAlbumUrlById(long id, int size) {
        if (id <= 0L) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(photoBaseUrl);
        stringBuffer.append(albumDirs[size][ImageUrlBuilder.getDensityIndex()]);
        stringBuffer.append(id % 100L);
        stringBuffer.append(albumSizeSuffixes[size][ImageUrlBuilder.getDensityIndex()]);
        stringBuffer.append(id);
        stringBuffer.append("_0.jpg?max_age=2592000");
        Logger.debug("ALBUMCONFI_YCL", "get getAlbumUrlById url :" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Passes getMid to the T001 builder at SIZE_LOW. When the mid is blank it falls back to
     * buildSingerUrlByMid, which uses the same mid or getMusicId.
     */
    public static String getAlbumUrl(SongInfo songInfo) {
        String url = null;
        if (songInfo == null) {
            return null;
        }
        url = ImageUrlBuilder.buildAlbumNewUrl(songInfo.getMid(), ImageUrlBuilder.SIZE_LOW);
        if (url == null || TextUtils.isEmpty(url)) {
            if (songInfo != null) {
                url = ImageUrlBuilder.buildSingerUrlByMid(songInfo, ImageUrlBuilder.SIZE_LOW);
            }
            return url;
        }
        return url;
    }

    // Mid based path: <dir><second last char>/<last char>/<mid>.jpg, else falls back to the id based one
    private static String buildAlbumUrlByMid(SongInfo songInfo, int size) {
        if (songInfo == null) {
            return null;
        }
        // The mid here is read from getAlbumName. Empty names, or names of two or fewer
        // characters, take the numeric path with getFileSize as the id.
        String mid = songInfo.getAlbumName();
        if (TextUtils.isEmpty(mid) || mid.length() <= 2) {
            return ImageUrlBuilder.buildAlbumUrlById(songInfo.getFileSize(), size);
        }
        StringBuffer stringBuffer = new StringBuffer(photoBaseUrl);
        stringBuffer.append(albumMidDirs[size][ImageUrlBuilder.getDensityIndex()]);
        // Example: mid AB1234 appends 3/4/AB1234 after the directory.
        stringBuffer.append(mid.charAt(mid.length() - 2));
        stringBuffer.append("/");
        stringBuffer.append(mid.charAt(mid.length() - 1));
        stringBuffer.append("/");
        stringBuffer.append(mid);
        stringBuffer.append(JPG_SUFFIX);
        Logger.debug("ALBUMCONFI_YCL", "get getAlbumUrlByMID url :" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    private static String getAlbumNewUrl(String mid) {
        return ImageUrlBuilder.buildAlbumNewUrl(mid, ImageUrlBuilder.SIZE_LOW);
    }

    private static String buildAlbumNewUrl(String mid, int size) {
        // A null or blank mid returns null, which is the signal for the getters to use their
        // fallback builder.
        if (mid == null || TextUtils.isEmpty(mid.trim())) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(photoNewBaseUrl);
        stringBuilder.append(albumNewPrefix);
        // Example with mid X, SIZE_LOW and density 0: photoNewBaseUrl followed by
        // T001R120x120M000X.jpg and the max_age query.
        stringBuilder.append(albumNewSizes[size][ImageUrlBuilder.getDensityIndex()]);
        stringBuilder.append(albumMidPrefix);
        stringBuilder.append(mid);
        stringBuilder.append(".jpg?max_age=2592000");
        return stringBuilder.toString();
    }

    // Screen width in steps of 360 px, at most 3
    private static int getScaleTier() {
        if (scaleTier < 0) {
            // Example: a width of 454 gives 454 / 360 = 1. Widths of 1440 or more give 4 or higher
            // and are clamped to 3.
            scaleTier = ScreenConfig.getScreenWidth() / SCREEN_DIVISOR;
            int tier = 3;
            if (scaleTier <= tier) {
                tier = scaleTier;
            }
            scaleTier = tier;
        }
        return scaleTier;
    }

    /**
     * LEVEL_MID and SIZE_MID are both 1, so this reads the middle size row.
     */
    private static String getMidAlbumUrlById(long id) {
        return ImageUrlBuilder.buildAlbumUrlById(id, LEVEL_MID);
    }

    /**
     * Example with id = 1234 and SIZE_LOW: density 0 gives singer_126/34/126_singerpic_1234_0.jpg,
     * and density 1 gives singer/34/150_singerpic_1234_0.jpg.
     */
    private static String buildSingerUrlById(long id, int size) {
        if (id <= 0L) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(photoBaseUrl);
        stringBuffer.append(singerDirs[size][ImageUrlBuilder.getDensityIndex()]);
        stringBuffer.append(id % 100L);
        stringBuffer.append(singerSizeSuffixes[size][ImageUrlBuilder.getDensityIndex()]);
        stringBuffer.append(id);
        stringBuffer.append("_0.jpg?max_age=2592000");
        Logger.debug("ALBUMCONFI_YCL", "get getSingerUrlById url :" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Same chain as getAlbumUrl, but at SIZE_HIGH for both the T001 URL and the fallback.
     */
    public static String getSingerUrl(SongInfo songInfo) {
        String url = null;
        if (songInfo == null) {
            return null;
        }
        url = ImageUrlBuilder.buildAlbumNewUrl(songInfo.getMid(), ImageUrlBuilder.SIZE_HIGH);
        if (url == null || TextUtils.isEmpty(url)) {
            if (songInfo != null) {
                url = ImageUrlBuilder.buildSingerUrlByMid(songInfo, ImageUrlBuilder.SIZE_HIGH);
            }
            return url;
        }
        return url;
    }

    private static String buildSingerUrlByMid(SongInfo songInfo, int size) {
        if (songInfo == null) {
            return null;
        }
        // Empty mids, or mids of two or fewer characters, use getMusicId as the numeric id
        // instead.
        String mid = songInfo.getMid();
        if (TextUtils.isEmpty(mid) || mid.length() <= 2) {
            return ImageUrlBuilder.buildSingerUrlById(songInfo.getMusicId(), size);
        }
        StringBuffer stringBuffer = new StringBuffer(photoBaseUrl);
        stringBuffer.append(singerMidDirs[size][ImageUrlBuilder.getDensityIndex()]);
        stringBuffer.append(mid.charAt(mid.length() - 2));
        stringBuffer.append("/");
        stringBuffer.append(mid.charAt(mid.length() - 1));
        stringBuffer.append("/");
        stringBuffer.append(mid);
        stringBuffer.append(JPG_SUFFIX);
        Logger.debug("ALBUMCONFI_YCL", "get getSingerUrlById url :" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    private static String getMidAlbumNewUrl(String mid) {
        return ImageUrlBuilder.buildAlbumNewUrl(mid, LEVEL_MID);
    }

    private static String buildSingerNewUrl(String mid, int size) {
        if (mid == null || TextUtils.isEmpty(mid.trim())) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(photoNewBaseUrl);
        stringBuilder.append(singerNewPrefix);
        // Example with mid X, SIZE_HIGH and density 1: photoNewBaseUrl followed by
        // T002R500x500M000X.jpg and the max_age query.
        stringBuilder.append(singerNewSizes[size][ImageUrlBuilder.getDensityIndex()]);
        stringBuilder.append(singerMidPrefix);
        stringBuilder.append(mid);
        stringBuilder.append(".jpg?max_age=2592000");
        return stringBuilder.toString();
    }

    private static String getLargeAlbumNewUrl(String mid) {
        return ImageUrlBuilder.buildAlbumNewUrl(mid, ImageUrlBuilder.SIZE_HIGH);
    }

    /**
     * Passes getAlbumName to the T002 builder at SIZE_LOW. When the name is blank it falls back to
     * buildAlbumUrlByMid, which reads the same name or getFileSize.
     */
    public static String getSmallAlbumUrl(SongInfo songInfo) {
        String url = null;
        if (songInfo == null) {
            return null;
        }
        url = ImageUrlBuilder.buildSingerNewUrl(songInfo.getAlbumName(), ImageUrlBuilder.SIZE_LOW);
        if (url == null || TextUtils.isEmpty(url)) {
            if (songInfo != null) {
                url = ImageUrlBuilder.buildAlbumUrlByMid(songInfo, ImageUrlBuilder.SIZE_LOW);
            }
            return url;
        }
        return url;
    }

    private static String getLargeAlbumUrlById(long id) {
        if (id < 0L) {
            return null;
        }
        return ImageUrlBuilder.buildAlbumUrlById(id, ImageUrlBuilder.SIZE_HIGH);
    }

    /**
     * Same chain as getSmallAlbumUrl, at size 1.
     */
    public static String getMidAlbumUrl(SongInfo songInfo) {
        String url = null;
        if (songInfo == null) {
            return null;
        }
        url = ImageUrlBuilder.buildSingerNewUrl(songInfo.getAlbumName(), LEVEL_MID);
        if (url == null || TextUtils.isEmpty(url)) {
            if (songInfo != null) {
                url = ImageUrlBuilder.buildAlbumUrlByMid(songInfo, LEVEL_MID);
            }
            return url;
        }
        return url;
    }

    private static String getSmallSingerNewUrl(String mid) {
        return ImageUrlBuilder.buildSingerNewUrl(mid, ImageUrlBuilder.SIZE_LOW);
    }

    /**
     * Rejects zero as well as negative ids, the same bound that buildSingerUrlById applies.
     */
    private static String getSmallSingerUrlById(long id) {
        if (id <= 0L) {
            return null;
        }
        return ImageUrlBuilder.buildSingerUrlById(id, ImageUrlBuilder.SIZE_LOW);
    }

    /**
     * Same chain as getSmallAlbumUrl, at SIZE_HIGH.
     */
    public static String getLargeAlbumUrl(SongInfo songInfo) {
        String url = null;
        if (songInfo == null) {
            return null;
        }
        url = ImageUrlBuilder.buildSingerNewUrl(songInfo.getAlbumName(), ImageUrlBuilder.SIZE_HIGH);
        if (url == null || TextUtils.isEmpty(url)) {
            if (songInfo != null) {
                url = ImageUrlBuilder.buildAlbumUrlByMid(songInfo, ImageUrlBuilder.SIZE_HIGH);
            }
            return url;
        }
        return url;
    }

    private static String getMidSingerNewUrl(String mid) {
        return ImageUrlBuilder.buildSingerNewUrl(mid, LEVEL_MID);
    }

    private static String getMidSingerUrlById(long id) {
        if (id <= 0L) {
            return null;
        }
        return ImageUrlBuilder.buildSingerUrlById(id, LEVEL_MID);
    }

    /**
     * Like the wrappers that follow, returns null for a null song and otherwise passes a fixed
     * size to a mid-based builder.
     */
    private static String getSmallAlbumMidUrl(SongInfo songInfo) {
        if (songInfo == null) {
            return null;
        }
        return ImageUrlBuilder.buildAlbumUrlByMid(songInfo, ImageUrlBuilder.SIZE_LOW);
    }

    private static String getLargeSingerNewUrl(String mid) {
        return ImageUrlBuilder.buildSingerNewUrl(mid, ImageUrlBuilder.SIZE_HIGH);
    }

    private static String getMidAlbumMidUrl(SongInfo songInfo) {
        if (songInfo == null) {
            return null;
        }
        return ImageUrlBuilder.buildAlbumUrlByMid(songInfo, LEVEL_MID);
    }

    private static String getLargeAlbumMidUrl(SongInfo songInfo) {
        if (songInfo == null) {
            return null;
        }
        return ImageUrlBuilder.buildAlbumUrlByMid(songInfo, ImageUrlBuilder.SIZE_HIGH);
    }

    private static String getSmallSingerMidUrl(SongInfo songInfo) {
        if (songInfo == null) {
            return null;
        }
        return ImageUrlBuilder.buildSingerUrlByMid(songInfo, ImageUrlBuilder.SIZE_LOW);
    }

    private static String getLargeSingerMidUrl(SongInfo songInfo) {
        if (songInfo == null) {
            return null;
        }
        return ImageUrlBuilder.buildSingerUrlByMid(songInfo, ImageUrlBuilder.SIZE_HIGH);
    }
}
