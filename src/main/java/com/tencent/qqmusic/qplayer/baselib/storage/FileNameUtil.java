/*
 * Helpers that clean file names and split paths into name and extension. getSafeFileName splits a
 * path into stem and extension. buildSafeName then cuts the stem, appends prefix and extension,
 * strips every invalidChars entry and finally drops control characters. The extension helpers take
 * the text after the last dot that follows the last '/'. In one case guarded by FileConfig, a flac
 * name, they look one dot further back.
 */
package com.tencent.qqmusic.qplayer.baselib.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.FileConfig;
import com.tencent.qqmusiccommon.storage.QFile;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class FileNameUtil {
    /**
     * Each remover is quoted, so "|", "?", "*" and "\\" match literally. Removers are applied in
     * array order, and an empty array returns the input unchanged.
     */
    @NonNull
    public static String removeChars(@NonNull String str, @NonNull String[] removers) {
        for (String remover : removers) {
            str = str.replaceAll(Pattern.quote(remover), "");
        }
        return str;
    }

    @NonNull
    public static String removeControlChars(String str) {
        // Walks one UTF-16 char at a time and UTF-8 encodes it. It drops the char when the
        // encoding is a single byte 0x00–0x1F or 0x7F (tab excepted), or two bytes in the range
        // checked below.
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (index < str.length()) {
            String keepChar = str.substring(index, index + 1);
            // If encoding fails, the array stays empty, neither check runs, and the char is kept.
            byte[] bytes = new byte[0];
            try {
                bytes = keepChar.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            boolean isRemoveChar = false;
            if (bytes.length == 1) {
                int value = bytes[0];
                isRemoveChar = (value >= 0x0 && value <= 0x1f) || value == 0x7f;
                if (value == 0x9) { // only keep tab
                    isRemoveChar = false;
                }
            }
            if (bytes.length == 2) {
                int value0 = bytes[0];
                int value1 = bytes[1];
                isRemoveChar = value0 == 0xffffffc2 && value1 >= 0xffffff80 && value1 <= 0xffffffa0;
            }
            index++;
            if (!isRemoveChar) {
                sb.append(keepChar);
            }
        }
        return sb.toString();
    }

    public static String getSafeFileName(String fileName) {
        // The directory part stays in the stem, and its '/' is later stripped, e.g. "dir/a:b.mp3"
        // → "dir/a:b" + ".mp3" → "dirab.mp3".
        return buildSafeName(getPathWithoutExtension(fileName), "", getExtension(fileName));
    }

    /**
     * Only name is cut to 60 chars, while prefix and extension are appended uncut. Removal runs
     * after the cut, so the result can be longer or shorter than 60.
     */
    public static String buildSafeName(String name, String prefix, String extension) {
        return removeControlChars(removeChars(truncateName(name) + prefix + extension, invalidChars));
    }

    /**
     * 获取文件后缀名
     */
    @NonNull
    public static String getExtension(@Nullable String path) {
        if (TextUtils.isEmpty(path)) return "";
        int point = path.lastIndexOf('.');
        String extension = "";
        // A dot at index 0 or before the last '/' means no extension. "a/b.mp3" → ".mp3", while
        // ".nomedia" → "".
        if (point > 0 && point > path.lastIndexOf('/') && point <= path.length() - 1) {
            extension = path.substring(point);
            String pathWithoutExtension = path.substring(0, point);
            // When FileConfig accepts the full path and the extension, and the stem still has a
            // dot after its last '/', the method recurses, e.g. "x.ext.flac" → ".ext".
            if (FileConfig.isFlacWithKey(path) && FileConfig.isFlacExtension(extension)
                    && pathWithoutExtension.lastIndexOf(".") > pathWithoutExtension.lastIndexOf("/")) {
                extension = getExtension(pathWithoutExtension);
            }
        }
        return extension;
    }

    /**
     * 获得去点后的文件后缀
     * <br>如：.xxx->xxx
     * <br>如：x/x.xxx->xxx
     *
     * @param path file path or file name
     */
    @NonNull
    public static String getExtensionWithoutDot(@Nullable String path) {
        String extension = getExtension(path);
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        int dotIndex = extension.indexOf(".");
        if (dotIndex >= 0) {
            extension = extension.substring(dotIndex + 1);
        }
        return extension;
    }

    /**
     * "dir/song.mp3" → "song.mp3". A slash at index 0 or at the end leaves the input unchanged, so
     * "/a" stays "/a".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        int slash = path.lastIndexOf("/");
        if (slash > 0 && slash + 1 <= path.length() - 1) {
            path = path.substring(slash + 1);
        }
        return path;
    }

    /**
     * 获取后缀名前的文件名，如果没有后缀名 返回文件名
     */
    public static String getFileNameWithoutExtension(String path) {
        String originPath = path;
        path = getFileName(path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        int point = path.lastIndexOf(".");
        if (point > 0 && point <= path.length() - 1) {
            String extension = path.substring(point);
            String pathWithoutExtension = path.substring(0, point);
            // The flac check uses the full original path, while the recursion works on the already
            // stripped name.
            if (FileConfig.isFlacWithKey(originPath) && FileConfig.isFlacExtension(extension)
                    && pathWithoutExtension.lastIndexOf(".") > pathWithoutExtension.lastIndexOf("/")) {
                pathWithoutExtension = getFileNameWithoutExtension(pathWithoutExtension);
            }
            return pathWithoutExtension;
        }
        return path;
    }

    /**
     * 获得路径
     *
     * @param path full file path
     * @return path without extension
     */
    @NonNull
    public static String getPathWithoutExtension(@Nullable String path) {
        if (TextUtils.isEmpty(path)) return "";
        int point = path.lastIndexOf('.');
        // "a/b.mp3" → "a/b", but "a.b/c" is returned whole because its dot lies before the last
        // '/'.
        if (point <= 0 || point < path.lastIndexOf('/')) {
            return path;
        }
        return path.substring(0, point);
    }

    @Nullable
    public static String getBaseName(@Nullable String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (filePath.contains("/")) {
            // The cut keeps the slash, so "dir/song.mp3" → "/song.mp3" → "/song". Empty or null
            // input gives null.
            filePath = filePath.substring(filePath.lastIndexOf("/"));
        }
        return filePath.lastIndexOf(".") >= 0 ? filePath.substring(0, filePath.lastIndexOf(".")) : filePath;
    }

    /**
     * Also used by buildSafeName. It includes full-width parentheses as well as ASCII path
     * characters.
     */
    public static final String[] invalidChars = new String[]{"/", "<", ">", ":", "|", "\"", "\\", "?", "*", "%", "（", "）"};

    /**
     * Returns whatever QFile.listFiles gives, which this signature allows to be null.
     */
    @Nullable
    public static QFile[] listFiles(String path) {
        QFile file = new QFile(path);
        return file.listFiles();
    }

    /**
     * Edits the builder in place and keeps its first maxLength chars. Shorter builders are left as
     * they are.
     */
    public static void truncateBuilder(@NonNull StringBuilder path, int maxLength) {
        if (path.length() > maxLength) {
            path.delete(maxLength, path.length());
        }
    }

    private static final int NAME_LENGTH_LIMIT = 60;

    /**
     * Cuts to the first 60 UTF-16 chars. Null and shorter names pass through unchanged.
     */
    public static String truncateName(@Nullable String name) {
        if (name != null && name.length() > NAME_LENGTH_LIMIT) {
            return name.substring(0, NAME_LENGTH_LIMIT);
        }
        return name;
    }
}
