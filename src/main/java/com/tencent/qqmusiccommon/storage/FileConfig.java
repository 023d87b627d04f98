/*
 * Holds extension and size constants and static tests that classify song paths by extension. An
 * encrypted song may sit under its ENCRYPTED_EXTS suffix, or under that name with ".flac"
 * appended. So the existence and size checks fall back to the path plus ".flac", and the qmc/mgg
 * classifiers strip a trailing ".flac" and recurse on what remains. The path tests answer false,
 * 0, or an empty or unchanged string for a null or empty path.
 */
package com.tencent.qqmusiccommon.storage;

import android.text.TextUtils;

import com.tencent.config.SongFileExt;

public final class FileConfig implements SongFileExt {

    public static final long SIZE_80_MB = 83886080L;
    public static final long SIZE_128_MB = 134217728L;
    public static final int SIZE_5_MB = 5242880;

    /**
     * 文件后缀
     */

    public static final String QMP_EXT = ".qmp";
    public static final String QMV_EXT = ".qmv";
    public static final String QMVT_EXT = ".qmvt";

    public static final String ZERO_EXT = ".0";

    public static final String QMZ_EXT = ".qmz";

    public static final String QMZT_EXT = ".qmzt";

    public static final String QMUZ_SUFFIX = "_qmuz";


    public static final String TMP_EXT = ".tmp";
    public static final String MP4_EXT = ".mp4";

    public static final String UNDERSCORE = "_";
    public static final String MV_MP4_264_NAME = "mvmp4264";
    public static final String MV_MP4_265_NAME = "mvmp4265";
    public static final String EMP4_EXT = ".emp4";

    public static final String PLAYER_BUFFER_PREFIX = "QQPlayerbuffer";

    /**
     * 文件名最大长度
     */
    public static final int MAX_NAME_LENGTH = 60;
    public static final String MQMS_TAG_PREFIX = " [mqms";
    public static final String TAG_SUFFIX = "]";

    /**
     * 加密文件扩展名集合
     */
    public static final String[] ENCRYPTED_EXTS = {
            ".tkm",
            ".mmp4",
            ".qmc4",
            ".qmc8",
            ".qmc6",
            ".qmc3",
            ".qmc2",
            ".qmc0",
            ".qmcflac",
            ".qmcwy",
            ".qmcra",
            ".qmcvinyl",
            ".mgg0",
            ".mgg1",
            ".mgg2",
            ".mflac0",
            ".mflac1",
            ".mdolby",
            ".mflac2",
            ".mflac3",
            ".mflac4",
            ".mflac5"
    };


