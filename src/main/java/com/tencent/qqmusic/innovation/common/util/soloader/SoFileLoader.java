/*
 * Loads a native library by name, first through the system library path. On failure it tries two
 * app directories: libDirs[0] for the final library and libDirs[1] for copies extracted from the
 * APK. loadLibrary falls back to loadLibraryFromApk, which serializes work per library name and
 * tries each directory through tryLoadLibrary. tryLoadLibrary calls copySoFromApk when the second
 * directory's file fails the size check. initLibDirs must run before any fallback, since those
 * paths index libDirs. getSoFilePath reuses the same chain with loading turned off, only to find a
 * usable file path.
 */
package com.tencent.qqmusic.innovation.common.util.soloader;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.FileUtil;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * so文件加载搜索逻辑
 * 1. 通过System.loadLibrary(libName)从系统lib目录加载
 * 2. 失败后从FINAL_LIB_NAME目录加载
 * 3. 再失败则copy apk中的so文件(临时文件名加时间戳后缀)到SoConfig.getAssetsLibName()目录后加载
 */

public class SoFileLoader {

    public static final String TAG = "SoFileLoader";
    /**
     * Results of loadLibraryFromApk and loadLibrary. RESULT_LOADING comes back only when a thread
     * re-enters loading of a library it is already loading with checking on.
     */
    public static final int RESULT_LOADED = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_LOADING = 3;


    /**
     * Index 0 is the final library directory and index 1 the APK-copy directory; initLibDirs sets
     * both.
     */
    public static String[] libDirs;
    /**
     * Maps each library name to the String instance used as its monitor, so all callers for that
     * name synchronize on one object.
     */
    public static final ConcurrentHashMap<String, String> loadingLocks = new ConcurrentHashMap<>();
    /**
     * Thread currently loading each name, used to detect same-thread re-entry.
     */
    public static final ConcurrentHashMap<String, Thread> loadingThreads = new ConcurrentHashMap<>();
    /**
     * Names loaded with checking on; later calls for them return RESULT_LOADED without touching
     * files.
     */
    public static final ConcurrentHashMap<String, String> loadedLibs = new ConcurrentHashMap<>();
    public static final String ASSET_PREFIX = "/android_asset/";
    public static final String LIB_DIR = "lib";
    public static final String ANR_TRACES_PATH = "/data/anr/traces.txt";

    @Nullable
    public static String getSoFilePath(String soName) {
        // First looks in the APK's installed native directory for a non-empty file. Otherwise it
        // runs loadLibraryFromApk with checking off, which may extract the file but never calls
        // System.load. It then returns the first non-empty copy in libDirs[0] or libDirs[1], or
        // null.
        final String libFileName = SoLibraryManager.normalizeSoFileName(soName);
        final File soFileInJar = new File(new File(SoLibraryManager.getContext().getApplicationInfo().nativeLibraryDir), libFileName);
        if (soFileInJar.exists() && soFileInJar.length() > 0) {
            return soFileInJar.getAbsolutePath();
        }
        // With false, RESULT_LOADED only means a correctly sized file exists, and the name is not
        // added to loadedLibs.
        int result = loadLibraryFromApk(soName, false);
        if (result == RESULT_LOADED) {
            final File soFileToLoad = new File(new File(libDirs[0]), libFileName);
            if (soFileToLoad.exists() && soFileToLoad.length() > 0) {
                return soFileToLoad.getAbsolutePath();
            }
            final File soFileCanLoad = new File(new File(libDirs[1]), libFileName);
            if (soFileCanLoad.exists() && soFileCanLoad.length() > 0) {
                return soFileCanLoad.getAbsolutePath();
            }
        }
        return null;
    }


