/*
 * Collects small static helpers for the parser: string emptiness, a loose similarity score, file
 * base names and first letters, and closing that logs close failures instead of throwing them.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.id3parser.stream.AbstractAudioStream;

import java.io.Closeable;
import java.util.regex.Pattern;

public final class Id3Utils {

    private static final String TAG = "Utils";
    public static final String PATH_SEPARATOR = "/";

    /**
     * Counts characters of b, ignoring space to '/' and ':' to '@', that occur anywhere in a, and
     * scales by both lengths: a = "abc", b = "ab-" ignores '-', finds 2 and gives 200 / (2 + 3) =
     * 40. Because aLength is in the divisor, identical strings such as "ab" score 50, and the
     * divisor can't be zero since a is non-empty.
     */
    public static int matchPercent(String a, String b) {
        if (a == null || a.length() == 0 || b == null || b.length() == 0) {
            return 0;
        }
        String _a = a.toLowerCase();
        String _b = b.toLowerCase();
        int aLength = _a.length();
        int bLength = _b.length();
        int correctNum = 0;
        int noIgnoreBLength = bLength;
        for (int i = 0; i < bLength; i++) {
            if ((_b.charAt(i) >= ' ' && _b.charAt(i) <= '/') || (_b.charAt(i) >= ':' && _b.charAt(i) <= '@')) {
                noIgnoreBLength--;
            } else if (_a.indexOf(_b.charAt(i)) >= 0) {
                correctNum++;
            }
        }
        return (correctNum * 100) / (noIgnoreBLength + aLength);
    }

    // Only the first stream is closed.
    public static void closeQuietly(AbstractAudioStream... streams) {
        // A failure from close is logged and not rethrown.
        for (int i = 0; i <= 0; i++) {
            AbstractAudioStream abstractAudioStream = streams[0];
            if (abstractAudioStream != null) {
                try {
                    abstractAudioStream.close();
                } catch (Throwable throwable) {
                    Id3Log.LOGGER.warn(TAG, "[safeClose] failed.", throwable);
                }
            }
        }
    }

    /**
     * Closes each non-null argument in turn; one failing close is logged and the rest still run.
     */
    private static void closeAllQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable throwable) {
                    Id3Log.LOGGER.warn(TAG, "[safeClose] failed.", throwable);
                }
            }
        }
    }

    public static boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }

    /**
     * “xxx/yy/zzz.asd”中得“zzz”
     */
    public static String getFileBaseName(String path) {
        // Strips the directory and the last extension, e.g. "a/b.c.mp3" gives "b.c"; a path ending
        // in '/' gives "", and a name whose only dot is first, like ".mp3", is returned whole.
        if (path != null) {
            int slashIndex = path.lastIndexOf("/");
            if (slashIndex < path.length() - 1) {
                String fileName = path.substring(slashIndex + 1);
                int dotIndex = fileName.lastIndexOf(".");
                return dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
            }
        }
        return "";
    }

    /**
     * Returns the first non-blank character upper-cased if it is an ASCII letter, otherwise "#",
     * also for null or blank input.
     */
    private static String getFirstLetter(String input) {
        if (input == null) {
            return "#";
        }
        if (input.trim().length() == 0) {
            return "#";
        }
        char firstLetter = input.trim().substring(0, 1).charAt(0);
        if (Pattern.compile("^[A-Za-z]+$").matcher(firstLetter + "").matches()) {
            return (firstLetter + "").toUpperCase();
        }
        return "#";
    }
}
