/*
 * Classifies song file names and URLs by extension, telling encrypted container formats from
 * ordinary playable audio, and builds the folder where downloaded songs are stored. Implementing
 * SongFileExt lets the checks use its constants, such as EXT_FLAC and SPECIAL_EXTENSIONS,
 * unqualified. Each boolean check returns false for null or empty input.
 */
package com.tencent.config;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class FileConfig implements SongFileExt {
    public static final String TAG = "FileConfig";
    public static final String BUFFER_DIR_NAME = "QQPlayerbuffer";
    public static final String EXT_TMP = ".tmp";
    public static final int CACHE_SECONDS = 60;
    public static final long MAX_SIZE_BYTES = 20971520;
    public static final String BRACKET_CLOSE = "]";
    public static final String MQMS_TAG_PREFIX = " [mqms";
    public static final String EXT_MP4PLUS = ".mp4";
    public static final String EXT_QMPHONG = ".qmp";
    public static final String MQCC_SUFFIX = ".mqcc";
    public static final String MP3_SUFFIX = ".mp3";
    public static final String MQTP_SUFFIX = ".mqtp";
    public static final String QMC4_SUFFIX = ".qmc4";
    public static final String QMC8_SUFFIX = ".qmc8";
    public static final String QMC6_SUFFIX = ".qmc6";
    public static final String QMC3_SUFFIX = ".qmc3";
    public static final String QMC2_SUFFIX = ".qmc2";
    public static final String QMC0_SUFFIX = ".qmc0";
    public static final String QMCFLAC_SUFFIX = ".qmcflac";
    public static final String QMCRA_SUFFIX = ".qmcra";
    public static final String MMP4_SUFFIX = ".mmp4";
    public static final String OFL_SUFFIX = ".ofl";
    public static final String MP3_SUFFIX_ALT = ".mp3";
    public static final String M4A_SUFFIX = ".m4a";
    public static final String FLAC_SUFFIX = ".flac";
    public static final String APE_SUFFIX = ".ape";
    public static final String EFE_SUFFIX = ".efe";
    public static final String QMCRA_SUFFIX_ALT = ".qmcra";
    public static final String MMP4_SUFFIX_ALT = ".mmp4";
    public static Pattern QMC_PATTERN = Pattern.compile(".*(qmc4|qmc8|qmc6|qmc3|qmc2|qmc0|qmcflac|qmcra|mmp4|mqtp)$");
    public static Pattern AUDIO_EXT_PATTERN = Pattern.compile(".*(mp3|m4a|flac|ape|wav|mp4)$");

    public static boolean isMggOrMflac(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int dotIndex = str.lastIndexOf(".");
        // Rejects names with no dot or ending in one, e.g. "a." has dotIndex 1 and length 2, so 2
        // > 1 returns false.
        if (dotIndex <= -1 || dotIndex + 1 > str.length() - 1) {
            return false;
        }
        String ext = str.substring(dotIndex + 1);
        // contains rather than equals, so numbered variants such as "mflac0" or "mgg1" also count.
        return ext.contains("mgg") || ext.contains("mflac") || ext.contains("mmp4");
    }

    public static boolean isEncryptedQmc(String str) {
        // find with ".*...$" tests a case-sensitive suffix with no dot required, so "song.qmcflac"
        // and "xqmc0" match but "song.QMC0" does not.
        if (TextUtils.isEmpty(str) || !QMC_PATTERN.matcher(str).find()) {
            return false;
        }
        return true;
    }

    public static boolean isFlacWithKey(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (String ext : SPECIAL_EXTENSIONS) {
            // Needs both a ".flac" ending and one special extension inside, e.g. "a.mflac0.flac"
            // is true and "a.flac" is false.
            if (str.endsWith(EXT_FLAC) && str.contains(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPlayableAudio(String str) {
        // Also a suffix test, so "song.mmp4" passes as well because it ends in "mp4".
        if (TextUtils.isEmpty(str) || !AUDIO_EXT_PATTERN.matcher(str).find()) {
            return false;
        }
        return true;
    }

    public static boolean isQmcExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int dotIndex = url.lastIndexOf(".");
        if (dotIndex <= -1 || dotIndex + 1 > url.length() - 1) {
            return false;
        }
        return url.substring(dotIndex + 1).contains("qmc");
    }

    public static boolean isFlacExtension(String url) {
        // Exact match, so a bare ".flac" is true but "song.flac" is false.
        return FileConfig.EXT_FLAC.equals(url);
    }

    /** Where songs are downloaded: the "song/" folder of the current storage root. */
    public static String getSongPath() {
        // A missing storage manager or an empty directory falls back to the default song path.
        return songPathUnder(com.tencent.qqmusiccommon.storage.BaseStorageHelper.getStorageManager() == null ? null
                : com.tencent.qqmusiccommon.storage.BaseStorageHelper.getStorageManager().getQplayerDir());
    }

    /** The "song/" folder of the default root on external storage, whatever storage is chosen. */
    public static String getDefaultSongPath() {
        return songPathUnder(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqmusiccar/");
    }

    /** The folder names that mark a path as one of downloaded songs. */
    public static java.util.List<String> getDownloadSongPathFlags() {
        // A new list on each call, so callers may change it.
        return new java.util.ArrayList<>(java.util.Arrays.asList(SONG_DIR, "qqmusic/song/", "QQMusic/"));
    }

    private static final String SONG_DIR = "song/";

    private static String songPathUnder(String root) {
        if (TextUtils.isEmpty(root)) {
            return getDefaultSongPath();
        }
        // Adds the separator only when missing, e.g. "x/music" becomes "x/music/song/";
        // getDefaultSongPath always passes a non-empty root, so the fallback above recurses at
        // most once.
        return (root.endsWith("/") ? root : root + "/") + SONG_DIR;
    }
}
