/*
 * Static helpers for files on Android: path strings, existence and size checks, reading and
 * writing bytes or text, copying, moving and deleting files and directories, unzipping archives
 * and hashing file contents. Most paths are wrapped in QFile and go through its exists, delete,
 * createFile and mkdirs2 calls, and streams are copied in fixed-size chunks. The one piece of
 * shared state is the static appContext. setContext must fill it before copyFile reads an
 * "/android_asset/" source, before unzipAsset and before getCachePathByName. Most failures are
 * logged through QLog and returned as false, null, zero or an empty string; readAnrTraces instead
 * lets read errors reach its caller.
 */
package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.file.MD5Util;
import com.tencent.qqmusic.innovation.common.util.Resource;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.innovation.common.util.cache.CacheBytesManager;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作类.need to be set context at the beginning
 */
public class Util4File {
    public static final String TAG = "Util4File";
    /**
     * Marks a path that copyFile and unzipAsset read from the app's assets. The prefix is stripped
     * before AssetManager.open, so "/android_asset/a/b.zip" opens "a/b.zip".
     */
    public static final String ASSET_PREFIX = "/android_asset/";

    /**
     * Application context stored by setContext. copyFile with an asset source and unzipAsset
     * dereference it directly, and getCachePathByName passes it on, so setContext has to run
     * before those calls.
     */
    public static Context appContext;

    /**
     * Read only by readAnrTraces, which returns null when no file exists at this path.
     */
    public static final String TRACES_FILE_PATH = "/data/anr/traces.txt";
    /**
     * 删除目录下所有的文件，不包括文件夹
     *
     * @param path 目录路径
     */
    public static void clearDirectory(String path) {
        // A null path, an empty path, a missing path or a non-directory returns without touching
        // anything, and exceptions are logged rather than thrown.
        if (path == null) {
            return;
        }

        if (path.length() == 0) {
            return;
        }

        try {
            QFile f = new QFile(path);
            if (f.exists() && f.isDirectory()) {
                QFile[] tempList = f.listFiles();
                if (tempList == null || tempList.length <= 0) {
                    return;
                }

                // delete is called on every listed entry that exists, subdirectories included, but
                // nothing below them is visited. deleteRecursively is the method that descends
                // into nested directories.
                for (int i = 0; i < tempList.length; i++) {
                    QFile file = tempList[i];
                    if (file == null) {
                        continue;
                    }
                    if (file.exists()) {
                        tempList[i].delete();
                    }
                }
            }
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }
    }

    /**
     * Returns everything up to and including the last "/", so "/music/a.mp3" gives "/music/". A
     * slash only at index 0 (as in "/a.mp3"), no slash at all, or null gives "".
     */
    public static String getParentDir(String fullFilePath){
        String parentDir = "";
        try {

            if(fullFilePath!=null){
                int pos = fullFilePath.lastIndexOf("/");
                if(pos >0) {
                    parentDir = fullFilePath.substring(0, pos + 1);
                }
            }
        }catch (Exception e){
            QLog.error(TAG,e.getMessage());
        }

        return parentDir;
    }

    /**
     * Takes the part after the last "/" and cuts it at its last dot, so "/music/song.live.mp3"
     * gives "song.live". A leading dot is kept (".nomedia" stays ".nomedia"), and a path ending in
     * "/" gives "". A string with no "/" is used whole because lastIndexOf returns -1.
     */
    public static String getFileNameWithoutExtension(String fullFilePath){
        String filename="";
        if(fullFilePath!=null){
            int pos = fullFilePath.lastIndexOf("/");
            if(pos< fullFilePath.length() -1){
                filename = fullFilePath.substring(pos+1);
                int posComma = filename.lastIndexOf(".");
                if(posComma>0){
                    filename = filename.substring(0, posComma);
                }
            }
        }

        return filename;
    }

