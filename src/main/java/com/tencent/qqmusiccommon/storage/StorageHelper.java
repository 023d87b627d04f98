/*
 * Resolves the app's storage locations through a fixed fallback order. The player service is asked
 * first when QQMusicServiceHelper reports it open, then the inherited storageManager when it is
 * set. Several lookups finally fall back to the device's external storage directory. getFilePath
 * and getRootDir memoise results in the inherited cachedPaths and currentPath, so later calls
 * return the first non-empty answer. The free-space methods match a path against known volume
 * roots and query StorageUtils. updateStoragePath pushes a new location to both sources.
 */
package com.tencent.qqmusiccommon.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.config.FilePathConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageUtils;
import com.tencent.qqmusic.innovation.common.storage.StorageVolume;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

@Deprecated(since = "3.0.0", forRemoval = true)
public class StorageHelper extends BaseStorageHelper {
    /**
     * Prefix for the app's private data directory; getAppFileDir and the fallback in getAppDataDir
     * append the package name to it.
     */
    public static String dataDirPrefix = "/data/data/";
    public static final String TAG = "StorageHelper";

    /**
     * Picks the first sdcard root that appears anywhere inside path (contains, not startsWith), so
     * list order decides when roots nest. Example: path /storage/emulated/0/music/a.mp3 with roots
     * [/storage/emulated/0] reports the free space of /storage/emulated/0. A null, empty or
     * unmatched path, or no root list, gives 0.
     */
    public static long getAvailableSpace(String path) {
        if (path != null && !"".equals(path)) {
            List<String> sdcardPaths = getSdcardPaths();
            if (sdcardPaths != null) {
                Iterator<String> it = sdcardPaths.iterator();
                while (it.hasNext()) {
                    String sdcard = it.next();
                    if (path.contains(sdcard)) {
                        long space = StorageUtils.getDirAvailableSpace(sdcard);
                        MLog.info(TAG, "getAvailableSpace path: " + path + " sdcard:" + sdcard + " space:" + space);
                        return space;
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * Unlike the directory getters, this has no external-storage fallback, so the result can be
     * null or empty when neither source answers.
     */
    public static String getStoragePath(String path, boolean flag) {
        String storagePath;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            storagePath = QQMusicServiceHelper.playerService.getStoragePath(path, flag);
        } else {
            storagePath = null;
        }
        if (Util4Common.isTextEmpty(storagePath) && storageManager != null) {
            storagePath = storageManager.getStoragePath(path, flag);
        }
        return storagePath;
    }

    /**
     * When both sources give nothing, the fallback is a fixed app folder under the external
     * storage root, ending in a separator. Null is never returned.
     */
    public static String getStorageDir() {
        String storageDirName;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            storageDirName = QQMusicServiceHelper.playerService.getStorageDir();
        } else {
            storageDirName = null;
        }
        if (Util4Common.isTextEmpty(storageDirName) && storageManager != null) {
            storageDirName = storageManager.getQplayerDir();
        }
        if (Util4Common.isTextEmpty(storageDirName)) {
            storageDirName = Util4File.addTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!Util4Common.isTextEmpty(storageDirName)) {
                storageDirName = storageDirName + "qqmusiccar" + File.separator;
            }
        }
        return storageDirName == null ? "" : storageDirName;
    }

    /**
     * Same order as getStorageDir, but the last fallback is the external storage root itself, with
     * no app folder appended.
     */
    public static String getSdcardRoot() {
        String storageRoot;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            storageRoot = QQMusicServiceHelper.playerService.getSdcardRoot();
        } else {
            storageRoot = null;
        }
        if (Util4Common.isTextEmpty(storageRoot) && storageManager != null) {
            storageRoot = storageManager.getStoragePath();
        }
        if (Util4Common.isTextEmpty(storageRoot)) {
            storageRoot = Util4File.addTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return storageRoot == null ? "" : storageRoot;
    }

    /**
     * index must be valid for FilePathConfig.relativePaths and context must be set. The path is
     * built from the data prefix and the package name without checking that the directory exists.
     */
    public static String getAppFileDir(int index) {
        return dataDirPrefix + context.getPackageName() + "/" + FilePathConfig.relativePaths[index];
    }

    /**
     * Reads the memo first. An empty string is stored on failure but fails the isEmpty check, so
     * failed lookups are retried on every call while successful ones stick.
     */
    public static String getFilePath(int index) {
        String path = cachedPaths.get(new Integer(index));
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                // Exceptions from the service are logged and treated as no answer, so the lookup
                // falls through to storageManager.
                path = QQMusicServiceHelper.playerService.getFilePath(index);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/storage/StorageHelper", "getFilePath");
                MLog.error(TAG, e);
                path = null;
            }
        } else {
            path = null;
        }
        if (Util4Common.isTextEmpty(path) && storageManager != null) {
            path = storageManager.getFilePath(index);
        }
        if (Util4Common.isTextEmpty(path)) {
            path = Util4File.addTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!Util4Common.isTextEmpty(path)) {
                // The fallback joins the external root, the fixed app folder and the relative path
                // configured for index.
                path = path + "qqmusiccar" + File.separator + FilePathConfig.relativePaths[index];
            }
        }
        if (path == null) {
            path = "";
        }
        cachedPaths.put(new Integer(index), path);
        return path;
    }

    /**
     * currentPath acts as a single-slot memo; as with getFilePath, an empty result is stored but
     * never reused.
     */
    public static String getRootDir() {
        String str;
        if (!TextUtils.isEmpty(currentPath)) {
            return currentPath;
        }
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            str = QQMusicServiceHelper.playerService.getRootDir();
        } else {
            str = null;
        }
        if (Util4Common.isTextEmpty(str) && storageManager != null) {
            str = storageManager.getQplayerDir();
        }
        if (Util4Common.isTextEmpty(str)) {
            str = Util4File.addTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!Util4Common.isTextEmpty(str)) {
                str = str + "qqmusiccar" + File.separator;
            }
        }
        String rootDir = str == null ? "" : str;
        currentPath = rootDir;
        return rootDir;
    }

    /**
     * Uses the parent of the context's files directory. If that parent is missing or not a
     * directory, it falls back to dataDirPrefix plus the package name. A null context gives an
     * empty string.
     */
    public static String getAppDataDir() {
        String parent;
        Context appContext = context;
        if (appContext == null) {
            MLog.i("", "getParentFileDirPath error , context is null ");
            return "";
        }
        File parentFile = appContext.getFilesDir().getParentFile();
        if (parentFile == null || !parentFile.isDirectory()) {
            parent = null;
        } else {
            parent = parentFile.getAbsolutePath();
        }
        return TextUtils.isEmpty(parent) ? dataDirPrefix + context.getPackageName() : parent;
    }

    /**
     * Same matching as getAvailableSpace, but against getVolumePaths instead of getSdcardPaths.
     */
    public static long getRawAvailableSpace(String path) {
        if (path != null && !"".equals(path)) {
            List<String> volumePaths = getVolumePaths();
            if (volumePaths != null) {
                Iterator<String> it = volumePaths.iterator();
                while (it.hasNext()) {
                    String sdcard = it.next();
                    if (path.contains(sdcard)) {
                        long space = StorageUtils.getDirAvailableSpace(sdcard);
                        MLog.info(TAG, "getRawAvailableSpace path: " + path + " sdcard:" + sdcard + " space:" + space);
                        return space;
                    }
                }
            }
        }
        return 0L;
    }

    public static List<String> getVolumePaths() {
        // When the service is open its answer is returned as is, even if null; storageManager is
        // asked only when the service is closed.
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService.getVolumePaths() : storageManager != null ? storageManager.getVolumePaths() : null;
    }

    public static String getStorageRoot() {
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService.getStorageRoot() : storageManager != null ? storageManager.getStoragePath() : null;
    }

    public static String getTempDir() {
        String storageRoom;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            storageRoom = QQMusicServiceHelper.playerService.getTempDir();
        } else {
            storageRoom = null;
        }
        if (Util4Common.isTextEmpty(storageRoom) && storageManager != null) {
            // Without the service, asks storageManager for a tmp/ path with flag true. If that is
            // still empty, it falls back to the external root itself, not a tmp subfolder.
            storageRoom = storageManager.getStoragePath("tmp/", true);
        }
        if (Util4Common.isTextEmpty(storageRoom)) {
            storageRoom = Util4File.addTrailingSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return storageRoom == null ? "" : storageRoom;
    }

    public static List<String> getSdcardPaths() {
        // When the service is closed, this returns the same list as getVolumePaths.
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService.getSdcardPaths() : storageManager != null ? storageManager.getVolumePaths() : null;
    }

    public static List<StorageVolume> getStorageVolumes() {
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService.getStorageVolumes() : storageManager != null ? storageManager.getVolumes() : null;
    }

    public static boolean isStorageReady() {
        // With the service closed and no storageManager, storage is reported as not ready.
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService.isStorageReady() : storageManager != null && storageManager.isMounted();
    }

    /**
     * The service is tried first. storageManager.updatePath always runs when storageManager is
     * present, and its second argument is true only when the service was closed or returned false.
     */
    public static void updateStoragePath(String path) {
        boolean updated = false;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            updated = QQMusicServiceHelper.playerService.updateStoragePath(path);
        }
        if (storageManager != null) {
            storageManager.updatePath(path, !updated);
        }
    }
}
