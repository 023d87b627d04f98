/*
 * Loads native libraries in stages. loadLibrary first tries System.loadLibrary and, on an Error,
 * falls back to loadLibraryFromApk. That method tries the final lib directory, then the assets lib
 * directory, copying the .so out of the APK into the latter when the file there is missing or has
 * the wrong size. initLibDirs must run, after SoConfig.init, before any fallback, because both
 * directories are read from libDirs. A per-library lock object serializes loads of one library,
 * loadingThreads records which thread is loading it, and loadedLibs remembers successful loads.
 * getLibPath reuses the same search and copy steps without calling System.load and returns a file
 * path instead.
 */
package com.tencent.qqmusic.innovation.common.util.nativelib;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.FileUtil;
import com.tencent.qqmusic.innovation.common.util.thread.PriorityThreadPool;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadPool2;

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
 * so加载器
 */

public final class SoFileLoader {
    
    private static final String TAG = "SoFileLoader";
    
    /**
     * Maps each library name to its lock object, which is the name string itself. It is inserted
     * once under the libLocks monitor, so every thread locks the same instance for a given
     * library.
     */
    private static final ConcurrentHashMap<String, String> libLocks = new ConcurrentHashMap<>();
    
    /**
     * Records the thread currently loading each library, so a nested load on the same thread can
     * be detected.
     */
    private static final ConcurrentHashMap<String, Thread> loadingThreads = new ConcurrentHashMap<>();
    
    /**
     * Libraries already passed to System.load. Only calls with skipSameThread true add entries
     * here.
     */
    private static final ConcurrentHashMap<String, String> loadedLibs = new ConcurrentHashMap<>();
    
    /**
     * Index 0 is the final lib directory and index 1 the assets lib directory, both set by
     * initLibDirs.
     */
    public static String[] libDirs = null; //so文件拷贝路径
    
    public static final String TRACES_PATH = "/data/anr/traces.txt";
    
    public static final String LIB_DIR = "lib";
    
    public static final int STATUS_SUCCESS = 1;
    
    public static final int STATUS_FAILED = 2;
    
    public static final int STATUS_LOADING_ELSEWHERE = 3;
    
    private static final String ASSET_PREFIX = "/android_asset/";
    
    /**
     * skipSameThread is true from loadLibrary and false from getLibPath. When false, the
     * same-thread check is skipped and tryLoadLibrary gets verify false. In that case the file is
     * checked and copied if needed, but never loaded, and nothing is added to loadedLibs.
     */
    private static int loadLibraryFromApk(String libName, boolean skipSameThread) {
        Object lockObject = null;
        // step 1: get the lock object and register the current thread as loading
        synchronized (libLocks) {
            if (!libLocks.containsKey(libName)) {
                libLocks.put(libName, libName);
            }
            lockObject = libLocks.get(libName);
            Thread loadingThread = loadingThreads.get(libName);
            // A nested call on a thread that is still loading this library returns
            // STATUS_LOADING_ELSEWHERE at once instead of loading again.
            if (loadingThread != null && loadingThread.getId() == Thread.currentThread().getId() && skipSameThread) {
                Logger.error(TAG, "loadLibraryFromApk ing，same thread loadLibrary  = " + libName);
                return STATUS_LOADING_ELSEWHERE;
            } else {
                // Otherwise the current thread replaces any earlier entry, so the map holds the
                // most recent loader.
                loadingThreads.put(libName, Thread.currentThread());
            }
        }
        
        // step 2: check if already exists
        Logger.info(TAG,"loadLibraryFromApk 1 start load libName = " + libName);
        int ret = STATUS_FAILED;
        // A second thread loading the same library waits here until the first one finishes. It
        // then finds the name in loadedLibs and returns success without loading again.
        synchronized (lockObject) {
            Logger.info(TAG,"loadLibraryFromApk 1.1 start load libName = " + libName);
            // step 2.1 : check if exists
            if (loadedLibs.containsKey(libName)) {
                Logger.info(TAG, "loadLibraryFromApk libName = " + libName + " has load success");
                // loadingThreads is only changed under the libLocks monitor, matching the
                // check-and-put in step 1.
                synchronized (libLocks) {
                    loadingThreads.remove(libName);
                }
                return STATUS_SUCCESS;
            }
            
            String soName = SoLibraryManager.getSoFileName(libName);
            try {
                // step 3.1: try to load from data dir
                File dataLibDir = new File(libDirs[0]);
                File soFile = new File(dataLibDir, soName);
                // step 3.1.1: check if file data is ready
                boolean loaded = tryLoadLibrary(soFile, libName, false, skipSameThread);
                if (!loaded) {
                    Logger.warning(TAG, "loadLibraryFromApk 2 soFile = " + soFile.getAbsolutePath() + " fail");
                    // step 3.2: try to load from the assets lib dir, copying from the apk if needed
                    dataLibDir = new File(libDirs[1]);
                    soFile = new File(dataLibDir, soName);
                    // The second attempt may copy the file from the APK before checking it.
                    loaded = tryLoadLibrary(soFile, libName, true, skipSameThread);
                }
                if (loaded) {
                    ret = STATUS_SUCCESS;
                    // Success is remembered only when System.load ran. Later calls then
                    // return STATUS_SUCCESS at once.
                    if (skipSameThread) {
                        loadedLibs.put(libName, libName);
                    }
                }
            } catch (Throwable e) {
                // A null libDirs, for example, throws here. The error is logged and the result
                // stays STATUS_FAILED.
                Logger.error(TAG, e);
            }
        }
        synchronized (libLocks) {
            // The loading-thread entry is cleared on every path past the early returns, whether
            // the load succeeded or failed.
            loadingThreads.remove(libName);
        }
        Logger.info(TAG, "loadLibraryFromApk end load result = " + ret + " libName = " + libName);
        return ret;
    }
    
