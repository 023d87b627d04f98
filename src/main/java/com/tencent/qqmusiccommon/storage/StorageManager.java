/*
 * Tracks the device's storage volumes and decides which root folder the player keeps its data
 * under. updateStorageVolumes rescans volumes under lock and picks the first sorted volume (or the
 * external storage folder) as the current root and another volume as a switch target. On init it
 * also restores the configured root from preferences or storage.cfg; it then clears cached lists
 * and broadcasts locally or calls the mount callback. Path getters build on that state:
 * getStoragePath gives the root, getQplayerDir appends qplayer/, and getFilePath appends a
 * per-type folder. When a folder can't be made writable, getFilePath falls back to the switch
 * volume or an app-private folder. Cached values are rebuilt lazily after resetCaches or
 * updatePath clears them.
 */
package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageUtils;
import com.tencent.qqmusic.innovation.common.storage.StorageVolume;
import com.tencent.qqmusic.innovation.common.util.FileUtils;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;
import com.tencent.config.FilePathConfig;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;
import com.tencent.qqmusiccommon.ConfigPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 大数据存储管理器：
 * 管理文件路径的分配与存储卷状态的变化。
 *
 * 主要功能：
 * - 枚举和检测存储卷。
 * - 提供逻辑路径(LPATH)到物理绝对路径的转换。
 * - 存储卷变化时发送本地广播并通知回调。
 */
public class StorageManager {

    /**
     * 广播携带的 Extra Key：该变动是否移除了存储 (true=移除, false=接入)
     */
    public static String EXTRA_IS_REMOVE = "isRemove";

    public static final String LOG_TAG = "StorageManager1";
    /**
     * Prefix of the single line kept in storage.cfg; it is five characters long, which is why
     * readPathFromConfigFile strips it with substring(5).
     */
    public static final String PATH_PREFIX = "path=";
    /**
     * Static, so all instances share it and the most recently constructed manager's context is the
     * one used; getInternalPath returns null until it is set.
     */
    public static Context context;

    /**
     * Guards the volume lists, root paths and lazily built caches; updatePath and resetCaches are
     * only called here from code already holding it.
     */
    public final Object lock = new Object();
    public final Object unusedLock = new Object();

    /** 路径缓存插槽，对应不同的文件类型目录 (FilePathConfig.relativePaths) */
    public final String[] pathSlots = new String[FilePathConfig.relativePaths.length];

    /**
     * Current root volume path, empty until the first scan; getQplayerDir, replaceStoragePrefix
     * and getResolvedQplayerPath all build on it.
     */
    public String storagePath = "";
    /**
     * Root chosen by the user after updatePath has checked it, falling back to storagePath when
     * the choice is empty or not a known volume.
     */
    public String configuredPath = "";
    /**
     * Set to the same list as volumes on every scan; getScanPathList reads from it.
     */
    public ArrayList<StorageVolume> scannedVolumes = new ArrayList<>();

    /**
     * Cached result of getResolvedQplayerPath; only updatePath clears it, resetCaches does not.
     */
    public String resolvedPath;
    /**
     * These caches are set to null by resetCaches and rebuilt on the next getter call.
     */
    public ArrayList<StorageVolume> volumeCache;
    public String pathCache;
    public String mountState;
    public ArrayList<String> scanPathList;
    /**
     * Volumes in the order getSortedVolumes returns; findFirstVolumePath takes the head of this
     * list as the root.
     */
    public ArrayList<StorageVolume> volumes = new ArrayList<>();
    public ArrayList<String> pathList;

    /**
     * 与当前存储路径不同的另一存储卷路径
     */
    public String switchPath;
    public final String mediaMountedAction = "android.intent.action.MEDIA_MOUNTED_COAGENT";
    /**
     * When true, a scan run with isNotifyEnabled false sends the local broadcast, and a restored
     * saved root is written back asynchronously.
     */
    public boolean notifyEnabled;
    public StorageMountCallback mountCallback = null;
    public String auxPath = "";
    public final Object stateLock = new Object();