    /**
     * Falls back to the ".flac" twin only for a missing path that ends in an encrypted suffix. If
     * "a.mflac0" is absent but "a.mflac0.flac" exists, that file's length is returned; any other
     * missing file gives 0.
     */
    public static long getLocalFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        } else {
            QFile file = new QFile(path);
            if (!file.exists()) {
                if (hasEncryptedExt(path)) {
                    String newPath = toFlacPath(path);
                    QFile newFile = new QFile(newPath);
                    return newFile.exists() ? newFile.getLength() : 0L;
                } else {
                    return 0L;
                }
            } else {
                return file.getLength();
            }
        }
    }

    /**
     * True for a qmc-family name with ".flac" appended, such as "a.qmc0.flac". A plain "a.flac"
     * fails because isQmcPath finds no encrypted name inside it.
     */
    public static boolean isQmcFlacPath(String path) {
        return !TextUtils.isEmpty(path) && isQmcPath(path) && path.endsWith(".flac");
    }

    public static boolean isEncryptedFlac(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String ext : ENCRYPTED_EXTS) {
            // Uses contains rather than endsWith, so the encrypted suffix may sit anywhere before
            // the final ".flac"; "a.mgg1.flac" matches through ".mgg1".
            if (path.endsWith(".flac") && path.contains(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFlacExt(String ext) {
        return ".flac".equals(ext);
    }

    public static boolean isMgg_Mflac_Path(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int index = path.lastIndexOf(".");
        if (index <= -1 || index > path.length() - 1) {
            return false;
        }
        String qmcOrMgg = path.substring(index);
        String fullPath = path.substring(0, index);
        // Recurses only when the name is an encrypted ".flac" and another dot remains after the
        // last slash. So "/d/a.mgg1.flac" is rechecked as "/d/a.mgg1" and gives true.
        // "/x.mgg0/a.flac" is not rechecked, because its remaining dot belongs to a directory, and
        // it gives false.
        if (isEncryptedFlac(path) && isFlacExt(qmcOrMgg) && fullPath.lastIndexOf(".") > fullPath.lastIndexOf("/")) {
            return isMgg_Mflac_Path(fullPath);
        }
        // Substring tests on the extension, so ".mgg0", ".mflac5", ".mdolby" and ".mmp4" all
        // count; unlike in isQmcPath, qmc extensions do not.
        return qmcOrMgg.contains("mgg") || qmcOrMgg.contains("mflac") || qmcOrMgg.contains("mdolby") || qmcOrMgg.contains("mmp4");
    }

    public static boolean isMglFlacPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return isMgg_Mflac_Path(filePath) && filePath.endsWith(".flac");
    }

    public static boolean isQmcPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int index = path.lastIndexOf(".");
        if (index <= -1 || index > path.length() - 1) {
            return false;
        }

        String qmcOrMgg = path.substring(index);
        String fullPath = path.substring(0, index);
        if (isEncryptedFlac(path) && isFlacExt(qmcOrMgg) && fullPath.lastIndexOf(".") > fullPath.lastIndexOf("/")) {
            return isQmcPath(fullPath);
        }
        // Same unwrapping as isMgg_Mflac_Path, but this set adds "qmc" and leaves out "mmp4".
        return qmcOrMgg.contains("qmc") || qmcOrMgg.contains("mgg") || qmcOrMgg.contains("mflac") || qmcOrMgg.contains("mdolby");
    }

    public static boolean isQmcOnlyPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int index = path.lastIndexOf(".");
        if (index <= -1 || index > path.length() - 1) {
            return false;
        }

        String ext = path.substring(index);
        String fullPath = path.substring(0, index);
        if (isEncryptedFlac(path) && isFlacExt(ext) && fullPath.lastIndexOf(".") > fullPath.lastIndexOf("/")) {
            return isQmcOnlyPath(fullPath);
        }
        // Any extension containing "qmc" counts, including ".qmcflac", while mgg and mflac names
        // do not.
        return ext.contains("qmc");
    }

    public static boolean hasMdolbyOrMflacExt(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // FileNameUtil.getExtension already looks through an encrypted ".flac" suffix, so
        // "a.mflac2.flac" yields ".mflac2" and passes. ".mflac0" matches none of the four tests.
        String ext = FileNameUtil.getExtension(path);
        return !TextUtils.isEmpty(ext) && (ext.contains(".mdolby") || ext.contains(".mflac2") || ext.contains(".mflac4")
                || ext.contains(".mflac3"));
    }

    public static String stripFlacSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (isQmcFlacPath(path)) {
            // Drops the five characters of ".flac", but only for qmc-family names: "a.qmc0.flac"
            // becomes "a.qmc0", while "a.flac" is returned as is.
            return path.substring(0, path.length() - 5);
        } else {
            return path;
        }
    }

    public static boolean isEmp4Path(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int index = path.lastIndexOf(".");
        // Needs at least one character after the last dot; the extension without its dot is then
        // matched by substring, so "clip.emp4" is true.
        if (index <= -1 || index + 1 > path.length() - 1) {
            return false;
        }
        String extName = path.substring(index + 1);
        return extName.contains("emp4");
    }

    public static String toFlacPath(String path) {
        return path + ".flac";
    }

    public static String getExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int index = filePath.lastIndexOf(".");
        // Returns the extension with its dot, or "" when there is no dot, the dot is the last
        // character, or the dot falls in a directory name ("/a.b/c" gives ""). Unlike
        // FileNameUtil.getExtension, it does not look through ".flac": "a.qmc0.flac" gives
        // ".flac".
        if (index <= -1 || index + 1 > filePath.length() - 1 || index < filePath.lastIndexOf('/')) {
            return "";
        }
        return filePath.substring(index);
    }

    public static boolean hasEncryptedExt(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        for (String suffix : ENCRYPTED_EXTS) {
            if (filePath.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same ".flac" fallback as getLocalFileSize: a missing "a.qmc0" still counts as present when
     * "a.qmc0.flac" exists.
     */
    public static boolean isLocalFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        QFile file = new QFile(path);
        if (!file.exists()) {
            if (hasEncryptedExt(path)) {
                String flacPath = toFlacPath(path);
                QFile flacFile = new QFile(flacPath);
                return flacFile.exists();
            }
            return false;
        } else {
            return true;
        }
    }

}