    @Nullable
    public static String computeCrc(@Nullable final File file) {
        String result = null;
        if (file == null) {
            return result;
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            CRC32 crc32 = new CRC32();
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] data = new byte[8192];
            int count;
            while ((count = bufferedInputStream.read(data)) != -1) {
                crc32.update(data, 0, count);
            }
            result = "" + crc32.getValue();
        } catch (Throwable e) {
            Logger.error(TAG, e);
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
        }
        return result;
    }
    
    @Nullable
    public static String getLibPath(String libName) {
        String soName = SoLibraryManager.getSoFileName(libName);
        File soFile = new File(SoLibraryManager.getContext().getApplicationInfo().nativeLibraryDir, soName);
        if (soFile.exists() && soFile.length() > 0) {
            return soFile.getAbsolutePath();
        }
        int ret = loadLibraryFromApk(libName, false);
        if (ret == STATUS_SUCCESS) {
            soFile = new File(new File(libDirs[0]), soName);
            if (soFile.exists() && soFile.length() > 0) {
                return soFile.getAbsolutePath();
            }
            soFile = new File(new File(libDirs[1]), soName);
            if (soFile.exists() && soFile.length() > 0) {
                return soFile.getAbsolutePath();
            }
        }
        return null;
    }
    
    public static void initLibDirs() {
        // SoConfig.init must have run first, or the second directory is built from a null assets
        // name.
        libDirs = new String[2];
        libDirs[0] = FileUtil.getAppDirPath(SoLibraryManager.getContext(), SoConfig.FINAL_LIB_NAME);
        libDirs[1] = FileUtil.getAppDirPath(SoLibraryManager.getContext(), SoConfig.getAssetsLibName());
    }
    
    private static boolean checkSoFileIntegrity(File file, String soName) {
        // A file passes if it exists, is non-empty, and either no expected size is known
        // (getLibSize of 0 or less) or its length matches exactly. With an expected size of
        // 204800, a 204799-byte file fails; with an expected size of 0, any non-empty file passes.
        boolean check = file.exists() && file.length() > 0;
        if (check) {
            long kSoInfoSize = SoLibraryManager.getLibSize(soName);
            check = (kSoInfoSize <= 0) || file.length() == kSoInfoSize;
            logInfo("checkSoFileIntegrity size = " + kSoInfoSize + ",soFile.length() = " + file.length() + ",isFile = "
                    + file.isFile() + ",soName = " + soName);
        }
        logInfo("checkSoFileIntegrity result = " + check + ",soName = " + soName + ",isFile = " + file.isFile()
                + ",soFile = " + file.getAbsolutePath());
        return check;
    }
    
    /**
     * When checkIntegrity is true and the check fails, copySoFromApk writes into libDirs[1]. The
     * copy result is only logged, and the file is checked again. The method returns true whenever
     * that second check passes, even when verify is false and no load happens. Any Throwable is
     * logged and gives false.
     */
    private static boolean tryLoadLibrary(final File soFile, final String libName, boolean checkIntegrity,
            boolean verify) {
        try {
            if (checkIntegrity && !checkSoFileIntegrity(soFile, libName)) {
                boolean copyResult = copySoFromApk(SoLibraryManager.getSoFileName(libName));
                logInfo("tryLoadLibrary copy " + libName + ",copyResult = " + copyResult);
            }
            if (checkSoFileIntegrity(soFile, libName)) {
                logInfo("tryLoadLibrary,direct call System.load libName = " + libName + ",soFile.length = "
                        + (soFile.length()) + ",path = " + soFile.getAbsolutePath());
                if (verify) {
                    // The CRC job runs on a pool thread alongside System.load. Its result is
                    // stored through putLibCrc only when both the name and the checksum are
                    // non-empty.
                    PriorityThreadPool.getBusinessDefault().submit(new ThreadPool2.Job<Object>() {
                        @Override
                        public Object run(ThreadPool2.JobContext jc) {
                            String sMd5 = computeCrc(soFile);
                            if (!TextUtils.isEmpty(libName) && !TextUtils.isEmpty(sMd5)) {
                                SoLibraryManager.putLibCrc(libName, sMd5);
                            }
                            return null;
                        }
                    });
                    System.load(soFile.getAbsolutePath());
                    logInfo("tryLoadLibrary try to load library: " + libName + " from apk lib success!");
                }
                return true;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "tryLoadLibrary error ", e);
        }
        return false;
    }
    
    /**
     * @return 1: success; 2: failed; 3: the current thread is already loading this library
     */
    public static int loadLibrary(String libName) {
        try {
            logInfo("try to load library: " + libName + " from system lib");
            System.loadLibrary(libName);
            logInfo("try to load library: " + libName + " from system lib success!");
            return STATUS_SUCCESS;
        } catch (Error e) {
            Logger.warning(TAG, "cannot load library " + libName + " from system lib" + e.toString());
            int ret = loadLibraryFromApk(libName, true);
            if (ret != STATUS_SUCCESS) {
                Logger.error(TAG, "[loadLibrary] failed to load so after all: " + libName);
            }
            return ret;
        }
    }
    
    /**
     * Extracts "lib/armeabi/<fileName>" from the APK into a temp file with a millisecond timestamp
     * suffix, in libDirs[1] or in the files directory if that path is empty. The target name is
     * set only through renameFile, and only when the temp file passes the size check and the
     * existing target does not. Returns true only when that rename succeeds; in every other case
     * the temp file is deleted.
     */
    private static boolean copySoFromApk(String fileName) throws IOException {
        String libName = fileName;
        final String finallibFilePath = libDirs[1];
        Context context = SoLibraryManager.getContext();
        if (context == null || libName == null) {
            return false;
        }
        String outPath = finallibFilePath;
        if (TextUtils.isEmpty(outPath) || outPath.trim().length() == 0) {
            logInfo("copySoFromApk not define lib out path");
            outPath = SoLibraryManager.getContext().getFilesDir().getAbsolutePath();
        }
        
        String tmpName = libName + System.currentTimeMillis();
        logInfo("copySoFromApk 1 libName = " + libName + ",saveFileName = " + tmpName);
        File libDir = new File(outPath);
        libDir.mkdirs();
        String end = "lib/armeabi/" + libName;
        logInfo("copySoFromApk 2 lib:" + libName + " to " + outPath);
        ZipFile apk = null;
        ZipEntry entry;
        InputStream is = null;
        FileOutputStream fos = null;
        
        String apkName = SoLibraryManager.getContext().getPackageCodePath();
        logInfo("copySoFromApk 2 apk = " + apkName);
        try {
            apk = new ZipFile(apkName);
            entry = apk.getEntry(end);
            is = entry != null ? apk.getInputStream(entry) : null;
            File soTmp = new File(outPath, tmpName);
            if (soTmp.exists()) {
                soTmp.delete();
                soTmp = new File(outPath, tmpName);
            }
            soTmp.createNewFile();
            fos = new FileOutputStream(soTmp);
            
            byte[] bytes = new byte[8192];
            int len = 0;
            // Copies 8 KB at a time while the stream reports bytes available and a read returns
            // data.
            while (is != null && (is.available() > 0)) {
                len = is.read(bytes);
                if (len <= 0) {
                    break;
                }
                fos.write(bytes, 0, len);
            }
            logInfo("copySoFromApk 3 lib:" + libName + " to " + soTmp.getAbsolutePath() + ",tmpSoFile.length = "
                    + soTmp.length() + ",success");
            
            File soFile = new File(outPath, libName);
            boolean tmpFileCheck = checkSoFileIntegrity(soTmp, libName);
            boolean outSoFileCheck = checkSoFileIntegrity(soFile, libName);
            logInfo("copySoFromApk 4 newFileCheck = " + tmpFileCheck + ",oldFileCheck = " + outSoFileCheck + ","
                    + libName);
            if (tmpFileCheck && !outSoFileCheck) {
                boolean ret = SoLibraryManager.renameFile(soTmp, soFile);
                if (!ret) {
                    soTmp.delete();
                }
                logInfo("copySoFromApk 5 lib rename to " + soFile.getAbsolutePath() + ",result = " + ret);
                return ret;
            } else {
                soTmp.delete();
                logInfo("copySoFromApk 6 lib checkSoFileIntegrity fail,so delete " + soTmp.length());
            }
        } finally {
            // The streams and the zip are closed even when an IOException propagates out to
            // tryLoadLibrary's catch.
            FileUtil.closeQuietly(fos);
            FileUtil.closeQuietly(is);
            FileUtil.closeQuietly(apk);
        }
        return false;
    }
    
    private static void logInfo(String msg) {
        Logger.info(TAG, msg);
    }
}
