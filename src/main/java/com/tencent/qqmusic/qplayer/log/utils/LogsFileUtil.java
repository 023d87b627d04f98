/*
 * Static log-file helpers that build directory paths, close stream-like objects, read a whole file
 * into a byte array, pick a file name not yet used in a directory, and cut a file into numbered
 * MiB-sized parts. The methods share no state. closeDataObject is the cleanup that split relies on
 * in its finally block, and addPathSeparator builds every path that getUnRepeatingNameInFile
 * checks. Failures are mostly logged and turned into null, false or an unchanged name rather than
 * thrown.
 */
package com.tencent.qqmusic.qplayer.log.utils;

import android.text.TextUtils;

import com.tencent.qqmusic.qplayer.baselib.util.QLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class LogsFileUtil {
    public static final String TAG = "LogsFileUtil";

    /**
     * Receives split's part files in index order once every part has been written; it is not
     * called when the source is missing or an IOException occurs.
     */
    public interface SplitFileResult {
        void onSplitFinished(List<File> list);
    }

    /**
     * Appends File.separator unless path already ends with it, so with a "/" separator "logs"
     * becomes "logs/" and "logs/" stays unchanged; path must be non-null.
     */
    public static String addPathSeparator(String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        sb.append(path.endsWith(File.separator) ? "" : File.separator);
        return sb.toString();
    }

    /**
     * Closes obj if it is an InputStream, OutputStream, Reader, Writer or RandomAccessFile, and
     * returns true. Null, any other type, or a close that throws (logged) returns false, so
     * cleanup code calling this never sees an exception.
     */
    public static boolean closeDataObject(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            if (obj instanceof InputStream) {
                ((InputStream) obj).close();
                return true;
            } else if (obj instanceof OutputStream) {
                ((OutputStream) obj).close();
                return true;
            } else if (obj instanceof Reader) {
                ((Reader) obj).close();
                return true;
            } else if (obj instanceof Writer) {
                ((Writer) obj).close();
                return true;
            } else if (!(obj instanceof RandomAccessFile)) {
                return false;
            } else {
                ((RandomAccessFile) obj).close();
                return true;
            }
        } catch (Throwable th) {
            MethodCallLogger.logException(th, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "closeDataObject");
            MethodCallLogger.logException(th, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "closeDataObject");
            return false;
        }
    }

    /**
     * Returns the file's bytes, or null for a null or missing file or when opening or reading
     * throws an Exception or Error; these failures are logged and the stream is closed, while any
     * other Throwable is rethrown after closing.
     */
    public static byte[] file2Bytes(File file) {
        FileInputStream fileInputStream = null;
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] result = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The buffer length comes from available() and one read() call fills it; an Error from
            // allocating a very large buffer goes to the Error branch below.
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            try {
                fileInputStream.close();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
                QLog.logThrowable("file2Bytes", e);
            }
            return bytes;
        } catch (FileNotFoundException e2) {
            MethodCallLogger.logException(e2, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
            QLog.logThrowable("file2Bytes", e2);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
                    QLog.logThrowable("file2Bytes", e);
                }
            }
            return result;
        } catch (Error e3) {
            MethodCallLogger.logException(e3, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
            QLog.logThrowable("file2Bytes", e3);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
                    QLog.logThrowable("file2Bytes", e);
                }
            }
            return result;
        } catch (Exception e4) {
            MethodCallLogger.logException(e4, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
            QLog.logThrowable("file2Bytes", e4);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
                    QLog.logThrowable("file2Bytes", e);
                }
            }
            return result;
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e5) {
                    MethodCallLogger.logException(e5, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "file2Bytes");
                    QLog.logThrowable("file2Bytes", e5);
                }
            }
            throw th;
        }
    }

    /**
     * A null or empty path returns null without touching the file system.
     */
    public static byte[] filePath2Bytes(String path) {
        if (!TextUtils.isEmpty(path)) {
            return file2Bytes(new File(path));
        }
        return null;
    }

    /**
     * Returns fileName unchanged if dirPath or fileName is null or empty, if no such file exists
     * in dirPath, or if the check throws; it only tests existence and creates nothing.
     */
    public static String getUnRepeatingNameInFile(String dirPath, String fileName) {
        if (dirPath != null && dirPath.length() != 0 && fileName != null && fileName.length() != 0) {
            try {
                boolean exists = new File(addPathSeparator(dirPath) + fileName).exists();
                if (!exists) {
                    return fileName;
                }
                // The counter goes before the last dot: with "a.log" and "a(1).log" present the
                // loop yields "a(2).log", "a" becomes "a(1)", and ".log" becomes "(1).log".
                int dotIndex = fileName.lastIndexOf(".");
                String baseName = dotIndex == -1 ? fileName : fileName.substring(0, dotIndex);
                String extension = dotIndex == -1 ? "" : fileName.substring(dotIndex);
                int i = 0;
                String candidate = fileName;
                while (exists) {
                    i++;
                    candidate = baseName + "(" + i + ")" + extension;
                    exists = new File(addPathSeparator(dirPath) + candidate).exists();
                }
                return candidate;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "getUnRepeatingNameInFile");
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "getUnRepeatingNameInFile");
                QLog.logThrowable("LogsFileUtil", e);
            }
        }
        return fileName;
    }

    /**
     * Splits the file into parts of {@code partSizeMb} MiB, written to {@code outputDir}
     * as "&lt;name&gt;-&lt;index&gt;".
     */
    public static void split(String filePath, int partSizeMb, String outputDir, SplitFileResult splitFileResult) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        long length = file.length();
        // A partSizeMb of zero makes partSize zero, and the modulo below then throws
        // ArithmeticException, which no catch block here handles.
        long partSize = (long) (partSizeMb * 1048576);
        int partCount;
        // This is ceiling division. A 5 MiB file with partSizeMb 2 gives 5242880 / 2097152 = 2,
        // remainder 1048576, so three parts. An empty file gives zero parts, and the callback
        // receives an empty list.
        if (length % partSize == 0) {
            partCount = (int) (length / partSize);
        } else {
            partCount = ((int) (length / partSize)) + 1;
        }
        List<File> parts = new ArrayList<>();
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[1048576];
            int index = 0;
            while (index < partCount) {
                // Parts use a zero-based index, for example "app.log-0" and "app.log-1". A missing
                // outputDir makes FileOutputStream throw FileNotFoundException, which is logged
                // and skips the callback.
                String partPath = outputDir + File.separator + file.getName() + "-" + index;
                parts.add(new File(partPath));
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(partPath));
                int written = 0;
                // Each read takes at most the 1 MiB buffer, so a part closes once it holds at
                // least partSize bytes or input ends. It can exceed partSize by less than 1 MiB
                // after short reads.
                while (true) {
                    int read = bufferedInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                    bufferedOutputStream.flush();
                    written += read;
                    if (written >= partSize) {
                        break;
                    }
                }
                bufferedOutputStream.close();
                index++;
            }
            // Runs only after all partCount parts were written, and before the input streams are
            // closed.
            if (splitFileResult != null) {
                splitFileResult.onSplitFinished(parts);
            }
            bufferedInputStream.close();
            fileInputStream.close();
        } catch (FileNotFoundException fileNotFoundException) {
            MethodCallLogger.logException(fileNotFoundException, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "split");
            QLog.logFormat("LogsFileUtil", "[split]file not found, e[%s]", fileNotFoundException);
        } catch (IOException iOException) {
            MethodCallLogger.logException(iOException, "com/tencent/qqmusic/qplayer/log/utils/LogsFileUtil", "split");
            QLog.logFormat("LogsFileUtil", "[split]catch io e[%s]", iOException);
        } finally {
            // Runs on success and failure alike; bufferedOutputStream is the part open when an
            // exception struck, or the last part, and a repeated close cannot throw through
            // closeDataObject.
            closeDataObject(fileInputStream);
            closeDataObject(bufferedInputStream);
            closeDataObject(bufferedOutputStream);
        }
    }
}
