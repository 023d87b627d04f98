/*
 * Keeps track of native libraries the app asks for, loads them from local storage, and fetches any
 * that are missing over HTTP. All state lives in static fields, so init must run first: it sets
 * the host listener, builds the download manager from the listener's library list, and prepares
 * lookup directories. loadAndDownloadLibrary tries a local load, starts a download when the file
 * is missing, and records successes in loadedLibs before telling registered callbacks. A finished
 * download reports state 2 back through onDownloaded, which calls loadAndDownloadLibrary again so
 * the new file gets loaded. getLoadLibraryInfo reads the requested names, saved checksums and load
 * flags to build a diagnostic report.
 */
package com.tencent.qqmusic.innovation.common.util.soloader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.FileUtil;
import com.tencent.qqmusic.innovation.common.util.QFile;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoLibraryManager {

    /**
     * Status codes compared against the result of SoFileLoader.loadLibrary; only MISSING starts a
     * download, and FAILED just makes the load return false.
     */
    public static final int STATE_LOADED = 1;
    public static final int STATE_MISSING = 2;
    public static final int STATE_FAILED = 3;

    public static final String TAG = "SoLibraryManager";
    public static SoDownloadManager mSoDownloadManager;

    /**
     * Keyed by the name exactly as passed to loadAndDownloadLibrary, with no stripping or
     * normalizing, so lookups must use the same form of the name.
     */
    public static ConcurrentHashMap<String, Boolean> loadedLibs = new ConcurrentHashMap<>();
    /**
     * Every name passed to ensureLibrary or loadAndDownloadLibrary, kept once each;
     * getLoadLibraryInfo walks this list to build its report.
     */
    public static CopyOnWriteArrayList<String> requestedNames = new CopyOnWriteArrayList<>();
    /**
     * Weak references, so a registered callback can be garbage collected without being removed.
     * Cleared entries stay in the list and are skipped during notification.
     */
    public static ArrayList<WeakReference<ILoadSoCallback>> callbacks
            = new ArrayList<>();
    /**
     * Keyed by the normalized file name (for example "libfoo.so") through saveCrc, and read back
     * in getLoadLibraryInfo with the same key.
     */
    public static ConcurrentHashMap<String, String> crcMap = new ConcurrentHashMap<>();

    /**
     * Used by getAppDataDir when no context is available or the files directory has no parent
     * directory.
     */
    public static String mDefaultDataDir = "/data/data/com.tencent.qqmusic";

    public static SoloaderListener mySoloaderListener = null;
    /**
     * Cached on the first call to getSoInfoList that gets a non-null list; reset does not clear
     * it.
     */
    public static ArrayList<SoConfig.SoInfo> mySoInfoList = null;

    public interface ILoadSoCallback {
        void onSoLoaded(String libName);
    }

    public static boolean shouldDownload(String libName) {
        return checkNeedDownload(libName);
    }

    public static void logMessage(String message) {
        showLog(message);
    }

    public static void addLoadSoCallback(ILoadSoCallback callback) {
        callbacks.add(new WeakReference<>(callback));
    }

    /**
     * Clears the listener and download manager but keeps the maps, lists and cached info list, so
     * libraries already recorded as loaded stay recorded.
     */
    public static void reset() {
        mySoloaderListener = null;
        mSoDownloadManager = null;
    }

    /**
     * Returns whatever SoFileLoader finds right now. If that is empty, a download is started but
     * the empty result is still returned, so the caller only gets a path on a later call.
     */
    @Nullable
    public static String ensureLibrary(String name) {
        if (!requestedNames.contains(name)) {
            requestedNames.add(name);
        }

        String path = SoFileLoader.getSoFilePath(name);
        if (TextUtils.isEmpty(path)) {

            if (mSoDownloadManager == null) {
                MLog.warn(TAG, " mSoDownloadManager is null , call init first ");
            }

            try {
                mSoDownloadManager.downloadLibrary(name);
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager",
                        "ensureLibrary");
                MLog.error(TAG, "[ensureLibrary] failed to download lib: " + name, e);
            }
        }

        return path;
    }

    public static Context getContext() {
        return UtilContext.getContext();
    }

    /**
     * Adds a missing "lib" prefix and ".so" suffix: "foo", "libfoo" and "foo.so" all become
     * "libfoo.so".
     */
    public static String normalizeSoFileName(String soName) {
        String completeName = "lib";
        if (soName.startsWith("lib")) {
            completeName = "";
        }
        completeName += soName;
        if (!soName.endsWith(".so")) {
            completeName += ".so";
        }
        return completeName;
    }

    /**
     * Builds a report with one line per requested name. Each line checks the app native library
     * directory (or the data directory if that is empty) and the downloaded-library directory for
     * the file, and gives its size and CRC when present. It ends with the saved CRC and whether
     * the name is in loadedLibs.
     */
    public static String getLoadLibraryInfo() {
        StringBuilder sbMessage = new StringBuilder();
        sbMessage.append("load history : ");
        try {
            String nativeLibraryDir = "";
            if (getContext() != null) {
                nativeLibraryDir = UtilContext.getContext().getApplicationInfo().nativeLibraryDir;
            }
            String appLibDir = nativeLibraryDir;
            if (TextUtils.isEmpty(nativeLibraryDir)) {
                appLibDir = getAppDataDir();
            }
            ArrayList<String> dirs = new ArrayList<>();
            dirs.add(appLibDir);
            dirs.add(FileUtil.getAppDirPath(getContext(), SoConfig.getAssetsLibName()));
            for (String path : dirs) {
                MLog.info(TAG, "getLoadLibraryInfo lib = " + path);
            }

            for (String soName : requestedNames) {
                if (soName == null) {
                    continue;
                }
                try {
                    sbMessage.append("\nsoname = ").append(soName).append(",");

                    String fileName = normalizeSoFileName(soName);
                    for (String dir : dirs) {
                        File file = new File(dir, fileName);
                        sbMessage.append(file.getParentFile().getName())
                                .append(",exist = ").append(file.exists());
                        if (file.exists()) {
                            sbMessage.append(",length = ").append(file.length())
                                    .append(",crc = ").append(SoFileLoader.getCRC32(file));
                        }
                        sbMessage.append(",");
                    }
                    // The saved CRC is looked up by the normalized file name, but the load status
                    // is looked up by the raw requested name, matching how each map is filled.
                    sbMessage.append("load crc = ").append(crcMap.get(fileName)).append(",")
                            .append("load status = ").append(loadedLibs.containsKey(soName))
                            .append(",");
                } catch (Throwable t) {
                    MethodCallLogger.logException(t,
                            "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager",
                            "getLoadLibraryInfo");
                    MLog.error(TAG, "[getLoadLibraryInfo] append string failed!", t);
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager",
                    "getLoadLibraryInfo");
            MLog.error(TAG, "[getLoadLibraryInfo] failed!", t);
        }
        return sbMessage.toString();
    }

    /**
     * Uses the parent of the context's files directory (the app data directory). It falls back to
     * mDefaultDataDir when there is no context or that parent is not a directory.
     */
    public static String getAppDataDir() {
        Context context = getContext();
        String path = null;
        File dir;
        if (context != null) {
            dir = context.getFilesDir().getParentFile();
        } else {
            dir = null;
        }
        if (dir != null && dir.isDirectory()) {
            path = dir.getAbsolutePath();
        }
        if (TextUtils.isEmpty(path)) {
            return mDefaultDataDir;
        }
        return path;
    }

    /**
     * The listener's size wins only when it is positive; otherwise the size comes from the
     * download manager's info, looked up by stripped name. Returns -1 when neither source has an
     * entry.
     */
    public static long getLibSize(String soName) {
        if (getListener() != null) {
            long result = getListener().getSoSize(normalizeSoFileName(soName));
            if (result >0)return result;
        }

        if (mSoDownloadManager == null) {
            MLog.warn(TAG, " mSoDownloadManager is null , call init first ");
        }

        SoConfig.SoInfo size = mSoDownloadManager.getSoInfo(stripLibName(soName));
        if (size != null) {
            return size.size;
        }
        return -1L;
    }

    public static String getLibPath(String soName) {
        if (getListener() != null) {
            String path = getListener().getSoPath(soName);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        if (mSoDownloadManager == null) {
            MLog.warn(TAG, " mSoDownloadManager is null , call init first ");
        }
        return mSoDownloadManager.getSoMd5(stripLibName(soName));
    }

    /**
     * Asks the listener only while nothing is cached. A null listener leaves the cache empty, and
     * the method returns null.
     */
    public static ArrayList<SoConfig.SoInfo> getSoInfoList() {

        if (mySoInfoList == null && getListener() != null) {
            mySoInfoList = getListener().getSoInfoList();
        }
        return mySoInfoList;
    }

    /**
     * Inverse of normalizeSoFileName: "libfoo.so" becomes "foo", and "foo" stays "foo". This is
     * the key form used by the download manager's soInfoMap.
     */
    public static String stripLibName(String soName) {
        String strippedName = soName;
        if (strippedName.startsWith("lib")) {
            strippedName = strippedName.substring(3);
        }

        if (strippedName.endsWith(".so")) {
            int ofset = strippedName.lastIndexOf(".so");
            strippedName = strippedName.substring(0, ofset);
        }
        return strippedName;
    }

    public static String buildSoFileName(String name) {
        return "lib" + name + ".so";
    }

    /**
     * Final location of a downloaded library: the assets library directory followed by "libfoo.so"
     * for name "foo". Nothing is inserted between the two parts.
     */
    public static String getLibFilePath(String name) {
        return FileUtil.getAppDirPath(getContext(), SoConfig.getAssetsLibName()) + buildSoFileName(name);
    }

    /**
     * Download target before the integrity check: for "foo", the same directory followed by
     * "tmp_libfoo.so", so an incomplete file never sits at the final path.
     */
    public static String getTempFilePath(String name) {
        return FileUtil.getAppDirPath(getContext(), SoConfig.getAssetsLibName()) + "tmp_" + buildSoFileName(name);

    }

    public static SoloaderListener getListener() {
        if (mySoloaderListener == null)
            MLog.warn(TAG, " mySoloaderListener is null , call init first ");
        return mySoloaderListener;
    }

    /**
     * Strips the name before lookup, so it only matches entries that loadAndDownloadLibrary stored
     * under a bare name such as "foo".
     */
    public static boolean isLoaded(String libName) {
        String strippedName = stripLibName(libName);
        return loadedLibs.containsKey(strippedName);
    }


    /**
     * The listener must be set before the download manager is built, because its constructor reads
     * the library list through getListener. The context argument is not used here; paths come from
     * UtilContext.
     */
    public static void init(Context context, SoloaderListener listener) {
        mySoloaderListener = listener;

        mSoDownloadManager = new SoDownloadManager();
        SoConfig.updateAssetsLibName();
        SoFileLoader.initLibDirs();
    }

    /**
     * Returns true only when the library is already recorded or was just loaded. A missing file
     * starts a download in the calling thread and returns false; when that download finishes,
     * onDownloaded calls this method again to load the file.
     */
    public static boolean loadAndDownloadLibrary(String name) {
        boolean result = false;

        if (mSoDownloadManager == null) {
            MLog.warn(TAG, " mSoDownloadManager is null , call init first ");
        }

        if (!requestedNames.contains(name)) {
            requestedNames.add(name);
        }
        // The fast path still notifies every callback, so callbacks can fire more than once for
        // the same library.
        if (loadedLibs.containsKey(name)) {
            result = true;

            notifySoLoadSuccess(name);

        } else if (mSoDownloadManager != null && mSoDownloadManager.isDownloading(name)) {
            MLog.debug(TAG, "loadAndDownloadLibrary " + name + " is downloading ,return false");

            result = false;
        } else {

            // 先load本地的so
            int loadStatus = SoFileLoader.loadLibrary(name);

            if (loadStatus == STATE_MISSING) {
                // load失败且本地不存在 preloadSo
                try {
                    showLog("loadAndDownloadLibrary downloadSo libName = " + name);
                    mSoDownloadManager.downloadLibrary(name);
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager",
                            "loadAndDownloadLibrary");
                    showLog("loadAndDownloadLibrary download so fail ,name = " + name);
                    MLog.warn(TAG, "loadAndDownloadLibrary e = " + e);
                }

                result = false;

            } else if (loadStatus == STATE_LOADED) {
                loadedLibs.put(name, Boolean.TRUE);
                result = true;
                notifySoLoadSuccess(name);

            }


        }
        return result;
    }

    /**
     * Returns the listener's local-availability answer when it is true; when it is false, returns
     * network availability instead. With no listener it returns true. For example, local=false and
     * network=true gives true, and local=false and network=false gives false.
     */
    public static boolean checkNeedDownload(String name) {
        final boolean result;
        if (getListener() != null) {
            result = getListener().isLocalSoAvailable(name);
        } else {
            result = true;
        }
        if (!result) {
            if (getListener() != null) {
                return getListener().isNetworkAvailable();
            }
        }
        return result;
    }

    /**
     * Walks the list by index and skips references whose callbacks were collected. An exception
     * from any callback stops the loop, so later callbacks miss that notification.
     */
    public static void notifySoLoadSuccess(String name) {
        MLog.info(TAG, "notifySoLoadSuccess libName = " + name);
        try {

            for (int i = 0; i < callbacks.size(); i++) {
                WeakReference<ILoadSoCallback> callbackWeakReference = callbacks.get(i);
                if (callbackWeakReference != null) {
                    ILoadSoCallback callback = callbackWeakReference.get();
                    if (callback != null) {
                        callback.onSoLoaded(name);
                    }
                }
            }

        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager",
                    "notifySoLoadSuccess");
            MLog.error(TAG, "notify loadSoSuccess failed!", e);
        }
    }

    public static void saveCrc(String libName, String crc) {
        if (!TextUtils.isEmpty(crc)) {
            crcMap.put(normalizeSoFileName(libName), crc);
        }
    }

    /**
     * Removes only the first matching entry. Passing null matches the first reference whose
     * callback has been collected.
     */
    public static void removeLoadSoCallback(ILoadSoCallback callback) {
        try {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callback == callbacks.get(i).get()) {
                    callbacks.remove(i);
                    return;
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager",
                    "removeLoadSoCallback");
            MLog.exception(TAG, e);
        }
    }

    /**
     * The destination is deleted first so the rename can replace it. If that delete fails, the
     * rename is not attempted and false is returned.
     */
    public static boolean renameFile(File src, File dst) {
        boolean rename = false;
        if (dst.exists()) {
            rename = dst.delete();
        } else {
            rename = true;
        }
        if (rename) {
            rename = src.renameTo(dst);
        }
        return rename;
    }

    public static void showLog(String log) {
        MLog.info(TAG, "showLog log = " + log);
    }

    /**
     * Owns download metadata, keyed by stripped name, and the set of downloads in progress.
     * Progress and results are reported through onDownloaded.
     */
    public static class SoDownloadManager implements DownloadCallback {

        public final class SoDownloadEntry {
            public SoConfig.SoInfo soInfo;
            public String filePath;
        }

        public HashMap<String, SoConfig.SoInfo> soInfoMap = new HashMap<>();

        /**
         * Holds a name while its download is running. Each check-then-insert is guarded by
         * synchronizing on this map, so only one thread downloads a given name.
         */
        public ConcurrentHashMap<String, SoDownloadEntry> downloadingEntries = new ConcurrentHashMap<>();

        /**
         * Private, so only the outer class creates it, in init. With no listener the info map
         * stays empty, and downloadLibrary then returns false for every name.
         */
        private SoDownloadManager() {

            if (getListener() == null) {
                return;
            }

            ArrayList<SoConfig.SoInfo> infos = getSoInfoList();
            for (int i = 0; i < infos.size(); i++) {
                SoConfig.SoInfo info = infos.get(i);
                soInfoMap.put(info.soName, info);
            }

        }

        // state: 1 = downloading, 2 = done, 3 = failed
        @Override
        public void onDownloaded(String name, int state) {
            logMessage("downloadStateChange libName = " + name + ",state = " + state);

            // Only the done state acts. States 1 and 3 are logged only.
            if (state == 2) {

                // libraries listed in SoConfig.EMPTY are not loaded automatically
                for (String esoName:SoConfig.EMPTY){
                    if (esoName.equals(name)){
                        return;
                    }
                }

                boolean result = loadAndDownloadLibrary(name);
                logMessage("auto load library = " + name + ",result = " + result);

            }
        }

        /**
         * A library with no expected value always passes. Otherwise the file's MD5 must equal the
         * stored crc string exactly.
         */
        public final boolean checkSoFileIntegrity(SoDownloadEntry entry) {
            if (TextUtils.isEmpty(entry.soInfo.crc)) {
                return true;
            }
            String newMd5 = FileUtil.getFileMd5(new File(entry.filePath));
            logMessage("checkSoFileIntegrity oldmd5 = " + entry.soInfo.crc + ",newmd5 = " + newMd5 + ",name = " + entry.soInfo.soName);

            return entry.soInfo.crc.equals(newMd5);
        }

        /**
         * Clears any stale temp file and makes sure its directory exists before writing. Errors
         * while opening or writing the stream are caught and logged, so the result is false rather
         * than an exception.
         */
        public final boolean saveInputStreamToFile(SoDownloadEntry entry) throws IOException {
            if (entry==null){
                return false;
            }
            QFile tmpFile = new QFile(entry.filePath);
            if (tmpFile.exists() && tmpFile.isFile()) {
                tmpFile.delete();
                logMessage("downloadSo exist :" + entry.filePath + ",and delete it");
            }
            tmpFile = tmpFile.getParent();
            if (!tmpFile.exists()) {
                tmpFile.mkdirs2();
            }
            boolean result = false;
            try {
                InputStream is = openSoStream(entry);
                logMessage("is length = "+is.available()+",name = "+entry.soInfo.soName);

                result = FileUtil.writeStreamToFile(is, entry.filePath, false);

            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager$SoDownloadManager",
                        "downloadSo");
                MLog.error(TAG, "saveInputStream2File failed!", e);
            }

            return result;
        }

        /**
         * Skips the download when checkNeedDownload says so, or when the stripped name has no
         * metadata. Passing a null temp path makes downloadSoEntry use getTempFilePath.
         */
        public boolean downloadLibrary(String name) throws IOException {

            boolean downloadResult = false;
            if (!shouldDownload(name)) {
                logMessage("downloadSo = " + name + " needDownload = false");
                return false;
            }
            SoConfig.SoInfo soInfo = soInfoMap.get(stripLibName(name));
            if (soInfo == null) {
                return false;
            }
            downloadResult = downloadSoEntry(soInfo.soName, soInfo.path, soInfo.crc,null);

            return downloadResult;
        }

        /**
         * Runs the whole download pipeline in the calling thread: register the name, stream the
         * file to a temp path, check that it exists, verify it, then rename it to the final path.
         * The temp file is deleted on any failure, and state 2 or 3 is reported at the end.
         */
        public boolean downloadSoEntry(String soName, String soPath, String soCrc, String tmpFile) throws IOException {
            boolean retValue = false;
            if (TextUtils.isEmpty(soName) || TextUtils.isEmpty(soPath)) {
                return retValue;
            }
            String filePath = tmpFile;
            if (TextUtils.isEmpty(filePath)) {
                filePath = getTempFilePath(soName);
            }
            SoDownloadEntry entry = this.new SoDownloadEntry();
            entry.soInfo = new SoConfig.SoInfo(soName, soPath, soCrc, -1L);
            entry.filePath = filePath;
            // An unsynchronized check first, then the same check inside the lock, so a name
            // already being downloaded returns early without locking.
            if (downloadingEntries.containsKey(soName)) {
                retValue = true;
                return retValue;
            }
            synchronized (downloadingEntries) {
                if (downloadingEntries.containsKey(soName)) {
                    retValue = true;
                    return retValue;
                }
                downloadingEntries.put(entry.soInfo.soName, entry);
            }
            logMessage("downloadso start = " + soName);
            // A file that already exists locally counts as done. The name is removed from
            // downloadingEntries before state 2 is reported, so the auto-load is not turned away
            // by isDownloading.
            String exitPath = SoFileLoader.getSoFilePath(soName);
            if (!TextUtils.isEmpty(exitPath)) {
                logMessage("downloadso has local file = " + exitPath);
                synchronized (downloadingEntries) {
                    downloadingEntries.remove(entry.soInfo.soName);
                }
                onDownloaded(entry.soInfo.soName, 2);
                retValue = true;
                return retValue;
            }
            long s = System.currentTimeMillis();
            logMessage("downloadso start url = " + entry.soInfo.path + ",name = " + entry.soInfo.soName);
            logMessage("downloadso start filepath = " + entry.filePath + ",name = " + entry.soInfo.soName);
            boolean run = false;

            try {

                onDownloaded(entry.soInfo.soName, 1);
                run = saveInputStreamToFile(entry);

            } catch (IOException e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/innovation/common/util/soloader/SoLibraryManager$SoDownloadManager",
                        "downloadSo");
                MLog.error(TAG, "downloadStateChange failed!", e);

            }
            if (run) {
                File file = new File(entry.filePath);
                if (!file.exists()) {
                    s = System.currentTimeMillis();
                    logMessage("file not exists filepath = " + entry.filePath + ",time = " + (System.currentTimeMillis() - s) + ",result = false,name = " + entry.soInfo.soName);
                    run = false;
                } else {
                    logMessage("file length = " + file.length() + ",name = " + entry.soInfo.soName);
                }
                if (run) {
                    logMessage("downloadso success time = " + (System.currentTimeMillis() - s));
                    long t1 = System.currentTimeMillis();

                    run = checkSoFileIntegrity(entry);
                    logMessage("checkSoFileIntegrity so success time = " + (System.currentTimeMillis() - t1) + ",result = " + run + ",name = " + entry.soInfo.soName);
                }
                if (run) {
                    logMessage("run rename file src = " + file + ",to = " + entry.soInfo.soName);
                    run = renameFile(file, new File(getLibFilePath(entry.soInfo.soName)));
                    logMessage("run rename result = " + run);
                }
            } else {
                logMessage("downloadso fail time = " + (System.currentTimeMillis() - s) + ",name = " + entry.soInfo.soName);

            }
            if (!run) {
                QFile qFile = new QFile(entry.filePath);
                if (qFile.exists()) {
                    qFile.delete();
                }
            } else {
                retValue = true;
            }
            // Removed before reporting, because the state-2 handler calls loadAndDownloadLibrary,
            // which returns false while the name is still listed as downloading.
            synchronized (downloadingEntries) {
                downloadingEntries.remove(entry.soInfo.soName);
            }
            if (retValue) {
                logMessage("download so success finally ,name = " + entry.soInfo.soName);
                onDownloaded(entry.soInfo.soName, 2);
            } else {
                logMessage("download so fail, delete so file finally ,name = " + entry.soInfo.soName);
                onDownloaded(entry.soInfo.soName, 3);
            }
            return true;
        }

        /**
         * Opens a plain URLConnection with default settings; the caller is responsible for closing
         * the returned stream.
         */
        public final InputStream openSoStream(SoDownloadEntry entry) throws IOException {
            URL url = new URL(entry.soInfo.path);
            URLConnection connection = url.openConnection();
            return connection.getInputStream();
        }

        public SoConfig.SoInfo getSoInfo(String soName) {
            SoConfig.SoInfo soInfo = soInfoMap.get(soName);
            if (soInfo != null) {
                return soInfo;
            }
            return null;
        }

        /**
         * Returns the stored crc field, the value checkSoFileIntegrity compares against the file's
         * MD5. Returns null for unknown names.
         */
        public String getSoMd5(String soName) {
            SoConfig.SoInfo soInfo = soInfoMap.get(soName);
            if (soInfo != null) {
                return soInfo.crc;
            }
            return null;
        }

        /**
         * Expects the stripped name, because entries are keyed by SoInfo.soName.
         */
        public boolean isDownloading(String name) {
            return downloadingEntries.containsKey(name);
        }

    }

}
