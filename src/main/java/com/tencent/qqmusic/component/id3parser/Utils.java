/*
 * Shared helpers for string scoring, grouping letters, file names, emptiness and closing streams
 * without throwing. Errors from closing are logged through LogUtil and not passed on.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.id3parser.sourcereader.IAudioStream;

import java.io.Closeable;
import java.util.regex.Pattern;

/**
 * 依赖项：{@link LogUtil}
 */
public class Utils {

    public static final String TAG = "Utils";

    public static final String PATH_SEPARATOR = "/";


    /**
     * 计算两个字符串的匹配度<br>
     * 计算2个字符串相同字符个数，和总字符个数的比例值，作为匹配度
     *
     * @param query  搜索的字符串
     * @param target  被搜索的字符串
     * @return 匹配度，越相似匹配度越高
     */
    public static int matchScore(String query, String target) {
        if (query == null || query.length() == 0 || target == null || target.length() == 0) {
            return 0;
        }
        query = query.toLowerCase();
        target = target.toLowerCase();
        int count = 0;
        int length = target.length();
        // 跳过英文标点符号和空格
        for (int i = 0; i < target.length(); i++) {
            // Space through '/' and ':' through '@' are not counted, but digits are.
            if (target.charAt(i) >= ' ' && target.charAt(i) <= '/') {
                length--;
            } else if (target.charAt(i) >= ':' && target.charAt(i) <= '@') {
                length--;
            } else {
                // Each target character found anywhere in query counts, repeats included.
                if (query.indexOf(target.charAt(i)) >= 0) {
                    count++;
                }
            }
        }
        // Example: query "abc", target "a-b": length drops to 2, count is 2, score = 200 / (3 + 2)
        // = 40.
        return count * 100 / (query.length() + length);
    }

    public static String getGroupLetter(String name) {
        if (name == null)
            return "#";

        if (name.trim().length() == 0) {
            return "#";
        }

        // Only the first character after trimming is used, e.g. " zed" gives "Z"; any non-ASCII
        // letter or digit gives "#".
        char first = name.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher("" + first).matches()) {
            return ("" + first).toUpperCase();
        } else {
            return "#";
        }
    }

    public static String getFileNameWithoutExtension(String filePath) {
        if (filePath != null) {
            // Only "/" is treated as a separator. With no slash the index is -1, so the whole path
            // is kept as the name.
            int slashIndex = filePath.lastIndexOf(PATH_SEPARATOR);
            // A path ending in "/" has no file name and falls through to "".
            if (slashIndex < filePath.length() - 1) {
                String filename = filePath.substring(slashIndex + 1);
                int dotIndex = filename.lastIndexOf(".");
                // A dot at position 0 is kept, so ".mp3" comes back unchanged and "a.b.mp3" gives
                // "a.b".
                if (dotIndex > 0) {
                    return filename.substring(0, dotIndex);
                } else {
                    return filename;
                }
            }
        }

        return "";
    }

    /**
     * @return true if null or length == 0
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 安静地关闭一个或多个stream
     */
    public static void closeStreams(IAudioStream... streams) {
        // Each stream is closed on its own; nulls are skipped and a failure is logged before
        // moving to the next.
        for (IAudioStream stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    LogUtil.LOGGER.errorWithCause(TAG, "[safeClose] failed.", t);
                }
            }
        }
    }

    /**
     * Same rules as closeStreams, but for any Closeable.
     */
    public static void closeQuietly(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    LogUtil.LOGGER.errorWithCause(TAG, "[safeClose] failed.", t);
                }
            }
        }
    }
}
