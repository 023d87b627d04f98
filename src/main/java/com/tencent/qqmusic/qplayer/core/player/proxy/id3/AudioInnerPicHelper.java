/*
 * Finds the cover picture embedded in an audio file, writes it out as an image file and returns
 * that file's path, caching the answer so a file is parsed only once. parseInnerPic picks a plain
 * or decrypting data source and lets parseFormat detect the container. It then reopens the stream
 * and hands it to the per-format parser from getParser, and records the parser's result through
 * saveCachedPic. getCachedPicPath reads only that cache and the picture directory and never
 * parses. Cache keys and picture file names both come from the path's hashCode, and an empty
 * result is stored as the text "null" so a known absence differs from a missing entry.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3;

import android.text.TextUtils;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.common.id3.IFormat;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.SimpleSp;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioInnerPicHelper {

    public static final String TAG = "AudioInnerPicHelper";

    public static final String PREFERENCE_NAME = "InnerPicPreference";

    /**
     * Parsers are created on first request and then reused for each format; the map is static, so
     * every caller shares the same instances.
     */
    public static final Map<Format, IAudioInnerPicParser> parserCache = new HashMap<>();

    /**
     * Returns the parser for MP3, M4A or FLAC, creating it the first time. Any other format,
     * UNKNOWN included, adds nothing to the map and yields null, which parseInnerPic treats as
     * having no picture.
     */
    public static IAudioInnerPicParser getParser(Format format) {
        if (parserCache.get(format) == null) {
            switch (format) {
                case MP3:
                    parserCache.put(format, new ID3V2PicParser());
                    break;
                case M4A:
                    parserCache.put(format, new M4aPicParser());
                    break;
                case FLAC:
                    parserCache.put(format, new FlacPicParser());
                    break;
            }

        }
        return parserCache.get(format);
    }

    /**
     * Creates the directory when it is missing, so parsers can create picture files directly
     * inside it.
     */
    public static String getPicDir() {
        String dir = FilePathSupplier.INSTANCE.getAudioInnerPicPath();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Parsers append an extension to this prefix. Example: a path whose hashCode is 12345 gives
     * <dir>/12345, and a JPEG parse then writes <dir>/12345.jpeg.
     */
    public static String getPicPathPrefix(String filePath) {
        return getPicDir() + File.separator + filePath.hashCode();
    }

    /**
     * Returns null when there is no entry, so the caller knows to parse. Returns "" when the input
     * is empty or the stored marker says the file has no picture, and otherwise returns the stored
     * picture path.
     */
    public static String readCachedPic(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        String key = "" + file.hashCode();
        SimpleSp sp = SimpleSp.of(PREFERENCE_NAME);
        String cachedPath = sp.getString(key);
        // An empty stored string counts as no entry.
        if (cachedPath.length() == 0) {
            return null;
        }

        return cachedPath.equals("null") ? "" : cachedPath;
    }

    /**
     * A null or empty result is written as the marker "null", so a later readCachedPic returns ""
     * rather than null and the file is not parsed again. The write is synchronous.
     */
    public static void saveCachedPic(String file, String innerPicPath) {
        String key = "" + file.hashCode();
        SimpleSp sp = SimpleSp.of(PREFERENCE_NAME);
        sp.putStringSync(key, TextUtils.isEmpty(innerPicPath) ? "null" : innerPicPath);
    }

    /**
     * Opens the source only to read its format and closes it in every case, so callers must open
     * it again before reading data. Any exception while opening or detecting gives Format.UNKNOWN.
     */
    public static Format parseFormat(IFormat format) {
        try {
            format.open();
            return format.getFormat();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/AudioInnerPicHelper",
                    "parseFormat");
            MLog.e(TAG, "parseFormat", e);
        } finally {
            try {
                format.close();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/qplayer/core/player/proxy/id3/AudioInnerPicHelper", "parseFormat");
                MLog.e(TAG, "parseFormat", e);
            }
        }

        return Format.UNKNOWN;
    }

    /**
     * Looks for a picture without parsing: first the preference cache, then a scan of the picture
     * directory for a file named with this path's prefix. A file found by the scan is written back
     * to the cache. When nothing is found it returns "" without caching it, so a later
     * parseInnerPic still parses the file.
     */
    public static String getCachedPicPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String cached = readCachedPic(filePath);
        if (cached != null) {
            return cached;
        }
        String picDir = getPicDir();
        File file = new File(picDir);
        if (!file.exists()) {
            return "";
        }
        String prefix = getPicPathPrefix(filePath);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                // contains alone would also match longer hash numbers, and isPrefixEnd rejects
                // those. Example: prefix .../12 accepts .../12.png but not .../123.png.
                if (files[i].getAbsolutePath().contains(prefix) && isPrefixEnd(files[i].getAbsolutePath(), prefix)) {
                    saveCachedPic(filePath, files[i].getAbsolutePath());
                    return files[i].getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * True when the last occurrence of prefix ends the path or is followed by a non-digit
     * character.
     */
    private static boolean isPrefixEnd(String path, String prefix) {
        int end = path.lastIndexOf(prefix) + prefix.length();
        return end >= path.length() || !Character.isDigit(path.charAt(end));
    }

    /**
     * Returns the extracted picture path, or "" when there is none. A completed parse is cached
     * even when it found nothing or the format is unsupported. An exception caught here returns ""
     * without caching, so the next call tries again.
     */
    public static String parseInnerPic(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            MLog.i(TAG, "break, filePath " + filePath);
            return "";
        }

        String cached = readCachedPic(filePath);
        if (cached != null) {
            MLog.i(TAG, " break, hit cache " + cached);
            return cached;
        }
        String prefix = getPicPathPrefix(filePath);
        // Encrypted files need the decrypting source; both kinds are used as a
        // FileStreamDataSource by the format check and by the parser.
        boolean isEncrypted = FileConfig.isEncryptedQmc(filePath);
        try {
            File file = new File(filePath);
            FileStreamDataSource fileStream;
            if (isEncrypted) {
                fileStream = new EncryptStreamDataSource(file);
            } else {
                fileStream = new FileStreamDataSource(file);
            }

            Format format = AudioInnerPicHelper.parseFormat(fileStream);
            try {
                IAudioInnerPicParser parser = getParser(format);
                if (parser == null) {
                    // An unsupported format is cached as having no picture, so it is not detected
                    // again on later calls.
                    saveCachedPic(filePath, "");
                    return "";
                }
                // parseFormat closed the stream after detecting the format, so the stream is
                // reopened here and rewound to offset 0 before the parser reads it.
                fileStream.open();
                fileStream.seek(0);
                // The parser writes the picture under prefix and returns its path. FlacPicParser
                // can return null, which saveCachedPic stores the same way as an empty result.
                String result = parser.parsePic(fileStream, prefix);
                AudioInnerPicHelper.saveCachedPic(filePath, result);
                MLog.i(TAG, "parsePic result:" + result);
                return result;
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/qplayer/core/player/proxy/id3/AudioInnerPicHelper", "parseInnerPic");
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/qplayer/core/player/proxy/id3/AudioInnerPicHelper", "parseInnerPic");
                MLog.e(TAG, "[getID3(fileName)] failed!", e);
            } finally {
                try {
                    // Closes the stream whether parsing succeeded or not; a failure while closing
                    // is only logged.
                    fileStream.close();
                } catch (Exception e) {
                    MLog.e(TAG, "parseInnerPic close", e);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/AudioInnerPicHelper",
                    "parseInnerPic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/AudioInnerPicHelper",
                    "parseInnerPic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/AudioInnerPicHelper",
                    "parseInnerPic");
            MLog.e(TAG, "[getID3(fileName)] failed!", e);
        }
        return "";
    }
}
