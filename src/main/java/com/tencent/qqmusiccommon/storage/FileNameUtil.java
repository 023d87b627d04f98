/*
 * Turns titles and paths into file names. The safe-name builders truncate the title, remove the
 * characters in ILLEGAL_FILE_CHARS and drop control characters. The other helpers split a path
 * into its last segment, its name without extension and its extension. getExtension and
 * getNameWithoutExt treat an encrypted name followed by ".flac" as one unit, using FileConfig's
 * tests to look through the ".flac" to the encrypted extension before it.
 */
package com.tencent.qqmusiccommon.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class FileNameUtil {

    public static final String[] ILLEGAL_FILE_CHARS = {
            "/", "<", ">", ":", "|", "\"", "\\", "?", "*", "%",
            "\uff08", "\uff09"
    };


    @NonNull
    public static String removeChars(@NonNull String src, @NonNull String[] removeChars) {
        for (String ch : removeChars) {
            // Pattern.quote makes each entry literal, which is needed because "|", "?", "*" and
            // "\\" are regex metacharacters in replaceAll.
            src = src.replaceAll(Pattern.quote(ch), "");
        }
        return src;
    }

    /**
     * 过滤火星字
     */
    @NonNull
    public static String filterMartianText(String nickname) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < nickname.length(); i++) {
            // Each char is encoded on its own, so the tests below look at one UTF-16 unit at a
            // time.
            String ch = nickname.substring(i, i + 1);
            byte[] bytesVal = new byte[0];
            try {

                bytesVal = ch.getBytes("UTF-8");

            } catch (UnsupportedEncodingException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/FileNameUtil", "filterMartianText");
            }
            // 过滤ASCII控制字符（制表符除外）以及U+0080~U+00A0的字符
            boolean validateChar;

            // Java bytes are signed. A one-byte encoding in 0..31 or equal to 127 is a control
            // character, and -62 followed by -128..-96 is the signed form of 0xC2 followed by
            // 0x80..0xA0, the UTF-8 bytes of that range.
            if (bytesVal.length == 1 && ((bytesVal[0] >= 0x00 && bytesVal[0] <= 0x1f) || bytesVal[0] == 0x7f) && bytesVal[0] != 0x09) {
                validateChar = false;
            } else if (bytesVal.length == 2 && bytesVal[0] == -62 && bytesVal[1] >= -128 && bytesVal[1] <= -96) {
                validateChar = false;
            } else {
                validateChar = true;
            }

            if (validateChar) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * 获取安全的文件名，可直接用于write Audio和Video的文件名，不用担心出现特殊字符或非可见字符
     *
     * @param fileName 文件名
     */
    public static String getSafeFileName(String fileName) {
        String baseName = stripExtension(fileName);
        // The text after the stripped base is passed as the extension, so only the base is cut to
        // MAX_NAME_LENGTH: "song.mp3" splits into "song" and ".mp3". A null name gives "".
        return buildSafeName(baseName, "", fileName == null ? "" : fileName.substring(baseName.length()));
    }

    /**
     * Only title is truncated, and removal runs after truncation. So the result can exceed 60
     * characters when subTitle or extendName is long, or fall short of it when illegal characters
     * are removed.
     */
    public static String buildSafeName(String title, String subTitle, String extendName) {
        // 将文件名长度限制在最大分配长度以内
        StringBuilder result = new StringBuilder().append(truncateName(title)).append(subTitle).append(extendName);
        // 移出非法字符
        result = new StringBuilder(removeChars(result.toString(), ILLEGAL_FILE_CHARS));
        // 过滤控制字符
        return filterMartianText(result.toString());
    }


    @NonNull
    public static String getExtension(@Nullable String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int position = fileName.lastIndexOf('.');
        // Because position must be above 0, a name whose only dot leads, such as ".nomedia", has
        // no extension; a dot inside a directory name is ignored.
        if (position <= 0 || position < fileName.lastIndexOf('/') || position > fileName.length() - 1) {
            return "";
        }
        String temp = fileName.substring(position);
        String newFileName = fileName.substring(0, position);
        // "a.qmc0.flac" yields ".qmc0" by recursing on "a.qmc0". A plain "a.flac" keeps ".flac"
        // because isEncryptedFlac is false for it.
        if (FileConfig.isEncryptedFlac(fileName) && FileConfig.isFlacExt(temp) && newFileName.lastIndexOf(".") > newFileName.lastIndexOf("/")) {
            return getExtension(newFileName);
        }
        return temp;
    }

    @NonNull
    public static String getExtensionNoDot(@Nullable String fileName) {

        String result = getExtension(fileName);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        // getExtension results start with the dot, so this removes just that one: ".qmc0" becomes
        // "qmc0".
        int dotIndex = result.indexOf(".");
        if (dotIndex >= 0) {
            result = result.substring(dotIndex + 1);
        }
        return result;
    }

    public static String getBaseName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int position = path.lastIndexOf("/");
        // Requires a slash past index 0 with text after it. So "/a.mp3" and "dir/" are returned
        // unchanged, while "d/a.mp3" gives "a.mp3".
        if (position > 0 && position + 1 <= path.length() - 1) {
            return path.substring(position + 1);
        }
        return path;

    }

    public static String getNameWithoutExt(String path) {
        String basename = getBaseName(path);
        if (TextUtils.isEmpty(basename)) {
            return "";
        }
        String newBasename = basename;
        int position = basename.lastIndexOf(".");
        if (position > 0 && position <= newBasename.length() - 1) {
            String temp = newBasename.substring(position);
            String pathNoExtension = newBasename.substring(0, position);
            // The encrypted test uses the full path but the dot test uses the base name. So
            // "/d/a.mflac0.flac" gives "a" after recursing on "a.mflac0".
            if (FileConfig.isEncryptedFlac(path) && FileConfig.isFlacExt(temp) && pathNoExtension.lastIndexOf(".") > pathNoExtension.lastIndexOf("/")) {
                pathNoExtension = getNameWithoutExt(pathNoExtension);
            }
            newBasename = pathNoExtension;
        }
        return newBasename;
    }

    /**
     * 获取没有后缀的文件名
     */
    @NonNull
    public static String stripExtension(@Nullable String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        int position = fileName.lastIndexOf('.');
        // Cuts at the last dot without looking through ".flac", so "a.qmc0.flac" gives "a.qmc0". A
        // name with only a leading dot, or with its dot only in a directory, is returned whole.
        if (position <= 0 || position < fileName.lastIndexOf('/')) {
            return fileName;
        }
        return fileName.substring(0, position);
    }

    public static String truncateName(@Nullable String fileName) {
        // Null passes through unchanged; a longer name keeps only its first 60 characters.
        if (fileName != null && fileName.length() > FileConfig.MAX_NAME_LENGTH) {
            return fileName.substring(0, FileConfig.MAX_NAME_LENGTH);
        }
        return fileName;
    }

    /**
     * 从路径中获取文件名，会把后缀去掉
     *
     * @param path 文件路径
     */
    @Nullable
    public static String getNameFromPath(@Nullable String path) {
        // Unlike the other helpers, this returns null rather than "" for an empty path, and it
        // cuts at any dot, so ".nomedia" gives "".
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }

        return path.lastIndexOf(".") >= 0 ? path.substring(0, path.lastIndexOf(".")) : path;
    }

    /**
     * 根据给定的目录，获取该目录下的所有文件列表
     *
     * @param dirStr 所给的目录
     */
    @Nullable
    public static QFile[] listFiles(String dirStr) {
        QFile dir = new QFile(dirStr);

        return dir.listFiles();
    }

    public static void truncateBuilder(@NonNull StringBuilder sb, int length) {
        // Keeps the first length characters; a shorter builder is left as it is.
        if (sb.length() > length) {
            sb.delete(length, sb.length());
        }
    }

}