    /**
     * 构造函数
     */
    public StorageManager(Context context, boolean notifyEnabled) {
        StorageManager.context = context;
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * 保存配置路径 (供异步任务调用)
     */
    public static void persistConfigPath(StorageManager manager) {
        // Runs on the executor thread queued by updatePath and writes configuredPath without
        // holding lock, so it sees the value current at that later moment.
        manager.saveConfigPath();
    }

    /**
     * 刷新并清理无效文件 (通常在启动或手动触发时使用)
     */
    public void refreshAndCleanup() {
        // Passing true restores the saved root and suppresses the broadcast, while the mount
        // callback still fires with isRemove false; invalid files are removed only after volumes
        // are known.
        updateStorageVolumes(false, true);
        deleteInvalidQplayerFiles();
    }

    /**
     * 设置存储变动回调
     */
    public void setMountCallback(StorageMountCallback callback) {
        mountCallback = callback;
    }

    /**
     * 存储挂载状态回调接口
     */
    public interface StorageMountCallback {
        /**
         * Called under lock at the end of every successful scan, with the isRemove value that scan
         * was given.
         */
        void onStorageMountChanged(boolean isRemove);
    }

    /**
     * 判断是否为挂载动作
     */
    public final boolean isMountAction(String action) {
        // Accepts the platform mount action and the suffixed variant, which is the same string as
        // mediaMountedAction.
        return action.equals("android.intent.action.MEDIA_MOUNTED")
                || action.equals("android.intent.action.MEDIA_MOUNTED_COAGENT");
    }

    /**
     * 解析可用的卷列表，更新内部状态，并在必要时发送广播。
     */
    public final void updateStorageVolumes(final boolean isRemove, boolean isNotifyEnabled) {
        try {
            synchronized (lock) {
                QLog.i(LOG_TAG, "localMeiaScan updateStorageVolumes");

                String externalStorageDirPath = FileUtils
                        .normalizePath(Environment.getExternalStorageDirectory().getAbsolutePath());
                final ArrayList<StorageVolume> availableVolumes = StorageUtils
                        .getSortedVolumes(StorageUtils.obtainStorageVolumes(context), externalStorageDirPath);

                volumes = availableVolumes;
                scannedVolumes = availableVolumes;
                // Order matters: findNewStoragePath compares each volume against storagePath, so
                // the root must be chosen before the switch target.
                storagePath = findFirstVolumePath();
                switchPath = findNewStoragePath();

                if (isNotifyEnabled) {
                    // Only an init scan restores the saved root; with notifyEnabled set,
                    // updatePath also queues a write of that choice.
                    updatePath(getSavedPath(), notifyEnabled);
                }
                // Clears the derived caches so getters rebuild from the new volume list;
                // resolvedPath stays as it was unless updatePath ran above.
                resetCaches();

                QLog.i(LOG_TAG,
                        "localMeiaScan sendBroadcast remove:" + isRemove + ", isInit:"
                                + isNotifyEnabled);

                // The broadcast goes out only for later changes (isNotifyEnabled false) and only
                // if the manager was built with notifyEnabled; the callback below fires in both
                // cases.
                if (!isNotifyEnabled && notifyEnabled) {
                    QLog.i(LOG_TAG, "localMeiaScan sendBroadcast ");

                    Intent intent = new Intent("com.tencent.qqmusic.qplayer.ACTION_SDCARD_STATE_CHANGEDQPlayEdge");
                    intent.putExtra(EXTRA_IS_REMOVE, isRemove);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                if (mountCallback != null) {
                    mountCallback.onStorageMountChanged(isRemove);
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the callback, is logged and swallowed, leaving
            // state as far as the failing step got.
            QLog.i(LOG_TAG, " updateStorageVolumes :" + e.getMessage());
        }
    }

    public void onStorageUpdated() {
        // do nothing
    }

    /**
     * 更新配置路径并重置路径缓存。
     */
    public boolean applyStoragePath(String path, boolean isReset) {
        // Always returns true; an empty or unknown path falls back to storagePath inside
        // updatePath, and isReset decides whether the choice is persisted.
        synchronized (lock) {
            updatePath(path, isReset);
            resetCaches();
            return true;
        }
    }

    /**
     * 重置内部路径缓存。
     */
    public final void resetCaches() {
        volumeCache = null;
        pathList = null;
        scanPathList = null;
        mountState = null;
        clearPathSlots();

        // Both roots are re-normalized after each reset so later prefix matching and comparisons
        // use the same form as configuredPath.
        storagePath = FileUtils.normalizePath(storagePath);
        switchPath = FileUtils.normalizePath(switchPath);
    }

    /**
     * 清空所有路径缓存插槽。
     */
    public final void clearPathSlots() {
        // Also drops pathCache; replaceStoragePrefix calls this alone when switching roots, so
        // volume and state caches survive that switch.
        pathCache = null;
        int i = 0;
        while (true) {
            String[] strArr = pathSlots;
            if (i < strArr.length) {
                strArr[i] = null;
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * 寻找一个新的、非当前存储卷的路径。
     */
    public final String findNewStoragePath() {
        // With no current root there is nothing to differ from, so null is returned; otherwise the
        // first volume differing ignoring case wins. Example: volumes /a/ and /b/ with root /a/
        // give /b/, and a single volume /a/ gives null.
        if (!Util4Common.isTextEmpty(storagePath)) {
            for (StorageVolume volume : volumes) {
                String volumePath = volume.getPath();
                if (!volumePath.equalsIgnoreCase(storagePath)) {
                    return volumePath;
                }
            }
        }
        return null;
    }

    /**
     * 替换传入路径中的当前存储路径前缀为 switchPath。
     */
    public String replaceStoragePrefix(String str, boolean isReset) {
        synchronized (lock) {
            // Returns null unless str contains storagePath and a switch target exists. Example:
            // root /sdcard/, switchPath /ext/ and str /sdcard/qplayer/lyric/ give
            // /ext/qplayer/lyric/.
            if (str != null && !Util4Common.isTextEmpty(storagePath)) {
                if (str.indexOf(storagePath) < 0) {
                    return null;
                }
                if (!Util4Common.isTextEmpty(switchPath)) {
                    String replaced = str.replaceAll(storagePath, switchPath);
                    // With isReset the switch volume becomes the root and the path slots are
                    // cleared, but switchPath itself is left as it was.
                    if (isReset) {
                        storagePath = switchPath;
                        clearPathSlots();
                    }
                    return replaced;
                }
            }
            return null;
        }
    }

    /**
     * 将 qplayer 目录中的当前存储路径替换为配置路径。
     */
    public String getResolvedQplayerPath() {
        String qplayerDir = getQplayerDir();
        if (Util4Common.isTextEmpty(qplayerDir)) {
            return null;
        }

        synchronized (lock) {
            if (resolvedPath == null) {
                // Built once per updatePath: with root /sdcard/ and configuredPath /ext/,
                // /sdcard/qplayer/ becomes /ext/qplayer/; when both roots are equal the qplayer
                // folder comes back unchanged.
                resolvedPath = qplayerDir.replaceFirst(storagePath, configuredPath);
            }
            return resolvedPath;
        }
    }

    public final String getSavedPath() {
        // Preferences win; storage.cfg is read only when the stored value is empty.
        String savedPath = ConfigPreferences.getInstance().getBigDataStoragePath();
        if (Util4Common.isTextEmpty(savedPath)) {
            return readPathFromConfigFile();
        }
        return savedPath;
    }

    /**
     * 获取当前配置的存储路径。
     */
    public String getConfiguredPath() {
        String str;
        synchronized (lock) {
            str = configuredPath;
        }
        return str;
    }

    public final void updatePath(String str, boolean isPersist) {
        // Example: with volumes /a/ and /b/ and root /a/, passing /B/ keeps /B/ because the match
        // ignores case, while /c/ or null gives /a/.
        if (Util4Common.isTextEmpty(str) || !isKnownVolumePath(str)) {
            configuredPath = storagePath;
        } else {
            configuredPath = str;
        }
        configuredPath = FileUtils.normalizePath(configuredPath);

        if (isPersist) {
            // Persisting runs on a background executor, so the preference and file writes happen
            // after this method returns.
            ThreadUtils.INSTANCE.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    StorageManager.persistConfigPath(StorageManager.this);
                }
            });
        }
        // Forces getResolvedQplayerPath to recompute with the new configuredPath.
        resolvedPath = null;
    }

    public final boolean isKnownVolumePath(String path) {
        if (!Util4Common.isTextEmpty(path)) {
            for (StorageVolume volume : volumes) {
                if (path.equalsIgnoreCase(volume.getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void saveConfigPath() {
        ConfigPreferences.getInstance().setBigDataStoragePath(configuredPath);
        writeStorageConfigFile();
    }

    public final String findFirstVolumePath() {
        String str;
        // Takes the head of the sorted list; with no volumes or a blank path it uses the
        // normalized external storage folder, and it never returns null.
        Iterator<StorageVolume> it = volumes.iterator();
        if (it.hasNext()) {
            str = it.next().getPath();
        } else {
            str = null;
        }
        if (Util4Common.isTextEmpty(str)) {
            str = FileUtils.normalizePath(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return str == null ? "" : str;
    }

    public final void writeStorageConfigFile() {
        RandomAccessFile randomAccessFile = null;
        QFile storageConfigFile = getStorageConfigFile();
        if (storageConfigFile != null) {
            try {
                // Writes only when createFile reports success; the content is one line of the form
                // path=<configuredPath> plus a newline, written from the start of the file.
                if (storageConfigFile.createFile()) {
                    randomAccessFile = new RandomAccessFile(storageConfigFile.getFile(), "rw");
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(PATH_PREFIX + configuredPath + "\n");
                    randomAccessFile.writeBytes(stringBuffer.toString());
                }
            } catch (Exception e) {
                QLog.e(LOG_TAG, e);
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e2) {
                        QLog.e(LOG_TAG, e2);
                    }
                }
            }
        }
    }

    public final String readPathFromConfigFile() {
        QFile storageConfigFile = getStorageConfigFile();
        if (storageConfigFile == null || !storageConfigFile.exists()) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(storageConfigFile.getFile()));
            String readLine = bufferedReader.readLine();
            // Reads until end of file or the first empty line and returns the text after the first
            // path= prefix, so path=/sdcard/ gives /sdcard/; read errors are logged and give null.
            while (readLine != null && readLine.length() > 0) {
                if (readLine.startsWith(PATH_PREFIX)) {
                    return readLine.substring(5);
                }
                readLine = bufferedReader.readLine();
            }
        } catch (FileNotFoundException e) {
            QLog.e(LOG_TAG, e);
        } catch (Exception e) {
            QLog.e(LOG_TAG, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    QLog.e(LOG_TAG, e);
                }
            }
        }
        return null;
    }

    public final QFile getStorageConfigFile() {
        // The file lives in the folder for path type 6; getFilePath runs twice here, so its
        // stack-trace logging and checks happen twice.
        if (Util4Common.isTextEmpty(getFilePath(6))) {
            return null;
        }
        return new QFile(getFilePath(6), "storage.cfg");
    }

    /**
     * 判断当前存储是否已挂载并可用。
     */
    public boolean isMounted() {
        // mounted is the value of Environment.MEDIA_MOUNTED; a root matching no volume yields an
        // empty state and so false.
        return getCurrentVolumeState().equalsIgnoreCase("mounted");
    }

    /**
     * 根据当前存储根目录拼接对应的文件类型路径。
     */
    @Deprecated(since = "3.0.0")
    public String getFilePath(int lpath) {
        // Every call logs a full stack trace, including the internal calls made by
        // getStorageConfigFile.
        MLog.i(LOG_TAG, "[getFilePath] deprecated usage, callstack: "
                + Log.getStackTraceString(new RuntimeException()));

        int length = FilePathConfig.relativePaths.length;
        // Type numbers below zero or at least relativePaths.length return null.
        if (lpath >= 0) {
            if (lpath < length) {
                // useConfiguredRoot picks, per type, between the configured root and the current
                // scanned root.
                String path = FilePathConfig.useConfiguredRoot[lpath]
                        ? getResolvedQplayerPath() : getQplayerDir();
                if (Util4Common.isTextEmpty(path)) {
                    return null;
                }
                String relativePath = FilePathConfig.relativePaths[lpath];
                String fullPath = path + relativePath;
                // Only types listed in writableDirPaths are created and checked; other types
                // return the joined path without touching disk.
                if (FilePathConfig.writableDirPaths.contains(lpath)) {
                    File dir = new File(fullPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Fallback chain when the folder can't be made writable: the same path on the
                    // switch volume, else an app-private folder.
                    if (!dir.exists()
                            || !dir.isDirectory()
                            || !dir.canWrite()) {

                        String replaceStoragePrefix = replaceStoragePrefix(fullPath, false);
                        if (!TextUtils.isEmpty(replaceStoragePrefix)) {
                            File switchedDir = new File(replaceStoragePrefix);
                            if (!switchedDir.exists()
                                    || !switchedDir.isDirectory()
                                    || !switchedDir.canWrite()) {
                                // Named after the first segment of the relative path; for lyric/
                                // this is context.getDir("lyric", MODE_PRIVATE), which Android
                                // creates under an app_ prefix, with a separator appended.
                                return context.getDir(
                                        relativePath.substring(
                                                0,
                                                relativePath.indexOf(File.separator)),
                                        0)
                                        .getAbsolutePath()
                                        + File.separator;
                            }
                            // Reached only when the folder on the switch volume already exists, is
                            // a directory and is writable; it is not created here.
                            return replaceStoragePrefix;
                        }
                        return context.getDir(
                                        relativePath.substring(
                                                0,
                                                relativePath.indexOf(File.separator)),
                                        0)
                                  .getAbsolutePath()
                                + File.separator;
                    }
                    return fullPath;
                }
                return fullPath;
            }
        }
        return null;
    }

    /**
     * The folder of the given name under the qplayer folder, e.g. "lyric/" gives
     * "<storage>/qplayer/lyric/"; made when create is set. Null when no storage is chosen.
     */
    public String getStoragePath(String name, boolean create) {
        String dir = getQplayerDir();
        if (Util4Common.isTextEmpty(dir) || name == null) {
            return null;
        }
        // A separator is appended when missing, so lyric and lyric/ give the same folder; a failed
        // mkdirs is ignored.
        String path = dir + (name.endsWith(File.separator) ? name : name + File.separator);
        if (create) {
            new File(path).mkdirs();
        }
        return path;
    }

    /** The app's private files folder, with a trailing separator; null before a context is set. */
    public String getInternalPath() {
        return context == null ? null : context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 返回大数据目录下的 `qplayer/` 根目录。
     */
    public String getQplayerDir() {
        String storagePath = getStoragePath();
        if (Util4Common.isTextEmpty(storagePath)) {
            return null;
        }
        // Plain concatenation, so the root must end with a separator: /sdcard/ gives
        // /sdcard/qplayer/.
        return storagePath + "qplayer" + File.separator;
    }

    /**
     * 获取当前存储卷的状态描述。
     */
    public String getCurrentVolumeState() {
        synchronized (lock) {
            // Looked up once per reset by matching the root against volume paths ignoring case; no
            // match is cached as an empty string until resetCaches.
            if (mountState == null) {
                String current = null;
                Iterator<StorageVolume> iterator = volumes.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        StorageVolume volume = iterator.next();
                        if (volume.getPath().equalsIgnoreCase(storagePath)) {
                            current = volume.getState();
                            break;
                        }
                    } else {
                        break;
                    }
                }
                mountState = current;
            }
            if (mountState == null) {
                mountState = "";
            }
            return mountState;
        }
    }

    /**
     * 获取所有存储卷的路径列表（副本）。
     */
    public ArrayList<String> getVolumePaths() {
        ArrayList<String> arrayList;
        synchronized (lock) {
            // Built on the first call after a reset; that same list object is returned to every
            // caller until resetCaches clears it.
            if (pathList == null) {
                pathList = new ArrayList<>();
                Iterator<StorageVolume> it = volumes.iterator();
                while (it.hasNext()) {
                    pathList.add(it.next().getPath());
                }
            }
            arrayList = pathList;
        }
        return arrayList;
    }

    /**
     * 获取扫描到的存储卷的路径列表（副本）。
     */
    public ArrayList<String> getScanPathList() {
        ArrayList<String> arrayList;
        synchronized (lock) {
            // Built from scannedVolumes on the first call after a reset and shared with every
            // caller until resetCaches clears it.
            if (scanPathList == null) {
                scanPathList = new ArrayList<>();
                Iterator<StorageVolume> it = scannedVolumes.iterator();
                while (it.hasNext()) {
                    scanPathList.add(it.next().getPath());
                }
            }
            arrayList = scanPathList;
        }
        return arrayList;
    }

    /**
     * 获取所有存储卷对象的列表（副本）。
     */
    public ArrayList<StorageVolume> getVolumes() {
        ArrayList<StorageVolume> arrayList;
        synchronized (lock) {
            // Holds the same volume objects as volumes; the list is shared by callers until
            // resetCaches clears it.
            if (volumeCache == null) {
                volumeCache = new ArrayList<>();
                Iterator<StorageVolume> it = volumes.iterator();
                while (it.hasNext()) {
                    volumeCache.add(it.next());
                }
            }
            arrayList = volumeCache;
        }
        return arrayList;
    }

    /**
     * 返回管理器当前维护的存储根路径。
     */
    public String getStoragePath() {
        synchronized (lock) {
            QLog.d(LOG_TAG, "getStoragePath : " + storagePath);
            return storagePath;
        }
    }

    /**
     * 检查输入的路径字符串是否包含已知的存储卷路径。
     *
     * @param path 文件路径。
     * @return 返回匹配到的存储卷路径，未找到时返回 null。
     */
    public final String findVolumePathContaining(String path) {
        if (!Util4Common.isTextEmpty(path)) {
            for (StorageVolume volume : volumes) {
                String volumePath = volume.getPath();
                // Plain substring test in list order, so the first volume whose path appears
                // anywhere in path wins: volumes /a/ and /b/ with /b/music/x.mp3 give /b/.
                if (path.contains(volumePath)) {
                    return volumePath;
                }
            }
        }
        return null;
    }

    /**
     * 删除无效的 QPlayer 文件
     */
    public final void deleteInvalidQplayerFiles() {
        boolean isDelete;
        // Runs without lock over the volumes from the last scan; a plain file named qplayer at a
        // volume root is deleted, while a folder or nothing there is skipped.
        for (StorageVolume volume : volumes) {
            QFile qFile = new QFile(volume.getPath() + "qplayer");
            if (!qFile.exists() || qFile.isDirectory()) {
                continue;
            }
            QLog.i(LOG_TAG, "qqmusic exist, but not a dir.");
            try {
                // Delete failures, whether thrown or returned as false, are only logged.
                isDelete = qFile.delete();
            } catch (Exception e) {
                QLog.e(LOG_TAG, e);
                isDelete = false;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("delete ").append(qFile.getAbsolutePath()).append(isDelete ? " successfully" : " failed");
            QLog.i(LOG_TAG, stringBuilder.toString());
        }
    }
}