    @Nullable
    public static String getCRC32(@Nullable File file) {
        // Streams the file in 8 KiB chunks through CRC32 and returns the unsigned value as a
        // decimal string, so a checksum of 0xFF gives "255". Returns null for a null file or any
        // read failure.
        if (file == null) {
            return null;
        }
        BufferedInputStream bi = null;
        try {
            CRC32 crc32 = new CRC32();
            int len;
            byte[] buffer = new byte[8192];
            bi = new BufferedInputStream(new FileInputStream(file));
            while ((len = bi.read(buffer)) != -1) {
                crc32.update(buffer, 0, len);
            }
            return crc32.getValue() + "";
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoFileLoader",
                    "getCRC32");
            MLog.printException(TAG, e);
        } finally {
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException ex) {
                    MethodCallLogger.logException(ex, "com/tencent/qqmusic/innovation/common/util/soloader/SoFileLoader",
                            "getCRC32");
                    MLog.printException(TAG, ex);
                }
            }
        }
        return null;
    }

    /**
     * 验证so文件大小，防止修改内容导致崩溃
     */
    public static boolean checkSoFileIntegrity(File file, String soName) {
        // The file passes only if it exists, is non-empty, and either no expected size is known
        // (size <= 0) or its length matches exactly. For example, expected 204800 with actual
        // 204799 fails, while expected 0 accepts any non-empty file.
        boolean result = false;
        if (file.exists() && file.length() > 0) {
            long size = SoLibraryManager.getLibSize(soName);
            result = size <= 0 || file.length() == size;
            log("checkSoFileIntegrity size = " + size + ",soFile.length() = " + file.length()
                    + ",isFile = " + file.isFile() + ",soName = " + soName);
        }
        log("checkSoFileIntegrity result = " + result + ",soName = " + soName + ",isFile = " + file.isFile() + ",soFile = " + file.getAbsolutePath());
        return result;
    }

    //copy soName so文件从apk的lib/armeabi/到libDirs[1]
    public static boolean copySoFromApk(String soName) throws Throwable {
        // Copies lib/armeabi/<soName> from the APK into libDirs[1], or into the files directory
        // when that entry is blank, under a timestamped temporary name. It then renames the copy
        // to soName. Returns true only when that rename succeeds, and rethrows I/O errors after
        // logging them.
        String soCanLoadPath = libDirs[1];
        if (SoLibraryManager.getContext() == null || soName == null) {
            return false;
        }
        boolean result = false;
        if (soCanLoadPath == null || soCanLoadPath.trim().length() == 0) {
            log("copySoFromApk not define lib out path");
            soCanLoadPath = SoLibraryManager.getContext().getFilesDir().getAbsolutePath();
        }
        // Writing under a separate name keeps a partly written copy from ever sitting under the
        // real file name.
        String tmpName = soName + System.currentTimeMillis();//临时so文件
        log("copySoFromApk 1 libName = " + soName + ",saveFileName = " + tmpName);

        //创建临时so目录文件
        File soFileDir = new File(soCanLoadPath);
        soFileDir.mkdirs();
        log("copySoFromApk 2 lib:" + soName + " to " + soCanLoadPath);
        ZipFile zipFile = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        String apkpath = SoLibraryManager.getContext().getPackageCodePath();
        log("copySoFromApk 2 apk = " + apkpath);
        try {
            zipFile = new ZipFile(apkpath);
            //lib/armeabi/ + soName
            ZipEntry zipEntry = zipFile.getEntry(LIB_DIR + File.separator + "armeabi" + File.separator + soName);
            // When the APK has no such entry, inputStream stays null and the temp file stays
            // empty. That empty file then fails the integrity check below and is deleted.
            if (zipEntry != null) {
                inputStream = zipFile.getInputStream(zipEntry);
            }

            //查看tmp文件是否已存在,创建临时文件
            File tmpFile = new File(soCanLoadPath, tmpName);
            if (tmpFile.exists()) {
                tmpFile.delete();
                tmpFile = new File(soCanLoadPath, tmpName);
            }
            tmpFile.createNewFile();

            //拷贝代码从apk到临时文件
            outputStream = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            int read;
            // The loop ends when available() reports 0 or a read returns nothing; a null stream
            // skips it.
            while (inputStream != null && inputStream.available() > 0) {
                read = inputStream.read(buffer);
                if (read <= 0)
                    break;
                outputStream.write(buffer, 0, read);
            }
            buffer = null;
            log("copySoFromApk 3 lib:" + soName + " to " + tmpFile.getAbsolutePath() + ",tmpSoFile.length = " + tmpFile.length() + ",success");

            //拷贝完成后，对两个so文件进行完整性(大小)校验，校验通过后，再对文件进行重命名
            //工作目录文件
            File soFile = new File(soCanLoadPath, soName);
            boolean newFileCheck = checkSoFileIntegrity(tmpFile, soName);
            boolean oldFileCheck = checkSoFileIntegrity(soFile, soName);
            log("copySoFromApk 4 newFileCheck = " + newFileCheck + ",oldFileCheck = " + oldFileCheck + "," + soName);
            // The copy replaces the file only when the new copy passes and the existing one fails.
            // If a valid file is already there, the copy is discarded and false is returned,
            // though the existing file remains loadable.
            if (newFileCheck && !oldFileCheck) {
                result = SoLibraryManager.renameFile(tmpFile, soFile);
                if (!result) {
                    tmpFile.delete();
                }
                log("copySoFromApk 5 lib rename to " + soFile.getAbsolutePath() + ",result = " + result);
            } else {
                tmpFile.delete();
                log("copySoFromApk 6 lib checkSoFileIntegrity fail,so delete " + tmpFile.length());
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoFileLoader",
                    "copySoFromApk");
            // tryLoadLibrary catches the rethrown error and reports the library as unusable.
            throw e;
        } finally {
            FileUtil.closeQuietly(outputStream);
            FileUtil.closeQuietly(inputStream);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoFileLoader",
                            "copySoFromApk");
                    MLog.errorWithThrowable(TAG, "[safeClose] failed!", e);
                }
            }
        }
        return result;
    }

    /**
     * @param file        待加载的so文件
     * @param libName     so文件名称
     * @param fromAssets  需要先从apk进行拷贝再进行加载
     * @param checkCrc    是否真正加载该so文件并在后台保存其CRC
     * @return 该so文件是否可用
     */
    public static boolean tryLoadLibrary(final File file, final String libName, boolean fromAssets, boolean checkCrc) {
        // Returns true when the file passes the size check, after an optional APK copy. Only with
        // checkCrc set does it call System.load and queue a background CRC save; otherwise true
        // just means the file is present and correctly sized. Any Throwable, including a failed
        // System.load, gives false.
        try {
            boolean checkSoFileIntegrityResult;
            //copy file to File.getAbsolutePath() + "/" + SoConfig.getAssetsLibName()
            if (fromAssets && !checkSoFileIntegrity(file, libName)) {
                // copySoFromApk gets the normalized file name, while the size check and the CRC
                // save use libName.
                boolean copyResult = copySoFromApk(SoLibraryManager.normalizeSoFileName(libName));
                log("tryLoadLibrary copy " + libName + ",copyResult = " + copyResult);
            }

            //通过System.load加载so文件
            if (checkSoFileIntegrity(file, libName)) {
                log("tryLoadLibrary,direct call System.load libName = " + libName + ",soFile.length = " + file.length() + ",path = " + file.getAbsolutePath());
                if (checkCrc) {
                    //在线程池中计算并保存CRC
                    ThreadUtils.INSTANCE.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            String loadSoCrc32 = getCRC32(file);
                            if (!TextUtils.isEmpty(libName) && !TextUtils.isEmpty(loadSoCrc32)) {
                                SoLibraryManager.saveCrc(libName, loadSoCrc32);
                            }
                        }
                    });
                    System.load(file.getAbsolutePath());
                    log("tryLoadLibrary try to load library: " + libName + " from apk lib success!");
                }
                return true;
            }
        } catch (Throwable tr) {
            MethodCallLogger.logException(tr, "com/tencent/qqmusic/innovation/common/util/soloader/SoFileLoader",
                    "tryLoadLibrary");
            MLog.errorWithThrowable(TAG, "tryLoadLibrary error ", tr);
        }
        return false;
    }

    /**
     * @return 加载结果RESULT_LOADED、RESULT_FAILED或RESULT_LOADING
     */
    public static int loadLibraryFromApk(String libraryName, boolean checkSoIntegrity) {
        // The first block, under loadingLocks, picks this name's lock object and registers the
        // current thread. The second block holds that per-name lock while it tries libDirs[0] and
        // then libDirs[1]. The last block unregisters the thread.
        String lock;
        //防止多线程造成so多次加载的情况
        synchronized (loadingLocks) {
            // The first caller's String becomes the shared lock; later callers get that same
            // instance back, not their own argument.
            if (!loadingLocks.containsKey(libraryName)) {
                loadingLocks.put(libraryName, libraryName);
            }
            lock = loadingLocks.get(libraryName);
            // Re-entry by the same thread with checking on returns at once. The per-name
            // synchronized block below is reentrant, so a nested call would otherwise run the load
            // again.
            if (loadingThreads.get(libraryName) != null && loadingThreads.get(libraryName).getId() == Thread.currentThread().getId() && checkSoIntegrity) {
                MLog.error(TAG, "loadLibraryFromApk ing，same thread loadLibrary  = " + libraryName);
                return RESULT_LOADING;
            }
            loadingThreads.put(libraryName, Thread.currentThread());
        }
        log("loadLibraryFromApk 1 start load libName = " + libraryName);
        int isSuccess = RESULT_FAILED;
        synchronized (lock) {
            File soFileInWorkDir;
            log("loadLibraryFromApk 1.1 start load libName = " + libraryName);
            // A thread that waited on the lock while another thread loaded this library returns
            // here without repeating the work.
            if (loadedLibs.containsKey(libraryName)) {
                log("loadLibraryFromApk libName = " + libraryName + " has load success");
                loadingThreads.remove(libraryName);
                return RESULT_LOADED;
            }

            String libFileName = SoLibraryManager.normalizeSoFileName(libraryName);
            try {
                soFileInWorkDir = new File(new File(libDirs[0]), libFileName);
                //工作目录加载so文件
                boolean canLoadLib = tryLoadLibrary(soFileInWorkDir, libraryName, false, checkSoIntegrity);
                if (!canLoadLib) {
                    MLog.warn(TAG, "loadLibraryFromApk 2 soFile = " + soFileInWorkDir.getAbsolutePath() + " fail");
                    //交换区目录加载so文件
                    canLoadLib = tryLoadLibrary(new File(new File(libDirs[1]), libFileName), libraryName, true, checkSoIntegrity);
                }
                if (canLoadLib) {
                    // Path-only lookups, with checking off, are not recorded, so a later real load
                    // still calls System.load.
                    if (checkSoIntegrity) {
                        loadedLibs.put(libraryName, libraryName);
                    }
                    isSuccess = RESULT_LOADED;
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoFileLoader",
                        "loadLibraryFromApk");
                MLog.printException(TAG, e);
            }
        }

        synchronized (loadingLocks) {
            loadingThreads.remove(libraryName);
        }
        log("loadLibraryFromApk end load result = " + isSuccess + " libName = " + libraryName);
        return isSuccess;
    }

    /**
     * 初始化libDirs
     */
    public static void initLibDirs() {
        // Both paths come from FileUtil.getAppDirPath. The second uses SoConfig's versioned name,
        // so updateAssetsLibName must be called first, or that name is null.
        libDirs = new String[2];
        libDirs[0] = FileUtil.getAppDirPath(SoLibraryManager.getContext(), SoConfig.FINAL_LIB_NAME);
        libDirs[1] = FileUtil.getAppDirPath(SoLibraryManager.getContext(), SoConfig.getAssetsLibName());

    }

    /**
     * 加载单个so文件
     * 通过System.loadLibrary直接加载：so可能已经在系统lib文件夹
     * 特殊情况需要额外copy逻辑：检查so文件完整性进行copy
     */
    public static int loadLibrary(String libName) {
        // Tries the system loader first. Any Error, such as UnsatisfiedLinkError, falls back to
        // the app directories with checking on and returns their result. A system-load success
        // returns RESULT_LOADED without adding the name to loadedLibs.
        try {
            log("try to load library: " + libName + " from system lib");
            System.loadLibrary(libName);
            log("try to load library: " + libName + " from system lib success!");
        } catch (Error err) {
            MethodCallLogger.logException(err, "com/tencent/qqmusic/innovation/common/util/soloader/SoFileLoader",
                    "loadLibrary");
            MLog.warn(TAG, "cannot load library " + libName + " from system lib" + err.toString());
            /**
             * 通过System.loadLibrary直接加载失败，需要考虑加载copy
             */
            int loadedAgain = loadLibraryFromApk(libName, true);
            if (loadedAgain != RESULT_LOADED) {
                MLog.error(TAG, "[loadLibrary] failed to load so after all: " + libName);
            }
            return loadedAgain;
        }

        return RESULT_LOADED;
    }

    public static void log(String msg) {
        // Every message goes out at info level under this class's tag.
        MLog.info(TAG, msg);
    }

}