    /**
     * calculate MD5 digest of a file (use fileChannel)
     */
    public static String getFileMd5(File file) {
        // Maps the whole file read-only and feeds the mapping to a single MD5 update, then turns
        // the digest into hex text through MD5Util. Any failure returns null after logging,
        // including a missing file or a file larger than one mapping can hold.
        MessageDigest MD5Digest = null;
        String fileMd5 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MD5Digest = MessageDigest.getInstance("MD5");
            MD5Digest.update(byteBuffer);
            fileMd5 = MD5Util.toHexString(MD5Digest.digest());

        } catch (Exception e) {
            QLog.exception(TAG, e);
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    QLog.exception(TAG, e);
                }
            }
        }
        return fileMd5;
    }

    /**
     * Gets the dir path name from src A directory name should end with "/"
     *
     * @param fullPath
     * @return dir name
     */
    public static String getDirPath(String fullPath) {
        // Unlike getParentDir, a path that already ends in "/" gives "" because the last slash is
        // the final character. A path with no "/" also gives "", through substring(0, 0).
        // "/a/b.mp3" gives "/a/".
        String dirPath = "";
        if (fullPath != null) {
            int pos = fullPath.lastIndexOf("/");
            if (pos < fullPath.length() - 1) {
                dirPath = fullPath.substring(0, pos + 1);
            }
        }

        return dirPath;
    }



    /**
     * 获得文件长度
     *
     * @param path 文件路径
     * @return 文件长度
     */
    public static long getFileSize(String path) {
        // Returns 0 for null, empty, missing paths and directories, so a result of 0 cannot tell
        // an empty file from an absent one.
        if (path == null) {
            return 0;
        }

        if (path.length() == 0) {
            return 0;
        }

        try {
            QFile file = new QFile(path);
            if (file.exists() && file.isFile()) {
                return file.getLength();
            }
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }
        return 0;
    }

    /**
     * 由根目录和文件名得到一个唯一可用的文件名
     *
     * @param pathName  路径名
     * @param origFileName 原文件名
     * @return 唯一文件名
     */
    public static String getUniqueFileName(String pathName, String origFileName) {
        // A null or empty directory or name is returned unchanged without touching the disk.
        if (pathName == null || pathName.length() == 0) {
            return origFileName;
        }

        if (origFileName == null || origFileName.length() == 0) {
            return origFileName;
        }

        try {
            QFile destFile = new QFile(appendSeparator(pathName) + origFileName);
            boolean bExist = destFile.exists();
            if (!bExist) {
                return origFileName;
            }

            String pureFileName = origFileName;
            String szExt;
            // Splits the name at the last dot so the counter lands before the extension. With no
            // dot, the whole name is the base and the extension is empty. A leading dot gives an
            // empty base, so ".nomedia" becomes "(1).nomedia".
            int iDot = origFileName.lastIndexOf(".");
            if (iDot == -1) {
                pureFileName = origFileName;
                szExt = "";
            } else {
                pureFileName = origFileName.substring(0, iDot);
                szExt = origFileName.substring(iDot);
            }
            String targetPath;
            int index = 0;
            String resFileName = origFileName;
            // Counts up from 1 until a free name appears. If "song.mp3" and "song(1).mp3" both
            // exist, the loop checks "song(1).mp3", then "song(2).mp3", and returns the latter.
            // Only the name is returned, not the joined path.
            while (bExist) {
                index++;
                resFileName = pureFileName + "(" + index + ")" + szExt;
                targetPath = appendSeparator(pathName) + resFileName;
                destFile = new QFile(targetPath);
                bExist = destFile.exists();
            }

            return resFileName;
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
            return origFileName;
        }
    }

    /**
     * 删除一个文件
     *
     * @param path 路径
     * @return 是否成功
     */
    public static boolean deleteFileByPath(String path) {
        // Only a regular file is deleted. A missing path or a directory leaves the result false,
        // and the missing case also writes a log line. cutFile and cutFileToDir rely on this
        // result to decide whether a cut succeeded.
        boolean bIsDelSuc = false;
        try {
            QFile file = new QFile(path);
            if (!file.exists()) {
                QLog.error(TAG, "\u8981\u5220\u9664\u7684\u6587\u4ef6\u4e0d\u5b58\u5728\uff01");
            }
            if (file.isFile()) { // 文件
                bIsDelSuc = deleteFile(file);
            }
            if (bIsDelSuc) {
                QLog.error(TAG, "\u5220\u9664\u6587\u4ef6\u6216\u6587\u4ef6\u5939\u6210\u529f!");
            }
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }

        return bIsDelSuc;
    }

    /**
     * 删除一个文件
     *
     * @param file 文件
     * @return 是否成功
     */
    public static boolean deleteFile(QFile file) {
        // Passes the argument straight to delete, so a null file throws NullPointerException.
        return file.delete();
    }

    /**
     * 删除一个目录（先删除其中的文件）
     *
     * @param path 目录
     */
    public static void deleteDirectory(String path) {
        try {
            // Empties the top level through clearDirectory, then calls delete on the directory
            // itself. The outcome of that delete is not returned, so callers get no signal of
            // success.
            clearDirectory(path);
            StringBuilder pathSb = new StringBuilder(path);
            QFile dirFile = new QFile(pathSb.toString());
            dirFile.delete();
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }
    }

    /**
     * 删除目录及其子目录
     */
    public static boolean deleteRecursively(QFile f) {
        // Works depth first: subdirectories are emptied by recursion, plain files are deleted, and
        // the directory itself is deleted last. When listFiles gives null, f is deleted directly.
        // Only the final delete of f decides the result; failures below it are not reported.
        if (f.exists()) {
            QFile[] tempList = f.listFiles();
            if (tempList == null) {
                return f.delete();
            }

            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].isDirectory()) {
                    deleteRecursively(tempList[i]);
                } else {
                    tempList[i].delete();
                }
            }
        }
        return f.delete();
    }

    /**
     * 创建目录
     *
     * @return 是否创建成功
     */
    public static boolean createDirectory(String dir) {
        // Null or blank names give false. An existing path also gives false, so true means mkdirs
        // created the directory during this call. Exceptions are logged and give false.
        if (dir == null) {
            return false;
        }
        if (dir.trim().length() == 0) {
            return false;
        }

        try {
            File f = new File(dir);
            if (!f.exists()) {
                return f.mkdirs();
            }
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }

        return false;
    }

    /**
     * 将字节数组写入文件
     *
     * @param file  文件
     * @param bytes 字节数组
     * @return 是否成功
     */
    public static boolean writeBytesToFile(QFile file, byte[] bytes) {
        FileOutputStream fileOutputStream = null;
        if (file == null || bytes == null) {
            return false;
        }
        boolean bSuccessful = false;
        try {

            // FileOutputStream without the append flag truncates the file, so earlier contents are
            // replaced rather than extended.
            fileOutputStream = new FileOutputStream(file.getFile());
            fileOutputStream.write(bytes);
            bSuccessful = true;
        } catch (FileNotFoundException e) {
            QLog.exception("SaveFile", e);
        } catch (Error e) {
            QLog.exception("SaveFile", e);
        } catch (Exception e) {
            QLog.exception("SaveFile", e);
        } finally {
            // Closing in finally releases the handle on every path. A failed close is logged and
            // does not change bSuccessful once it has been set.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    QLog.exception("SaveFile", e);
                }
            }
        }
        return bSuccessful;
    }

    /**
     * 将字节数组写入文件
     *
     * @param filePath 文件路径
     * @param bytes    字节数组
     * @return 是否成功
     */
    public static boolean writeBytesToPath(String filePath, byte[] bytes) {
        if (Util4Common.isEmpty(filePath)) {
            return false;
        }
        if (bytes == null) {
            return false;
        }

        // Any existing file is deleted and recreated before writing. Failures in either step are
        // only logged; writeBytesToFile still runs and supplies the real result.
        QFile file = new QFile(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            QLog.exception(TAG, e);
        }
        try {
            file.createFile();
        } catch (Exception e) {
            QLog.exception(TAG, e);
        }
        return writeBytesToFile(file, bytes);
    }

    /**
     * 读取文件的第一行
     *
     * @param fineName 文件名
     * @return string 内容
     */
    public static String readFirstLine(String fineName) {

        // Returns "" when the file is missing or reading throws, and null when the file exists but
        // is empty, because readLine gives null at end of stream. Bytes are decoded with the
        // platform default charset.
        String readStr = "";
        QFile file = new QFile(fineName);
        BufferedReader reader = null;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file.getFile());
                InputStreamReader isw = new InputStreamReader(fis);
                reader = new BufferedReader(isw);
                readStr = reader.readLine();
            }
        } catch (Throwable e) {
            QLog.error(TAG, "[writeContentToFile] ensuring file Exception:" + e.getMessage());
        } finally {
            closeQuietly(reader);
        }
        return readStr;
    }

    /**
     * 把InputStream里面的数据读到String中
     *
     * @return String
     */
    public static String readStreamToString(InputStream stream) {
        if (stream == null) {
            return null;
        }
        // The array is sized from available() and filled by one read, so the text covers what the
        // stream reported as ready. An empty stream, a first byte equal to -1 (0xFF) or a failed
        // allocation returns null. The bytes decode with the platform default charset. The stream
        // is not closed here; the caller owns it.
        byte[] arr = null;
        try {
            arr = new byte[stream.available()];
            stream.read(arr);
        }  catch (OutOfMemoryError e) {
            QLog.error(TAG, "1st" + e.toString());
        } catch (IOException e) {
            QLog.error(TAG, "1st:" + e.toString());
        }
        if (arr == null || arr.length == 0 || arr[0] == -1) {
            QLog.warn(TAG, "\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25");
            return null;
        }
        String strTmp = null;
        try {
            strTmp = new String(arr);
        } catch (OutOfMemoryError e) {
            QLog.errorWithException(TAG, "readString:OutOfMemoryError", e);
        }
        return strTmp;
    }

    /**
     * 读assets中的文本数据并转成String
     */
    public static String readAssetToString(String assetsName) {
        // Gets the AssetManager from Resource rather than appContext, so this works without
        // setContext. An open failure is logged and gives null. The finally close also covers the
        // case where reading throws before the explicit close.
        AssetManager am = Resource.getAssetManager();
        InputStream is = null;
        try {
            is = am.open(assetsName);
            String result = readStreamToString(is);
            is.close();
            return result;
        } catch (IOException e) {
            QLog.errorWithException(TAG, "1st try:", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    QLog.errorWithException(TAG, "2nd:", e);
                }
            }
        }
        return null;
    }

    /**
     * 剪切文件
     *
     * @param srcFullFilePath 文件源路径
     * @param dstFullFileName 目的路径
     * @return 是否成功
     */
    public static boolean cutFile(String srcFullFilePath, String dstFullFileName) {
        try {
            // copyFile keeps a non-empty destination as it is, so once the source is there an
            // existing destination is removed first.
            if (isFileExists(srcFullFilePath)) {
                deleteFileByPath(dstFullFileName);
            }
            boolean bSucCopy = copyFile(srcFullFilePath, dstFullFileName);
            if (!bSucCopy) {
                QLog.error(TAG, "\u590d\u5236\u5931\u8d25\u5bfc\u81f4\u526a\u5207\u5931\u8d25!");
                return false;
            }

            // The source is removed only after a successful copy, so a failed copy leaves it in
            // place. deleteFileByPath refuses directories, so only a plain file can be cut.
            boolean bSucDel = deleteFileByPath(srcFullFilePath);
            if (!bSucDel) {
                QLog.error(TAG, "\u5220\u9664\u6e90\u6587\u4ef6(\u6587\u4ef6\u5939)\u5931\u8d25\u5bfc\u81f4\u526a\u5207\u5931\u8d25!");
                return false;
            }

            QLog.error(TAG, "\u526a\u5207\u6210\u529f!");
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }

        return true;
    }

    /**
     * 当项目中已经加了一个"/"时将返回不用再加"/"的dir
     */
    public static String addTrailingSeparator(final String dir) {
        // Null or empty input comes back unchanged; otherwise File.separator is added once, so "a"
        // gives "a/" and "a/" stays "a/".
        if (Util4Common.isEmpty(dir)) {
            return dir;
        }
        String resDir = dir;
        if (!dir.endsWith(File.separator)) {
            resDir = dir + File.separator;
        }
        return resDir;
    }

    /**
     * If separator not present, add separator
     */
    public static String appendSeparator(final String dir) {
        // Gives the same result as addTrailingSeparator for non-empty text, but an empty string
        // becomes "/" and null throws NullPointerException.
        return dir + (dir.endsWith(File.separator) ? "" : File.separator);
    }

    /**
     * 当项目中已经加了一个"/"时将返回去掉一个"/"的dir，
     */
    public static String removeTrailingSeparator(final String dir) {
        // Removes a single trailing separator: "a/" gives "a" and "a//" gives "a/". Null or empty
        // input is returned as is.
        if (Util4Common.isEmpty(dir)) {
            return dir;
        }
        String resDir = dir;
        if (dir.endsWith(File.separator)) {
            resDir = dir.substring(0, dir.length() - File.separator.length());
        }
        return resDir;
    }

    /**
     * 拷贝文件，目标文件已存在且非空时直接返回成功
     *
     * @param srcFullFileName 源文件路径
     * @param dstFullFileName 目标文件路径
     * @return 是否成功
     */
    public static boolean copyFile(String srcFullFileName, String dstFullFileName) {
        QFile srcFile = new QFile(srcFullFileName);
        OutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        boolean isSuccess = false;
        // A non-asset source must exist, or false is returned at once. Asset paths skip this
        // check, so a missing asset shows up as an exception from open, which is logged.
        if (!srcFullFileName.startsWith(ASSET_PREFIX)) { // 如果不是assets文件才去判断是否存在

            if (!srcFile.exists()) { // 源文件没有，直接返回不成功
                return false;
            }
        }

        QFile dstFile = new QFile(dstFullFileName);
        // A destination that is already a non-empty file counts as success and is not overwritten,
        // even if its bytes differ from the source. An empty or missing destination is written.
        if (dstFile.exists() && dstFile.isFile() && dstFile.getLength() != 0) { // 目标文件已存在
            return true;
        }

        try {
            if (srcFullFileName.startsWith(ASSET_PREFIX)) {
                // Reads appContext, so setContext must have run first. replace strips the prefix,
                // so "/android_asset/a/b.zip" opens "a/b.zip".
                bufferedInputStream = new BufferedInputStream(appContext.getAssets().open(srcFullFileName.replace(ASSET_PREFIX, "")));
            } else {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(srcFullFileName));
            }

            fileOutputStream = new BufferedOutputStream(new FileOutputStream(dstFile.getFile()));

            // Copies in 4 KB chunks. The destination's parent directory is not created here;
            // copyFileToDir makes it before calling.
            byte[] tmp = new byte[4096];
            int i;
            while ((i = bufferedInputStream.read(tmp)) != -1) {
                fileOutputStream.write(tmp, 0, i);
            }
            fileOutputStream.flush();

            // On success the finally block still closes both streams before the return takes
            // effect. Any exception skips this point and falls through to return false.
            isSuccess = true;
            return true;
        } catch (Exception e) {
            QLog.exception(TAG, e);
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                QLog.exception(TAG, e);
            }
        }

        return isSuccess;
    }

    /**
     * Null is ignored, and an IOException from close is logged. Other exceptions from close still
     * propagate, unlike in closeAll.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {
            QLog.errorWithException(TAG, "[safeClose] failed!", ioe);
        }
    }

    /**
     * Closes each non-null argument in turn. Anything thrown, even an Error, is logged and the
     * loop continues, so one failing close does not leave the rest open.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable e) {
                QLog.errorWithException(TAG, "[safeClose] failed.", e);
            }
        }
    }

    /**
     * Closes the five stream-like types tested below and returns true on success. Null, any other
     * type, or a close that throws gives false. unzipStream and unzipFile use it in finally on
     * streams that may be null or already closed.
     */
    public static boolean closeStream(Object stream) {
        if (stream == null) {
            return false;
        }
        try {
            if (stream instanceof InputStream) {
                ((InputStream)stream).close();
            } else if (stream instanceof OutputStream) {
                ((OutputStream)stream).close();
            } else if (stream instanceof Reader) {
                ((Reader)stream).close();
            } else if (stream instanceof Writer) {
                ((Writer)stream).close();
            } else if (stream instanceof RandomAccessFile){
                ((RandomAccessFile)stream).close();
            } else {
                return false;
            }
            return true;

        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Appends content to the end of the file, creating the file when it is missing; content is
     * encoded with the platform default charset. Seeking to the current length makes "rw" mode add
     * bytes after the old data instead of overwriting from offset 0. Returns false if creation
     * fails or anything throws, including a null content.
     */
    public static boolean writeContentAtEnd(String filename, String content){
        boolean bFileExists = true;
        RandomAccessFile ra = null;
        try {
            QFile file = new QFile(filename);
            if(!file.exists()) {
                bFileExists = file.createFile();
                QLog.debug("QStatisticsSaveModule", "Create file:"+filename);
            }
            if(bFileExists) {
                long pos = file.getLength();
                QLog.debug("QStatisticsSaveModule", "write file size:"+pos);
                ra = new RandomAccessFile(file.getFile(), "rw");
                if(pos>0){
                    ra.seek(pos);
                }
                ra.write(content.getBytes());
            }
        }catch (Exception e){
            QLog.exception(TAG, e);
            bFileExists = false;
        }finally {
            if(ra!=null){
                try{
                    ra.close();

                }catch (Exception e){
                    QLog.exception(TAG, e);
                }
            }
        }

        return bFileExists;
    }

    /**
     * Gives the same append effect as writeContentAtEnd, using a FileWriter in append mode with a
     * 1 KB buffer, but returns nothing. Creation and write failures are only logged, and the
     * writer is closed in every case. Text is encoded with the platform default charset.
     */
    public static void appendContentToFile(String filename, String content) {
        QFile file = new QFile(filename);
        BufferedWriter writer = null;
        boolean bFileExists = false;
        try {
            bFileExists = file.exists();

            if(!bFileExists){
                bFileExists = file.createFile();
                QLog.info(TAG,"[writeContentToFile]createNewFile:"+file.getPath2());
            }
        }catch (Throwable e){
            QLog.error(TAG,"[writeContentToFile] ensuring file Exception:"+e.getMessage());
        }

       if(bFileExists){
            try {
                writer = new BufferedWriter(new FileWriter(file.getFile(), true), 1024);
                writer.write(content);
                writer.flush();
                QLog.info(TAG,"[writeContentToFile] to file suc");
            }catch (Exception e){
                QLog.error(TAG,"[writeContentToFile] Exception:"+e.getMessage());
            }finally {
                closeQuietly(writer);
            }
        }

    }

    /**
     * 写文本到文件，一次写入
     *
     * @param path        路径
     * @param textContent 文本内容
     * @return 是否成功
     */
    public static boolean writeStringToFile(String path, String textContent) {
        // Encodes the text with the platform default charset and replaces the whole file through
        // writeBytesToPath. An empty string writes an empty file.
        if (Util4Common.isEmpty(path)) {
            return false;
        }
        if (textContent == null) {
            return false;
        }

        return writeBytesToPath(path, textContent.getBytes());
    }

    /**
     * Copies the stream to filePath in 4 KB chunks, appending when append is true and truncating
     * otherwise. Once copying starts, the input is closed on success and failure alike, so the
     * caller must not reuse it. A null input or empty path returns false and leaves both
     * untouched.
     */
    public static boolean writeStreamToFile(InputStream input, String filePath, boolean append) {
        BufferedOutputStream output = null;
        boolean isSucceed = false;

        if (input != null && !TextUtils.isEmpty(filePath)) {
            try {
                output = new BufferedOutputStream(new FileOutputStream(filePath, append));
                byte[] buff = new byte[4096];

                int len;
                while ((len = input.read(buff)) > 0) {
                    output.write(buff, 0, len);
                }
                output.flush();
                isSucceed = true;
            } catch (Exception e) {
                QLog.exception(TAG, e);
            } finally {
                try {
                    input.close();
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                } catch (Exception e) {
                    QLog.exception(TAG, e);
                }
            }

        }
        return isSucceed;
    }

    /**
     * Calls skip repeatedly until the requested count is covered, carrying the shortfall into the
     * next call. With nNeedSkip 100, if skip returns 40 the remainder becomes 60; if skip then
     * returns 60 the loop ends and 100 is returned. If a skip returns 0 or less, the loop stops
     * and returns the bytes skipped so far: 40 then 0 gives 100 - 60 = 40. An exception, a null
     * stream or a non-positive request returns 0.
     */
    public static long skipStream(InputStream inputStream, long nNeedSkip) {
        if (inputStream == null || nNeedSkip <= 0) {
            return 0;
        }

        long allSkipBytes = 0;
        long skipSingleBytes = nNeedSkip;

        do {
            skipSingleBytes = skipSingleBytes - allSkipBytes;

            try {
                allSkipBytes = inputStream.skip(skipSingleBytes);

                if (allSkipBytes <= 0) {
                    break;
                }

                if (allSkipBytes >= skipSingleBytes) {
                    break;
                }
            } catch (Exception e) {
                QLog.errorWithException(TAG, "skip", e);
                return 0;
            }

        } while (true);

        if (allSkipBytes > 0) {
            return nNeedSkip;
        } else {
            return nNeedSkip - skipSingleBytes;
        }
    }

    /**
     * Uses the same loop and return rules as skipStream; only the log tag differs.
     */
    public static long skipBufferedStream(InputStream inputStream, long nNeedSkip) {
        if (inputStream == null || nNeedSkip <= 0) {
            return 0;
        }

        long allSkipBytes = 0;
        long skipSingleBytes = nNeedSkip;

        do {
            skipSingleBytes = skipSingleBytes - allSkipBytes;

            try {
                allSkipBytes = inputStream.skip(skipSingleBytes);
                if (allSkipBytes <= 0) {
                    break;
                }
                if (allSkipBytes >= skipSingleBytes) {
                    break;
                }
            } catch (Exception e) {
                QLog.errorWithException(TAG, "skipForBufferStream", e);
                return 0;
            }

        } while (true);

        if (allSkipBytes > 0) {
            return nNeedSkip;
        } else {
            return nNeedSkip - skipSingleBytes;
        }
    }


    /**
     * Copies through copyFileToDir, then deletes the source with deleteFileByPath. A failed copy
     * leaves the source alone, and a failed delete leaves both files in place.
     */
    public static boolean cutFileToDir(String src, String dstDir, String newName) {
        try {
            boolean bSucCopy = copyFileToDir(src, dstDir, newName);
            if (!bSucCopy) {
                QLog.error(TAG, "\u590d\u5236\u5931\u8d25\u5bfc\u81f4\u526a\u5207\u5931\u8d25!");
                return false;
            }

            boolean bSucDel = deleteFileByPath(src);
            if (!bSucDel) {
                QLog.error(TAG, "\u5220\u9664\u6e90\u6587\u4ef6(\u6587\u4ef6\u5939)\u5931\u8d25\u5bfc\u81f4\u526a\u5207\u5931\u8d25!");
                return false;
            }

            QLog.error(TAG, "\u526a\u5207\u6210\u529f!");
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }
        return true;
    }

    /**
     * Builds the target from dstDir plus either newName or the source's last "/" and what follows
     * it. With newName null, "/a/b.mp3" into "/c" gives "/c/b.mp3". With a newName, dstDir is used
     * as given, so it needs its own trailing separator ("/c/" + "x.mp3"). A source with no "/"
     * makes substring(-1) throw, which is logged and gives false.
     */
    public static boolean copyFileToDir(String src, String dstDir, String newName) {
        boolean bSuccess = false;
        try {
            String dstFilePath;
            if (newName == null) {
                dstFilePath = dstDir + src.substring(src.lastIndexOf("/"));
                // Copying a file onto itself is refused, since copyFile would otherwise report the
                // existing non-empty target as success.
                if (dstFilePath.equals(src)) {
                    QLog.error(TAG, "\u6e90\u6587\u4ef6\u8def\u5f84\u548c\u76ee\u6807\u6587\u4ef6\u8def\u5f84\u91cd\u590d!");
                    return false;
                }
            } else {
                dstFilePath = dstDir + newName;
            }

            QFile dstDirFile = new QFile(dstDir);
            // copyFile does not create parent folders, so the target directory is made here before
            // copying.
            if (!dstDirFile.exists()) {
                dstDirFile.mkdirs2();
            }

            bSuccess = copyFile(src, dstFilePath);
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }
        return bSuccess;
    }

    /**
     * 复制文件到目标文件夹中(如果源文件存在),如果不存在返回false
     *
     * @param srcPathOrFile  源路径
     * @param dstPathOrFile  目标路径
     * @return 是否成功
     */
    public static boolean copyFileIfExists(String srcPathOrFile, String dstPathOrFile) {
        // dstPathOrFile is treated as a directory: the file keeps its name and lands there through
        // copyFileToDir. A directory source is not copied and gives false.
        boolean bSuccess = false;
        try {
            QFile srcFile = new QFile(srcPathOrFile);
            if (!srcFile.exists()) {  // 源文件或源文件夹不存在
                QLog.error(TAG, "\u6e90\u6587\u4ef6\u6216\u6e90\u6587\u4ef6\u5939\u4e0d\u5b58\u5728!");
                return false;
            }
            if (srcFile.isFile()) { // 下面进行文件复制
                QLog.error(TAG, "\u4e0b\u9762\u8fdb\u884c\u6587\u4ef6\u590d\u5236!");
                String dstFullFileName = dstPathOrFile;
                bSuccess = copyFileToDir(srcPathOrFile, dstFullFileName, null);
            }
        } catch (Exception ex) {
            QLog.exception(TAG, ex);
        }
        return bSuccess;
    }

    /**
     * 复制/移动文件，如果目标文件已经存在且允许覆盖，那么会先删除，此方法不支持文件夹
     */
    public static boolean copyOrMoveFile(String srcFilePath, String dstFilePath, boolean delSrcFile, boolean coverDstFile){
        // Each guard returns false, checked in this order: an empty path, identical paths, a
        // missing or directory source, a destination ending in "/", a destination that is a
        // directory, and an existing destination when coverDstFile is false or its deletion fails.
        // A missing destination gets its parent directories created.
        if (Util4Common.isEmpty(srcFilePath)) {
            return false;
        }
        if (Util4Common.isEmpty(dstFilePath)) {
            return false;
        }
        if (dstFilePath.equals(srcFilePath)) {
            return false;
        }

        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return false;
        }

        if (srcFile.isDirectory()){
            return false;
        }

        if (dstFilePath.endsWith("/")){
            return false;
        }

        QFile dstFile = new QFile(dstFilePath);
        if (dstFile.exists()){
            if (dstFile.isDirectory()){
                return false;
            }
            if (!coverDstFile){
                return false;
            }
            if (!dstFile.delete()){
                return false;
            }
        }else{
            QFile dstPathFile = dstFile.getParentFile();
            dstPathFile.mkdirs2();
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[1024];
            int length;
            is = new FileInputStream(srcFilePath);
            os = new FileOutputStream(dstFilePath);
            while ((length = is.read(buf)) != -1) {
                os.write(buf, 0, length);
            }
            // The source is deleted only after every byte has been written, before the streams are
            // closed in finally. Whether that delete succeeds does not change the return value.
            if (delSrcFile){
                srcFile.delete();
            }
        } catch (Throwable e) {
            QLog.exception(TAG, e);
            // Any open, read or write failure returns false. The destination may then hold the
            // bytes written so far, and the source is left in place.
            return false;
        } finally{
            if (is != null)
                try {
                    is.close();
                } catch (Throwable e) {
                    QLog.exception(TAG, e);
                }
            if (os != null)
                try {
                    os.close();
                } catch (Throwable e) {
                    QLog.exception(TAG, e);
                }
        }
        return true;
    }

    public static boolean copyOrMoveFileToDir(String srcFilePath, String dstDir, boolean delSrcFile, boolean coverDstFile){
        if (Util4Common.isEmpty(srcFilePath)) {
            return false;
        }
        if (Util4Common.isEmpty(dstDir)) {
            return false;
        }

        if (srcFilePath.endsWith("/")){
            return false;
        }

        // Takes the text after the last "/" as the file name. The method then adds a separator to
        // dstDir when needed and hands off to copyOrMoveFile, so "/a/b.mp3" with "/c" becomes
        // "/c/b.mp3".
        int i = srcFilePath.lastIndexOf("/");
        String srcFileName;
        if (i>=0){
            srcFileName = srcFilePath.substring(i+1, srcFilePath.length());
        }else{
            srcFileName = srcFilePath;
        }

        dstDir = addTrailingSeparator(dstDir);
        return copyOrMoveFile(srcFilePath, dstDir + srcFileName, delSrcFile, coverDstFile);
    }


    /**
     * 输入流解压
     *
     * @param inputStream 输入流
     * @param dstDir      解压缩路径
     */
    public static boolean unzipStream(InputStream inputStream, QFile dstDir) {
        // Extracts every entry of the caller's stream under dstDir, creating that directory first;
        // the stream is wrapped and closed here. Entries with a null name, a "../" segment or
        // "__MACOSX" in the name are skipped. Every other entry must also resolve inside dstDir.
        // Returns true after the last entry, and false after logging any exception.
        if (!dstDir.exists()) {
            dstDir.mkdirs2();
        }
        ZipInputStream inZip = null;
        OutputStream outputStream = null;
        final int buffer = 8192;
        byte[] buf = new byte[buffer];
        ZipEntry zipEntry;

        int readBytes;
        try {
            inZip = new ZipInputStream(inputStream);
            while ((zipEntry = inZip.getNextEntry()) != null) {
                // 判断是否含有../及是否位于解压目录内，并跳过__MACOSX
                if (null == zipEntry.getName() || zipEntry.getName().contains("../")
                        || zipEntry.getName().contains("__MACOSX")) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    QFile dir = new QFile(dstDir, zipEntry.getName());
                    // The canonical-path check is the containment rule. The text filter above
                    // catches only the literal "../" form, while isInsideDir resolves every ".."
                    // and symlink before comparing.
                    if (!isInsideDir(dstDir, dir)) {
                        continue;
                    }
                    dir.mkdirs2();
                } else {
                    QFile fileItem = new QFile(dstDir, zipEntry.getName());
                    if (!isInsideDir(dstDir, fileItem)) {
                        continue;
                    }
                    fileItem.getParentFile().mkdirs2();
                    // The same outputStream variable is reused for each file and closed after each
                    // one. If an exception stops the loop, finally closes whichever stream was
                    // still open.
                    outputStream = new BufferedOutputStream(new FileOutputStream(fileItem.getFile()));
                    while ((readBytes = inZip.read(buf, 0, buffer)) != -1) {
                        outputStream.write(buf, 0, readBytes);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
            }
            // closeEntry and close run on success; finally closes inZip again through closeStream,
            // which swallows any error.
            inZip.closeEntry();
            inZip.close();
            return true;
        } catch (Exception e) {
            QLog.exception(TAG, e);
        } finally {
            closeStream(outputStream);
            closeStream(inZip);
        }
        return false;
    }

    /**
     * 解压文件, 注意本方法不要用于解压资源文件
     *
     * @param srcZipFile 压缩文件
     * @param dstDir     解压文件输出路径
     * @return 是否成功
     */
    public static boolean unzipFile(QFile srcZipFile, QFile dstDir) {
        // Uses the same extraction rules as unzipStream, except that "__MACOSX" entries are not
        // skipped. The source must be non-null, readable and at least one byte long. Only
        // IOException is caught, so other runtime exceptions reach the caller.
        if (srcZipFile == null) {
            return false;
        }

        if (srcZipFile.getLength() < 1 || !srcZipFile.canRead()) {
            return false;
        }

        if (!dstDir.exists()) {
            dstDir.mkdirs2();
        }

        ZipInputStream inZip = null;
        BufferedOutputStream outputStream = null;
        ZipEntry zipEntry = null;
        final int BUFFER = 8192;
        byte[] buf = new byte[BUFFER];
        int readedBytes;

        try {
            inZip = new ZipInputStream(new FileInputStream(srcZipFile.getFile()));

            while ((zipEntry = inZip.getNextEntry()) != null) {
                // 判断是否含有../及是否位于解压目录内
                if (null == zipEntry.getName() || zipEntry.getName().contains("../")) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    QFile dir = new QFile(dstDir, zipEntry.getName());
                    if (!isInsideDir(dstDir, dir)) {
                        continue;
                    }
                    dir.mkdirs2();
                } else {
                    QFile fileItem = new QFile(dstDir, zipEntry.getName());
                    if (!isInsideDir(dstDir, fileItem)) {
                        continue;
                    }
                    fileItem.getParentFile().mkdirs2();

                    outputStream = new BufferedOutputStream(new FileOutputStream(fileItem.getFile()));
                    while ((readedBytes = inZip.read(buf, 0, BUFFER)) != -1) {
                        outputStream.write(buf, 0, readedBytes);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
            }

            inZip.closeEntry();
            inZip.close();
            return true;
        } catch (IOException e) {
            QLog.exception(TAG, e);
        } finally {
            closeStream(outputStream);
            closeStream(inZip);
        }
        return false;
    }

    /**
     * Compares canonical paths, so ".", ".." and symlinks are resolved first. The separator is
     * added to the base before startsWith so that a sibling sharing a prefix fails: with base
     * "/data/out", "/data/out/a.txt" passes and "/data/outside/a.txt" does not. The directory
     * itself also counts as inside.
     */
    private static boolean isInsideDir(QFile dir, QFile item) throws IOException {
        String base = dir.getFile().getCanonicalPath();
        String target = item.getFile().getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * An opening error is only logged here, and the possibly null stream is still handed to
     * unzipStream, which closes it.
     */
    public static boolean unzipFilePath(String srcZipPath, String dstDirPath){
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(srcZipPath);
        }catch (IOException e){
            QLog.exception(TAG,e);
        }
        return unzipStream(fis, new QFile(dstDirPath));
    }

    /**
     * Requires setContext first. The asset prefix is removed when present, so
     * "/android_asset/x.zip" and "x.zip" both open "x.zip". An open failure is logged and a null
     * stream is passed on to unzipStream.
     */
    public static boolean unzipAsset(String srcZipAssetPath, QFile dstDir) {
        InputStream inputStream = null;
        try {
            inputStream = appContext.getAssets().open(srcZipAssetPath.replace(ASSET_PREFIX, ""));
        } catch (IOException e) {
            QLog.exception(TAG,e);
        }
        return unzipStream(inputStream, dstDir);
    }

    /**
     * 读取文件长度 转换为 kb/mb/gb
     */
    public static String formatFileSize(long length) {
        // Sorts the length into bands by powers of 1024 and prints two fixed decimals. 0 gives
        // "0B", any value below 1024 other than 0 (negatives included) gives "0 KB", 1536 gives
        // "1.50KB" and 1048576 gives "1.00MB". Anything from 1024^3 up is shown in GB.
        NumberFormat nf = new DecimalFormat("#.00");
        if(length == 0) {
            return "0B";
        } else if (length < 1024) {
            return  "0 KB" ;
        } else if (length < 1024 * 1024) {
            return nf.format(length / 1024d) + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            return nf.format(length / 1024d / 1024d) + "MB";
        } else {
            return nf.format(length / 1024d / 1024d / 1024d) + "GB";
        }
    }

    /**
     * Drops everything from the last "?" on and returns the last path segment, so "a/b.mp3?k=v"
     * gives "b.mp3". A "?" at index 0 is not cut. Null or empty input gives "".
     */
    public static String getUrlFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            int position = url.lastIndexOf("?");
            if (position > 0) {
                url = url.substring(0, position);
            }
            return getLastPathSegment(url);
        }
        return "";
    }

    /**
     * Takes everything from the last dot and trims it at a "?", so "a/b.mp3?k=1" gives ".mp3". No
     * dot, or a dot only at index 0, gives "". A null argument throws NullPointerException.
     */
    public static String getFileExtension(final String pathOrUrl) {
        String fileExtension = "";
        int position = pathOrUrl.lastIndexOf(".");
        if (position > 0) {
            fileExtension = pathOrUrl.substring(position);
        }
        int endPos = fileExtension.indexOf("?");
        if (endPos > 1) {
            fileExtension = fileExtension.substring(0, endPos);
        }
        return fileExtension;
    }

    /**
     * 文件是否存在
     */
    public static boolean isFileExists(String path){
        // A null or empty path gives false without creating a QFile.
        if(TextUtils.isEmpty(path)){
            return false;
        }
        QFile file=new QFile(path);
        if(file.exists()){
            return true;
        }
        return false;
    }

    /**
     * 将 File 数组包装为 QFile 数组，结果不会返回
     */
    public static void wrapAsQFiles(File[] files, String path) {
        if (files != null && files.length != 0) {
            QFile[] qFiles = new QFile[files.length];
            for (int i = 0; i < files.length; i++) {
                qFiles[i] = new QFile(files[i]);
            }
        }
    }

    /**
     * 读文件内容为byte[]类型
     *
     * @param f 要读取的文件
     */
    public static byte[] readFileBytes(QFile f) {
        // Reads the whole file with one read into an array sized by available(). Returns null for
        // a null or missing file and for any failure, including OutOfMemoryError, since Error is
        // caught.
        if (null == f || !f.exists()) {
            return null;
        }
        byte[] arrTmp = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f.getFile());
            arrTmp = new byte[inputStream.available()];
            inputStream.read(arrTmp);
            return arrTmp;
        } catch (FileNotFoundException e) {
            QLog.exception("file2Bytes", e);
        } catch (Error e) {
            QLog.exception("file2Bytes", e);
        } catch (Exception e) {
            QLog.exception("file2Bytes", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    QLog.exception("file2Bytes", e);
                }
            }
        }
        return null;
    }

    /**
     * 读文件,通过path得到byte[]
     */
    public static byte[] readFileBytesByPath(String path) {
        if (!Util4Common.isEmpty(path)) {
            QFile f = new QFile(path);
            return readFileBytes(f);
        }
        return null;
    }

    /**
     * read the anr dump trace and return the string back if the file is valid,
     * else null
     */
    public static String readAnrTraces() throws Exception {
        // Collects the trace text from the start of the file up to the second line that begins
        // with optional whitespace followed by a double quote; lines before the first such line
        // are kept too. A missing file gives null. Read errors propagate to the caller after the
        // reader is closed.
        StringBuilder tracesString = new StringBuilder(2000);
        Pattern regex = Pattern.compile("^\\s*\"");
        QFile tracesFile = new QFile(TRACES_FILE_PATH, "");
        if (!tracesFile.exists()) {
            return null;
        }
        BufferedReader in = null;
        boolean bFindStart = false;
        String line;
        try {
            in = new BufferedReader(new FileReader(tracesFile.getFile()));
            while ((line = in.readLine()) != null) {
                tracesString.append(line);
                tracesString.append("\n");
                // The first matching line only sets bFindStart. The next matching line has already
                // been appended when the loop breaks, so the result ends with that line.
                if ((regex.matcher(line).find()) && (bFindStart == false)) {
                    bFindStart = true;
                    continue;
                }

                if (((regex.matcher(line).find()) && (bFindStart == true))) {
                    break;
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return tracesString.toString();
    }

    /**
     * get file's crc32 value by file
     */
    public static String getFileCrc32(File file) {
        // Streams the file through CRC32 using a buffer obtained from the CacheBytesManager pool
        // with a requested size of 8192. Returns the checksum as a decimal string, or null after
        // logging a failure. The buffer is handed back to the pool after the read loop.
        BufferedInputStream bis = null;
        String crcTmp = null;
        try {
            CRC32 crc32 = new CRC32();
            bis = new BufferedInputStream(new FileInputStream(file));
            int length;
            byte[] buftmp = CacheBytesManager.getInstance().getPool().obtainBuffer(8192);
            while ((length = bis.read(buftmp)) != -1) {
                crc32.update(buftmp, 0, length);
            }
            crcTmp = crc32.getValue() + "";
            CacheBytesManager.getInstance().getPool().recycleBuffer(buftmp);
        } catch (Throwable tr) {
            QLog.exception(TAG, tr);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    QLog.exception(TAG, e);
                }
            }
        }
        return crcTmp;
    }

    public static String getCacheDirPath(Context context, String name) {

        // A null context, a null or empty name, or a null files directory gives "".
        if (context == null || name == null || "".equals(name) || context.getFilesDir() == null) {
            return "";
        }
        // Strips a trailing "files" from the files directory and appends the name and "/". A files
        // directory of "/data/data/app/files" with name "cache" gives "/data/data/app/cache/".
        return context.getFilesDir().getPath().replaceAll("files$", "") + name + "/";
    }

    /**
     * Stores the context read by copyFile, unzipAsset and getCachePathByName; it must be called
     * before any of those run.
     */
    public static void setContext(Context applicationContext) {
        appContext = applicationContext;
    }


    /**
     * Passes the static appContext on, so before setContext it returns "" through
     * getCacheDirPath's null check.
     */
    public static String getCachePathByName(String name) {
        return getCacheDirPath(appContext, name);
    }

    /**
     * 获取目录的大小，文件夹下所有的内容
     */

    public static long getDirectorySize(File dirc) throws Exception {
        // Adds up file lengths under dirc, recursing into subdirectories. A null, empty or
        // unlistable directory gives 0. An exception part way through is logged, and the sum
        // gathered so far is returned.
        long size = 0;
        if (dirc == null) {
            return 0;
        }
        try {
            File[] files = dirc.listFiles();
            if (files == null || files.length <= 0) {
                return 0;
            }
            for (int i = 0; i < files.length; i++) {
                // 如果下面还有文件
                if (files[i].isDirectory()) {
                    size = size + getDirectorySize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            QLog.error("ClearCacheFragment", e.getMessage());
        }

        return size;
    }

    /**
     * 获取路径中最后一个"/"之后的部分
     */
    public static String getLastPathSegment(String path) {
        // With no "/" the whole string is returned, since lastIndexOf gives -1. A trailing "/"
        // returns "", and null returns null.
        if (path != null) {
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return null;
    }

    /**
     * 将文件重命名为.mp3后缀
     *
     * @param fromPath 原文件路径
     * @return 新路径，失败返回null
     */
    public static String renameToMp3(String fromPath) {
        QLog.warn("UpdateUserData", "reNameOfflineFile :src:" + fromPath);
        if (fromPath == null) {
            return null;
        }

        try {
            QFile upgradedOfflineFile = new QFile(fromPath);
            // Replaces the text after the last dot with ".mp3", so "/a/b.tmp" becomes "/a/b.mp3".
            // A path with no dot makes substring throw, which the catch turns into null, the same
            // result as a missing file.
            int index = fromPath.lastIndexOf(".");
            String prefixPath = fromPath.substring(0, index);

            if (upgradedOfflineFile.exists()) {
                // The new path is returned only when renameTo succeeded; otherwise null.
                boolean ret = upgradedOfflineFile.renameTo(new QFile(prefixPath + ".mp3"));
                QLog.warn("UpdateUserData", "reNameOfflineFile ret:" + ret);
                return ret ? (prefixPath + ".mp3") : null;
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }
}
